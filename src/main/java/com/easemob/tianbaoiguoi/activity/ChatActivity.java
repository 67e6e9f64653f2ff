/*
 * Shows one chat conversation as a list of text lines and sends typed text or picked files into
 * it. onCreate resolves the target id and the conversation from the intent. refresh rebuilds both
 * the message list and the adapter from the conversation, on resume and after each successful
 * send, so list positions line up for onItemClick. Every send goes through sendMessage, whose SDK
 * callbacks are posted back to the UI thread. File picks come back through onActivityResult and
 * are turned into local files by toFile.
 */
package com.easemob.tianbaoiguoi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.tianbaoiguoi.R;
import com.easemob.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A conversation with one user (extra userId) or a group (chatType 2, groupId, groupName).
 */
public class ChatActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final int CHATTYPE_GROUP = 2;
	private static final int REQUEST_CODE_SELECT_FILE = 1;

	private EditText editText;
	private ArrayAdapter<String> adapter;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private EMConversation conversation;
	private String toChatUsername;
	private int chatType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// A missing extra gives 1, and any value other than CHATTYPE_GROUP is treated as a
		// one-to-one chat.
		chatType = getIntent().getIntExtra("chatType", 1);
		TextView titleView = (TextView) findViewById(R.id.title);
		if (chatType == CHATTYPE_GROUP) {
			toChatUsername = getIntent().getStringExtra("groupId");
			titleView.setText(getIntent().getStringExtra("groupName"));
		} else {
			toChatUsername = getIntent().getStringExtra("userId");
			titleView.setText(toChatUsername);
		}
		// The conversation is looked up by the same id that sendMessage uses as receipt, for users
		// and groups alike.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		// Copied into a new list so the snapshot that onItemClick indexes matches the adapter rows
		// built below.
		messages = new ArrayList<EMMessage>(conversation.getAllMessages());
		adapter.clear();
		for (EMMessage message : messages) {
			// Every non-text message is read as a file body and shown as the file label plus its
			// file name.
			String text = message.getType() == EMMessage.Type.TXT ? ((TextMessageBody) message.getBody()).getMessage()
					: getString(R.string.chat_file) + ((FileMessageBody) message.getBody()).getFileName();
			adapter.add(message.getFrom() + "：" + text);
		}
	}

	public void sendText(View v) {
		String content = editText.getText().toString();
		// Only a fully empty field is skipped. Spaces are not trimmed, so " " is sent.
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new TextMessageBody(content));
			sendMessage(message);
			editText.setText("");
		}
	}

	public void selectFile(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		// Openable limits the picker to items that can be read as a stream, which toFile needs for
		// content Uris.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one without a Uri, is ignored. An I/O failure while copying is
		// shown as a send-failed toast with its message.
		if (requestCode == REQUEST_CODE_SELECT_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
				message.addBody(new NormalFileMessageBody(toFile(data.getData())));
				sendMessage(message);
			} catch (IOException e) {
				Toast.makeText(this, getString(R.string.chat_send_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A picked content Uri is copied to the cache folder, as the message needs a local file.
	 */
	private File toFile(Uri uri) throws IOException {
		if (!"content".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		// Named by the Uri's last segment, so a later pick with the same segment overwrites the
		// earlier copy.
		File file = new File(getCacheDir(), uri.getLastPathSegment());
		InputStream in = getContentResolver().openInputStream(uri);
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.close();
		in.close();
		return file;
	}

	private void sendMessage(EMMessage message) {
		// The group flag is set only for group chats, and before the message is handed to the SDK.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// List and toast work is posted to the UI thread because the SDK calls back from
				// its own thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChatActivity.this, getString(R.string.chat_send_failed) + error, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight into messages because refresh filled both in the same order.
		// Only file messages react to a click.
		EMMessage message = messages.get(position);
		if (message.getType() == EMMessage.Type.FILE) {
			FileMessageBody body = (FileMessageBody) message.getBody();
			File file = new File(body.getLocalUrl());
			// A local copy is opened directly. Otherwise the body is passed on so
			// ShowNormalFileActivity can fetch it.
			if (file.exists()) {
				FileUtils.openFile(file, this);
			} else {
				// 文件还在服务器上，先下载
				startActivity(new Intent(this, ShowNormalFileActivity.class).putExtra("msgbody", body));
			}
		}
	}
}
