/*
 * Holds a phone number and a code as write-only fields of a request body.
 */
package com.easemob.common.network;

public class VerifCodeRequest extends BaseRequest {
	private String phone;
	private String code;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
