/*
 * Login screen that validates the fields and posts the credentials as JSON to the login URL. On
 * success it stores the user and the credentials, logs in to the chat server, and opens the screen
 * for the user type. Saved credentials prefill the fields, and when a password is saved, login
 * starts at once. The register and forgot-password links both go to the phone step, passing the
 * verify type by name.
 */
package com.easemob.tianbaoiguoi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.common.helper.UserHelper;
import com.easemob.doctor.model.UserModel;
import com.easemob.doctor.network.LoginRequest;
import com.easemob.doctor.network.LoginResponse;
import com.easemob.master.SendDoctorMessageActivity;
import com.easemob.pacient.PacientMainActivity;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.R;
import com.easemob.util.ExStringRequest;
import com.easemob.util.UserConf;
import com.google.gson.Gson;

public class LoginActivity extends BaseActivity implements Response.ErrorListener, Response.Listener<String> {
	/**
	 * Passed between screens as its name and read back with valueOf in RegisterCodeActivity, so
	 * renaming a constant changes what the later screens receive.
	 */
	public enum VERIFY_TYPE {
		VerifTypeRegist,
		VerifTypePassword,
	}

	private EditText usernameText;
	private EditText passwordText;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		this.usernameText = (EditText) findViewById(R.id.username);
		this.passwordText = (EditText) findViewById(R.id.password);
		this.usernameText.setText(UserHelper.getInstance().getLocalUserName());
		String password = UserHelper.getInstance().getLocalPassword();
		this.passwordText.setText(password);
		// 本地保存了密码时直接登录
		if (password.length() > 0) {
			login(null);
		}
	}

	public void login(View v) {
		// Both fields are trimmed, so a password of only spaces counts as empty. The username is
		// checked first.
		String username = this.usernameText.getText().toString().trim();
		String password = this.passwordText.getText().toString().trim();
		if (username.length() == 0) {
			Toast.makeText(this, getString(R.string.login_tip_username), Toast.LENGTH_SHORT).show();
		} else if (password.length() == 0) {
			Toast.makeText(this, getString(R.string.login_tip_password), Toast.LENGTH_SHORT).show();
		} else {
			LoginRequest request = new LoginRequest();
			request.setUsername(username);
			request.setPassword(password);
			// The queue comes from the application. This activity is both the listener and the
			// error listener.
			mQueue = DemoApplication.getInstance().getRequestQueue();
			mQueue.add(new ExStringRequest(Request.Method.POST, UserConf.LoginUrl, new Gson().toJson(request), this, this));
		}
	}

	public void register(View v) {
		startVerify(VERIFY_TYPE.VerifTypeRegist);
	}

	public void forgetPassword(View v) {
		startVerify(VERIFY_TYPE.VerifTypePassword);
	}

	private void startVerify(VERIFY_TYPE verifType) {
		Intent intent = new Intent(this, RegisterPhoneActivity.class);
		intent.putExtra("verifType", verifType.toString());
		startActivity(intent);
	}

	@Override
	public void onResponse(String response) {
		LoginResponse res = LoginResponse.fromJson_2(response);
		// A failed status is shown as a toast by succeeded, and nothing is stored.
		if (!succeeded(res)) {
			return;
		}
		final UserModel user = res.getUser();
		// Stored before the chat login, so the user model and the credentials stay saved even when
		// the chat login then fails. The saved password is what makes the next start log in on its
		// own.
		UserHelper.getInstance().setUserModel(user);
		UserHelper.getInstance().saveLocalUserName(this.usernameText.getText().toString().trim());
		UserHelper.getInstance().saveLocalPassword(this.passwordText.getText().toString().trim());
		// 登录聊天服务器
		EMChatManager.getInstance().login(user.getHx_username(), user.getHx_password(), new EMCallBack() {
			@Override
			public void onSuccess() {
				// The chat callbacks arrive off the UI thread, so opening the next screen is
				// posted back to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startMain(user);
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LoginActivity.this, getString(R.string.login_chat_failed) + message, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void startMain(UserModel user) {
		Class<?> next;
		// usertype must be a UserType constant name, since valueOf throws IllegalArgumentException
		// for any other text. PATIENT and MASTER get their own screens, and every other type gets
		// the doctor's MainActivity.
		switch (UserModel.UserType.valueOf(user.getUsertype())) {
			case PATIENT:
				next = PacientMainActivity.class;
				break;
			case MASTER:
				next = SendDoctorMessageActivity.class;
				break;
			default:
				next = MainActivity.class;
				break;
		}
		startActivity(new Intent(this, next));
		// Finished so that back from the main screen does not return to login.
		finish();
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// Network and HTTP failures give one generic toast. Refusals by the server arrive in
		// onResponse instead.
		Toast.makeText(this, getString(R.string.request_faild), Toast.LENGTH_SHORT).show();
	}
}
