package com.easemob.doctor.model;

import java.util.Date;

public class NewsModel {
	/**
	 * Ordinals are CollectNo 0 and CollectYes 1, so reordering the constants changes both values.
	 */
	public enum CollectType {
		CollectNo,
	    CollectYes,
	}
	
	private Integer nid;

	private String news_title;
	private String type_id;
	private String news_context;
	/**
	 * Starts as an empty string, so getNews_pic returns non-null until setNews_pic(null) is
	 * called. Every other field starts null.
	 */
	private String news_pic="";
	private String news_status;
	private String add_username;
	private String hospital_no;

	/**
	 * add_time is a Date but update_time is a String, so the two cannot be compared or formatted
	 * the same way.
	 */
	private Date add_time;
	private String update_time;
	
	private String news_url;
	/**
	 * This is a boxed Integer that is null until set, so unboxing it unchecked throws.
	 */
	private Integer collect;
	
	public Integer getNid() {
		return nid;
	}
	public void setNid(Integer nid) {
		this.nid = nid;
	}
	public String getNews_title() {
		return news_title;
	}
	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}
	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public String getNews_context() {
		return news_context;
	}
	public void setNews_context(String news_context) {
		this.news_context = news_context;
	}
	public String getNews_status() {
		return news_status;
	}
	public void setNews_status(String news_status) {
		this.news_status = news_status;
	}
	public String getAdd_username() {
		return add_username;
	}
	public void setAdd_username(String add_username) {
		this.add_username = add_username;
	}
	public String getHospital_no() {
		return hospital_no;
	}
	public void setHospital_no(String hospital_no) {
		this.hospital_no = hospital_no;
	}
	public Date getAdd_time() {
		return add_time;
	}
	public void setAdd_time(Date add_time) {
		this.add_time = add_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getNews_url() {
		return news_url;
	}
	public void setNews_url(String news_url) {
		this.news_url = news_url;
	}
	public Integer getCollect() {
		return collect;
	}
	public void setCollect(Integer collect) {
		this.collect = collect;
	}
	public String getNews_pic() {
		return news_pic;
	}
	public void setNews_pic(String news_pic) {
		this.news_pic = news_pic;
	}
}
