/*
 * Blocking download of a URL into a named file at the external storage root, reporting the bytes
 * received to a progress dialog.
 */
package com.easemob.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {

	/**
	 * Downloads path into the external storage folder under name, moving the dialog's progress.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd, String name) throws Exception {
		// The network work here blocks, so this must run off the main thread.
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		// Any status other than 200 aborts before a file is created.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		// The dialog's maximum is the declared length in bytes, and progress is the running total,
		// e.g. 3072 after three full reads.
		pd.setMax(conn.getContentLength());
		File file = new File(Environment.getExternalStorageDirectory(), name);
		InputStream is = conn.getInputStream();
		// An existing file with the same name is overwritten.
		FileOutputStream fos = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
		} finally {
			fos.close();
			is.close();
		}
		return file;
	}
}
