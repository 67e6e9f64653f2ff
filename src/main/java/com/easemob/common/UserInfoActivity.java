/*
 * Runs in one of two modes, chosen by whether the userId extra exists. With it, requestVisit posts
 * that id and the date extra, shows the returned patient's visit, and reveals the chat button.
 * Without it, the stored user is shown and tapping the photo picks an image. onActivityResult
 * reads that image, Base64-encodes and uploads it, then replaces the stored user model, redraws
 * and broadcasts the new photo URL. Both modes share the queue, the image loader and the error
 * toast.
 */
package com.easemob.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.easemob.common.helper.UserHelper;
import com.easemob.common.network.UploadHeadPicRequest;
import com.easemob.doctor.model.PacientModel;
import com.easemob.doctor.model.UserModel;
import com.easemob.doctor.network.LoginResponse;
import com.easemob.doctor.network.PacientListRequest;
import com.easemob.doctor.network.PacientVisitResponse;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.R;
import com.easemob.tianbaoiguoi.activity.BaseActivity;
import com.easemob.tianbaoiguoi.activity.ChatActivity;
import com.easemob.util.BitmapLruCache;
import com.easemob.util.ExStringRequest;
import com.easemob.util.UserConf;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * With the extras userId, date and hxUsername: a patient's visit of that date. Without: the
 * signed-in user, whose photo is changed by tapping it.
 */
public class UserInfoActivity extends BaseActivity implements Response.ErrorListener {
	/**
	 * Only results for this request code are handled; any other code is ignored.
	 */
	private static final int REQUEST_CODE_PICK_PHOTO = 1;

	private ImageView photoView;
	private TextView nameText;
	private TextView infoText;
	private RequestQueue mQueue;
	private ImageLoader imgloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		photoView = (ImageView) findViewById(R.id.user_photo);
		nameText = (TextView) findViewById(R.id.user_name);
		infoText = (TextView) findViewById(R.id.user_info);
		mQueue = DemoApplication.getInstance().getRequestQueue();
		// Each screen builds its own loader with a fresh BitmapLruCache on the shared queue.
		imgloader = new ImageLoader(mQueue, new BitmapLruCache());
		// Only the extra's presence picks the mode; the visit request then reads its value as an
		// int, defaulting to 0.
		if (getIntent().hasExtra("userId")) {
			requestVisit();
		} else {
			showUser(UserHelper.getInstance().getUserModel());
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
				}
			});
		}
	}

	private void requestVisit() {
		PacientListRequest request = new PacientListRequest();
		request.setUserid(getIntent().getIntExtra("userId", 0));
		request.setDate(getIntent().getStringExtra("date"));
		mQueue.add(new ExStringRequest(Request.Method.POST, UserConf.PacientVisitUrl, new Gson().toJson(request),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						PacientVisitResponse response = PacientVisitResponse.fromJson_2(content);
						if (!succeeded(response)) {
							return;
						}
						PacientModel pacient = response.getPacient();
						nameText.setText(pacient.getRealname());
						infoText.setText("电话：" + pacient.getPhone() + "\n预约诊室：" + pacient.getDepartment()
								+ "\n主治医师：" + pacient.getDoctor() + "\n预约时间：" + pacient.getVisittime());
						showPhoto(pacient.getPhoto());
						// The chat button appears only after the visit loads. chat then uses the
						// hxUsername extra, not the patient's hx_username.
						findViewById(R.id.btn_chat).setVisibility(View.VISIBLE);
					}
				}, this));
	}

	private void showUser(UserModel user) {
		UserModel.BaseInfo info = user.getBaseinfo();
		nameText.setText(info.getRealname());
		String infoString = "性别：" + info.getSex() + "\n年龄：" + info.getAge() + "\n电话：" + info.getPhone();
		// Hospital, department and title are added only when the userType extra equals the name
		// DOCTOR; the model's own usertype is not consulted.
		if (UserModel.UserType.DOCTOR.toString().equals(getIntent().getStringExtra("userType"))) {
			infoString += "\n医院：" + info.getHospital() + "\n科室：" + info.getDepartment() + "\n职称：" + info.getTitle();
		}
		infoText.setText(infoString);
		showPhoto(info.getPhoto());
	}

	private void showPhoto(String url) {
		// An empty or null URL leaves the current image. Otherwise the default avatar shows while
		// loading and on error.
		if (!TextUtils.isEmpty(url)) {
			imgloader.get(url, ImageLoader.getImageListener(photoView, R.drawable.ys_home_tx, R.drawable.ys_home_tx));
		}
	}

	public void chat(View v) {
		// The key userId here carries the chat user name that ChatActivity receives.
		startActivity(new Intent(this, ChatActivity.class).putExtra("userId", getIntent().getStringExtra("hxUsername")));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code, or a result without a content URI returns before
		// any upload.
		if (requestCode != REQUEST_CODE_PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		UploadHeadPicRequest request = new UploadHeadPicRequest();
		request.setUserid(UserHelper.getInstance().getUserModel().getUserid());
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The picked content is copied into memory in 4 KB chunks until read returns -1.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// NO_WRAP produces a single line with no breaks, sent as one JSON string value.
			request.setPic(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		} catch (IOException e) {
			Toast.makeText(this, getString(R.string.user_photo_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		mQueue.add(new ExStringRequest(Request.Method.POST, UserConf.UploadHeadPicUrl, new Gson().toJson(request),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						// Parsed as LoginResponse so the full user returned with the new photo can
						// replace the stored one.
						LoginResponse response = LoginResponse.fromJson_2(content);
						if (!succeeded(response)) {
							return;
						}
						// The stored model is replaced before the redraw and broadcast, so later
						// readers see the new photo.
						UserHelper.getInstance().setUserModel(response.getUser());
						showUser(response.getUser());
						// Receivers of this action get the new photo URL in newPhotoUrl.
						Intent intent = new Intent("com.easemob.common.userPhoto.BroadCast");
						intent.putExtra("newPhotoUrl", response.getUser().getBaseinfo().getPhoto());
						sendBroadcast(intent);
					}
				}, this));
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// One toast covers failures of both the visit and the upload requests.
		Toast.makeText(this, getString(R.string.request_faild), Toast.LENGTH_SHORT).show();
	}
}
