/*
 * Holds a username and password as write-only fields of a login request body.
 */
package com.easemob.doctor.network;

import com.easemob.common.network.BaseRequest;

public class LoginRequest extends BaseRequest {
	private String username;
	private String password;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
