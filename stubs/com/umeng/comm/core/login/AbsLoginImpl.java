// Stand-in for the community SDK's pluggable login base class.
package com.umeng.comm.core.login;

import android.content.Context;

import com.umeng.comm.core.beans.CommConfig;

public abstract class AbsLoginImpl {
	protected abstract void onLogin(Context context, LoginListener listener);

	public void login(Context context, LoginListener listener) {
		listener.onStart();
		onLogin(context, listener);
	}

	public void logout(Context context, LoginListener listener) {
		listener.onStart();
		listener.onComplete(200, CommConfig.getConfig().loginedUser);
	}
}
