/*
 * Request body carrying a user id, a phone number and the advice text, each set through its own
 * setter and never read here.
 */
package com.easemob.pacient.network;

import com.easemob.common.network.BaseRequest;

public class SendAdviceRequest extends BaseRequest {
	private int userid;
	private String phone;
	private String content;

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
