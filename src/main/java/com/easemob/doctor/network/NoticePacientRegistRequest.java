/*
 * Holds one phone number as the write-only field of a request body.
 */
package com.easemob.doctor.network;

import com.easemob.common.network.BaseRequest;

public class NoticePacientRegistRequest extends BaseRequest {
	private String phone;

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
