package com.easemob.pacient;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.common.helper.UserHelper;
import com.easemob.pacient.network.MyMessageListRequest;
import com.easemob.pacient.network.MyMessageListResponse;
import com.easemob.pacient.network.PacientMsgRequest;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.R;
import com.easemob.tianbaoiguoi.activity.BaseActivity;
import com.easemob.util.ExStringRequest;
import com.easemob.util.UserConf;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class MyMessageListActivity extends BaseActivity{

	private PullToRefreshListView listView;
	private SimpleAdapter sim_adapter; 
	private List<Map<String, Object>> data_list;
	RequestQueue mQueue;
	/**
	 * Pages start at 1, and loadRefresh resets the page to 1.
	 */
	private int cpage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
       
		// The title view id comes from the umeng library's resources, not this app's R.
		TextView titleView = (TextView)findViewById(com.umeng.comm.android.R.id.title);
    	titleView.setText("我的消息");
        listView = (PullToRefreshListView)findViewById(R.id.news_list);

    	// BOTH enables pull-down and pull-up, which map to loadRefresh and loadMore.
    	listView.setMode(PullToRefreshBase.Mode.BOTH);
    	listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
    		@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadRefresh();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});
        
        data_list = new ArrayList<Map<String, Object>>();
        String[] from = {"sender", "content", "date"};
		int[] to = { R.id.sender, R.id.content, R.id.date };
		sim_adapter = new SimpleAdapter(this, data_list, R.layout.pacient_msg_item, from, to);
		listView.setAdapter(sim_adapter);
		
		mQueue = DemoApplication.getInstance().getRequestQueue();
    	// Both requests go out at once. Volley may run them in parallel, so the list can arrive
    	// before the read mark is applied.
    	requestData();
    	postReadMsg();
    	
	}
	
	/**
	 * Marks the user's messages read. The response body is ignored and the null error listener
	 * drops failures.
	 */
	private void postReadMsg() {
		PacientMsgRequest msgRequest = new PacientMsgRequest();
		msgRequest.setUserid(UserHelper.getInstance().getUserModel().getUserid());
		Gson gsonquery = new Gson();
		String jsondata = gsonquery.toJson(msgRequest);
        ExStringRequest request = new ExStringRequest(Request.Method.POST, UserConf.msgReadUrl, jsondata, new Response.Listener<String>() {
			@Override
			public void onResponse(String content) {
			}
		}, null);
        mQueue.add(request);
	}

	private void loadRefresh() {
		cpage = 1;
		// Rows are cleared before the new page arrives, so the list is empty until the response
		// lands.
		data_list.clear();
		sim_adapter.notifyDataSetChanged();
		requestData();
	}
	
	private void loadMore() {
		// Incremented before the request, so the response is appended after the rows already
		// shown.
		cpage ++;
		requestData();
	}
	
	public void requestData() {
		MyMessageListRequest myMsgRequest = new MyMessageListRequest();
		myMsgRequest.setUserid(UserHelper.getInstance().getUserModel().getUserid());
		myMsgRequest.setCpage(cpage);
        ExStringRequest request = new ExStringRequest(Request.Method.POST, UserConf.MyMsgListUrl, new Gson().toJson(myMsgRequest),
        		new Response.Listener<String>() {
			@Override
			public void onResponse(String content) {
		        // Shows minutes and drops seconds, for example hour 9 and minute 5 appear as
		        // "09:05".
		        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				MyMessageListResponse response = MyMessageListResponse.fromJson_2(content);
		        // An empty page adds no rows but still ends the refresh indicator.
		        for(MyMessageListResponse.MessageModel msgModel: response.getData()){
			        Map<String, Object> map = new HashMap<String, Object>();
			        map.put("sender", msgModel.getSender());
			        map.put("content", msgModel.getContent());
			        map.put("date", myFmt.format(msgModel.getAddtime()));
			        data_list.add(map);
		        }
		        sim_adapter.notifyDataSetChanged();
		        listView.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// the failed page is asked for again on the next pull
				if (cpage > 1) {
					cpage--;
				}
				listView.onRefreshComplete();
				Toast.makeText(MyMessageListActivity.this, getString(R.string.request_faild), Toast.LENGTH_SHORT).show();
			}
		});
        mQueue.add(request);
	}
}
