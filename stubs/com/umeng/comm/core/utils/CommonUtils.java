// Stand-in for the community SDK's common helpers.
package com.umeng.comm.core.utils;

import android.app.Activity;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;

public class CommonUtils {
	public static boolean isActivityAlive(Activity a) {
		return a != null && !a.isFinishing();
	}

	public static void logout() {
		CommConfig.getConfig().loginedUser = new CommUser();
	}
}
