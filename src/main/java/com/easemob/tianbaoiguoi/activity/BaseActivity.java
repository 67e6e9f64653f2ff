package com.easemob.tianbaoiguoi.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen: a FragmentActivity, so screens can host support fragments.
 */
public class BaseActivity extends FragmentActivity {
}
