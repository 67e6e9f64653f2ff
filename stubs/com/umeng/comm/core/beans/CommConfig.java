// Stand-in for the community SDK's config: login state and the app context for toasts.
package com.umeng.comm.core.beans;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CommConfig {
	private static final CommConfig config = new CommConfig();
	public CommUser loginedUser = new CommUser();
	public Map<String, Integer> mMessageCount = new HashMap<String, Integer>();
	public Context appContext;

	public static CommConfig getConfig() {
		return config;
	}

	public void keepContext(Context context) {
		if (context != null)
			appContext = context.getApplicationContext();
	}
}
