/*
 * Shows the titles of the first four news items of types 9, 10 and 11, and opens either a tapped
 * item or the full list. onActivityCreated binds an empty data_list and calls requestData, which
 * posts a JSON NewsListRequest through the app's Volley queue. On a response, newsList is
 * replaced, getData rebuilds data_list from it in the same order, and the adapter redraws, so a
 * row position also indexes newsList. The item opened last is kept in selectedModel so that
 * handleActivityResult can apply the news screen's result to it.
 */
package com.easemob.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.easemob.common.NewsActivity;
import com.easemob.common.NewsListActivity;
import com.easemob.common.helper.UserHelper;
import com.easemob.doctor.model.NewsModel;
import com.easemob.doctor.network.NewsListRequest;
import com.easemob.doctor.network.NewsListResponse;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.R;
import com.easemob.util.ExStringRequest;
import com.easemob.util.UserConf;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainpageNewsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	private ListView listView;
	private Button moreButton;
	private List<Map<String, Object>> data_list;
	/**
	 * Assigned only when a response arrives; rows in data_list are built from it in the same
	 * order.
	 */
	private List<NewsModel> newsList;
	private SimpleAdapter sim_adapter;
	/**
	 * Holds the item opened by onItemClick; handleActivityResult passes it to
	 * NewsActivity.applyResult.
	 */
	private NewsModel selectedModel;
	private RequestQueue mQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mainpage_news, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) getView().findViewById(R.id.mainpage_news_list);
		listView.setOnItemClickListener(this);

		moreButton = (Button) getView().findViewById(R.id.btn_more_news);
		moreButton.setText(getFragmentName());
		moreButton.setOnClickListener(this);

		data_list = new ArrayList<Map<String, Object>>();
		String[] from = { "text" };
		int[] to = { R.id.text };
		sim_adapter = new SimpleAdapter(getActivity(), data_list, R.layout.mainpage_news_item, from, to);
		listView.setAdapter(sim_adapter);
		mQueue = DemoApplication.getInstance().getRequestQueue();

		requestData();
	}

	private void requestData() {
		NewsListRequest newsRequest = new NewsListRequest();
		newsRequest.setUserid(UserHelper.getInstance().getUserModel().getUserid());
		newsRequest.setType(getNewsTypes());
		// Page 1 with a page size of 4 gives the first four items of the chosen types.
		newsRequest.setCpage(1);
		newsRequest.setPsize(4);
		Gson gsonquery = new Gson();
		String jsondata = gsonquery.toJson(newsRequest);

		// The error listener is null, so a failed request leaves the current list as it is.
		ExStringRequest request = new ExStringRequest(Request.Method.POST, UserConf.NewsListUrl, jsondata,
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String content) {
						NewsListResponse response = NewsListResponse.fromJson_2(content);
						newsList = response.getData();
						// data_list is rebuilt before the adapter is notified, so the redraw shows
						// the new titles.
						getData();
						sim_adapter.notifyDataSetChanged();
					}
				}, null);
		mQueue.add(request);
	}

	/**
	 * The request and the More button both use this list, so the preview and the full list show
	 * the same types.
	 */
	public List<Integer> getNewsTypes() {
		return Arrays.asList(new Integer[] { 9, 10, 11 });
	}

	/**
	 * This string serves as the button label and as the full list's title.
	 */
	public String getFragmentName() {
		return getString(R.string.mainpage_title_news);
	}

	public List<Map<String, Object>> getData() {
		// Cleared first so that a refresh replaces the rows instead of adding to them.
		data_list.clear();
		for (int i = 0; i < newsList.size(); i++) {
			NewsModel newsModel = newsList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", newsModel.getNews_title());
			data_list.add(map);
		}
		return data_list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is checked against newsList, the list the item is taken from.
		if (newsList.size() > position) {
			selectedModel = newsList.get(position);
			startActivityForResult(NewsActivity.intentFor(getActivity(), selectedModel), 1);
		}
	}

	@Override
	public void onClick(View v){
		Intent intent = new Intent(getActivity(), NewsListActivity.class);
		ArrayList<Integer> typeList = new ArrayList<>();
		typeList.addAll(getNewsTypes());
		intent.putExtra("title", getFragmentName());
		intent.putExtra("rquestType", NewsListActivity.NewsRequestType.NewsRequestTypeNormal);
		intent.putIntegerArrayListExtra("typeList", typeList);
		startActivity(intent);
	}

	/**
	 * Relies on selectedModel, which onItemClick sets before it starts the news screen with
	 * request code 1.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data){
		NewsActivity.applyResult(selectedModel, resultCode, data);
	}
	
	/**
	 * Sends the same page-one request again; the list changes only when the response arrives.
	 */
	public void refreshPage(){
		requestData();
	}
}
