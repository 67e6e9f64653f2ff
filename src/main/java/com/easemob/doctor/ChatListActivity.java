/*
 * Lists chat groups: first the user's joined groups, busiest first, then up to 20 public groups
 * fetched from the server. requestData rebuilds the shared data_list from the local groups and
 * refreshes the SimpleAdapter. It then starts a background fetch that appends the public groups on
 * the UI thread. Tapping a row opens a group chat using that row's stored id and name. Any return
 * from the new-group screen rebuilds the whole list.
 */
package com.easemob.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMCursorResult;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.common.helper.UserHelper;
import com.easemob.doctor.model.UserModel;
import com.easemob.exceptions.EaseMobException;
import com.easemob.tianbaoiguoi.R;
import com.easemob.tianbaoiguoi.activity.BaseActivity;
import com.easemob.tianbaoiguoi.activity.ChatActivity;
import com.easemob.tianbaoiguoi.activity.NewGroupActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	protected List<EMGroup> grouplist;

	private View addButton;
	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat_list);

		addButton = findViewById(R.id.btn_add);

		// The UserModel must already be set before this screen opens, because its usertype is read
		// directly; patients get no add button.
		if ((UserHelper.getInstance().getUserModel())
				.getUsertype()
				.equals(UserModel.UserType.PATIENT
						.toString())) {
			addButton.setVisibility(View.GONE);
		}

		// The title view id comes from the com.umeng.comm.android resource class, not from the
		// app's own R.
		titleTextView = (TextView) findViewById(com.umeng.comm.android.R.id.title);
		titleTextView.setText("论坛");

		listView = (ListView) findViewById(R.id.news_list);

		listView.setOnItemClickListener(this);

		// 新建List
		data_list = new ArrayList<Map<String, Object>>();
		// Only icon and text are bound to views; groupId and groupName ride along in each map for
		// onItemClick to read.
		String[] from = { "icon", "text" };
		// 新建一个适配器
		sim_adapter = new SimpleAdapter(this, data_list,
				R.layout.chat_list_item, from, new int[] { R.id.mine_icon,
						R.id.mine_text });
		listView.setAdapter(sim_adapter);

		requestData();

	}

	private void requestData() {
		// grouplist must be assigned before getData, which reads the field rather than taking a
		// parameter.
		grouplist = getSortGroups();
		getData();

		sim_adapter.notifyDataSetChanged();

		// Public groups are appended after the local rows, so they always appear below the joined
		// groups.
		loadAndShowPublicGroup();
	}

	public List<EMGroup> getSortGroups() {
		List<EMGroup> grouplist = new ArrayList<EMGroup>();
		grouplist.addAll(EMGroupManager.getInstance().getAllGroups());
		// Sorts in descending order of total message count, because conversation2 is compared to
		// conversation1: a group with 12 messages comes before one with 3.
		Collections.sort(grouplist, new Comparator<EMGroup>() {

			@Override
			public int compare(EMGroup group1, EMGroup group2) {
				EMConversation conversation1 = EMChatManager.getInstance()
						.getConversation(group1.getGroupId());
				EMConversation conversation2 = EMChatManager.getInstance()
						.getConversation(group2.getGroupId());
				return ((Integer) conversation2.getAllMsgCount())
						.compareTo(conversation1.getAllMsgCount());
			}

		});
		return grouplist;
	}

	public List<Map<String, Object>> getData() {
		// Clearing first stops repeated calls from duplicating rows. The adapter holds this same
		// list instance, so the list must be changed in place, never replaced.
		data_list.clear();
		for (int i = 0; i < grouplist.size(); i++) {
			EMGroup group = grouplist.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("icon", R.drawable.group_icon);
			map.put("text", group.getName());
			map.put("groupId", group.getGroupId());
			map.put("groupName", group.getGroupName());
			data_list.add(map);
		}
		return data_list;
	}

	private void loadAndShowPublicGroup() {
		new Thread(new Runnable() {

			public void run() {
				try {
					// 一次查询20个公开群
					final EMCursorResult<EMGroupInfo> result = EMGroupManager
							.getInstance().getPublicGroupsFromServer(20, null);
					// 获取查询结果
					final List<EMGroupInfo> returnGroups = result.getData();

					// Nothing is posted to the UI when the server returns no groups.
					if (returnGroups.size() > 0) {
						// data_list and the adapter are changed only on the UI thread, never from
						// this worker thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								for (EMGroupInfo emGroupInfo : returnGroups) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("icon", R.drawable.group_icon);
									map.put("text", emGroupInfo.getGroupName());
									map.put("groupId", emGroupInfo.getGroupId());
									map.put("groupName",
											emGroupInfo.getGroupName());
									data_list.add(map);
								}
								sim_adapter.notifyDataSetChanged();
							}
						});
					}

				} catch (EaseMobException e) {
					// On failure the list simply keeps the local groups.
					e.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps at positions the list no longer holds.
		if (data_list.size() > position) {
			Map<String, Object> map = data_list.get(position);
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
			intent.putExtra("groupId", map.get("groupId").toString());
			intent.putExtra("groupName", map.get("groupName").toString());
			intent.putExtra("chatLayout", 2);
			startActivity(intent);
		}
	}

	public void createGroup(View v) {

		// Request code 1 is not checked when the result comes back.
		startActivityForResult(new Intent(ChatListActivity.this,
				NewGroupActivity.class), 1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds for any request or result code, so a canceled group creation also reloads the
		// list and fetches the public groups again.
		requestData();
	}

}
