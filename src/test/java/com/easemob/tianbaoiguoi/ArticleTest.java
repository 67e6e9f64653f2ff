/*
 * Drives the doctor's article screens end to end under Robolectric. Each test resets shared state,
 * signs in as the doctor, opens a NewsListActivity from the 我的 menu, waits for its rows, then taps
 * rows to start NewsActivity. The list helpers count only the wrapped adapter, so the
 * pull-to-refresh header never counts as data, while taps add the header count back to reach the
 * right position. The tests check paging, HTML versus URL articles, collecting with its result
 * handed back to the list and the home counter, and sharing.
 */
package com.easemob.tianbaoiguoi;

import static com.easemob.tianbaoiguoi.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.easemob.common.NewsActivity;
import com.easemob.common.NewsListActivity;
import com.easemob.common.helper.UserHelper;
import com.easemob.doctor.DoctorMainpageFragment;
import com.easemob.doctor.DoctorMineFragment;
import com.easemob.tianbaoiguoi.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	/**
	 * Rebuilt in setUp before each test; the menu and home fragments are looked up from it.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		reset();
		main = login(DOCTOR, PASSWORD);
	}

	/** Opens row position of the doctor's 我的 menu: 0 患者教育, 1 我的分享, 2 我的收藏. */
	private NewsListActivity openList(int position) throws Exception {
		click((ListView) fragment(main, DoctorMineFragment.class).getView().findViewById(R.id.mine_list), position);
		return next(main);
	}

	private PullToRefreshListView listView(NewsListActivity activity) {
		return (PullToRefreshListView) activity.findViewById(R.id.news_list);
	}

	private int rows(NewsListActivity activity) {
		// Unwraps the HeaderViewListAdapter so the header row is left out; an empty list gives 0,
		// not 1.
		return ((HeaderViewListAdapter) listView(activity).getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/** Taps the article at index of the list (the list's header row comes first) and starts NewsActivity. */
	private NewsActivity open(NewsListActivity list, int index) throws Exception {
		ListView view = listView(list).getRefreshableView();
		// With one header view, article index 0 is row position 1.
		click(view, index + view.getHeaderViewsCount());
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		// Robolectric only records the start, so NewsActivity is built by hand from the captured
		// intent; the list sees a result only when a test hands one back.
		return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
	}

	@Test
	public void listOfTypesPagesNewestFirst() throws Exception {
		NewsListActivity list = openList(0);
		assertEquals("患者教育", text(list.findViewById(android.R.id.content), R.id.title));
		waitFor(() -> rows(list) == 10);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView(list).getRefreshableView().getAdapter();
		// Position 1 is the first article after the header; newest first means the
		// highest-numbered article leads.
		assertEquals("文章15", ((Map<?, ?>) adapter.getItem(1)).get("text"));
		// Going by the row counts, true loads the next page (10 to 15) and false reloads from the
		// top, back to the first page of 10.
		pull(listView(list), true);
		waitFor(() -> rows(list) == 15);
		pull(listView(list), false);
		waitFor(() -> rows(list) == 10);
	}

	@Test
	public void rowOpensItsArticleAsHtmlOrUrl() throws Exception {
		NewsListActivity list = openList(0);
		waitFor(() -> rows(list) == 10);
		NewsActivity html = open(list, 0);
		assertEquals(15, html.getIntent().getIntExtra("newsId", 0));
		WebView page = (WebView) html.findViewById(R.id.webview);
		assertEquals("<p>正文15</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		// Index 3 is an article whose content is a file URL, so the page loads that URL instead of
		// HTML data.
		NewsActivity url = open(list, 3);
		page = (WebView) url.findViewById(R.id.webview);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/files/magazine.pdf"));
	}

	@Test
	public void collectAndUncollect() throws Exception {
		NewsListActivity list = openList(0);
		waitFor(() -> rows(list) == 10);
		NewsActivity news = open(list, 0);
		View root = news.findViewById(android.R.id.content);
		assertEquals("收藏", text(root, R.id.btn_collect));
		news.collect(null);
		waitFor(() -> text(root, R.id.btn_collect).equals("已收藏"));
		View home = fragment(main, DoctorMainpageFragment.class).getView();
		waitFor(() -> text(home, R.id.doc_fav).equals("1"));
		assertEquals(NewsActivity.NewsResultTag.intValue(), shadowOf(news).getResultCode());
		Intent result = shadowOf(news).getResultIntent();
		assertEquals(1, result.getIntExtra("newsCollect", 0));
		// Handing the result back updates the list's row, so a second open of the same article
		// carries newsCollect 1.
		shadowOf(list).receiveResult(news.getIntent(), shadowOf(news).getResultCode(), result);
		assertEquals(1, open(list, 0).getIntent().getIntExtra("newsCollect", 0));
		NewsListActivity favourites = openList(2);
		waitFor(() -> rows(favourites) == 1);
		// After a fresh sign-in the stored user must still report one collected article.
		login(DOCTOR, PASSWORD);
		assertEquals(1, UserHelper.getInstance().getUserModel().getCollect_num());

		// Collecting again toggles back; the favourites list drops the article only after a
		// refresh pull.
		news.collect(null);
		waitFor(() -> text(root, R.id.btn_collect).equals("收藏"));
		waitFor(() -> text(home, R.id.doc_fav).equals("0"));
		pull(listView(favourites), false);
		waitFor(() -> rows(favourites) == 0);
	}

	@Test
	public void shareOffersTheShareSheetAndListsTheArticle() throws Exception {
		NewsListActivity list = openList(0);
		waitFor(() -> rows(list) == 10);
		NewsActivity news = open(list, 3);
		// Clears the start left by opening the article, so the next start seen is the share
		// chooser.
		shadowOf(news).clearNextStartedActivities();
		news.share(null);
		waitFor(() -> shadowOf(news).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/files/magazine.pdf"));
		NewsListActivity shares = openList(1);
		waitFor(() -> rows(shares) == 1);
		assertEquals("文章12", ((Map<?, ?>) ((HeaderViewListAdapter) listView(shares).getRefreshableView().getAdapter()).getItem(1)).get("text"));
	}
}
