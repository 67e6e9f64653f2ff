/*
 * Doctor's tabbed home screen. onCreate builds one equal-width button per fragment from
 * createFragments and getTabTitles, and adds all fragments in one transaction with only the first
 * visible. showTab then swaps visibility between the current and the chosen fragment. Subclasses
 * may supply other fragments and titles, but the two arrays must have the same length, and the
 * titles double as fragment tags. Results from started activities go to the first tab through
 * handleHomeResult.
 */
package com.easemob.tianbaoiguoi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMGroupManager;
import com.easemob.doctor.DoctorMainpageFragment;
import com.easemob.doctor.DoctorMineFragment;
import com.easemob.doctor.DoctorPacientlistFragment;
import com.easemob.doctor.DoctorTollsFragment;
import com.easemob.exceptions.EaseMobException;
import com.easemob.tianbaoiguoi.R;

/**
 * The doctor's main screen: one tab per fragment, all added once and shown or hidden.
 */
public class MainActivity extends BaseActivity {
	protected Fragment[] fragments;
	private Button[] mTabs;
	private int currentTabIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fragments = createFragments();
		String[] titles = getTabTitles();
		LinearLayout tabBar = (LinearLayout) findViewById(R.id.main_bottom);
		mTabs = new Button[fragments.length];
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			final int index = i;
			mTabs[i] = new Button(this);
			mTabs[i].setText(titles[i]);
			mTabs[i].setBackgroundResource(R.drawable.row_btn_bg);
			mTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
			// Width 0 with weight 1 splits the bar evenly, e.g. four tabs take a quarter each.
			tabBar.addView(mTabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			// The titles are the tags used to find these fragments again when the screen is
			// restored.
			if (savedInstanceState == null) {
				transaction.add(R.id.fragment_container, fragments[i], titles[i]);
			} else {
				// brought back with the screen, all shown: use those, from the first tab again
				fragments[i] = getSupportFragmentManager().findFragmentByTag(titles[i]);
			}
			// Every tab but the first starts hidden, matching currentTabIndex's starting value of
			// 0.
			if (i > 0) {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commit();
		mTabs[0].setSelected(true);
	}

	protected Fragment[] createFragments() {
		return new Fragment[] { new DoctorMainpageFragment(), new DoctorPacientlistFragment(),
				new DoctorTollsFragment(), new DoctorMineFragment() };
	}

	protected String[] getTabTitles() {
		return new String[] { "首页", "患者", "工具", "我的" };
	}

	private void showTab(int index) {
		// Clicking the current tab does nothing. Otherwise one transaction hides the old fragment
		// and shows the new one, and then the button states follow.
		if (index != currentTabIndex) {
			getSupportFragmentManager().beginTransaction().hide(fragments[currentTabIndex])
					.show(fragments[index]).commit();
			mTabs[currentTabIndex].setSelected(false);
			mTabs[index].setSelected(true);
			currentTabIndex = index;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		handleHomeResult(requestCode, resultCode, data);
	}

	/**
	 * Casts the first fragment, so a subclass whose first fragment is of another type must
	 * override this.
	 */
	protected void handleHomeResult(int requestCode, int resultCode, Intent data) {
		((DoctorMainpageFragment) fragments[0]).handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetches the user's groups on a thread, then tells HXSDKHelper's sync listeners how it went.
	 */
	public static void asyncFetchGroupsFromServer() {
		// getGroupsFromServer blocks, hence the thread. The listeners are told on that thread, not
		// on the UI thread.
		new Thread() {
			@Override
			public void run() {
				try {
					EMGroupManager.getInstance().getGroupsFromServer();
					HXSDKHelper.getInstance().notifyGroupSyncListeners(true);
				} catch (EaseMobException e) {
					HXSDKHelper.getInstance().notifyGroupSyncListeners(false);
				}
			}
		}.start();
	}
}
