// Stand-in for the chat SDK's chat manager: an in-process chat service, no server.
package com.easemob.chat;

import android.net.Uri;

import com.easemob.EMCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * This stub accepts any non-empty username and password, unlike the chat SDK, which checks
	 * them against its server; the callback still comes on a new thread.
	 */
	public void login(final String username, final String password, final EMCallBack cb) {
		new Thread() {
			public void run() {
				if (username == null || username.length() == 0 || password == null || password.length() == 0) {
					cb.onError(1, "empty username or password");
					return;
				}
				synchronized (EMChatManager.this) {
					currentUser = username;
				}
				cb.onSuccess();
			}
		}.start();
	}

	public void logout(EMCallBack cb) {
		synchronized (this) {
			currentUser = null;
		}
		if (cb != null)
			cb.onSuccess();
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized EMConversation getConversation(String id) {
		return conversation(currentUser, id);
	}

	// Group conversations are shared by all users; one-to-one ones belong to owner+peer.
	private EMConversation conversation(String owner, String id) {
		String key = EMGroupManager.getInstance().isGroup(id) ? id : owner + "\0" + id;
		EMConversation c = conversations.get(key);
		if (c == null) {
			c = new EMConversation();
			conversations.put(key, c);
		}
		return c;
	}

	/**
	 * This stub files the message in memory and runs onSuccess on the caller's thread before
	 * returning, unlike the SDK, which sends through its server in the background.
	 */
	public void sendMessage(EMMessage msg, EMCallBack cb) {
		String to = msg.getTo();
		msg.from = getCurrentUser();
		EMMessage out = msg;
		if (msg.getBody() instanceof NormalFileMessageBody) {
			NormalFileMessageBody body = (NormalFileMessageBody) msg.getBody();
			String name = body.getFileName();
			File files;
			try {
				files = EMChat.getInstance().appContext.getFilesDir();
				File dir = new File(files, "chatserver");
				dir.mkdirs();
				File copy = File.createTempFile("upload", "_" + name, dir);
				copy(new FileInputStream(body.getLocalUrl()), copy, null, 0);
				body.remoteUrl = Uri.fromFile(copy).toString();
			} catch (Exception e) {
				cb.onError(2, e.toString());
				return;
			}
			out = EMMessage.createSendMessage(msg.getType());
			out.from = msg.from;
			out.setReceipt(to);
			out.setChatType(msg.getChatType());
			out.addBody(new NormalFileMessageBody(name, new File(files, "chat/" + to + "/" + name).getPath(), body.remoteUrl));
		}
		synchronized (this) {
			if (msg.getChatType() == EMMessage.ChatType.GroupChat) {
				conversation(msg.from, to).add(out);
			} else {
				conversation(msg.from, to).add(msg);
				conversation(to, msg.from).add(out);
			}
		}
		cb.onSuccess();
	}

	public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers, final EMCallBack cb) {
		new Thread() {
			public void run() {
				try {
					URLConnection c = new URL(remoteUrl).openConnection();
					if (headers != null)
						for (Map.Entry<String, String> h : headers.entrySet())
							c.setRequestProperty(h.getKey(), h.getValue());
					File f = new File(localPath);
					f.getParentFile().mkdirs();
					copy(c.getInputStream(), f, cb, c.getContentLength());
				} catch (Exception e) {
					cb.onError(3, e.toString());
					return;
				}
				cb.onSuccess();
			}
		}.start();
	}

	private static void copy(InputStream from, File to, EMCallBack cb, long len) throws IOException {
		try (InputStream in = from; OutputStream out = new FileOutputStream(to)) {
			byte[] buf = new byte[8192];
			long done = 0;
			int n, last = -1;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				int p = len > 0 ? (int) (done * 100 / len) : 0;
				if (cb != null && p != last)
					cb.onProgress(last = p, null);
			}
		}
	}
}
