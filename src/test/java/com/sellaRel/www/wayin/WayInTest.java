/*
 * Robolectric tests for getting into the app: the first-start guide, auto login from cached
 * credentials, sign up, log in, password recovery, push binding and switching the main tabs.
 * Before each test a stub server is started on the port of Constants.API_URL, and the tests read
 * its records through AppServer to check what was saved. Screens are built with open, filled with
 * type and click, and followed with next, which asserts which screen was started before building
 * it. Failures are checked through the toast they raise, with a wait until the latest toast has
 * the expected text.
 */
package com.sellaRel.www.wayin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sellaRel.www.R;
import com.sellaRel.www.TestApp;
import com.sellaRel.www.activity.FindPwdActivity;
import com.sellaRel.www.activity.GuideActivity;
import com.sellaRel.www.activity.IntroductionActivity;
import com.sellaRel.www.activity.LoginActivity;
import com.sellaRel.www.activity.ReadMainActivity;
import com.sellaRel.www.activity.RegisterActivity;
import com.sellaRel.www.activity.SplashActivity;
import com.sellaRel.www.cache.SharePCach;
import com.sellaRel.www.resourse.Constants;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WayInTest {

	@Before
	public void server() {
		// Each test starts the stub server on the port of the configured API URL so the app's
		// requests reach it.
		AppServer.start(URI.create(Constants.API_URL).getPort());
	}

	static Activity open(Class<? extends Activity> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits until a started the screen c, then opens it. */
	static Activity next(Activity a, Class<?> c) {
		// Fails on the assertion below if a different screen was started, before building it with
		// TestApp.next.
		TestApp.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(c.getName(), shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
		return TestApp.next(a);
	}

	static void toast(String text) {
		TestApp.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Activity login(String email, String pwd) {
		// Leaves the login screen open after clicking, so callers can check its toast or the
		// screen it starts.
		Activity login = open(LoginActivity.class);
		type(login, R.id.etName, email);
		type(login, R.id.etPwd, pwd);
		click(login, R.id.btLogin);
		return login;
	}

	@Test
	public void firstStartGuidesThenLaterStartsLogIn() {
		// The install count is read first, so the splash screen's single install registration can
		// be checked.
		int installs = AppServer.installCount();
		Activity guide = next(open(SplashActivity.class), GuideActivity.class);
		assertEquals(installs + 1, AppServer.installCount());
		// The start button is clicked until the guide starts a screen, so the test does not depend
		// on how many clicks that takes.
		while (shadowOf(guide).peekNextStartedActivity() == null) {
			click(guide, R.id.btnStart);
		}
		next(guide, LoginActivity.class);
		// Leaving the guide sets the "first" flag, so the next start goes straight to login.
		assertTrue(SharePCach.loadBooleanCach("first"));
		next(open(SplashActivity.class), LoginActivity.class);

		TestApp.signUp("i4-auto@way.in");
		// A first login leads to the introduction screen.
		next(login("i4-auto@way.in", "pw"), IntroductionActivity.class);
		// The account is cleared so the splash screen must log in again from the cached name and
		// password.
		Constants.mAccount = null;
		next(open(SplashActivity.class), ReadMainActivity.class);
		assertEquals("i4-auto@way.in", Constants.mAccount.getEmail());
		// A wrong cached password makes auto login fail and fall back to the login screen.
		SharePCach.saveStringCach("userpwd", "changed");
		next(open(SplashActivity.class), LoginActivity.class);
	}

	@Test
	public void signUpFromLogin() {
		Activity login = open(LoginActivity.class);
		click(login, R.id.tvRegister);
		Activity reg = next(login, RegisterActivity.class);
		type(reg, R.id.etName, "i4-new@way.in");
		type(reg, R.id.etPwd, "secret");
		type(reg, R.id.etConfirmPwd, "secret");
		type(reg, R.id.etNickName, "小林");
		// The selected gender radio button is stored as "100202", as checked below.
		reg.findViewById(R.id.rb_2).performClick();
		click(reg, R.id.btConfirm);
		next(reg, ReadMainActivity.class);
		assertEquals("i4-new@way.in", Constants.mAccount.getEmail());
		Map<String, Object> u = AppServer.userByEmail("i4-new@way.in");
		assertEquals("小林", u.get("nickName"));
		assertEquals("100202", u.get("gender"));
		assertEquals("secret", u.get("password"));
	}

	@Test
	public void emptyFieldsGiveTheirToasts() {
		Activity reg = open(RegisterActivity.class);
		// Only the email is filled, so the register form refuses with a toast and creates no user.
		type(reg, R.id.etName, "i4-empty@way.in");
		click(reg, R.id.btConfirm);
		toast("请完善信息");
		login("i4-empty@way.in", "");
		toast("请填写用户名或者密码");
		Activity find = open(FindPwdActivity.class);
		click(find, R.id.tvRight);
		toast("请输入邮箱地址");
		// None of the three refused forms may have created the user on the server.
		assertEquals(null, AppServer.userByEmail("i4-empty@way.in"));
	}

	@Test
	public void signUpWithDifferingPasswords() {
		Activity reg = open(RegisterActivity.class);
		type(reg, R.id.etName, "i4-differ@way.in");
		type(reg, R.id.etPwd, "one");
		type(reg, R.id.etConfirmPwd, "two");
		type(reg, R.id.etNickName, "小林");
		click(reg, R.id.btConfirm);
		toast("两次密码输入不一致");
		assertEquals(null, AppServer.userByEmail("i4-differ@way.in"));
	}

	@Test
	public void signUpWithTakenEmail() {
		TestApp.signUp("i4-taken@way.in");
		Activity reg = open(RegisterActivity.class);
		type(reg, R.id.etName, "i4-taken@way.in");
		type(reg, R.id.etPwd, "other");
		type(reg, R.id.etConfirmPwd, "other");
		type(reg, R.id.etNickName, "另一个");
		click(reg, R.id.btConfirm);
		toast("该邮箱已被注册");
		// The existing account keeps its original password after the refused sign-up.
		assertEquals("pw", AppServer.userByEmail("i4-taken@way.in").get("password"));
	}

	@Test
	public void logInSavesTheLogin() {
		// Posts the new user's id to U_BAIDUUNBIND with isPush "100102" before logging in.
		pushOff(TestApp.signUp("i4-login@way.in").getId());
		// The account is cleared so the assertion below proves that the login itself set it.
		Constants.mAccount = null;
		Activity intro = next(login("i4-login@way.in", "pw"), IntroductionActivity.class);
		assertEquals("i4-login@way.in", Constants.mAccount.getEmail());
		click(intro, R.id.introduction);
		next(intro, ReadMainActivity.class);
		// Logging in caches the name and password and turns on auto login.
		assertEquals("i4-login@way.in", SharePCach.loadStringCach("username"));
		assertEquals("pw", SharePCach.loadStringCach("userpwd"));
		assertTrue(SharePCach.loadBooleanCach("needautologin"));
	}

	static void pushOff(String userId) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("userId", userId);
		p.put("isPush", "100102");
		TestApp.post(Constants.U_BAIDUUNBIND, p);
	}

	@Test
	public void logInWithWrongPassword() {
		TestApp.signUp("i4-wrong@way.in");
		Activity login = login("i4-wrong@way.in", "nope");
		toast("密码错误");
		// A wrong password starts no screen and leaves auto login off.
		assertEquals(null, shadowOf(login).peekNextStartedActivity());
		assertFalse(SharePCach.loadBooleanCach("needautologin"));
	}

	@Test
	public void findPassword() {
		TestApp.signUp("i4-forgot@way.in");
		Activity login = open(LoginActivity.class);
		click(login, R.id.tvGetPwd);
		Activity find = next(login, FindPwdActivity.class);
		type(find, R.id.etEmail, "i4-forgot@way.in");
		click(find, R.id.tvRight);
		toast("邮件已发送");
		assertTrue(find.isFinishing());
		assertTrue(AppServer.passwordRequests().contains("i4-forgot@way.in"));
	}

	@Test
	public void findPasswordOfUnknownEmail() {
		Activity find = open(FindPwdActivity.class);
		type(find, R.id.etEmail, "i4-nobody@way.in");
		click(find, R.id.tvRight);
		toast("该邮箱未注册");
		// An unknown email keeps the screen open and records no password request.
		assertFalse(find.isFinishing());
		assertFalse(AppServer.passwordRequests().contains("i4-nobody@way.in"));
	}

	@Test
	public void startBindsPushAndLoginSendsIt() {
		// Push ids are cleared so the wait below only passes once starting the splash screen has
		// set them again.
		Constants.pushUserId = null;
		Constants.pushChannelId = null;
		open(SplashActivity.class);
		TestApp.until(() -> Constants.pushUserId != null && Constants.pushChannelId != null);
		TestApp.signUp("i4-push@way.in");
		next(login("i4-push@way.in", "pw"), IntroductionActivity.class);
		Map<String, Object> u = AppServer.userByEmail("i4-push@way.in");
		assertEquals(Constants.pushUserId, u.get("pushUserId"));
		assertEquals(Constants.pushChannelId, u.get("pushChannelId"));
		// The login saves both push ids and the device type on the user record.
		assertEquals("400401", u.get("deviceType"));
	}

	@Test
	public void mainTabsSwitch() {
		TestApp.signUp("i4-tabs@way.in");
		TestApp.logIn("i4-tabs@way.in");
		Activity main = open(ReadMainActivity.class);
		// The main screen opens on the question tab, marked by lv_quesType.
		assertEquals(R.id.lv_quesType, shown(main));
		// The last click returns to the first tab, so leaving a tab can be checked to re-enable
		// its button.
		int[] tabs = {R.id.llReadWha, R.id.llReadMine, R.id.llReadMethod, R.id.llReadWha};
		int[] marks = {R.id.booklibrary, R.id.tvATimes, R.id.lv_quesType, R.id.booklibrary};
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			assertEquals(marks[i], shown(main));
			// The tab just chosen is disabled while it shows.
			assertFalse(main.findViewById(tabs[i]).isEnabled());
		}
		assertTrue(main.findViewById(R.id.llReadMine).isEnabled());
	}

	/** The mark (a view id of its layout) of the one tab fragment showing. */
	static int shown(Activity main) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = main.findViewById(R.id.llContent);
		int shown = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			View c = content.getChildAt(i);
			for (int mark : new int[] {R.id.booklibrary, R.id.lv_quesType, R.id.tvATimes}) {
				if (c.getVisibility() == View.VISIBLE && c.findViewById(mark) != null) {
					assertEquals(0, shown);
					shown = mark;
				}
			}
		}
		return shown;
	}
}
