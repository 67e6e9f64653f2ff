// Stand-in for the chat SDK's entry point: keeps the application context.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();
	volatile Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	/**
	 * This stub only stores the context; the SDK's init also starts its services.
	 */
	public void init(Context appContext) {
		this.appContext = appContext;
	}
}
