/*
 * Holds one patient's fields as parsed from the visit response; it has getters only.
 */
package com.easemob.doctor.model;

public class PacientModel {
	/**
	 * By ordinal, UserNotReg is 0 and UserReg is 1.
	 */
	public enum UserRegType {
		UserNotReg,
		UserReg,
	}

	private int userid;
	private String realname;
	private String phone;
	private String photo;
	private String department;
	private String doctor;
	private String visittime;
	/**
	 * A boxed Integer, so a missing isreg stays null instead of becoming 0.
	 */
	private Integer isreg;
	private String hx_username;

	public int getUserid() {
		return userid;
	}

	public String getRealname() {
		return realname;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoto() {
		return photo;
	}

	public String getDepartment() {
		return department;
	}

	public String getDoctor() {
		return doctor;
	}

	public String getVisittime() {
		return visittime;
	}

	public Integer getIsreg() {
		return isreg;
	}

	public String getHx_username() {
		return hx_username;
	}
}
