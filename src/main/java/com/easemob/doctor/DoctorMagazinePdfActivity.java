/*
 * Shows a PDF named by the pdfName extra. If the file is already in external storage it is read
 * from there; otherwise it is first downloaded from pdfUrl. The download runs on a worker thread,
 * with a progress dialog that cannot be canceled, handed to DownLoadManager. The viewer load and
 * the failure toast are posted back to the UI thread.
 */
package com.easemob.doctor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.easemob.tianbaoiguoi.R;
import com.easemob.tianbaoiguoi.activity.BaseActivity;
import com.easemob.util.DownLoadManager;
import com.joanzapata.pdfview.PDFView;

import java.io.File;
import java.io.IOException;

@SuppressLint("ShowToast")
public class DoctorMagazinePdfActivity extends BaseActivity {

	private PDFView pdfview;
	private String pdfUrl;
	private String pdfName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_magazine_pdf);

		pdfUrl = getIntent().getExtras().getString("pdfUrl");
		// ".pdf" is appended to the name, so a pdfName of issue3 becomes issue3.pdf at the storage
		// root.
		pdfName = getIntent().getExtras().getString("pdfName") + ".pdf";

		pdfview = (PDFView) findViewById(R.id.pdfview);

		downLoadPdf();

	}

	/**
	 * 
	 * @Description:下载并显示PDF
	 */
	protected void downLoadPdf() {
		File baseDir = Environment.getExternalStorageDirectory();
		File file = new File(baseDir, pdfName);
		// Rejects names such as ../x that would resolve outside the storage root, showing the same
		// failure toast as a failed download.
		if (!isInsideFolder(baseDir, file)) {
			Toast.makeText(DoctorMagazinePdfActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// An existing file is reused as is, without comparing it to the URL.
		if (file.exists()) {
			pdfview.fromFile(file).load();
		} else {
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("正在下载");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			new Thread() {
				@Override
				public void run() {
					try {
						final File file = DownLoadManager.getFileFromServer(pdfUrl,
								pd, pdfName);
						// the view is loaded on the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pdfview.fromFile(file).load();
							}
						});
						pd.dismiss();
					} catch (Exception e) {
						pd.dismiss();
						// Toast must be created and shown on the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(DoctorMagazinePdfActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();
		}
	}

	private static boolean isInsideFolder(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// The trailing separator stops a sibling such as /sdcardX from passing as inside
			// /sdcard.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside.
			return false;
		}
	}

}
