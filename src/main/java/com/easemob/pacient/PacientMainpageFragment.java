package com.easemob.pacient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.easemob.common.NewsActivity;
import com.easemob.doctor.MainpageChatFragment;
import com.easemob.tianbaoiguoi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class PacientMainpageFragment extends Fragment {

	private MainpageChatFragment chatFragment;
	private ActivityNewsFragment activityFragment;
	private AcviceNewsFragment adviceFragment;
	private FunctionFragment functionFragment;
	private PullToRefreshScrollView scrollView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pacient_mainpage, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		FragmentManager fragmentManager = getFragmentManager();
		if (savedInstanceState != null) {
			// Brought back with the activity, whose fragment manager restores the children too.
			chatFragment = (MainpageChatFragment) fragmentManager.findFragmentById(R.id.fragment_chat);
			adviceFragment = (AcviceNewsFragment) fragmentManager.findFragmentById(R.id.fragment_advice);
			activityFragment = (ActivityNewsFragment) fragmentManager.findFragmentById(R.id.fragment_activity);
			functionFragment = (FunctionFragment) fragmentManager.findFragmentById(R.id.fragment_function);
		} else {
			// Fresh child fragments are added through getFragmentManager, not the child manager.
			chatFragment = new MainpageChatFragment();
			adviceFragment = new AcviceNewsFragment();
			activityFragment = new ActivityNewsFragment();
			functionFragment = new FunctionFragment();
			
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.fragment_chat, chatFragment);
			fragmentTransaction.add(R.id.fragment_advice, adviceFragment);
			fragmentTransaction.add(R.id.fragment_activity, activityFragment);
			fragmentTransaction.add(R.id.fragment_function, functionFragment);
			// commit is asynchronous, so the child views do not exist yet when the refresh listener
			// is attached.
			fragmentTransaction.commit();
		}
		
		scrollView = (PullToRefreshScrollView)getView().findViewById(R.id.scrollview);
    	scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Each child's refreshPage is called, then the indicator ends at once without
				// waiting for any request they start.
				chatFragment.refreshPage();
				adviceFragment.refreshPage();
				activityFragment.refreshPage();
				functionFragment.refreshPage();
				scrollView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Not an onActivityResult override: the host must forward results here. Only NewsResultTag
	 * results reach the two news sections.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == NewsActivity.NewsResultTag) {
			adviceFragment.handleActivityResult(requestCode, resultCode, data);
			activityFragment.handleActivityResult(requestCode, resultCode, data);
		} 
	}

}
