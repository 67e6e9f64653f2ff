package com.easemob.pacient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.easemob.common.SimpleWebActivity;
import com.easemob.common.helper.UserHelper;
import com.easemob.pacient.network.PacientMsgRequest;
import com.easemob.pacient.network.PacientMsgResponse;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.R;
import com.easemob.util.ExStringRequest;
import com.easemob.util.UserConf;
import com.google.gson.Gson;

/**
 * Entry tiles for the questionnaire, sending advice and the message list, plus an unread badge.
 */
public class FunctionFragment extends Fragment implements View.OnClickListener {

	private View questionView;
	private View wordView;
	private View msgView;
	private TextView unReadText;
	private RequestQueue mQueue;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pacient_function, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up here because getView() is only set after onCreateView returns.
		questionView = getView().findViewById(R.id.view_question);
		wordView = getView().findViewById(R.id.view_word);
		msgView = getView().findViewById(R.id.view_msg);
		unReadText = (TextView)getView().findViewById(R.id.unread_msg_number);
		
		questionView.setOnClickListener(this);
		wordView.setOnClickListener(this);
		msgView.setOnClickListener(this);
		
		mQueue = DemoApplication.getInstance().getRequestQueue();
		
		// Read once from the cached user model. Zero or less leaves the badge as the layout sets
		// it.
		int msgNum = UserHelper.getInstance().getUserModel().getMsg_num();
		if(msgNum > 0){
			unReadText.setText(String.valueOf(msgNum));
			unReadText.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_question:
			Intent intentQues = new Intent(getActivity(), SimpleWebActivity.class);
			intentQues.putExtra("title", getString(R.string.pacient_func_question));
			// Opened inside SimpleWebActivity, which receives the "title" and "url" extras.
			intentQues.putExtra("url", "http://www.wenjuan.com/s/fQz26vX/");
	        startActivity(intentQues);
			break;
		case R.id.view_word:
			Intent intentWord = new Intent(getActivity(), SendAdviceActivity.class);
	        startActivity(intentWord);
			break;
		case R.id.view_msg:
			// Hides only the badge view. The cached msg_num keeps its value, so a recreated
			// fragment shows the old count.
			unReadText.setVisibility(View.GONE);
			Intent intentMsg = new Intent(getActivity(), MyMessageListActivity.class);
	        startActivity(intentMsg);
			break;

		default:
			break;
		}
	}
	
	public void refreshPage() {
		PacientMsgRequest msgRequest = new PacientMsgRequest();
		msgRequest.setUserid(UserHelper.getInstance().getUserModel().getUserid());
		mQueue.add(new ExStringRequest(Request.Method.POST, UserConf.UnReadMsgUrl, new Gson().toJson(msgRequest),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						int msgNum = PacientMsgResponse.fromJson_2(content).getUnReadMsgNum();
						unReadText.setText(String.valueOf(msgNum));
						unReadText.setVisibility(msgNum > 0 ? View.VISIBLE : View.GONE);
					}
				}, null));
	}

}
