/*
 * Shared helpers for Robolectric tests of the app. The static initializer tees standard output
 * into a buffer, writes data.gen.json from data.json with the two test dates filled in, starts an
 * AppServer on that file and puts its address in the baseUrl system property, all once per JVM
 * before any helper runs. reset reloads the server and clears the saved user and the chat login
 * between tests. login, next, type, click and pull drive screens, and waitFor polls a condition
 * while idling the main looper so that work posted to the main thread gets run. smsCode and
 * failing read or bend the server from outside the app.
 */
package com.easemob.tianbaoiguoi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.common.helper.UserHelper;
import com.easemob.tianbaoiguoi.activity.LoginActivity;
import com.easemob.util.UserConf;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import appserver.AppServer;

/**
 * Starts the server stand-in once on a free port of 127.0.0.1 with the tests' data, resets it and
 * the app's saved state before each test, and drives screens while idling the main looper.
 */
public class TestSupport {
	/**
	 * These usernames are also phone numbers: smsCode looks for them in the server's printed "SMS
	 * to" lines.
	 */
	public static final String DOCTOR = "13800000001", PATIENT = "13900000001", MASTER = "13600000001", PASSWORD = "123456";
	/**
	 * Both start at the current moment and are shifted once by the static block; they are shared
	 * and already written into data.gen.json, so tests must not change them.
	 */
	public static final Calendar YESTERDAY = Calendar.getInstance(), PICKED = Calendar.getInstance();
	/**
	 * Started once in the static block and kept for the whole JVM; reset reloads its data instead
	 * of restarting it.
	 */
	public static final AppServer server;
	/**
	 * Grows for the life of the JVM and is never cleared; smsCode takes the last match, so older
	 * codes for the same phone don't get in the way.
	 */
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	static {
		// keeps what the server prints (the codes it would send by SMS) for smsCode
		System.setOut(new PrintStream(new FilterOutputStream(System.out) {
			@Override
			public void write(int b) throws IOException {
				// Writes through to the real stdout first so output still shows, then copies the
				// byte; ByteArrayOutputStream.write is synchronized, so server threads can print
				// at the same time.
				super.write(b);
				printed.write(b);
			}
		}, true));
		// Calendar handles month and year rollover, so on the first of a month this lands on the
		// last day of the month before.
		YESTERDAY.add(Calendar.DAY_OF_MONTH, -1);
		// a day of this month that the calendar shows and that is not yesterday
		PICKED.set(Calendar.DAY_OF_MONTH, YESTERDAY.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		try {
			// A relative path, so it resolves against the working directory; if data.json isn't
			// found, the read throws and the class fails to initialize.
			File dir = new File("target/test-classes/appserver");
			File data = new File(dir, "data.gen.json");
			// Placeholders are replaced in the raw text before any parsing, each with its day in
			// the yyyy-MM-dd form that date returns; the result goes to a new file, so data.json
			// stays unchanged and server.load rereads the filled-in copy.
			Files.write(data.toPath(), new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8)
					.replace("@YESTERDAY@", date(YESTERDAY)).replace("@PICKED@", date(PICKED)).getBytes(StandardCharsets.UTF_8));
			server = new AppServer(data);
			// start(0) lets the OS pick a free port, which is only known after start returns, so
			// the property is set here.
			System.setProperty("baseUrl", "http://127.0.0.1:" + server.start(0) + "/Api/");
		} catch (Exception e) {
			// After this, any later use of the class throws NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String date(Calendar calendar) {
		// A new formatter on each call, because SimpleDateFormat instances are not thread-safe; it
		// uses the default time zone, like the Calendars.
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	public static String smsCode(String phone) {
		// phone goes into the regex unescaped. Exactly six digits are required, which is the %06d
		// form the server prints, so the invitation lines that also begin "SMS to" never match.
		Matcher matcher = Pattern.compile("SMS to " + phone + ": (\\d{6})").matcher(printed.toString());
		String code = null;
		// Keeps the last match, so after two sendCode calls the newer code is returned; the result
		// is null if none was printed.
		while (matcher.find()) {
			code = matcher.group(1);
		}
		return code;
	}

	/** Calls the refresh listener the screen gave the view, as a pull down (or up) would. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void pull(PullToRefreshBase view, boolean up) {
		// Reads the library's private listener fields by name. OnRefreshListener2 wins when it is
		// set; with only the plain listener, up is ignored; if neither is set, the call on the
		// null cast throws NullPointerException.
		PullToRefreshBase.OnRefreshListener2 two = ReflectionHelpers.getField(view, "mOnRefreshListener2");
		if (two == null) {
			((PullToRefreshBase.OnRefreshListener) ReflectionHelpers.getField(view, "mOnRefreshListener")).onRefresh(view);
		} else if (up) {
			two.onPullUpToRefresh(view);
		} else {
			two.onPullDownToRefresh(view);
		}
	}

	public static String text(View root, int id) {
		// Throws ClassCastException if the view isn't a TextView, EditText included, and
		// NullPointerException if root doesn't hold the id.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps row position of a list or grid. */
	public static void click(AdapterView<?> view, int position) {
		// Builds a fresh row view from the adapter instead of using an on-screen child, so this
		// works before the list has laid out; position also serves as the row id passed to the
		// listener.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	/** The first fragment of that class the activity holds. */
	public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
		// A null entry fails isInstance and is skipped; the order follows the manager's list, and
		// the first match wins.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(fragment)) {
				return cls.cast(fragment);
			}
		}
		throw new AssertionError(cls + " not found");
	}

	/** Live Volley network threads: each request queue starts its own. */
	public static long dispatchers() {
		// Matches on the simple class name, so any class called NetworkDispatcher counts, and a
		// thread stays counted until it has exited.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getSimpleName().equals("NetworkDispatcher")).count();
	}

	/** Builds the fragment's view again while it stays attached, as the back stack does. */
	public static void rebuildView(FragmentActivity activity, Fragment fragment) {
		// Running each commit at once makes the detach finish and destroy the view before attach
		// builds a new one.
		activity.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	/** Runs action while the server answers the URL in UserConf's field with 404; waits for the failure toast. */
	public static void failing(String field, Runnable action) throws Exception {
		// getField finds only public fields, and get(null) needs a static one, so field must name
		// a public static String of UserConf.
		Field url = UserConf.class.getField(field);
		String kept = (String) url.get(null);
		// The server answers an unknown path with 404, so for example Login/checkNamePwd/missing
		// matches no case there.
		url.set(null, kept + "/missing");
		try {
			action.run();
			// The wait stays inside try so the URL is still broken until the request has failed.
			waitForToast(RuntimeEnvironment.getApplication().getString(R.string.request_faild));
		} finally {
			// Restored even when the wait times out, so later tests see the real URL.
			url.set(null, kept);
		}
	}

	public static void reset() throws Exception {
		// Rereads data.gen.json and clears the server's in-memory lists, which undoes
		// registrations, messages, codes and uploads from earlier tests.
		server.load();
		// A private static field, cleared through reflection; if the field is renamed, this throws
		// NoSuchFieldException.
		Field me = UserHelper.class.getDeclaredField("me");
		me.setAccessible(true);
		me.set(null, null);
		// The chat stub's logout accepts a null callback.
		EMChatManager.getInstance().logout(null);
	}

	public static void waitFor(BooleanSupplier condition) {
		// A ten-second wall-clock limit. The condition is checked before each idle, so a condition
		// that is already true returns without idling.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs everything queued on the main looper, where results posted from other threads
			// arrive.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The short sleep gives background threads time to post before the next idle.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void waitForToast(String text) {
		// Matches any toast shown in this test with exactly this text, not only the latest one.
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/**
	 * Sets the text directly, so text-change listeners fire but no key or IME events happen.
	 */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Starts the activity that from started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		// Takes the recorded intent off the queue; it is null if nothing was started, and then the
		// next line throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
		// assigns the result; setup runs create, start, resume and makes the activity visible.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Logs in on the launcher screen and starts the screen it opens. */
	public static <T extends Activity> T login(String username, String password) throws ClassNotFoundException {
		// Saved before the screen is built, so LoginActivity starts with an empty stored password.
		UserHelper.getInstance().saveLocalPassword("");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.username, username);
		type(activity, R.id.password, password);
		// Calls the button handler directly, passing null for the View.
		activity.login(null);
		// If the screen never finishes, waitFor fails after ten seconds.
		waitFor(activity::isFinishing);
		return next(activity);
	}
}
