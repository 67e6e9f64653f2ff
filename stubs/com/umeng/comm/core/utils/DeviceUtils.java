// Stand-in for the community SDK's device helpers.
package com.umeng.comm.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.umeng.comm.core.beans.CommConfig;

public class DeviceUtils {
	public static boolean isNetworkAvailable(Context c) {
		CommConfig.getConfig().keepContext(c);
		NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
