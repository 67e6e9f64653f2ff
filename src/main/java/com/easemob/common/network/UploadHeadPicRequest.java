/*
 * Body that UserInfoActivity posts as JSON: the user id and the Base64 image text.
 */
package com.easemob.common.network;

public class UploadHeadPicRequest extends BaseRequest {
	private int userid;
	private String pic;

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
