// Stand-in for the chat SDK's public group summary.
package com.easemob.chat;

public class EMGroupInfo {
	private final String id;
	private final String name;

	EMGroupInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getGroupId() {
		return id;
	}

	public String getGroupName() {
		return name;
	}
}
