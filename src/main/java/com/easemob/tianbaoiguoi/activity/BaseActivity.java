package com.easemob.tianbaoiguoi.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.easemob.common.network.BaseResponse;

/**
 * Base of every screen: a FragmentActivity, so screens can host support fragments.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * True when the server answered success; else its reason is shown.
	 */
	protected boolean succeeded(BaseResponse response) {
		if (response.getStatus() != BaseResponse.ResponseStatus.ResponseSuccess.ordinal()) {
			Toast.makeText(this, response.getStatusInfo(), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
