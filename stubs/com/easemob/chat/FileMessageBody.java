// Stand-in for the chat SDK's file message body: name, local path, URL on the in-process server.
package com.easemob.chat;

import android.os.Parcelable;

public abstract class FileMessageBody extends MessageBody implements Parcelable {
	String fileName;
	String localUrl;
	String remoteUrl;

	public String getFileName() {
		return fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getSecret() {
		return null;
	}
}
