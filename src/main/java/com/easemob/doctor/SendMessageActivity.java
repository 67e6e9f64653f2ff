/*
 * Lets the user write a message to another user and posts it to the server. onCreate reads the
 * receiver's id and name from the intent extras and shows the name. sendMessage takes a View so it
 * can serve as a click handler; it rejects empty text, and otherwise sends a JSON
 * SendMessageRequest by POST, with the current user as sender, and closes the screen on success.
 */
package com.easemob.doctor;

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

public class SendMessageActivity extends BaseActivity {
    private TextView nameText;
    private EditText contentText;

    /**
     * The receiver's id, read once from the "userId" extra and sent as receiverid.
     */
    private Integer userId;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);

        // Bundle.getInt returns 0 when the key is absent.
        userId = getIntent().getExtras().getInt("userId");

        nameText = (TextView)findViewById(R.id.text_name);
        // The name is shown with a leading "@".
        nameText.setText("@"+getIntent().getExtras().getString("userName"));

        contentText = (EditText)findViewById(R.id.edittext);
    }

    public void sendMessage(View view){
        String messageString = contentText.getText().toString();

        // Only a zero-length string is stopped here; text made only of spaces is still sent.
        if(messageString.length() == 0){
            Toast.makeText(this, getString(R.string.pacient_sendmsg_null), Toast.LENGTH_SHORT).show();
        } else {

            SendMessageRequest request = new SendMessageRequest();

            request.setSenderid(UserHelper.getInstance().getUserModel().getUserid());
            request.setReceiverid(userId);
            request.setContent(messageString);

            Gson gson = new Gson();
            String data = gson.toJson(request);

            // Every send goes through the app's one request queue.
            mQueue = DemoApplication.getInstance().getRequestQueue();
            ExStringRequest exRequest = new ExStringRequest(Request.Method.POST, UserConf.SendMsgUrl, data, new Response.Listener<String>() {
                @Override
                public void onResponse(String content) {
                    // A refusal shows the server's reason.
                    if(succeeded(BaseResponse.fromJson(content))){
                        Toast.makeText(SendMessageActivity.this, getString(R.string.pacient_sendmsg_success), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the screen stays open with the text kept, so the
                    // user can try again.
                    Toast.makeText(SendMessageActivity.this, getString(R.string.request_faild), Toast.LENGTH_SHORT).show();
                }
            });

            mQueue.add(exRequest);
        }

    }
}
