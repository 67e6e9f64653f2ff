/*
 * Covers the doctor's main screen after signing in as the doctor before each test: the four bottom
 * tabs, the home page with its news, tools and counters, the patient list filtered by a calendar
 * day, row actions, messaging, profile photo upload, the tools list and magazine download. Most
 * checks read the intent the screen under test last started rather than running the target; when
 * the target's behaviour matters, it is built with Robolectric from that intent. dispatchers() is
 * read before and after view rebuilds and list loads, and its count must be unchanged.
 */
package com.easemob.tianbaoiguoi;

import static com.easemob.tianbaoiguoi.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easemob.common.NewsActivity;
import com.easemob.common.NewsListActivity;
import com.easemob.common.SimpleWebActivity;
import com.easemob.common.UserInfoActivity;
import com.easemob.common.helper.UserHelper;
import com.easemob.doctor.DoctorMagazineActivity;
import com.easemob.doctor.DoctorMagazinePdfActivity;
import com.easemob.doctor.DoctorMainpageFragment;
import com.easemob.doctor.DoctorMineFragment;
import com.easemob.doctor.DoctorPacientlistFragment;
import com.easemob.doctor.DoctorTollsFragment;
import com.easemob.doctor.MainpageNewsFragment;
import com.easemob.doctor.SendMessageActivity;
import com.easemob.pacient.MyMessageListActivity;
import com.easemob.tianbaoiguoi.activity.ChatActivity;
import com.easemob.tianbaoiguoi.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tyczj.extendedcalendarview.ExtendedCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DoctorTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		reset();
		main = login(DOCTOR, PASSWORD);
	}

	private String started() {
		// Pops the next started intent, so each call consumes one start.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tabsShowTheirFragmentsAndNewsResultsReachHome() {
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.main_bottom);
		assertEquals(4, tabs.getChildCount());
		tabs.getChildAt(1).performClick();
		// Tab 1 shows the patient list and hides home; tab 0 brings home back.
		waitFor(() -> fragment(main, DoctorPacientlistFragment.class).isVisible());
		assertTrue(fragment(main, DoctorMainpageFragment.class).isHidden());
		tabs.getChildAt(0).performClick();
		ListView news = (ListView) main.findViewById(R.id.mainpage_news_list);
		waitFor(() -> news.getAdapter().getCount() == 4);
		click(news, 0);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		// The first open carries newsCollect 0; the faked NewsResultTag result with newsCollect 1
		// for the same newsId must update the home row so the next open carries 1.
		assertEquals(0, open.getIntExtra("newsCollect", -1));
		shadowOf(main).receiveResult(open, NewsActivity.NewsResultTag,
				new Intent().putExtra("newsId", open.getIntExtra("newsId", 0)).putExtra("newsCollect", 1));
		click(news, 0);
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("newsCollect", -1));
	}

	@Test
	public void homePageShowsTheDoctorNewsToolsAndCounts() {
		View home = fragment(main, DoctorMainpageFragment.class).getView();
		assertEquals("您好，张明医生", text(home, R.id.doc_hello));
		assertEquals("主任医师", text(home, R.id.doc_title));
		ListView news = (ListView) home.findViewById(R.id.mainpage_news_list);
		waitFor(() -> news.getAdapter().getCount() == 4);
		assertEquals("文章23", ((Map<?, ?>) news.getAdapter().getItem(0)).get("text"));
		home.findViewById(R.id.btn_more_news).performClick();
		// More news opens one list covering types 9, 10 and 11.
		assertEquals(Arrays.asList(9, 10, 11), shadowOf(main).getNextStartedActivity().getIntegerArrayListExtra("typeList"));
		GridView tools = (GridView) home.findViewById(R.id.mainpage_tools_grid);
		// Six tool tiles; tile 5 opens a page titled 检验数据.
		assertEquals(6, tools.getAdapter().getCount());
		click(tools, 5);
		assertEquals("检验数据", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
		home.findViewById(R.id.con_fav).performClick();
		assertEquals(NewsListActivity.NewsRequestType.NewsRequestTypeFav,
				shadowOf(main).getNextStartedActivity().getSerializableExtra("rquestType"));
		home.findViewById(R.id.con_message).performClick();
		assertEquals(MyMessageListActivity.class.getName(), started());
		// the collected count follows the broadcast and never goes below 0
		main.sendBroadcast(new Intent(DoctorMainpageFragment.FavBroadCastFlag).putExtra("favOffset", 1));
		waitFor(() -> text(home, R.id.doc_fav).equals("1"));
		main.sendBroadcast(new Intent(DoctorMainpageFragment.FavBroadCastFlag).putExtra("favOffset", -3));
		waitFor(() -> text(home, R.id.doc_fav).equals("0"));
	}

	/** Views built again, as the back stack does, keep the app's queue and the photo receivers. */
	@Test
	public void viewsBuiltAgainKeepTheQueueAndThePhotoReceivers() {
		long threads = dispatchers();
		Intent photo = new Intent("com.easemob.common.userPhoto.BroadCast");
		int receivers = shadowOf(main.getApplication()).getReceiversForIntent(photo).size();
		// Rebuilding the same fragment's view twice checks that a second view creation adds no
		// photo receiver.
		rebuildView(main, fragment(main, MainpageNewsFragment.class));
		DoctorMineFragment mine = fragment(main, DoctorMineFragment.class);
		rebuildView(main, mine);
		rebuildView(main, mine);
		assertEquals(receivers, shadowOf(main.getApplication()).getReceiversForIntent(photo).size());
		assertEquals(threads, dispatchers());
	}

	private int rows(PullToRefreshListView list) {
		// Counts wrapped rows only, leaving the header out.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	private View row(int position) {
		PullToRefreshListView list = (PullToRefreshListView) fragment(main, DoctorPacientlistFragment.class).getView().findViewById(R.id.list);
		// Waits until the row exists before building it, since rows arrive later.
		waitFor(() -> rows(list) > position);
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getView(position, null, list);
	}

	@Test
	public void patientsOfThePickedDayPageByPage() throws Exception {
		View page = fragment(main, DoctorPacientlistFragment.class).getView();
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.list);
		// The default day lists two patients before any pick.
		waitFor(() -> rows(list) == 2);
		long threads = dispatchers();
		page.findViewById(R.id.setting).performClick();
		ExtendedCalendarView calendar = (ExtendedCalendarView) page.findViewById(R.id.calendar);
		assertEquals(View.VISIBLE, calendar.getVisibility());
		Calendar first = (Calendar) PICKED.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Grid cell of the picked day: the weekday of the 1st, zero-based from Sunday, plus day-1;
		// if the 1st is a Wednesday (DAY_OF_WEEK 4) and PICKED is the 10th, that is 3 + 9 = 12.
		int position = first.get(Calendar.DAY_OF_WEEK) - 1 + PICKED.get(Calendar.DAY_OF_MONTH) - 1;
		GridView days = (GridView) calendar.getChildAt(1);
		days.performItemClick(null, position, position);
		// picked again before the answer: only the last pick's rows land, and the emptied list told its view
		days.performItemClick(null, position, position);
		list.getRefreshableView().layout(0, 0, 100, 100);
		waitFor(() -> rows(list) == 10);
		// A picked day loads its first page of 10 and hides the calendar.
		assertEquals(View.GONE, calendar.getVisibility());
		// a page that fails is asked for again on the next pull
		failing("PacientListUrl", () -> pull(list, true));
		// The retried page adds one row, 10 to 11, and row(10) builds that last row.
		pull(list, true);
		waitFor(() -> rows(list) == 11);
		row(10);
		// The day reloads and paging leave dispatchers() at the count taken before the first pick.
		assertEquals(threads, dispatchers());
	}

	@Test
	public void rowButtonsNotifyTheUnregisteredAndChatWithTheRegistered() {
		View registered = row(0), unregistered = row(1);
		// Row 0 is registered and row 1 unregistered; visit on the unregistered row only toasts
		// and starts nothing, while on the registered row it opens ChatActivity with userId u2.
		assertFalse(registered.findViewById(R.id.btn_visit).isSelected());
		assertTrue(unregistered.findViewById(R.id.btn_message).isSelected());
		unregistered.findViewById(R.id.btn_visit).performClick();
		assertEquals("已经通知此患者注册账户", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		registered.findViewById(R.id.btn_visit).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("u2", chat.getStringExtra("userId"));
	}

	@Test
	public void messageReachesThePatient() throws Exception {
		row(0).findViewById(R.id.btn_message).performClick();
		SendMessageActivity send = next(main);
		send.sendMessage(null);
		// An empty message is refused with a toast before anything is sent.
		waitForToast(send.getString(R.string.pacient_sendmsg_null));
		type(send, R.id.edittext, "请按时服药");
		send.sendMessage(null);
		waitFor(send::isFinishing);
		login(PATIENT, PASSWORD);
		// Signed in as the patient, the message list shows one row from the doctor with the typed
		// text.
		MyMessageListActivity messages = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) messages.findViewById(R.id.news_list);
		waitFor(() -> rows(list) == 1);
		View message = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("张明", text(message, R.id.sender));
		assertEquals("请按时服药", text(message, R.id.content));
	}

	@Test
	public void patientInfoShowsTheVisitAndOpensChat() throws Exception {
		row(0).findViewById(R.id.btn_cell).performClick();
		UserInfoActivity info = next(main);
		View root = info.findViewById(android.R.id.content);
		// The details arrive later, so the name is waited for before checking the visit text.
		waitFor(() -> text(root, R.id.user_name).equals("李华"));
		assertTrue(text(root, R.id.user_info).contains("主治医师：张明"));
		info.findViewById(R.id.btn_chat).performClick();
		assertEquals("u2", shadowOf(info).getNextStartedActivity().getStringExtra("userId"));
	}

	@Test
	public void ownProfileUploadsANewPhoto() throws Exception {
		// Row 3 of 我的 opens the doctor's own profile.
		click((ListView) fragment(main, DoctorMineFragment.class).getView().findViewById(R.id.mine_list), 3);
		UserInfoActivity info = next(main);
		assertEquals("张明", text(info.findViewById(android.R.id.content), R.id.user_name));
		info.findViewById(R.id.user_photo).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("photo", ".png");
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Files.write(photo.toPath(), bytes);
		// Handing the file back as the photo chooser's result starts the upload.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor(() -> UserHelper.getInstance().getUserModel().getBaseinfo().getPhoto().contains("/files/head1_"));
		String url = UserHelper.getInstance().getUserModel().getBaseinfo().getPhoto();
		// The bytes served at the new photo URL must equal the written ones, and a broadcast must
		// carry the same URL as newPhotoUrl.
		assertArrayEquals(bytes, new java.net.URL(url).openStream().readAllBytes());
		assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> url.equals(i.getStringExtra("newPhotoUrl"))));
	}

	@Test
	public void toolsOpenTheirScreens() {
		ListView tools = (ListView) fragment(main, DoctorTollsFragment.class).getView().findViewById(R.id.list);
		click(tools, 0);
		// Tool 0 lists article type 8, tool 3 opens a titled web page, tool 4 the magazine list.
		assertEquals(Arrays.asList(8), shadowOf(main).getNextStartedActivity().getIntegerArrayListExtra("typeList"));
		click(tools, 3);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(SimpleWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("医疗计算器", web.getStringExtra("title"));
		click(tools, 4);
		assertEquals(DoctorMagazineActivity.class.getName(), started());
	}

	@Test
	public void magazineDownloadsOnceAndFailsVisibly() throws Exception {
		DoctorMagazineActivity magazines = Robolectric.buildActivity(DoctorMagazineActivity.class).setup().get();
		ListView list = (ListView) magazines.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		click(list, 0);
		Intent open = shadowOf(magazines).getNextStartedActivity();
		assertEquals("杂志1", open.getStringExtra("pdfName"));
		DoctorMagazinePdfActivity pdf = Robolectric.buildActivity(DoctorMagazinePdfActivity.class, open).setup().get();
		View root = pdf.findViewById(android.R.id.content);
		// pdfview shows the file name once the PDF is in place.
		waitFor(() -> text(root, R.id.pdfview).equals("杂志1.pdf"));
		Intent broken = new Intent(open).putExtra("pdfUrl", open.getStringExtra("pdfUrl") + ".missing");
		DoctorMagazinePdfActivity again = Robolectric.buildActivity(DoctorMagazinePdfActivity.class, broken).setup().get();
		// A missing URL under the same name still shows 杂志1.pdf, so the first download is reused
		// rather than fetched again.
		waitFor(() -> text(again.findViewById(android.R.id.content), R.id.pdfview).equals("杂志1.pdf"));
		Robolectric.buildActivity(DoctorMagazinePdfActivity.class, broken.putExtra("pdfName", "杂志2")).setup();
		// With a new name the missing URL must be fetched, and the failure shows a toast.
		waitForToast("下载失败");
	}
}
