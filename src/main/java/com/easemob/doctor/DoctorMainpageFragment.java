/*
 * Builds the doctor's home screen. A header is filled from the in-memory UserModel, with shortcuts
 * to messages and favorites and three child sections for news, chat and tools. Pull-to-refresh
 * asks the news and chat sections to refresh, and activity results tagged for news are passed on
 * to the news section. A broadcast receiver, registered in onAttach and removed in onDetach,
 * updates the favorite count and photo when other screens report changes.
 */
package com.easemob.doctor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.easemob.common.NewsActivity;
import com.easemob.common.NewsListActivity;
import com.easemob.common.helper.UserHelper;
import com.easemob.doctor.model.UserModel;
import com.easemob.pacient.MyMessageListActivity;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.R;
import com.easemob.util.BitmapLruCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

@SuppressLint("NewApi")
public class DoctorMainpageFragment extends Fragment {

	private ImageView docPhoto;
	private TextView nameText, docTitleText, helloText, favText, msgText;
	private MainpageNewsFragment newsFragment;
	private MainpageChatFragment chatFragment;

	private PullToRefreshScrollView scrollView;

	private LinearLayout conMessage, conFav;

	private ImageLoader imgloader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_doctor_mainpage, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		docPhoto = (ImageView) getView().findViewById(R.id.doc_pic);
		nameText = (TextView) getView().findViewById(R.id.doc_name);
		docTitleText = (TextView) getView().findViewById(R.id.doc_title);
		helloText = (TextView) getView().findViewById(R.id.doc_hello);
		favText = (TextView) getView().findViewById(R.id.doc_fav);
		msgText = (TextView) getView().findViewById(R.id.doc_email);

		conMessage = (LinearLayout) getView().findViewById(R.id.con_message);
		conFav = (LinearLayout) getView().findViewById(R.id.con_fav);

		conMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The unread count is zeroed only on screen; the UserModel's msg_num is left
				// unchanged.
				msgText.setText("0");
				startActivity(new Intent(getActivity(),
						MyMessageListActivity.class));
			}
		});

		conFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						NewsListActivity.class);
				intent.putExtra("title", "我的收藏");
				// This request type tells NewsListActivity to list the user's favorites.
				intent.putExtra("rquestType",
						NewsListActivity.NewsRequestType.NewsRequestTypeFav);
				startActivity(intent);

			}
		});

		FragmentManager fragmentManager = getFragmentManager();
		if (savedInstanceState != null) {
			// brought back with the activity, whose fragment manager restores the sections too
			newsFragment = (MainpageNewsFragment) fragmentManager.findFragmentById(R.id.news_fragment_container);
			chatFragment = (MainpageChatFragment) fragmentManager.findFragmentById(R.id.chat_fragment_container);
		} else {
			// Only a first creation adds the sections, since adding them again after a restore
			// would stack duplicates in the containers; the tools section is not kept because
			// nothing here calls it.
			newsFragment = new MainpageNewsFragment();
			chatFragment = new MainpageChatFragment();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();

			fragmentTransaction.add(R.id.news_fragment_container, newsFragment);
			fragmentTransaction.add(R.id.chat_fragment_container, chatFragment);
			fragmentTransaction.add(R.id.tools_fragment_container, new MainpageToolsFragment());

			fragmentTransaction.commit();
		}

		scrollView = (PullToRefreshScrollView) getView().findViewById(
				R.id.scrollview);

		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				newsFragment.refreshPage();
				chatFragment.refreshPage();

				// Called as soon as both refresh calls return, so the pull indicator does not wait
				// for any work they start later.
				scrollView.onRefreshComplete();
			}
		});

		// Must already hold the logged-in doctor; its baseinfo supplies the name, title and photo
		// URL.
		UserModel userModel = UserHelper.getInstance().getUserModel();

		nameText.setText(userModel.getBaseinfo().getRealname());
		docTitleText.setText(userModel.getBaseinfo().getTitle());
		helloText.setText("您好，" + userModel.getBaseinfo().getRealname() + "医生");
		favText.setText(String.valueOf(userModel.getCollect_num()));
		msgText.setText(String.valueOf(userModel.getMsg_num()));

		// Any failure while building the loader or requesting the photo is swallowed, and the
		// layout's own image stays in place.
		try {
			imgloader = new ImageLoader(
					DemoApplication.getInstance().getRequestQueue(), new BitmapLruCache());
			// The 0 means no placeholder is shown while loading; ys_home_tx is shown if the load
			// fails.
			imgloader.get(
					userModel.getBaseinfo().getPhoto(),
					ImageLoader.getImageListener(docPhoto, 0,
							R.drawable.ys_home_tx));
		} catch (Exception e) {
		}

	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data){
		// Only results whose resultCode is NewsActivity.NewsResultTag reach the news section; all
		// others are dropped.
		if (resultCode == NewsActivity.NewsResultTag) {
			newsFragment.handleActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	
	
	
	/**
	 * Broadcast action for changes to the favorite count, carrying the change in the favOffset
	 * extra.
	 */
	public static final String FavBroadCastFlag = "com.fav.BroadCast";
	private ReceiveBroadCast receiveBroadCast;

	@Override
	public void onAttach(Activity activity) {

		receiveBroadCast = new ReceiveBroadCast();
		// 创建IntentFilter
		IntentFilter intentFilter = new IntentFilter();
		// 指定BroadcastReceiver监听的Action
		intentFilter.addAction(FavBroadCastFlag);
		intentFilter
				.addAction("com.easemob.common.userPhoto.BroadCast");
		// Registered on the host activity, so onDetach must unregister it on that same activity.
		activity.registerReceiver(receiveBroadCast, intentFilter);

		super.onAttach(activity);
	}

	@Override
	public void onDetach() {

		// 取消注册broadcast receiver

		getActivity().unregisterReceiver(receiveBroadCast);

		super.onDetach();
	}

	class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			if (FavBroadCastFlag.equals(actionString)) {

				// The offset may be negative: with 5 shown and favOffset -1 the count becomes 4,
				// and any result below zero is shown as 0.
				int favOffset = intent.getIntExtra("favOffset", 0);
				// The current count is read back from the TextView, so the header must already
				// hold a number.
				int currNum = Integer.valueOf(favText.getText().toString());
				int newNum = currNum + favOffset;
				favText.setText(newNum >= 0 ? String.valueOf(newNum) : "0");

			} else if ("com.easemob.common.userPhoto.BroadCast"
					.equals(actionString)) {

				String newPhotoUrl = intent.getStringExtra("newPhotoUrl");
				// A missing or empty URL is ignored and the current photo stays.
				if (newPhotoUrl != null && newPhotoUrl.length() > 0) {
					imgloader.get(
							newPhotoUrl,
							ImageLoader.getImageListener(docPhoto, 0,
									R.drawable.ys_home_tx));
				}
			}
		}
	}

}
