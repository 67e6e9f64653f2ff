package com.easemob.pacient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.easemob.common.NewsListActivity;
import com.easemob.tianbaoiguoi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacientKnowledgeFragment extends Fragment implements AdapterView.OnItemClickListener {

	private TextView titleView;
	private ListView listView;
	private SimpleAdapter sim_adapter; 
	private List<Map<String, Object>> data_list;
	/**
	 * Order matters: index plus one is the news type, so "按摩保健" at index 0 is type 1 and the last
	 * entry is type 5.
	 */
	private String[] typeName = {"按摩保健", "养生知识", "食疗药膳", "反季治疗", "气功导引"};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_doctor_tools, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		listView = (ListView)getView().findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		titleView = (TextView)getView().findViewById(com.umeng.comm.android.R.id.title);
    	titleView.setText(getString(R.string.tab_knowledge));
		
		data_list = new ArrayList<Map<String, Object>>();
		// Must run after data_list exists and before the adapter is built. Calling it again
		// appends duplicate rows.
		getData();
		String[] from = {"tools_text"};
		int[] to = {R.id.tools_text};
		sim_adapter = new SimpleAdapter(getActivity(), data_list, R.layout.doctor_tools_item, from, to);
		listView.setAdapter(sim_adapter);
		
	}
	
	/**
	 * Appends every name on each call and returns the same list instance.
	 */
	public List<Map<String, Object>> getData(){
		for(int i = 0; i < typeName.length; i++){
		        Map<String, Object> map = new HashMap<String, Object>();
		        map.put("tools_text", typeName[i]);
		        data_list.add(map);
		}
		return data_list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent(getActivity(), NewsListActivity.class);
		ArrayList<Integer> typeList = new ArrayList<Integer>();
		// Position 0 becomes type 1, matching the typeName order.
		typeList.addAll(Arrays.asList(position + 1));
		intent.putExtra("title", typeName[position]);
		// The extra key is spelled "rquestType" and must match the key NewsListActivity reads.
		intent.putExtra("rquestType", NewsListActivity.NewsRequestType.NewsRequestTypeNormal);
		intent.putIntegerArrayListExtra("typeList", typeList);
		startActivity(intent);
	}

}
