package com.easemob.master;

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
import com.easemob.doctor.network.SendMessageRequest;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.R;
import com.easemob.tianbaoiguoi.activity.BaseActivity;
import com.easemob.util.ExStringRequest;
import com.easemob.util.UserConf;
import com.google.gson.Gson;

/**
 * Sends free text from the current user. The screen closes only after the server reports success.
 */
public class SendDoctorMessageActivity extends BaseActivity {
	private EditText contentText;
	private TextView nameText;
	private RequestQueue mQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message);
		
		nameText = (TextView)findViewById(R.id.text_name);
		// The name label is hidden on this screen.
		nameText.setVisibility(View.GONE);
		contentText = (EditText)findViewById(R.id.edittext);
	}
	
	public void sendMessage(View v) {
		String messageString = contentText.getText().toString();
		// Only empty text is rejected. Whitespace-only text is still sent.
		if(messageString.length() == 0){
			Toast.makeText(SendDoctorMessageActivity.this, getString(R.string.pacient_sendmsg_null), Toast.LENGTH_SHORT).show();
		}
		else {
			SendMessageRequest sendRequest = new SendMessageRequest();
			// Assumes UserHelper already holds a user model for the logged-in user.
			sendRequest.setSenderid(UserHelper.getInstance().getUserModel().getUserid());
			sendRequest.setContent(messageString);
			// Every send goes through the app's one request queue.
			mQueue = DemoApplication.getInstance().getRequestQueue();
			
			ExStringRequest request = new ExStringRequest(Request.Method.POST, UserConf.SendMsgUrl,
					 new Gson().toJson(sendRequest),new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						// Only the status and statusInfo of the base response are used.
						if (succeeded(BaseResponse.fromJson(content))) {
							Toast.makeText(SendDoctorMessageActivity.this, getString(R.string.pacient_sendmsg_success), Toast.LENGTH_SHORT).show();
							// Closing only on success keeps the typed text available for a retry.
							finish();
						}
					}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Transport errors show a generic message and leave the screen and text in
					// place.
					Toast.makeText(SendDoctorMessageActivity.this, getString(R.string.request_faild), Toast.LENGTH_SHORT).show();
				}
			});
			mQueue.add(request);
		}
	}
}
