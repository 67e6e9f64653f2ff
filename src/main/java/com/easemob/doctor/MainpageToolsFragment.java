/*
 * Shows six tools as an icon grid and opens each on tap: a news list, a web page in
 * SimpleWebActivity, or the community screen. icon and iconName are paired by index into
 * data_list, and onItemClick uses the grid position both as the switch case and as the index into
 * iconName. Before opening the community screen it sets the static communityType, so any other
 * class can read which of the two community entries was chosen.
 */
package com.easemob.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.easemob.common.NewsListActivity;
import com.easemob.common.SimpleWebActivity;
import com.easemob.tianbaoiguoi.R;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainpageToolsFragment extends Fragment implements AdapterView.OnItemClickListener{
	private GridView gridView;
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	/**
	 * Obtained in onActivityCreated; only cases 3 and 4 of onItemClick use it.
	 */
	private CommunitySDK mCommSDK ;
	//添加图片和文本解释一一对应
	private int[] icon = {R.drawable.ys_home_06,R.drawable.ys_home_08, R.drawable.ys_home_10,R.drawable.ys_home_38,R.drawable.ys_home_39,R.drawable.ys_home_40 };
	private String[] iconName = { "中医文献", "网络检索", "医疗计算器","学术讨论","生活社区","检验数据" };
	/**
	 * Public and static, so its value outlives the fragment: empty until a community tile is
	 * tapped, then "type1" or "type2".
	 */
	public static String communityType = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mainpage_tools, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mCommSDK = CommunityFactory.getCommSDK(getActivity());
		gridView = (GridView) getView().findViewById(R.id.mainpage_tools_grid);
		gridView.setOnItemClickListener(this);
		data_list = new ArrayList<Map<String, Object>>();
		getData();
		String[] from = { "image", "text" };
		sim_adapter = new SimpleAdapter(getActivity(), data_list, R.layout.gridview_item, from, new int[] { R.id.image, R.id.text });
		gridView.setAdapter(sim_adapter);
	}

	public List<Map<String, Object>> getData() {
		// The loop runs over icon, so iconName needs at least as many entries; the two arrays are
		// read at the same index.
		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icon[i]);
			map.put("text", iconName[i]);
			data_list.add(map);
		}
		return data_list;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Cases 0 to 5 follow the order of iconName; any other position does nothing.
		switch (position) {
		case 0:
		{
			Intent intent = new Intent(getActivity(), NewsListActivity.class);
			ArrayList<Integer> typeList = new ArrayList<>();
			typeList.addAll(Arrays.asList(new Integer[] {8}));
			intent.putExtra("title", iconName[position]);
			intent.putExtra("rquestType", NewsListActivity.NewsRequestType.NewsRequestTypeNormal);
			intent.putIntegerArrayListExtra("typeList", typeList);
			startActivity(intent);
		}
		break;
		case 1:
		{
			Intent intent = new Intent(getActivity(), SimpleWebActivity.class);
			intent.putExtra("title", iconName[position]);
			intent.putExtra("url", "http://www.baidu.com");
			startActivity(intent);
		}
		break;
		case 2:{
			Intent intent = new Intent(getActivity(), SimpleWebActivity.class);
			intent.putExtra("title", iconName[position]);
			intent.putExtra("url", "http://service.medcalcs.medlive.cn/web/");
			startActivity(intent);
		}
		break;
		case 3:{
			// Set before openCommunity, so the value is already in place when the community screen
			// opens.
			communityType = "type1";
			mCommSDK.openCommunity(getActivity());
		}
		break;
		case 4:{
			communityType = "type2";
			mCommSDK.openCommunity(getActivity());
		}
		break;
		// The last tile opens the same data-check page that the doctor tools list opens.
		case 5:{
			Intent intent = new Intent(getActivity(), SimpleWebActivity.class);
			intent.putExtra("title", iconName[position]);
			intent.putExtra("url", "http://tcm-app.example/app/weburl/datacheck.html");
			startActivity(intent);
		}
		break;
		default:
			break;
		}
	}
}
