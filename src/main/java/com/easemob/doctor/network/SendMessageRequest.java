/*
 * Holds a sender id, receiver id and message text as write-only fields of a request body.
 */
package com.easemob.doctor.network;

import com.easemob.common.network.BaseRequest;

public class SendMessageRequest extends BaseRequest {
	private int senderid;
	/**
	 * Boxed, unlike senderid, so it can be left null, and default Gson then omits it.
	 */
	private Integer receiverid;
	private String content;

	public void setSenderid(int senderid) {
		this.senderid = senderid;
	}

	public void setReceiverid(Integer receiverid) {
		this.receiverid = receiverid;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
