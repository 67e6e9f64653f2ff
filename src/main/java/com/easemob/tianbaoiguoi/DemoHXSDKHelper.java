/*
 * Chat helper whose onInit starts the chat client with the context it is given.
 */
package com.easemob.tianbaoiguoi;

import android.content.Context;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChat;

public class DemoHXSDKHelper extends HXSDKHelper {

	public void onInit(Context context) {
		EMChat.getInstance().init(context);
	}
}
