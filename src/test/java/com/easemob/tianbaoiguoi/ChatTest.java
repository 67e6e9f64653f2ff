/*
 * Exercises group and one-to-one chat, file transfer, community sign-in and the WeChat callback,
 * switching between the doctor and the patient with login after reset() clears shared state.
 * Helpers read adapter rows by their "text" entries, open the group list from the home chat
 * fragment, open the chat screen for a named group, and build new groups with a chosen number of
 * sent messages. Group names carry System.nanoTime, so each test's groups stay apart from groups
 * made by other tests in the same run.
 */
package com.easemob.tianbaoiguoi;

import static com.easemob.tianbaoiguoi.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.easemob.chat.*;
import com.easemob.doctor.*;
import com.easemob.tianbaoiguoi.activity.*;
import com.easemob.tianbaoiguoi.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.comm.core.beans.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	private static List<Object> rows(View view) {
		Adapter a = ((AdapterView<?>) view).getAdapter();
		List<Object> rows = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			Object item = a.getItem(i);
			// Map-backed rows compare by their "text" entry, others as the item itself, so lists
			// compare directly against group names or message lines.
			rows.add(item instanceof Map ? ((Map<?, ?>) item).get("text") : item);
		}
		return rows;
	}

	private static void click(View view, int i) {
		AdapterView<?> list = (AdapterView<?>) view;
		// Builds the row view fresh for the click, so the list need not be laid out first;
		// position and id are both i.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title)).getText().toString();
	}

	private static ChatListActivity groups(MainActivity main) throws Exception {
		fragment(main, MainpageChatFragment.class).getView().findViewById(R.id.btn_more_chat).performClick();
		return next(main);
	}

	private static ChatActivity open(MainActivity main, String name) throws Exception {
		ChatListActivity list = groups(main);
		View view = list.findViewById(R.id.news_list);
		// The name must appear before its index is looked up, since the rows arrive later.
		waitFor(() -> rows(view).contains(name));
		click(view, rows(view).indexOf(name));
		return next(list);
	}

	private static void send(ChatActivity chat, String text) {
		type(chat, R.id.et_sendmessage, text);
		chat.sendText(null);
	}

	/** A new group of the signed-in chat user, with count texts sent from its chat screen. */
	private static String group(int count) throws Exception {
		String name = "g" + System.nanoTime();
		// Created through the chat SDK for whoever is signed in, then filled from a ChatActivity
		// built straight from an intent with chatType 2 and the group id.
		String id = EMGroupManager.getInstance().createPublicGroup(name, "", null, false).getGroupId();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("groupId", id)).setup().get();
		for (int i = 0; i < count; i++) {
			send(chat, "m");
		}
		return name;
	}

	/** own[0..4]: the doctor's, most messages first (home grid: four); own[5]: the patient's, public to him. */
	@Test
	public void groupsSortByMessagesThenPublicOnes() throws Exception {
		String[] own = new String[6];
		login(PATIENT, PASSWORD);
		// With no messages this group must sort after all of the doctor's groups.
		own[5] = group(0);
		MainActivity main = login(DOCTOR, PASSWORD);
		int base = 0;
		for (EMGroup g : EMGroupManager.getInstance().getGroupsFromServer()) {
			// base is the largest message count among groups already on the server, so the new
			// groups outrank all of them.
			base = Math.max(base, EMChatManager.getInstance().getConversation(g.getGroupId()).getAllMsgCount());
		}
		for (int i = 0; i < 5; i++) {
			// Counts run base+5 down to base+1: with base 3 that is 8, 7, 6, 5, 4, giving own[0]
			// the most.
			own[i] = group(base + 5 - i);
		}
		MainpageChatFragment home = fragment(main, MainpageChatFragment.class);
		View grid = home.getView().findViewById(R.id.mainpage_chat_grid);
		home.refreshPage();
		waitFor(() -> rows(grid).contains(own[0]));
		// The home grid shows only the top four, own[0] to own[3], in message order.
		assertEquals(Arrays.asList(own).subList(0, 4), rows(grid));
		click(grid, 0);
		Activity chat = next(main);
		assertEquals(own[0], title(chat));
		assertEquals(base + 5, rows(chat.findViewById(R.id.list)).size());

		ChatListActivity list = groups(main);
		assertEquals(View.VISIBLE, list.findViewById(R.id.btn_add).getVisibility());
		View view = list.findViewById(R.id.news_list);
		waitFor(() -> rows(view).contains(own[5]));
		List<Object> shown = rows(view);
		// Keeping only this test's names drops other groups but keeps the shown order, which must
		// match own exactly, with the patient's public group last.
		shown.retainAll(Arrays.asList(own));
		assertEquals(Arrays.asList(own), shown);

		MainActivity pacient = login(PATIENT, PASSWORD);
		View other = fragment(pacient, MainpageChatFragment.class).getView().findViewById(R.id.mainpage_chat_grid);
		waitFor(() -> rows(other).size() == 4);
		assertTrue(rows(other).contains(own[5]));
		// The add button is visible for the doctor and gone for the patient.
		assertEquals(View.GONE, groups(pacient).findViewById(R.id.btn_add).getVisibility());
	}

	@Test
	public void doctorCreatesANamedGroup() throws Exception {
		ChatListActivity list = groups(login(DOCTOR, PASSWORD));
		list.findViewById(R.id.btn_add).performClick();
		Intent request = shadowOf(list).peekNextStartedActivity();
		NewGroupActivity create = next(list);
		create.save(null);
		// An empty name stops the save with a toast and the screen stays open.
		waitForToast(create.getString(R.string.Group_name_cannot_be_empty));
		String name = "g" + System.nanoTime();
		type(create, R.id.edit_group_name, name);
		create.save(null);
		waitFor(create::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		View view = list.findViewById(R.id.news_list);
		// The list reloads only once the create screen's RESULT_OK is handed back to it.
		assertFalse(rows(view).contains(name));
		shadowOf(list).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(rows(view).contains(name));
	}

	@Test
	public void groupChatReachesAnotherMember() throws Exception {
		MainActivity main = login(DOCTOR, PASSWORD);
		String name = group(0), text = "t" + name;
		ChatActivity chat = open(main, name);
		send(chat, text);
		// A line is the sender id, a full-width colon and the text.
		List<String> row = Arrays.asList("u1：" + text);
		assertEquals(row, rows(chat.findViewById(R.id.list)));
		assertEquals(row, rows(open(login(PATIENT, PASSWORD), name).findViewById(R.id.list)));
	}

	@Test
	public void chatWithAPatientFromRowAndInfoScreen() throws Exception {
		MainActivity main = login(DOCTOR, PASSWORD);
		ListView list = ((PullToRefreshListView) fragment(main, DoctorPacientlistFragment.class).getView().findViewById(R.id.list)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 3);
		// Adapter position 1 is the first patient once the header row is counted; its chat title
		// is u2.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.btn_visit).performClick();
		ChatActivity chat = next(main);
		assertEquals("u2", title(chat));
		String text = "t" + System.nanoTime();
		send(chat, text);
		row.findViewById(R.id.btn_cell).performClick();
		Activity info = next(main);
		waitFor(() -> info.findViewById(R.id.btn_chat).getVisibility() == View.VISIBLE);
		info.findViewById(R.id.btn_chat).performClick();
		// Opening chat from the info screen shows the message sent from the row, so both paths
		// reach one conversation.
		assertTrue(rows(next(info).findViewById(R.id.list)).contains("u1：" + text));
	}

	/** The receiver downloads then opens the file; a failed download says so and leaves no file. */
	@Test
	public void fileIsSentThenDownloadedAndOpened() throws Exception {
		MainActivity main = login(DOCTOR, PASSWORD);
		String name = group(0);
		ChatActivity chat = open(main, name);
		chat.selectFile(null);
		Intent pick = shadowOf(chat).getNextStartedActivity();
		File file = new File(chat.getCacheDir(), "f" + System.nanoTime() + ".txt");
		Files.write(file.toPath(), "report".getBytes());
		// Handing the file's Uri back as the chooser's result sends it to the group.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		ChatActivity other = open(login(PATIENT, PASSWORD), name);
		View list = other.findViewById(R.id.list);
		// The file message reads as sender, the chat_file prefix and the file name.
		assertEquals(Arrays.asList("u1：" + chat.getString(R.string.chat_file) + file.getName()), rows(list));
		click(list, 0);
		ShowNormalFileActivity show = next(other);
		// The viewer finishes at full progress and then starts an ACTION_VIEW of the local copy.
		waitFor(show::isFinishing);
		assertEquals(100, ((ProgressBar) show.findViewById(R.id.progressBar)).getProgress());
		Intent view = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File local = new File(view.getData().getPath());
		assertEquals("report", new String(Files.readAllBytes(local.toPath())));
		click(list, 0);
		// A second tap opens the same local Uri directly.
		assertEquals(view.getData(), shadowOf(other).getNextStartedActivity().getData());

		// Deleting the file at the message's remote path makes the next download fail.
		new File(Uri.parse(((FileMessageBody) show.getIntent().getParcelableExtra("msgbody")).getRemoteUrl()).getPath()).delete();
		Robolectric.buildActivity(ShowNormalFileActivity.class, show.getIntent()).setup();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(other.getString(R.string.Failed_to_download_file)));
		assertFalse(local.exists());
	}

	@Test
	public void communityToolsSignTheUserIn() throws Exception {
		MainActivity main = login(DOCTOR, PASSWORD);
		View grid = fragment(main, MainpageToolsFragment.class).getView().findViewById(R.id.mainpage_tools_grid);
		for (int i = 3; i <= 4; i++) {
			// A fresh CommUser before each tap makes the check see only the user set by this
			// click.
			CommConfig.getConfig().loginedUser = new CommUser();
			click(grid, i);
			// Tiles 3 and 4 map to community types type1 and type2.
			assertEquals("type" + (i - 2), MainpageToolsFragment.communityType);
			CommUser user = CommConfig.getConfig().loginedUser;
			// One concatenated check of id 1, the doctor's login as name, male gender and
			// self-account source.
			assertEquals("1" + DOCTOR + CommUser.Gender.MALE + Source.SELF_ACCOUNT, user.id + user.name + user.gender + user.source);
		}
	}

	@Test
	public void weChatCallbackIsExportedAndFinishes() throws Exception {
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// The callback screen finishes at once and is declared exported, so other apps may start
		// it.
		assertTrue(wx.isFinishing());
		assertTrue(wx.getPackageManager().getActivityInfo(wx.getComponentName(), 0).exported);
	}
}
