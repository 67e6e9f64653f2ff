/*
 * Fills the shared tab screen with the patient's three fragments and titles, in matching order,
 * and sends home-tab results to the first fragment.
 */
package com.easemob.pacient;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.easemob.tianbaoiguoi.activity.MainActivity;

/**
 * The patient's main screen: the same tabs as the doctor's, with the patient's fragments.
 */
public class PacientMainActivity extends MainActivity {

	@Override
	protected Fragment[] createFragments() {
		return new Fragment[] { new PacientMainpageFragment(), new PacientKnowledgeFragment(),
				new PacientMineFragment() };
	}

	@Override
	protected String[] getTabTitles() {
		// Titles pair with createFragments by index.
		return new String[] { "首页", "知识", "我的" };
	}

	/**
	 * Casts fragments[0], so createFragments must keep PacientMainpageFragment first.
	 */
	@Override
	protected void handleHomeResult(int requestCode, int resultCode, Intent data) {
		((PacientMainpageFragment) fragments[0]).handleActivityResult(requestCode, resultCode, data);
	}
}
