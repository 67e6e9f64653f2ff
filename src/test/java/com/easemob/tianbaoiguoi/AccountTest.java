/*
 * Robolectric tests that walk the account screens end to end: login per user type, refused logins,
 * automatic login from a saved password, registration and password reset through the phone, code
 * and password steps, password change in settings, and logout from both mine tabs. setUp calls
 * reset from TestSupport before every test. The tests drive the screens through that class's
 * helpers for logging in, typing, waiting for toasts and following started activities.
 */
package com.easemob.tianbaoiguoi;

import static com.easemob.tianbaoiguoi.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.easemob.chat.EMChatManager;
import com.easemob.common.SettingsActivity;
import com.easemob.common.helper.UserHelper;
import com.easemob.doctor.DoctorMineFragment;
import com.easemob.master.SendDoctorMessageActivity;
import com.easemob.pacient.PacientMainActivity;
import com.easemob.pacient.PacientMineFragment;
import com.easemob.tianbaoiguoi.activity.LoginActivity;
import com.easemob.tianbaoiguoi.activity.MainActivity;
import com.easemob.tianbaoiguoi.activity.RegisterCodeActivity;
import com.easemob.tianbaoiguoi.activity.RegisterPasswordActivity;
import com.easemob.tianbaoiguoi.activity.RegisterPhoneActivity;
import com.umeng.comm.core.beans.CommConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void loginOpensTheScreenOfTheUserType() throws Exception {
		// Each user type must land on its own main screen, matching LoginActivity.startMain:
		// doctor on MainActivity, patient on PacientMainActivity and master on
		// SendDoctorMessageActivity.
		assertTrue(login(DOCTOR, PASSWORD) instanceof MainActivity);
		// A doctor login must also store the server's profile, both typed credentials and the chat
		// user.
		assertEquals("张明", UserHelper.getInstance().getUserModel().getBaseinfo().getRealname());
		assertEquals(DOCTOR, UserHelper.getInstance().getLocalUserName());
		assertEquals(PASSWORD, UserHelper.getInstance().getLocalPassword());
		assertEquals("u1", EMChatManager.getInstance().getCurrentUser());
		assertTrue(login(PATIENT, PASSWORD) instanceof PacientMainActivity);
		assertTrue(login(MASTER, PASSWORD) instanceof SendDoctorMessageActivity);
	}

	@Test
	public void loginRefusesWrongPasswordAndEmptyFields() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The expected toasts follow the order of LoginActivity.login's checks: an empty username
		// is reported first, then an empty password, then the server's refusal of the wrong
		// password.
		activity.login(null);
		waitForToast(activity.getString(R.string.login_tip_username));
		type(activity, R.id.username, DOCTOR);
		activity.login(null);
		waitForToast(activity.getString(R.string.login_tip_password));
		type(activity, R.id.password, "654321");
		activity.login(null);
		waitForToast("用户名或密码错误");
		// A refused login keeps the screen open and stores no user model.
		assertFalse(activity.isFinishing());
		assertNull(UserHelper.getInstance().getUserModel());
	}

	@Test
	public void savedPasswordLogsInAtOnce() {
		// A saved non-empty password makes LoginActivity.onCreate call login by itself, so no
		// button is pressed here.
		UserHelper.getInstance().saveLocalUserName(DOCTOR);
		UserHelper.getInstance().saveLocalPassword(PASSWORD);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// startMain finishes the login screen, so finishing shows that the main screen was
		// started.
		waitFor(activity::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Goes from the login screen's link through phone, code and password, and returns to login. */
	private LoginActivity verifyAndSetPassword(boolean register, String phone, String password) throws Exception {
		// a saved password would log in by itself; an earlier round's toasts would let this one read its code too soon
		UserHelper.getInstance().saveLocalPassword("");
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// register and forgetPassword differ only in the verify type they hand to the phone step.
		if (register) {
			login.register(null);
		} else {
			login.forgetPassword(null);
		}
		RegisterPhoneActivity phoneActivity = next(login);
		type(phoneActivity, R.id.phonetext, phone);
		phoneActivity.btnnextstep(null);
		RegisterCodeActivity codeActivity = next(phoneActivity);
		waitForToast(codeActivity.getString(R.string.findpwd_code_sent));
		String code = smsCode(phone);
		// Picks a wrong code that surely differs from the real one: 000000, or 111111 when the
		// real code is 000000.
		type(codeActivity, R.id.code, code.equals("000000") ? "111111" : "000000");
		codeActivity.btnnextstep(null);
		waitForToast("验证码错误");
		type(codeActivity, R.id.code, code);
		// Cleared so the wait below sees only an activity started by the correct code.
		shadowOf(codeActivity).clearNextStartedActivities();
		codeActivity.btnnextstep(null);
		waitFor(() -> shadowOf(codeActivity).peekNextStartedActivity() != null);
		RegisterPasswordActivity passwordActivity = next(codeActivity);
		type(passwordActivity, R.id.password, password);
		// A repetition with one extra character must be refused with the not-same tip before the
		// matching pair goes through.
		type(passwordActivity, R.id.re_password, password + "x");
		passwordActivity.btnnextstep(null);
		waitForToast(passwordActivity.getString(R.string.findpwd_tip_pwdnotsame));
		type(passwordActivity, R.id.re_password, password);
		passwordActivity.btnnextstep(null);
		waitFor(passwordActivity::isFinishing);
		// Returns the login screen that the finished password step started.
		return next(passwordActivity);
	}

	@Test
	public void registerMakesAPatientOnce() throws Exception {
		LoginActivity login = verifyAndSetPassword(true, "13500000009", "abcdef");
		waitFor(login::isFinishing);
		assertTrue(next(login) instanceof PacientMainActivity);
		assertEquals("13500000009", UserHelper.getInstance().getUserModel().getUsername());
		// The same phone number a second time must get the registration-failed toast with the
		// server's reason, and the screen must stay open.
		LoginActivity again = verifyAndSetPassword(true, "13500000009", "abcdef");
		waitForToast(again.getString(R.string.registration_failed) + "该手机号已注册");
		assertFalse(again.isFinishing());
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		LoginActivity login = verifyAndSetPassword(false, PATIENT, "newpass");
		waitFor(login::isFinishing);
		assertTrue(next(login) instanceof PacientMainActivity);
		// Cleared so the new login screen does not log in on its own. The saved username stays, so
		// only the old password is typed.
		UserHelper.getInstance().saveLocalPassword("");
		LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(old, R.id.password, PASSWORD);
		old.login(null);
		waitForToast("用户名或密码错误");
	}

	@Test
	public void settingsChangePassword() throws Exception {
		MainActivity main = login(DOCTOR, PASSWORD);
		fragment(main, DoctorMineFragment.class).getView().findViewById(R.id.setting).performClick();
		SettingsActivity settings = next(main);
		// A wrong old password is refused first. The new pair stays in place for the retry.
		type(settings, R.id.old_password, "000000");
		type(settings, R.id.password, "abcdefg");
		type(settings, R.id.re_password, "abcdefg");
		settings.modifyPassword(null);
		waitForToast("原密码错误");
		type(settings, R.id.old_password, PASSWORD);
		settings.modifyPassword(null);
		waitFor(settings::isFinishing);
		// A successful change updates the saved password, and the new password then logs in.
		assertEquals("abcdefg", UserHelper.getInstance().getLocalPassword());
		assertTrue(login(DOCTOR, "abcdefg") instanceof MainActivity);
	}

	@Test
	public void logoutFromBothMineTabs() throws Exception {
		MainActivity main = login(DOCTOR, PASSWORD);
		fragment(main, DoctorMineFragment.class).getView().findViewById(R.id.btn_logout).performClick();
		assertTrue(main.isFinishing());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertNull(CommConfig.getConfig().loginedUser.id);
		// Logout clears the saved password, the chat user and the community user id but keeps the
		// username. The login screen therefore shows the username and, with no password saved,
		// stays open.
		assertEquals("", UserHelper.getInstance().getLocalPassword());
		LoginActivity login = next(main);
		assertEquals(DOCTOR, ((android.widget.EditText) login.findViewById(R.id.username)).getText().toString());
		assertFalse(login.isFinishing());

		PacientMainActivity pacient = login(PATIENT, PASSWORD);
		fragment(pacient, PacientMineFragment.class).getView().findViewById(R.id.btn_logout).performClick();
		assertTrue(pacient.isFinishing());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertTrue(next(pacient) instanceof LoginActivity);
	}
}
