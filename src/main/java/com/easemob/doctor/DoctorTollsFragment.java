/*
 * Shows a fixed list of five tool names and opens the matching screen when a row is tapped.
 * onActivityCreated fills data_list from toolsName through getData and binds it to the row layout
 * with a SimpleAdapter. onItemClick turns the tapped row position back into an index into the same
 * toolsName array, which gives both the screen title and the screen to open.
 */
package com.easemob.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.easemob.common.NewsListActivity;
import com.easemob.common.SimpleWebActivity;
import com.easemob.tianbaoiguoi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorTollsFragment extends Fragment implements AdapterView.OnItemClickListener{
	private ListView listView;
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	/**
	 * Order matters: onItemClick uses the row position both as the switch case and as the index
	 * into this array, so reordering the names changes which screen each row opens.
	 */
	private String[] toolsName = new String[]{"中医文献","网络检索","检验数据值","医疗计算器","中医杂志"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_doctor_tools, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) getView().findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		// The list must exist before getData runs, because getData only appends to it.
		data_list = new ArrayList<Map<String, Object>>();
		getData();
		String [] from ={"tools_text"};
		int [] to = {R.id.tools_text};
		sim_adapter = new SimpleAdapter(getActivity(), data_list, R.layout.doctor_tools_item, from, to);
		listView.setAdapter(sim_adapter);
	}

	/**
	 * Appends without clearing first, so each call adds another five maps; one call gives five
	 * rows, each keyed "tools_text".
	 */
	public List<Map<String, Object>> getData() {
		for(int i=0;i<toolsName.length;i++){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tools_text", toolsName[i]);
		data_list.add(map);
		}
		return data_list;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Cases 0 to 4 match the five names in toolsName; any other position falls to default and
		// does nothing.
		switch (position) {
		case 0:
		{
			Intent intent = new Intent(getActivity(), NewsListActivity.class);
			ArrayList<Integer> typeList = new ArrayList<>();
			// The news list screen gets a single type, 8, as its "typeList" extra.
			typeList.addAll(Arrays.asList(new Integer[] {8}));
			intent.putExtra("title", toolsName[position]);
			intent.putExtra("rquestType", NewsListActivity.NewsRequestType.NewsRequestTypeNormal);
			intent.putIntegerArrayListExtra("typeList", typeList);
			startActivity(intent);
		}
		break;
		case 1:
		{
			Intent intent = new Intent(getActivity(), SimpleWebActivity.class);
			intent.putExtra("title", toolsName[position]);
			intent.putExtra("url", "http://www.baidu.com");
			startActivity(intent);
		}
		break;
		case 2:{
			Intent intent = new Intent(getActivity(), SimpleWebActivity.class);
			intent.putExtra("title", toolsName[position]);
			intent.putExtra("url", "http://tcm-app.example/app/weburl/datacheck.html");
			startActivity(intent);
		}
		break;
		case 3:{
			Intent intent = new Intent(getActivity(), SimpleWebActivity.class);
			intent.putExtra("title", toolsName[position]);
			intent.putExtra("url", "http://service.medcalcs.medlive.cn/web/");
			startActivity(intent);
		}
		break;
		case 4:{
			// Unlike the other cases, no title extra is passed here.
			Intent intent = new Intent(getActivity(), DoctorMagazineActivity.class);
			startActivity(intent);
		}
		break;
		default:
			break;
		}
	}
}
