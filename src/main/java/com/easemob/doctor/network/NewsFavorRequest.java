/*
 * Body that NewsActivity posts for favor, unfavor and share: the user id and article id.
 */
package com.easemob.doctor.network;

import com.easemob.common.network.BaseRequest;

public class NewsFavorRequest extends BaseRequest {
	private int userid;
	private int nid;

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}
}
