/*
 * Form for a new public group. save checks the name and creates the group on a worker thread. Back
 * on the UI thread, it either finishes with RESULT_OK or shows the failure with the exception's
 * message.
 */
package com.easemob.tianbaoiguoi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.tianbaoiguoi.R;

public class NewGroupActivity extends BaseActivity {
	private EditText groupNameEditText;
	private EditText introductionEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		groupNameEditText = (EditText) findViewById(R.id.edit_group_name);
		introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);
	}

	public void save(View v) {
		final String groupName = groupNameEditText.getText().toString().trim();
		// The name is trimmed, so spaces alone count as empty. The introduction is sent as typed.
		if (groupName.length() == 0) {
			Toast.makeText(this, getString(R.string.Group_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		final String desc = introductionEditText.getText().toString();
		// 创建公开群，在子线程中访问服务器
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// No initial members are passed.
					EMGroupManager.getInstance().createPublicGroup(groupName, desc, new String[0], false);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// RESULT_OK lets the starting screen know that a group now exists.
							setResult(RESULT_OK);
							finish();
						}
					});
				} catch (final EaseMobException e) {
					// The exception is final so the posted Runnable can read its message.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(NewGroupActivity.this, getString(R.string.Failed_to_create_groups) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
