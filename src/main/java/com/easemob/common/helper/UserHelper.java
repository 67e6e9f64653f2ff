/*
 * Keeps the signed-in user's saved name and password in a private preferences file and holds the
 * current UserModel in memory for the other screens. The one shared instance is created on first
 * call to getInstance. getSp fetches the preferences handle from the application on first use and
 * keeps it, so the application instance must exist before any read or write.
 */
package com.easemob.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.doctor.model.UserModel;
import com.easemob.tianbaoiguoi.DemoApplication;

public class UserHelper {

	private static UserHelper me = null;

	public static UserHelper getInstance() {
		if (me == null) {
			me = new UserHelper();
		}
		return me;
	}

	private SharedPreferences sp;

	private UserModel userModel;

	private static final String PREFERENCE_NAME = "userInfo";

	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";

	public void saveLocalUserName(String userName) {
		// commit writes to disk synchronously, and its success flag is ignored.
		getSp().edit().putString(PREF_USERNAME, userName).commit();
	}

	public void saveLocalPassword(String pwd) {
		getSp().edit().putString(PREF_PWD, pwd).commit();
	}

	public String getLocalUserName() {
		// Returns an empty string when no name has been saved yet.
		return getSp().getString(PREF_USERNAME, "");
	}

	public String getLocalPassword() {
		return getSp().getString(PREF_PWD, "");
	}

	public SharedPreferences getSp() {
		if (sp == null) {
			sp = DemoApplication.getInstance().getSharedPreferences(
					PREFERENCE_NAME, Context.MODE_PRIVATE);
		}
		return sp;
	}

	public boolean isLogined() {

		return true;

	}

	public UserModel getUserModel() {
		return userModel;
	}

	public void setUserModel(UserModel userModel) {
		this.userModel = userModel;
	}

}
