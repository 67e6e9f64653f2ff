/*
 * Shows up to four group chats in a grid and fills any empty cells with public groups from the
 * server. onActivityCreated registers a group-sync listener and starts a fetch; when the sync
 * finishes, the listener posts Sync_Private_Group to handler, whose requestData runs on the
 * handler's thread. requestData sorts the user's groups by message count and copies the first four
 * into data_list. If fewer than four result, a worker thread fetches public groups and posts them
 * back as Sync_Public_Group, and they are appended until four cells are full. Tapping a cell opens
 * that group's chat, and the button opens the full chat list.
 */
package com.easemob.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMCursorResult;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.tianbaoiguoi.R;
import com.easemob.tianbaoiguoi.activity.ChatActivity;
import com.easemob.tianbaoiguoi.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainpageChatFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	private GridView gridView;
	private Button moreButton;
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	protected List<EMGroup> grouplist;
	/**
	 * Message codes for handler: 0 rebuilds the grid from the user's own groups, 1 appends fetched
	 * public groups.
	 */
	private final int Sync_Private_Group = 0;
	private final int Sync_Public_Group = 1;
	private HXSDKHelper.HXSyncListener syncListener;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Sync_Private_Group:
				requestData();
				break;
			case Sync_Public_Group:
				// The public groups the worker thread fetched are appended here, on the main thread.
				for (EMGroupInfo emGroupInfo : (List<EMGroupInfo>) msg.obj) {
					// Caps the grid at four cells; for example, with two own groups and twenty
					// public results, only the first two public groups are added.
					if (data_list.size() >= 4) {
						break;
					}
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("image", R.drawable.group_icon);
					map.put("text", emGroupInfo.getGroupName());
					map.put("groupId", emGroupInfo.getGroupId());
					map.put("groupName", emGroupInfo.getGroupName());
					data_list.add(map);
				}
				// Notified once, after the loop, so the grid redraws with all appended groups
				// together.
				sim_adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	private int[] icon = { R.drawable.ys_home_wk, R.drawable.ys_home_nk,R.drawable.ys_home_gk,R.drawable.ys_home_nzk };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mainpage_chat, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gridView = (GridView) getView().findViewById(R.id.mainpage_chat_grid);
		gridView.setOnItemClickListener(this);
		moreButton = (Button) getView().findViewById(R.id.btn_more_chat);
		moreButton.setOnClickListener(this);
		data_list = new ArrayList<Map<String, Object>>();
		String[] from = { "image", "text" };
		sim_adapter = new SimpleAdapter(getActivity(), data_list,
				R.layout.gridview_item, from, new int[] { R.id.image, R.id.text });
		gridView.setAdapter(sim_adapter);
		// The callback ignores the success flag and does no UI work itself; it only posts
		// Sync_Private_Group, so requestData runs on the handler's thread whichever thread calls
		// back.
		syncListener = new HXSDKHelper.HXSyncListener() {
			//同步群组的完成回调
			@Override
			public void onSyncSucess(final boolean success) {
				Message msg = new Message();
				msg.what = Sync_Private_Group;
				handler.sendMessage(msg);
			}
		};
		// The listener is registered before the fetch starts, so the completion of that fetch
		// reaches it.
		HXSDKHelper.getInstance().addSyncGroupListener(syncListener);
		MainActivity.asyncFetchGroupsFromServer();
	}

	@Override
	public void onDestroyView() {
		// registered again when the view is built again
		HXSDKHelper.getInstance().removeSyncGroupListener(syncListener);
		super.onDestroyView();
	}

	//请求群组数据数据
	private void requestData() {
		// grouplist must be assigned before getData, which reads it.
		grouplist = getSortGroups();
		getData();
		sim_adapter.notifyDataSetChanged();
		// For example, a user in three groups fills only three cells, so public groups are fetched
		// to fill the fourth.
		if(data_list.size()<4){
			loadAndShowPublicGroup();//获取公有群组
		}
	}
	//按消息数量将群组排序
	public List<EMGroup> getSortGroups() {
		List<EMGroup> grouplist = new ArrayList<>();
		grouplist.addAll(EMGroupManager.getInstance().getAllGroups());
		Collections.sort(grouplist, new Comparator<EMGroup>() {
			@Override
			public int compare(final EMGroup group1, final EMGroup group2) {
				EMConversation conversation1 = EMChatManager.getInstance().getConversation(group1.getGroupId());
				EMConversation conversation2 = EMChatManager.getInstance().getConversation(group2.getGroupId());
				return conversation2.getAllMsgCount()- conversation1.getAllMsgCount();
			}
		});
		return grouplist;
	}

	public List<Map<String, Object>> getData() {
		// Clearing first makes each sync rebuild the grid instead of adding to it.
		data_list.clear();
		// count is min(4, number of groups): seven groups give 4 cells, two groups give 2.
		int count = 4;
		if(grouplist.size()<=4){
			count = grouplist.size();
			}
		for (int i = 0; i < count; i++) {
			EMGroup group = grouplist.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", R.drawable.group_icon);
			map.put("text", group.getName());
			map.put("groupId", group.getGroupId());
			map.put("groupName", group.getGroupName());
			data_list.add(map);
		}
		return data_list;
	}
	
	/**
	 * 从服务器获取公有群，补足首页显示的群组（最多4个）
	 */
	private void loadAndShowPublicGroup() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMCursorResult<EMGroupInfo> result = EMGroupManager
							.getInstance().getPublicGroupsFromServer(20, null);
					List<EMGroupInfo> returnGroups = result.getData();
					// A post happens only for a non-empty result; when the list is empty or an
					// exception is thrown, nothing is posted and the grid keeps only the user's
					// own groups.
					if (returnGroups.size() > 0) {
						Message msg = new Message();
						msg.what = Sync_Public_Group;
						msg.obj = returnGroups;
						handler.sendMessage(msg);
						return;
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position is checked against data_list, the list that backs the grid cells.
		if (data_list.size() > position) {
			Map<String, Object> map = data_list.get(position);
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			// it is group chat
			intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
			intent.putExtra("groupId", map.get("groupId").toString());
			intent.putExtra("groupName", map.get("groupName").toString());
			intent.putExtra("chatLayout", 2);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), ChatListActivity.class);
		startActivity(intent);
	}
    
	
	/**
	 * Only starts a new fetch; the grid is rebuilt when the sync listener fires for it.
	 */
	public void refreshPage(){
		MainActivity.asyncFetchGroupsFromServer();
	}
}
