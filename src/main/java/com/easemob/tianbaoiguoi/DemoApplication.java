/*
 * Application that, on start, publishes itself as the static instance, builds the one shared
 * Volley request queue, starts the chat SDK and registers the community login. getInstance and
 * getRequestQueue return null until onCreate has run, so nothing may use them earlier.
 */
package com.easemob.tianbaoiguoi;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.util.UmengCommunityLoginImpl;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;

public class DemoApplication extends Application {

	private static DemoApplication instance;
	private RequestQueue requestQueue;

	public static DemoApplication getInstance() {
		return instance;
	}

	/**
	 * The app's one request queue: screens and lists share its threads instead of starting their own.
	 */
	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the SDK setup below, so getInstance already works for anything called
		// from this point on.
		instance = this;
		requestQueue = Volley.newRequestQueue(this);
		new DemoHXSDKHelper().onInit(this);
		LoginSDKManager.getInstance().addAndUse(new UmengCommunityLoginImpl());
	}
}
