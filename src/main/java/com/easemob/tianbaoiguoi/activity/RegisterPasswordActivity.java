/*
 * Collects and confirms a new password for a phone number passed in by the previous screen, then
 * posts it as JSON either as a registration or as a password reset. The mode comes from the
 * "verifType" intent extra, which sets both the title in onCreate and the request body and URL in
 * btnnextstep. The activity is its own Volley listener: onResponse stores or clears the local
 * credentials and always returns to LoginActivity, while onErrorResponse only shows a toast and
 * leaves the screen open for another try.
 */
package com.easemob.tianbaoiguoi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.common.helper.UserHelper;
import com.easemob.common.network.BaseResponse;
import com.easemob.common.network.ForgetPwdRequest;
import com.easemob.common.network.RegistPwdRequest;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.R;
import com.easemob.util.ExStringRequest;
import com.easemob.util.UserConf;
import com.google.gson.Gson;

public class RegisterPasswordActivity extends BaseActivity implements Response.ErrorListener,Response.Listener<String> {
	private TextView titleText;
	private String phoneNumber;
	private EditText passwordText;
	private EditText rePasswordText;
	/**
	 * Parsed from the "verifType" extra by name, so the string passed in must match a VERIFY_TYPE
	 * constant exactly.
	 */
	private LoginActivity.VERIFY_TYPE verifType;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_password);
		this.titleText = (TextView)findViewById(R.id.text_title);
		this.passwordText = (EditText) findViewById(R.id.password);
		this.rePasswordText = (EditText) findViewById(R.id.re_password);
		this.phoneNumber = getIntent().getStringExtra("phoneNumber");
		// VERIFY_TYPE.valueOf throws when the extra is absent or not a constant name, so callers
		// must always set it.
		this.verifType = LoginActivity.VERIFY_TYPE.valueOf(getIntent().getStringExtra("verifType"));
		switch (this.verifType)
		{
			case VerifTypeRegist:
				this.titleText.setText(getString(R.string.regist_title));
				break;
			case VerifTypePassword:
				this.titleText.setText(getString(R.string.findpwd_title));
				break;
			default:
				this.titleText.setText("");
				break;
		}
	}

	/**
	 * Button handler for the next step; passwordTip decides whether the two entries are
	 * acceptable, and any non-null tip is shown instead of sending.
	 */
	public void btnnextstep(View v) {

		String password = this.passwordText.getText().toString().trim();
		String rePassword = this.rePasswordText.getText().toString().trim();
		String tip = passwordTip(password, rePassword);
		if (tip != null) {
			Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
		}
		else
		{
			String requestUrl = "";
			String jsondata = "";
			// Each request type has its own field names (password vs newpwd), so the matching
			// request object is serialized rather than a shared shape.
			Gson gsonquery = new Gson();
			switch (this.verifType)
			{
				case VerifTypeRegist:
					RegistPwdRequest requestRegis = new RegistPwdRequest();
					requestRegis.setUsername(this.phoneNumber);
					requestRegis.setPassword(password);
					jsondata = gsonquery.toJson(requestRegis);
					requestUrl = UserConf.RegisterUrl;
					break;
				case VerifTypePassword:
					ForgetPwdRequest requestPass = new ForgetPwdRequest();
					requestPass.setUsername(this.phoneNumber);
					requestPass.setNewpwd(password);
					jsondata = gsonquery.toJson(requestPass);
					requestUrl = UserConf.ForgetPwdUrl;
					break;
				default:
					break;
			}
			// The queue is the application-wide one, and this activity is passed as both success
			// and error listener.
			mQueue = DemoApplication.getInstance().getRequestQueue();
			ExStringRequest stringRequest = new ExStringRequest(Request.Method.POST,requestUrl,jsondata,this,this);
			mQueue.add(stringRequest);

		}

	}
	@Override
	public void onResponse(String response)
	{
		// The password is read again from the field at response time rather than carried from
		// btnnextstep.
		String password = this.passwordText.getText().toString().trim();
		BaseResponse res = BaseResponse.fromJson(response);
		// Success is a status equal to the ordinal of ResponseSuccess, so the server's numeric
		// codes must stay in the same order as that enum.
		if (res.getStatus() == BaseResponse.ResponseStatus.ResponseSuccess.ordinal()) {
			//将帐号保存在本地
			UserHelper.getInstance().saveLocalUserName(this.phoneNumber);
			//将登陆密码保存到本地
			UserHelper.getInstance().saveLocalPassword(password);
			switch (this.verifType) {
				case VerifTypeRegist:
					Toast.makeText(this, getString(R.string.registered_successfully), Toast.LENGTH_SHORT).show();
					break;
				case VerifTypePassword:
					Toast.makeText(this, getString(R.string.findpwd_successfully), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		} else {
			//将密码清空，防止下次登陆是使用本地密码登陆
			UserHelper.getInstance().saveLocalPassword("");
			switch (this.verifType) {
				case VerifTypeRegist:
					Toast.makeText(this, getString(R.string.registration_failed) + res.getStatusInfo(), Toast.LENGTH_SHORT).show();
					break;
				case VerifTypePassword:
					Toast.makeText(this, getString(R.string.findpwd_failed) + res.getStatusInfo(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
		//跳转回登陆页面
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();

	}
	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// A transport error does not finish the activity, so the entered passwords stay for a
		// retry.
		Toast.makeText(this, getString(R.string.request_faild), Toast.LENGTH_SHORT).show();
	}
}
