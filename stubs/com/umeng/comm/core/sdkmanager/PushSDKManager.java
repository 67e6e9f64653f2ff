// Stand-in for the community SDK's push manager: a push switch, no push service.
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.push.Pushable;

public class PushSDKManager {
	private static final PushSDKManager instance = new PushSDKManager();
	private final Pushable current = new Pushable() {
		volatile boolean enabled = true;

		public void disable() {
			enabled = false;
		}
	};

	public static PushSDKManager getInstance() {
		return instance;
	}

	public Pushable getCurrentSDK() {
		return current;
	}
}
