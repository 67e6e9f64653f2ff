/*
 * Holds a username and password as write-only fields of a request body.
 */
package com.easemob.common.network;

public class RegistPwdRequest extends BaseRequest {
	private String username;
	private String password;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
