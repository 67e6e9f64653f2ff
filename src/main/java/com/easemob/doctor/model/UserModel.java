/*
 * Holds a user as parsed from the login or photo-upload response, with profile details nested in
 * BaseInfo; it is read-only through getters.
 */
package com.easemob.doctor.model;

public class UserModel {
	/**
	 * UserInfoActivity compares the userType extra against these constant names, for example
	 * DOCTOR.
	 */
	public enum UserType {
		DOCTOR,
		PATIENT,
		MASTER,
	}

	private int userid;
	private String username;
	/**
	 * Kept as a raw string rather than a UserType.
	 */
	private String usertype;
	private String hx_username;
	private String hx_password;
	private int collect_num;
	private int msg_num;
	/**
	 * Stays null when the JSON has no baseinfo object.
	 */
	private BaseInfo baseinfo;

	public static class BaseInfo {
		private String realname;
		private String sex;
		/**
		 * Primitive, so a missing age reads as 0.
		 */
		private int age;
		private String photo;
		private String title;
		private String hospital;
		private String department;
		private String phone;

		public String getRealname() {
			return realname;
		}

		public String getSex() {
			return sex;
		}

		public int getAge() {
			return age;
		}

		public String getPhoto() {
			return photo;
		}

		public String getTitle() {
			return title;
		}

		public String getHospital() {
			return hospital;
		}

		public String getDepartment() {
			return department;
		}

		public String getPhone() {
			return phone;
		}
	}

	public int getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getHx_username() {
		return hx_username;
	}

	public String getHx_password() {
		return hx_password;
	}

	public int getCollect_num() {
		return collect_num;
	}

	public int getMsg_num() {
		return msg_num;
	}

	public BaseInfo getBaseinfo() {
		return baseinfo;
	}
}
