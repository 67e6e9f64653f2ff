/*
 * Lists magazines fetched once in onCreate by posting an empty MagazineListRequest; the reply is
 * parsed in the news list shape. Each entry's title fills a row, and tapping row i opens
 * DoctorMagazinePdfActivity with entry i's URL and title as pdfUrl and pdfName.
 */
package com.easemob.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.easemob.doctor.model.NewsModel;
import com.easemob.doctor.network.MagazineListRequest;
import com.easemob.doctor.network.NewsListResponse;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.R;
import com.easemob.tianbaoiguoi.activity.BaseActivity;
import com.easemob.util.ExStringRequest;
import com.easemob.util.UserConf;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the magazines; a row opens its PDF.
 */
public class DoctorMagazineActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Replaced as a whole by the response and kept in the same order as data_list, so a row
	 * position indexes it directly.
	 */
	private List<NewsModel> magazineList = new ArrayList<NewsModel>();
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	private SimpleAdapter sim_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_doctor_tools);
		((TextView) findViewById(R.id.title)).setText("中医杂志");
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		sim_adapter = new SimpleAdapter(this, data_list, R.layout.doctor_tools_item, new String[] { "tools_text" },
				new int[] { R.id.tools_text });
		listView.setAdapter(sim_adapter);
		DemoApplication.getInstance().getRequestQueue().add(new ExStringRequest(Request.Method.POST, UserConf.MagazineListUrl,
				new Gson().toJson(new MagazineListRequest()), new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						// Until this runs the list is empty, and no rows exist to tap either.
						magazineList = NewsListResponse.fromJson_2(content).getData();
						// Rows are appended on top of data_list's current contents, which start
						// empty since the request goes out only once, in onCreate.
						for (NewsModel magazine : magazineList) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("tools_text", magazine.getNews_title());
							data_list.add(map);
						}
						sim_adapter.notifyDataSetChanged();
					}
				}, null));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This plain ListView has no header rows, so position maps straight to the list index.
		NewsModel magazine = magazineList.get(position);
		Intent intent = new Intent(this, DoctorMagazinePdfActivity.class);
		intent.putExtra("pdfUrl", magazine.getNews_url());
		intent.putExtra("pdfName", magazine.getNews_title());
		startActivity(intent);
	}
}
