/*
 * Body for a paged message request: the user id and the page number cpage.
 */
package com.easemob.pacient.network;

import com.easemob.common.network.BaseRequest;

public class MyMessageListRequest extends BaseRequest {
	private int userid;
	private int cpage;

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setCpage(int cpage) {
		this.cpage = cpage;
	}
}
