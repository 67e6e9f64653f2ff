/*
 * Body that UserInfoActivity posts for a patient visit: user id and date. The boxed cpage is never
 * set there, so it stays null and default Gson leaves it out.
 */
package com.easemob.doctor.network;

import com.easemob.common.network.BaseRequest;

public class PacientListRequest extends BaseRequest {
	private int userid;
	private String date;
	private Integer cpage;

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCpage(Integer cpage) {
		this.cpage = cpage;
	}
}
