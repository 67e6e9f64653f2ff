// Stand-in for the community SDK's factory: opening logs the app's user in; no community UI.
package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;

public class CommunityFactory {
	private static final CommunitySDK sdk = new CommunitySDK() {
		// Unlike the SDK, this opens no community screen: it only logs in and keeps the user on
		// code 200.
		public void openCommunity(Context context) {
			LoginSDKManager.getInstance().getCurrentSDK().login(context, new LoginListener() {
				public void onStart() {
				}

				public void onComplete(int stCode, CommUser userInfo) {
					if (stCode == 200)
						CommConfig.getConfig().loginedUser = userInfo;
				}
			});
		}
	};

	public static CommunitySDK getCommSDK(Context context) {
		CommConfig.getConfig().keepContext(context);
		return sdk;
	}
}
