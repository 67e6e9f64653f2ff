/*
 * Holds a username and new password as write-only fields of a request body.
 */
package com.easemob.common.network;

public class ForgetPwdRequest extends BaseRequest {
	private String username;
	private String newpwd;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}
}
