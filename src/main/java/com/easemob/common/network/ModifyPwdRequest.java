/*
 * Request body that SettingsActivity fills and serializes with Gson: user id, old password and new
 * password, set only.
 */
package com.easemob.common.network;

public class ModifyPwdRequest extends BaseRequest {
	private int userid;
	private String oldpwd;
	private String newpwd;

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setOldpwd(String oldpwd) {
		this.oldpwd = oldpwd;
	}

	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}
}
