// Stand-in for the chat SDK's group.
package com.easemob.chat;

import java.util.HashSet;
import java.util.Set;

public class EMGroup {
	private final String id;
	private final String name;
	/**
	 * Members are reachable only inside this package, while the SDK's group exposes them through
	 * getMembers.
	 */
	final Set<String> members = new HashSet<String>();

	EMGroup(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getGroupId() {
		return id;
	}

	public String getGroupName() {
		return name;
	}

	public String getName() {
		return name;
	}
}
