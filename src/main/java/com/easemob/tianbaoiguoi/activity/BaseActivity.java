/*
 * Shared screen base with two checks. succeeded turns a failed server answer into a toast, and
 * passwordTip vets a new password and its repetition.
 */
package com.easemob.tianbaoiguoi.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.easemob.common.network.BaseResponse;
import com.easemob.tianbaoiguoi.R;

/**
 * Base of every screen: a FragmentActivity, so screens can host support fragments.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Minimum length for a new password. It is also appended to the too-short tip, so "abc" yields
	 * that tip followed by 6.
	 */
	private final int passwordLength = 6;

	/**
	 * True when the server answered success; else its reason is shown.
	 */
	protected boolean succeeded(BaseResponse response) {
		// Success is compared by the enum's position, so the server's status code must equal
		// ResponseSuccess's ordinal.
		if (response.getStatus() != BaseResponse.ResponseStatus.ResponseSuccess.ordinal()) {
			Toast.makeText(this, response.getStatusInfo(), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Why a new password and its repetition are refused, or null when they are fine.
	 */
	protected String passwordTip(String password, String rePassword) {
		// Checks run in this order and the first failure wins. Both strings must be non-null. For
		// example, "abcdef" with "abcdeg" passes the length checks and gets the not-same tip.
		if (password.length() == 0) {
			return getString(R.string.findpwd_text_step3);
		} else if (password.length() < passwordLength) {
			return getString(R.string.findpwd_tip_pwdlen) + passwordLength + "位";
		} else if (rePassword.length() == 0) {
			return getString(R.string.findpwd_text_step31);
		} else if (!password.equals(rePassword)) {
			return getString(R.string.findpwd_tip_pwdnotsame);
		}
		return null;
	}
}
