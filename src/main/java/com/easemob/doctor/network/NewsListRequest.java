/*
 * Body of a paged article request: user id, a list of type ids, a 1-based page number, and page
 * size, which NewsListActivity sets to 10. A null type list is left out of Gson's default output.
 */
package com.easemob.doctor.network;

import com.easemob.common.network.BaseRequest;

import java.util.List;

public class NewsListRequest extends BaseRequest {
	private int userid;
	private List<Integer> type;
	private int cpage;
	private int psize;

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setType(List<Integer> type) {
		this.type = type;
	}

	public void setCpage(int cpage) {
		this.cpage = cpage;
	}

	public void setPsize(int psize) {
		this.psize = psize;
	}
}
