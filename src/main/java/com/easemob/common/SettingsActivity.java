/*
 * Changes the signed-in user's password. modifyPassword checks the three trimmed fields locally,
 * then posts the user id with the old and new password as JSON. On server success it stores the
 * new password locally, shows a toast and closes the screen; otherwise the screen stays open, and
 * network failure shows a toast.
 */
package com.easemob.common;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.common.helper.UserHelper;
import com.easemob.common.network.BaseResponse;
import com.easemob.common.network.ModifyPwdRequest;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.R;
import com.easemob.tianbaoiguoi.activity.BaseActivity;
import com.easemob.util.ExStringRequest;
import com.easemob.util.UserConf;
import com.google.gson.Gson;

/**
 * Changes the password: old, new and the new one repeated.
 */
public class SettingsActivity extends BaseActivity {
	private EditText oldPasswordText;
	private EditText passwordText;
	private EditText rePasswordText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		oldPasswordText = (EditText) findViewById(R.id.old_password);
		passwordText = (EditText) findViewById(R.id.password);
		rePasswordText = (EditText) findViewById(R.id.re_password);
	}

	public void modifyPassword(View v) {
		// Trimming drops spaces at either end before both the checks and the request.
		String oldPassword = oldPasswordText.getText().toString().trim();
		// final so the response listener saves exactly the password that was sent.
		final String password = passwordText.getText().toString().trim();
		String rePassword = rePasswordText.getText().toString().trim();
		// An empty old password is reported first. Otherwise the inherited passwordTip judges the
		// new pair, and only a null tip lets the request go out.
		String tip = oldPassword.length() == 0 ? getString(R.string.setting_tip_oldpwd) : passwordTip(password, rePassword);
		if (tip != null) {
			Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
			return;
		}
		ModifyPwdRequest request = new ModifyPwdRequest();
		request.setUserid(UserHelper.getInstance().getUserModel().getUserid());
		request.setOldpwd(oldPassword);
		request.setNewpwd(password);
		DemoApplication.getInstance().getRequestQueue().add(new ExStringRequest(Request.Method.POST, UserConf.ModifyPwdUrl,
				new Gson().toJson(request), new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						if (succeeded(BaseResponse.fromJson(content))) {
							// Saved only after the server accepts, so the local copy changes only
							// together with the server's.
							UserHelper.getInstance().saveLocalPassword(password);
							Toast.makeText(SettingsActivity.this, getString(R.string.setting_pwd_success), Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(SettingsActivity.this, getString(R.string.request_faild), Toast.LENGTH_SHORT).show();
					}
				}));
	}
}
