/*
 * Second step of registration or password reset. It sends a code to the phone number from the
 * intent as soon as it opens, lets the user resend it, and posts the typed code for checking. A
 * success opens the password screen with the same phone number and verify type. Both requests
 * share this activity as their error listener.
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
import com.easemob.common.network.BaseResponse;
import com.easemob.common.network.VerifCodeRequest;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.R;
import com.easemob.util.ExStringRequest;
import com.easemob.util.UserConf;
import com.google.gson.Gson;

public class RegisterCodeActivity extends BaseActivity implements Response.ErrorListener, Response.Listener<String> {
	private EditText codeText;
	private String phoneNumber;
	private LoginActivity.VERIFY_TYPE verifType;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_code);
		this.codeText = (EditText) findViewById(R.id.code);
		this.phoneNumber = getIntent().getStringExtra("phoneNumber");
		// The verify type arrives as an enum name from the earlier step. A missing extra makes
		// valueOf throw.
		this.verifType = LoginActivity.VERIFY_TYPE.valueOf(getIntent().getStringExtra("verifType"));
		((TextView) findViewById(R.id.text_title)).setText(getString(this.verifType == LoginActivity.VERIFY_TYPE.VerifTypeRegist
				? R.string.regist_title : R.string.findpwd_title));
		// Taken before sendCode, which needs the queue.
		mQueue = DemoApplication.getInstance().getRequestQueue();
		// Sends the first code right away. The resend button calls the same method.
		sendCode(null);
	}

	public void sendCode(View v) {
		VerifCodeRequest request = new VerifCodeRequest();
		request.setPhone(this.phoneNumber);
		mQueue.add(new ExStringRequest(Request.Method.POST, UserConf.SendCodeUrl, new Gson().toJson(request),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Only the code-sent toast is handled here. A failure is already shown by
						// succeeded.
						if (succeeded(BaseResponse.fromJson(response))) {
							Toast.makeText(RegisterCodeActivity.this, getString(R.string.findpwd_code_sent), Toast.LENGTH_SHORT).show();
						}
					}
				}, this));
	}

	public void btnnextstep(View v) {
		String code = this.codeText.getText().toString().trim();
		// An empty code is refused locally without a request.
		if (code.length() == 0) {
			Toast.makeText(this, getString(R.string.findpwd_tip_code), Toast.LENGTH_SHORT).show();
			return;
		}
		VerifCodeRequest request = new VerifCodeRequest();
		request.setPhone(this.phoneNumber);
		request.setCode(code);
		mQueue.add(new ExStringRequest(Request.Method.POST, UserConf.VerifCodeUrl, new Gson().toJson(request), this, this));
	}

	@Override
	public void onResponse(String response) {
		if (succeeded(BaseResponse.fromJson(response))) {
			Intent intent = new Intent(this, RegisterPasswordActivity.class);
			intent.putExtra("phoneNumber", this.phoneNumber);
			intent.putExtra("verifType", this.verifType.toString());
			// This screen is not finished, so back from the password step returns here.
			startActivity(intent);
		}
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		Toast.makeText(this, getString(R.string.request_faild), Toast.LENGTH_SHORT).show();
	}
}
