package com.easemob.tianbaoiguoi;

import android.app.Application;

import com.easemob.util.UmengCommunityLoginImpl;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;

public class DemoApplication extends Application {

	private static DemoApplication instance;

	public static DemoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		new DemoHXSDKHelper().onInit(this);
		LoginSDKManager.getInstance().addAndUse(new UmengCommunityLoginImpl());
	}
}
