// Stand-in for the community SDK's user bean.
package com.umeng.comm.core.beans;

public class CommUser {
	public enum Gender {
		MALE, FEMALE
	}

	public String id;
	public String name;
	public String iconUrl;
	public Source source;
	public Gender gender;

	public CommUser() {
	}

	public CommUser(String id) {
		this.id = id;
	}
}
