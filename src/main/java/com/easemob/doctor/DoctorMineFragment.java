/*
 * Shows the signed-in doctor's profile header and a four-row menu, and logs the doctor out.
 * onActivityCreated fills the header from UserHelper's user model, loads the photo through a
 * Volley ImageLoader, and builds the menu rows from the parallel icon and textName arrays. Tapping
 * a row opens a screen chosen by its position. A receiver registered in onAttach reloads the photo
 * through the same imgloader when a new photo URL is broadcast. Logout runs community, chat and
 * local steps in sequence before going back to the login screen.
 */
package com.easemob.doctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.easemob.common.NewsListActivity;
import com.easemob.common.SettingsActivity;
import com.easemob.common.UserInfoActivity;
import com.easemob.common.helper.UserHelper;
import com.easemob.doctor.model.UserModel;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.DemoHXSDKHelper;
import com.easemob.tianbaoiguoi.R;
import com.easemob.tianbaoiguoi.activity.LoginActivity;
import com.easemob.util.BitmapLruCache;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.push.Pushable;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;
import com.umeng.comm.core.sdkmanager.PushSDKManager;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.ToastMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorMineFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Menu rows for sim_adapter, each a map with the keys "mine_text" (a string) and "mine_icon"
	 * (a drawable id); getData fills it.
	 */
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	// 图标
	private int[] icon = { R.drawable.ys_my_hzjy, R.drawable.ys_my_wdfx,
			R.drawable.ys_my_sc, R.drawable.ys_my_wdxx };
	/**
	 * Parallel to icon: index i of both arrays makes row i, and onItemClick reads
	 * textName[position], so the order must match the switch cases 0 to 3. getData loops over
	 * textName.length and reads icon[i], so icon must be at least as long.
	 */
	private int[] textName = { R.string.mine_text_edu, R.string.mine_text_share,
			R.string.mine_text_fav, R.string.mine_text_info };

	private ListView listView;
	private View settingView;
	private Button logoutButton;
	private TextView nameText;
	private TextView docTitleText;
	private TextView docHospitalText;
	private ImageView docPhoto;
	/**
	 * Created in onActivityCreated and reused by ReceiveBroadCast when a new photo URL arrives.
	 */
	private ImageLoader imgloader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_doctor_mine,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) getView().findViewById(R.id.mine_list);
		listView.setOnItemClickListener(this);

		nameText = (TextView) getView().findViewById(R.id.doc_name);
		docTitleText = (TextView) getView().findViewById(R.id.doc_title);
		docHospitalText = (TextView) getView().findViewById(R.id.doc_hospital);
		
		docPhoto = (ImageView) getView().findViewById(R.id.doc_pic);

		UserModel userModel = UserHelper.getInstance().getUserModel();
		nameText.setText(userModel.getBaseinfo().getRealname());
		docTitleText.setText(userModel.getBaseinfo().getTitle());
		// Hospital and department share one line, separated by four spaces.
		docHospitalText.setText(userModel.getBaseinfo().getHospital() + "    "
				+ userModel.getBaseinfo().getDepartment());

		// Any exception from building the loader or requesting the photo is caught and ignored,
		// and the photo view keeps whatever it already showed.
		try {
			imgloader = new ImageLoader(DemoApplication.getInstance().getRequestQueue(),
					new BitmapLruCache());
			// A default image of 0 sets no placeholder while loading; ys_home_tx is shown if the
			// load fails.
			imgloader
					.get(userModel.getBaseinfo().getPhoto(), ImageLoader
							.getImageListener(docPhoto, 0,
									R.drawable.ys_home_tx));

		} catch (Exception e) {

		}

		// data_list has to exist before getData, which appends to it rather than creating it.
		data_list = new ArrayList<Map<String, Object>>();
		getData();
		// The keys map to view ids by position: "mine_text" to R.id.mine_text and "mine_icon" to
		// R.id.mine_icon.
		String[] from = { "mine_text", "mine_icon" };
		sim_adapter = new SimpleAdapter(getActivity(), data_list,
				R.layout.doctor_mine_list_item, from, new int[] {
						R.id.mine_text, R.id.mine_icon });
		listView.setAdapter(sim_adapter);

		settingView = getView().findViewById(R.id.setting);
		settingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SettingsActivity.class));
			}
		});

		logoutButton = (Button) getView().findViewById(R.id.btn_logout);
		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}

	/**
	 * Appends one row per textName entry and returns the same list, so each extra call adds four
	 * more rows.
	 */
	public List<Map<String, Object>> getData() {
		for (int i = 0; i < textName.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mine_text", getString(textName[i]));
			map.put("mine_icon", icon[i]);
			data_list.add(map);
		}
		return data_list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the row order set by textName and icon.
		switch (position) {
		case 0: {
			Intent intent = new Intent(getActivity(), NewsListActivity.class);

			ArrayList<Integer> typeList = new ArrayList<Integer>();
			// Only the first row sends this list of types 1 to 5 as the "typeList" extra.
			typeList.addAll(Arrays.asList(new Integer[] {
					1, 2, 3, 4, 5 }));
			intent.putExtra("title", getString(textName[position]));
			// The extra key is spelled "rquestType" and must match what NewsListActivity reads.
			intent.putExtra("rquestType",
					NewsListActivity.NewsRequestType.NewsRequestTypeNormal);
			intent.putIntegerArrayListExtra("typeList", typeList);
			startActivity(intent);
		}
			break;
		case 1: {
			Intent intent = new Intent(getActivity(), NewsListActivity.class);
			intent.putExtra("title", getString(textName[position]));
			intent.putExtra("rquestType",
					NewsListActivity.NewsRequestType.NewsRequestTypeShare);
			startActivity(intent);
		}
			break;
		case 2: {
			Intent intent = new Intent(getActivity(), NewsListActivity.class);
			intent.putExtra("title", getString(textName[position]));
			intent.putExtra("rquestType",
					NewsListActivity.NewsRequestType.NewsRequestTypeFav);
			startActivity(intent);
		}
			break;
		case 3: {
			Intent intent = new Intent(getActivity(), UserInfoActivity.class);
			intent.putExtra("userType", UserModel.UserType.DOCTOR.toString());
			intent.putExtra("title", "我的信息");
			startActivity(intent);

		}
			break;
		default:
			break;
		}
	}

	/**
	 * Order: community logout, clear the stored password, chat logout, then close the host and
	 * open the login screen.
	 */
	void logout() {
		// The dialog is dismissed at the end of this same call, before the host activity is
		// finished.
		ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage(getResources().getString(R.string.Are_logged_out));
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		logoutCommunity();

		UserHelper.getInstance().saveLocalPassword("");

		DemoHXSDKHelper.getInstance().logout(true, null);
		pd.dismiss();
		getActivity().finish();
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}
	
	/**
	 * If the activity is alive and there is no network, it shows a toast and returns without the
	 * community logout, but logout() still does the remaining steps. Otherwise the community SDK
	 * logs out and the listener clears the local community state.
	 */
	private void logoutCommunity() {
		if (CommonUtils.isActivityAlive(getActivity())
				&& !DeviceUtils.isNetworkAvailable(getActivity())) {
			ToastMsg.showShortMsgByResName("umeng_comm_not_network");
			return;
		}
		LoginListener listener = new LoginListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onComplete(int stCode, CommUser userInfo) {
				// The uid is read before loginedUser is replaced below and is used only for the
				// log line.
				String uid = CommConfig.getConfig().loginedUser.id;
				Log.e(getTag(), "### uid = " + uid);
				Pushable pushable = PushSDKManager.getInstance().getCurrentSDK();
				pushable.disable();//禁用推送
				CommConfig.getConfig().mMessageCount.clear();
				CommonUtils.logout();
				// An empty CommUser replaces the previous user, so later reads of loginedUser find
				// no old data.
				CommConfig.getConfig().loginedUser = new CommUser();
			}
		};
		LoginSDKManager.getInstance().getCurrentSDK()
				.logout(getActivity(), listener);
	}

	/**
	 * The receiver is registered on the host activity, so it has to be unregistered through the
	 * activity as well (see onDetach).
	 */
	@Override
	public void onAttach(Activity activity) {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// Must equal the action checked in ReceiveBroadCast.onReceive and the action used by the
		// sender.
		filter.addAction("com.easemob.common.userPhoto.BroadCast");
		activity.registerReceiver(receiveBroadCast, filter);
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		// getActivity() still returns the host here, because super.onDetach has not run yet.
		getActivity().unregisterReceiver(receiveBroadCast);
		super.onDetach();
	}

	ReceiveBroadCast receiveBroadCast;

	/**
	 * Swaps in the doctor's photo when a profile screen broadcasts a changed photo URL.
	 */
	class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			if ("com.easemob.common.userPhoto.BroadCast".equals(actionString)) {
				String newPhotoUrl = intent.getStringExtra("newPhotoUrl");
				// A null or empty URL is ignored and the current photo stays.
				if (newPhotoUrl != null && newPhotoUrl.length() > 0) {
					imgloader
							.get(newPhotoUrl, ImageLoader.getImageListener(docPhoto,
									0, R.drawable.ys_home_tx));
				}
			}
		}
	}
}
