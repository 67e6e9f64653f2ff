/*
 * Request body holding a single user id, filled through its only setter.
 */
package com.easemob.pacient.network;

import com.easemob.common.network.BaseRequest;

public class PacientMsgRequest extends BaseRequest {
	private int userid;

	public void setUserid(int userid) {
		this.userid = userid;
	}
}
