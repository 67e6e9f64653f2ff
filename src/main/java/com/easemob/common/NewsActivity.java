/*
 * Shows one article in a web view, loaded from its URL or, when that is empty, from the inline
 * HTML passed in the intent. intentFor packs the article into the extras that onCreate reads. A
 * successful collect toggle flips newsCollect, broadcasts a +1 or -1 favorite offset, and sets
 * result NewsResultTag carrying newsId and newsCollect; applyResult then copies that state into
 * the caller's model. Sharing first posts a share record and opens the system chooser only after
 * the server reports success.
 */
package com.easemob.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.common.helper.UserHelper;
import com.easemob.common.network.BaseResponse;
import com.easemob.doctor.DoctorMainpageFragment;
import com.easemob.doctor.model.NewsModel;
import com.easemob.doctor.network.NewsFavorRequest;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.R;
import com.easemob.tianbaoiguoi.activity.BaseActivity;
import com.easemob.util.ExStringRequest;
import com.easemob.util.UserConf;
import com.google.gson.Gson;

/**
 * Shows one article; collects, un-collects and shares it. The collect state goes back as the
 * result NewsResultTag with newsId and newsCollect.
 */
public class NewsActivity extends BaseActivity implements Response.ErrorListener {
	/**
	 * This result code marks a changed collect state. A screen closed without toggling keeps the
	 * default result, so applyResult leaves the caller's model untouched.
	 */
	public static Integer NewsResultTag = 2;

	private WebView webView;
	private Button collectButton;
	private int newsId;
	/**
	 * Holds a CollectType ordinal and is compared against CollectYes.ordinal(), so reordering that
	 * enum changes the meaning of sent and returned values.
	 */
	private int newsCollect;
	private String newsUrl;
	private RequestQueue mQueue;

	/**
	 * Opens the given article; started for result, its collect state comes back for applyResult.
	 */
	public static Intent intentFor(Context context, NewsModel news) {
		Intent intent = new Intent(context, NewsActivity.class);
		intent.putExtra("newsId", news.getNid());
		intent.putExtra("newsUrl", news.getNews_url());
		intent.putExtra("newsCollect", news.getCollect());
		intent.putExtra("newsContext", news.getNews_context());
		return intent;
	}

	/**
	 * Writes a NewsResultTag result's collect state back to the article, when it is the one the
	 * result belongs to.
	 */
	public static void applyResult(NewsModel news, int resultCode, Intent data) {
		// Short-circuiting means data is read only for a NewsResultTag result with a non-null
		// model. Example: a list row with nid 7 and a result carrying newsId 7 and newsCollect 1
		// gets collect set to 1; a missing newsId reads 0 and matches no real article.
		if (resultCode == NewsResultTag && news != null && news.getNid().intValue() == data.getIntExtra("newsId", 0)) {
			news.setCollect(data.getIntExtra("newsCollect", 0));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		newsId = getIntent().getIntExtra("newsId", 0);
		// A missing extra counts as not collected.
		newsCollect = getIntent().getIntExtra("newsCollect", NewsModel.CollectType.CollectNo.ordinal());
		newsUrl = getIntent().getStringExtra("newsUrl");
		webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps link navigation inside this view instead of opening an
		// external browser.
		webView.setWebViewClient(new WebViewClient());
		// An empty URL falls back to the inline HTML, loaded with no base URL.
		if (!TextUtils.isEmpty(newsUrl)) {
			webView.loadUrl(newsUrl);
		} else {
			webView.loadDataWithBaseURL(null, getIntent().getStringExtra("newsContext"), "text/html", "utf-8", null);
		}
		collectButton = (Button) findViewById(R.id.btn_collect);
		showCollect();
		// collect and share both post through this queue, so they depend on onCreate having run.
		mQueue = DemoApplication.getInstance().getRequestQueue();
	}

	private void showCollect() {
		collectButton.setText(newsCollect == NewsModel.CollectType.CollectYes.ordinal() ? R.string.news_collected
				: R.string.news_collect);
	}

	/**
	 * Favor, unfavor and share all send the same body: the signed-in user's id and this article's
	 * id as JSON. Failures go to onErrorResponse.
	 */
	private void post(String url, Response.Listener<String> listener) {
		NewsFavorRequest request = new NewsFavorRequest();
		request.setUserid(UserHelper.getInstance().getUserModel().getUserid());
		request.setNid(newsId);
		mQueue.add(new ExStringRequest(Request.Method.POST, url, new Gson().toJson(request), listener, this));
	}

	public void collect(View v) {
		// Captured when the request is sent, so the response flips the state the request was made
		// for.
		final boolean collected = newsCollect == NewsModel.CollectType.CollectYes.ordinal();
		post(collected ? UserConf.NewsCancelFavorUrl : UserConf.NewsFavorUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String content) {
				// succeeded is inherited; when it returns false, the state, button, broadcast and
				// result all stay unchanged.
				if (!succeeded(BaseResponse.fromJson(content))) {
					return;
				}
				newsCollect = (collected ? NewsModel.CollectType.CollectNo : NewsModel.CollectType.CollectYes).ordinal();
				showCollect();
				Intent broadcast = new Intent(DoctorMainpageFragment.FavBroadCastFlag);
				// Receivers adjust a favorite count by this offset: -1 after un-collecting, +1
				// after collecting.
				broadcast.putExtra("favOffset", collected ? -1 : 1);
				sendBroadcast(broadcast);
				Intent data = new Intent();
				data.putExtra("newsId", newsId);
				data.putExtra("newsCollect", newsCollect);
				// Set on every successful toggle, so the last toggle wins; toggling twice still
				// returns NewsResultTag with the original state.
				setResult(NewsResultTag, data);
			}
		});
	}

	public void share(View v) {
		post(UserConf.NewsShareUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String content) {
				if (!succeeded(BaseResponse.fromJson(content))) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
				// Without a URL the article came as inline HTML, so the page title is shared as
				// the text.
				intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(newsUrl) ? webView.getTitle() : newsUrl);
				startActivity(Intent.createChooser(intent, getString(R.string.news_share)));
			}
		});
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// One toast covers failed collect and share requests alike.
		Toast.makeText(this, getString(R.string.request_faild), Toast.LENGTH_SHORT).show();
	}
}
