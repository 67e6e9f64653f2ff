/*
 * Covers the patient's side and the master's sender screen, using the doctor to create data: tests
 * sign in as whichever user must act, then check that action from another user's screen. Row
 * helpers shift by the list's header count so index 0 is the first data row, and count leaves
 * headers and footers out. submit types into edittext and presses the last view in the same
 * parent, used for every send screen here. doctorSends drives the doctor's message screen n times
 * to seed the patient's inbox.
 */
package com.easemob.tianbaoiguoi;

import static com.easemob.tianbaoiguoi.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.common.*;
import com.easemob.doctor.*;
import com.easemob.pacient.*;
import com.easemob.tianbaoiguoi.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PacientTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	private static View row(ListView lv, int i) {
		// Adds the header count, so i=0 with one header builds adapter position 1.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String text(ListView lv, int i, int id) {
		return text(row(lv, i).findViewById(id));
	}

	private static void click(ListView lv, int i) {
		// Position counts headers; id is the plain data index.
		lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), i);
	}

	private static int count(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.news_list)).getRefreshableView();
	}

	private static void submit(Activity a, String text) {
		type(a, R.id.edittext, text);
		ViewGroup g = (ViewGroup) a.findViewById(R.id.edittext).getParent();
		// The last child of the field's parent is taken as the send button.
		g.getChildAt(g.getChildCount() - 1).performClick();
	}

	private static void doctorSends(int n) throws Exception {
		MainActivity main = login(DOCTOR, PASSWORD);
		ListView lv = ((PullToRefreshListView) fragment(main, DoctorPacientlistFragment.class).getView().findViewById(R.id.list)).getRefreshableView();
		waitFor(() -> count(lv) > 0);
		for (int i = 0; i < n; i++) {
			row(lv, 0).findViewById(R.id.btn_message).performClick();
			Activity send = next(main);
			// Messages m0 to m{n-1} go to the first patient row, waiting for each screen to finish
			// before the next.
			submit(send, "m" + i);
			waitFor(send::isFinishing);
		}
	}

	@Test
	public void mainScreenTabsAndNewsResults() throws Exception {
		PacientMainActivity main = login(PATIENT, PASSWORD);
		ViewGroup tabs = main.findViewById(R.id.main_bottom);
		View[] f = { fragment(main, PacientMainpageFragment.class).getView(), fragment(main, PacientKnowledgeFragment.class).getView(),
				fragment(main, PacientMineFragment.class).getView() };
		String[] titles = { "首页", "知识", "我的" };
		// Clicks tabs 2, 1, 0 in turn; after idling the main looper, only the clicked tab's
		// fragment view may be visible.
		for (int i = 2; i >= 0; i--) {
			assertEquals(titles[i], text(tabs.getChildAt(i)));
			tabs.getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (int j = 0; j < 3; j++) {
				assertEquals(i == j, f[j].getVisibility() == View.VISIBLE);
			}
		}
		for (Class<? extends MainpageNewsFragment> c : List.of(AcviceNewsFragment.class, ActivityNewsFragment.class)) {
			ListView lv = fragment(main, c).getView().findViewById(R.id.mainpage_news_list);
			waitFor(() -> count(lv) > 0);
			click(lv, 0);
			Intent open = shadowOf(main).getNextStartedActivity();
			// Same result round trip as the doctor's home: a NewsResultTag result with newsCollect
			// 1 must show on the next open of that row.
			assertEquals(0, open.getIntExtra("newsCollect", -1));
			shadowOf(main).receiveResult(open, NewsActivity.NewsResultTag,
					new Intent().putExtra("newsId", open.getIntExtra("newsId", 0)).putExtra("newsCollect", 1));
			click(lv, 0);
			assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("newsCollect", -1));
		}
	}

	/** Built again (rotation), the main screen keeps one of each part; a tab's view built again keeps its receiver. */
	@Test
	public void mainScreenBuiltAgainKeepsOneOfEachPart() throws Exception {
		login(PATIENT, PASSWORD);
		ActivityController<PacientMainActivity> screen = Robolectric.buildActivity(PacientMainActivity.class).setup();
		// Read by reflection to count group-sync listeners before recreate; the count must not
		// grow.
		List<?> listeners = ReflectionHelpers.getField(HXSDKHelper.getInstance(), "syncGroupsListeners");
		int before = listeners.size();
		screen.recreate();
		PacientMainActivity main = screen.get();
		for (Class<?> c : List.of(PacientMainpageFragment.class, MainpageChatFragment.class, FunctionFragment.class)) {
			assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(c::isInstance).count());
		}
		assertEquals(before, listeners.size());
		PacientMineFragment mine = fragment(main, PacientMineFragment.class);
		rebuildView(main, mine);
		rebuildView(main, mine);
	}

	@Test
	public void homePageSectionsAndQuestionnaire() throws Exception {
		PacientMainActivity main = login(PATIENT, PASSWORD);
		View advice = fragment(main, AcviceNewsFragment.class).getView(), act = fragment(main, ActivityNewsFragment.class).getView();
		assertEquals("健康建议", text(advice.findViewById(R.id.btn_more_news)));
		assertEquals("活动", text(act.findViewById(R.id.btn_more_news)));
		ListView al = advice.findViewById(R.id.mainpage_news_list), vl = act.findViewById(R.id.mainpage_news_list);
		// Each home section holds one article: advice 文章17, activities 文章16.
		waitFor(() -> count(al) == 1 && count(vl) == 1);
		assertEquals("文章17", text(al, 0, R.id.text));
		assertEquals("文章16", text(vl, 0, R.id.text));

		main.findViewById(R.id.view_question).performClick();
		SimpleWebActivity web = next(main);
		assertEquals("问卷调查", text(web.findViewById(R.id.title)));
		assertEquals("http://www.wenjuan.com/s/fQz26vX/", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** Badge: the login's count, the new count on pull, hidden on 消息 and at 0 once read. */
	@Test
	public void unreadBadgeFollowsTheServer() throws Exception {
		// Seeds one unread message before the patient signs in, so the badge starts at 1.
		doctorSends(1);
		PacientMainActivity main = login(PATIENT, PASSWORD);
		TextView badge = main.findViewById(R.id.unread_msg_number);
		assertEquals("1", text(badge));
		assertEquals(View.VISIBLE, badge.getVisibility());
		doctorSends(1);
		// After a second message, signing in again and pulling the home scroll view must raise the
		// badge to 2.
		login(PATIENT, PASSWORD);
		View scroll = main.findViewById(R.id.scrollview);
		pull((PullToRefreshBase<?>) scroll, false);
		waitFor(() -> text(badge).equals("2"));
		assertEquals(View.VISIBLE, badge.getVisibility());
		main.findViewById(R.id.view_msg).performClick();
		// Tapping 消息 hides the badge at once, before the server count changes.
		assertEquals(View.GONE, badge.getVisibility());
		MyMessageListActivity messages = next(main);
		waitFor(() -> count(list(messages)) == 2);
		// The pull repeats inside the wait until the server reports 0 for the read messages.
		waitFor(() -> {
			pull((PullToRefreshBase<?>) scroll, false);
			return text(badge).equals("0");
		});
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void myMessagesNewestFirstPaged() throws Exception {
		doctorSends(11);
		PacientMainActivity main = login(PATIENT, PASSWORD);
		main.findViewById(R.id.view_msg).performClick();
		MyMessageListActivity messages = next(main);
		ListView lv = list(messages);
		waitFor(() -> count(lv) == 10);
		// Newest first: of m0 to m10, m10 heads the first page of 10.
		assertEquals("m10", text(lv, 0, R.id.content));
		assertEquals("张明", text(lv, 0, R.id.sender));
		// Dates show as yyyy-MM-dd HH:mm.
		assertTrue(text(lv, 0, R.id.date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		PullToRefreshBase<?> pulled = (PullToRefreshBase<?>) messages.findViewById(R.id.news_list);
		// a page that fails ends the refresh and is asked for again on the next pull
		pulled.setRefreshing(false);
		failing("MyMsgListUrl", () -> pull(pulled, true));
		assertFalse(pulled.isRefreshing());
		pull(pulled, true);
		waitFor(() -> count(lv) == 11);
		// The second page holds only the oldest message, m0, at index 10.
		assertEquals("m0", text(lv, 10, R.id.content));
		pull(pulled, false);
		lv.layout(0, 0, 100, 100);
		waitFor(() -> count(lv) == 10);
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		PacientMainActivity main = login(PATIENT, PASSWORD);
		main.findViewById(R.id.view_word).performClick();
		SendAdviceActivity advice = next(main);
		submit(advice, "");
		waitForToast(advice.getString(R.string.setting_advice_empty));
		assertFalse(advice.isFinishing());
		// Takes the test server's stored feedback list by reflection before the valid submit, so
		// the new entry can be read afterwards.
		List<?> kept = ReflectionHelpers.getField(server, "advices");
		submit(advice, "建议");
		waitFor(advice::isFinishing);
		String a = kept.get(0).toString();
		assertEquals(1, kept.size());
		// Only the prefix is checked: userid 2, the patient's phone, then the content.
		assertTrue(a, a.startsWith("{\"userid\":2,\"phone\":\"" + PATIENT + "\",\"content\":\"建议\""));
	}

	@Test
	public void knowledgeSubjectsOpenTheirType() throws Exception {
		PacientMainActivity main = login(PATIENT, PASSWORD);
		ListView lv = main.findViewById(R.id.list);
		String[] names = { "按摩保健", "养生知识", "食疗药膳", "反季治疗", "气功导引" };
		assertEquals(5, count(lv));
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], text(lv, i, R.id.tools_text));
			click(lv, i);
			NewsListActivity news = next(main);
			assertEquals(names[i], text(news.findViewById(R.id.title)));
			waitFor(() -> count(list(news)) > 0);
			// Subject i opens a list whose first article is 文章 plus 11+i; subject 0 gives 文章11.
			assertEquals("文章" + (11 + i), text(list(news), 0, R.id.text));
		}
	}

	@Test
	public void masterMessagesDoctorsOnly() throws Exception {
		// The master's login lands directly on a send screen.
		Activity send = login(MASTER, PASSWORD);
		submit(send, "");
		waitForToast(send.getString(R.string.pacient_sendmsg_null));
		submit(send, "全体通知");
		waitFor(send::isFinishing);
		MainActivity main = login(DOCTOR, PASSWORD);
		// The doctor's doc_email counter shows the one message, and its sender reads 管理员.
		assertEquals("1", text(main.findViewById(R.id.doc_email)));
		main.findViewById(R.id.con_message).performClick();
		ListView lv = list(next(main));
		waitFor(() -> count(lv) == 1);
		assertEquals("管理员", text(lv, 0, R.id.sender));
		assertEquals("全体通知", text(lv, 0, R.id.content));
		// The patient shows no unread badge, so the message reached doctors only.
		assertEquals(View.GONE, login(PATIENT, PASSWORD).findViewById(R.id.unread_msg_number).getVisibility());
	}
}
