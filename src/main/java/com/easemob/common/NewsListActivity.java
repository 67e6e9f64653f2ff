/*
 * Pages through an article list fetched by POST, picking the endpoint from the request type extra:
 * typed news, the user's shares, or the user's collections. Pull-down resets to page 1 and clears
 * both lists; pull-up advances cpage. Each response appends articles to newsList and their titles
 * to data_list, which the adapter shows. Tapping a row opens NewsActivity for a result, and
 * applyResult writes its collect state back to the tapped model.
 */
package com.easemob.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.common.helper.UserHelper;
import com.easemob.doctor.model.NewsModel;
import com.easemob.doctor.network.NewsListRequest;
import com.easemob.doctor.network.NewsListResponse;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.R;
import com.easemob.tianbaoiguoi.activity.BaseActivity;
import com.easemob.util.ExStringRequest;
import com.easemob.util.UserConf;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Articles of the given types, or the ones the user shared or collected, page by page.
 */
public class NewsListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public enum NewsRequestType {
		NewsRequestTypeNormal,
		NewsRequestTypeShare,
		NewsRequestTypeFav,
	}

	private PullToRefreshListView listView;
	private SimpleAdapter sim_adapter;
	/**
	 * Filled together with newsList in the same order, so row index i here is article i there.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	private List<NewsModel> newsList = new ArrayList<NewsModel>();
	private NewsModel selectedModel;
	private NewsRequestType requestType;
	private ArrayList<Integer> typeList;
	private RequestQueue mQueue;
	/**
	 * 1-based number of the last page requested; pull-up increments it before asking.
	 */
	private int cpage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		// A missing extra leaves null, which requestData treats as the normal news list.
		requestType = (NewsRequestType) getIntent().getSerializableExtra("rquestType");
		typeList = getIntent().getIntegerArrayListExtra("typeList");

		listView = (PullToRefreshListView) findViewById(R.id.news_list);
		// BOTH enables pull-down refresh and pull-up load-more.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				cpage = 1;
				newsList.clear();
				data_list.clear();
				// The cleared list is shown empty right away, before page 1 arrives.
				sim_adapter.notifyDataSetChanged();
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after pages 1 and 2 have loaded, cpage becomes 3 here; if that request
				// fails, the error listener sets it back to 2.
				cpage++;
				requestData();
			}
		});
		listView.setOnItemClickListener(this);
		sim_adapter = new SimpleAdapter(this, data_list, R.layout.mainpage_news_item, new String[] { "text" },
				new int[] { R.id.text });
		listView.setAdapter(sim_adapter);
		mQueue = DemoApplication.getInstance().getRequestQueue();
		requestData();
	}

	private void requestData() {
		NewsListRequest newsRequest = new NewsListRequest();
		newsRequest.setUserid(UserHelper.getInstance().getUserModel().getUserid());
		newsRequest.setType(typeList);
		newsRequest.setCpage(cpage);
		// Ten articles per page.
		newsRequest.setPsize(10);
		String url = UserConf.NewsListUrl;
		if (requestType == NewsRequestType.NewsRequestTypeShare) {
			url = UserConf.ShareListUrl;
		} else if (requestType == NewsRequestType.NewsRequestTypeFav) {
			url = UserConf.CollectListUrl;
		}
		mQueue.add(new ExStringRequest(Request.Method.POST, url, new Gson().toJson(newsRequest),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						// Results are appended, never replaced, so only the pull-down handler
						// clears the earlier pages.
						for (NewsModel newsModel : NewsListResponse.fromJson_2(content).getData()) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("text", newsModel.getNews_title());
							data_list.add(map);
							newsList.add(newsModel);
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
						// The refresh animation is ended on failure too, so the list does not stay
						// in its refreshing state.
						listView.onRefreshComplete();
						Toast.makeText(NewsListActivity.this, getString(R.string.request_faild), Toast.LENGTH_SHORT).show();
					}
				}));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表带有下拉刷新的头部，位置要减去头部的个数
		int index = position - listView.getRefreshableView().getHeaderViewsCount();
		// Taps on header or footer rows give an index outside the article list and are ignored.
		// Example: with one header, position 1 maps to index 0.
		if (index >= 0 && index < newsList.size()) {
			// Remembered so onActivityResult knows which model the result belongs to.
			selectedModel = newsList.get(index);
			startActivityForResult(NewsActivity.intentFor(this, selectedModel), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; applyResult filters by result code and article id, and
		// does nothing while selectedModel is still null.
		NewsActivity.applyResult(selectedModel, resultCode, data);
	}
}
