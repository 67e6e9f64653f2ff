// Stand-in for the chat SDK's plain file message body (parcelable).
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {
	public static final Parcelable.Creator<NormalFileMessageBody> CREATOR = new Parcelable.Creator<NormalFileMessageBody>() {
		public NormalFileMessageBody createFromParcel(Parcel in) {
			return new NormalFileMessageBody(in.readString(), in.readString(), in.readString());
		}

		public NormalFileMessageBody[] newArray(int size) {
			return new NormalFileMessageBody[size];
		}
	};

	/**
	 * Keeps the path as given and no remote URL, while the SDK body also records the file size.
	 */
	public NormalFileMessageBody(File file) {
		this(file.getName(), file.getPath(), null);
	}

	NormalFileMessageBody(String fileName, String localUrl, String remoteUrl) {
		this.fileName = fileName;
		this.localUrl = localUrl;
		this.remoteUrl = remoteUrl;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(localUrl);
		dest.writeString(remoteUrl);
	}
}
