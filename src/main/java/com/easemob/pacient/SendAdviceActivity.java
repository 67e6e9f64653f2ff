/*
 * Lets the user type feedback and POST it as JSON together with their user id and phone. onCreate
 * binds the text field; sendAdvice takes a View so it can act as a click handler, rejects empty
 * text, builds a SendAdviceRequest and queues it on the app-wide Volley queue. The response
 * callback decides whether to close the screen, and a network error only shows a failure toast.
 */
package com.easemob.pacient;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.common.helper.UserHelper;
import com.easemob.common.network.BaseResponse;
import com.easemob.pacient.network.SendAdviceRequest;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.R;
import com.easemob.tianbaoiguoi.activity.BaseActivity;
import com.easemob.util.ExStringRequest;
import com.easemob.util.UserConf;
import com.google.gson.Gson;

public class SendAdviceActivity extends BaseActivity {
    private EditText editText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_advice);
        editText = (EditText) findViewById(R.id.edittext);
    }
    
    public void sendAdvice(View view){
        String contentString = editText.getText().toString();
        // Only empty text is rejected; text made only of spaces is sent as typed.
        if(contentString.length() == 0){
            Toast.makeText(this, getString(R.string.setting_advice_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        SendAdviceRequest adviceRequest = new SendAdviceRequest();
        // User id and phone are read from the shared UserHelper model at the moment of sending.
        adviceRequest.setUserid(UserHelper.getInstance().getUserModel().getUserid());
        adviceRequest.setPhone(UserHelper.getInstance().getUserModel().getBaseinfo().getPhone());
        adviceRequest.setContent(contentString);
        RequestQueue queue = DemoApplication.getInstance().getRequestQueue();
        // The body is the Gson JSON of adviceRequest, posted to UserConf.SendAdviceUrl.
        ExStringRequest request=new ExStringRequest(Request.Method.POST, UserConf.SendAdviceUrl,new Gson().toJson(adviceRequest), 
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content) {
                        // The screen closes only on success; otherwise the server's status text
                        // is shown.
                        if (succeeded(BaseResponse.fromJson(content))) {
                            Toast.makeText(SendAdviceActivity.this, getString(R.string.setting_advice_success), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }}, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or HTTP error the activity stays open with the typed
                            // text, so the user can send again.
                            Toast.makeText(SendAdviceActivity.this, getString(R.string.request_faild), Toast.LENGTH_SHORT).show();
                        }
                    });
                // The request is only queued here; Volley delivers either callback later on the
                // main thread.
                queue.add(request);
    }
}
