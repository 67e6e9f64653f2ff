// Stand-in for the community SDK's toast helper: shows an app string found by name.
package com.umeng.comm.core.utils;

import android.content.Context;
import android.widget.Toast;

import com.umeng.comm.core.beans.CommConfig;

public class ToastMsg {
	public static void showShortMsgByResName(String resName) {
		Context c = CommConfig.getConfig().appContext;
		if (c == null)
			return;
		int id = c.getResources().getIdentifier(resName, "string", c.getPackageName());
		if (id != 0)
			Toast.makeText(c, id, Toast.LENGTH_SHORT).show();
	}
}
