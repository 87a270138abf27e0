/*
 * Drives the account and settings screens end to end under Robolectric against AppServer. Each
 * test signs up its own email through TestApp, seeds data with TestApp.post or AccountPaths,
 * builds real activities, types and clicks into them, and waits with TestApp.until for the
 * answers. Checks read screen text, toasts, started intents and the server's stored user fields.
 * Constants.mAccount, shared preferences and the server are shared between tests, so each test
 * sets the account it needs before opening a screen.
 */
package com.sellaRel.www.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.sellaRel.www.R;
import com.sellaRel.www.TestApp;
import com.sellaRel.www.activity.*;
import com.sellaRel.www.cache.SharePCach;
import com.sellaRel.www.resourse.Constants;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import stubserver.AccountPaths;
import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Looks in the decor view, so any view in the window can be found.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Consumes the next started intent and returns its class name relative to the package, such as
	 * .activity.LoginActivity. If nothing was started, this throws.
	 */
	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
	}

	static List<Object> state(String email, String... keys) {
		// The server's stored values for keys, as a list in key order that can be compared with an
		// expected list.
		return Arrays.asList(Arrays.stream(keys).map(AppServer.userByEmail(email)::get).toArray());
	}

	/**
	 * The order in which the privacy test clicks these boxes and later reads them.
	 */
	static final int[] BOXES = {R.id.cbQzLookMain, R.id.cbTxLookMain, R.id.cbTjMyStory, R.id.cbTjMyPush};

	static SetActivity settings() {
		return Robolectric.buildActivity(SetActivity.class).setup().get();
	}

	/**
	 * Opens the face chooser and picks item. It checks the action of the intent the screen asked
	 * for, then answers that intent with result as a success.
	 */
	static void pickFace(AccountActivity a, int item, String action, Intent result) {
		click(a, R.id.ivAccountImg);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent asked = shadowOf(a).getNextStartedActivity();
		assertEquals(action, asked.getAction());
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
	}

	@Test
	public void accountPageShowsServerFiguresUploadsFaceAndOpensRows() throws Exception {
		String email = "acct9-page@example.com";
		String id = TestApp.signUp(email).getId();
		// A registered baby and one ledger entry of 5 give the page server figures to show.
		TestApp.post("/mobile/baby/regist2", Map.of("userId", id, "name", "小米", "birthday", "2022-05-01"));
		AccountPaths.credit(id, "5", "写阅读笔记");
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// Waits for the server figure to replace the starting text. The name is the part of the
		// email before @, and the three reading figures are all zero.
		TestApp.until(() -> text(a, R.id.tvMinum).equals("5"));
		assertEquals(Arrays.asList("acct9-page", "0时", "0本", "0个"), Arrays.asList(text(a, R.id.tvAccountName),
				text(a, R.id.tvReadTime), text(a, R.id.tvAlreadyRead), text(a, R.id.tvVocabularyNum)));

		// Camera result with a 40x30 bitmap. The upload has finished once the server's face URL is
		// no longer empty, and the account then holds the same URL.
		pickFace(a, 0, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		TestApp.until(() -> !state(email, "faceImageUrl").contains(""));
		String face = (String) AppServer.userByEmail(email).get("faceImageUrl");
		TestApp.until(() -> face.equals(Constants.mAccount.getFaceImageUrl()));
		try (InputStream in = new URL(face).openStream()) {
			// The stored face is served back as PNG, which is checked by the first four signature
			// bytes.
			assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(in.readAllBytes(), 4));
		}
		File png = File.createTempFile("face", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A gallery result from a real PNG replaces the face. A path that does not exist gives the
		// gallery failure toast instead.
		pickFace(a, 1, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(png)));
		TestApp.until(() -> !state(email, "faceImageUrl").contains(face));
		pickFace(a, 1, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(new File(png.getPath() + ".gone"))));
		assertEquals("获取图库失败", ShadowToast.getTextOfLatestToast());

		// started consumes each intent, so every check sees only the screen its own click opened.
		click(a, R.id.llAccountSet);
		assertEquals(".activity.AcountSetActivity", started(a));
		click(a, R.id.llMessage);
		assertEquals(".activity.MyMessageActivity", started(a));
		click(a, R.id.tvGet);
		assertEquals(".activity.MyReadMiActivity", started(a));
	}

	@Test
	public void profileIsPickedFromServerListsSavedAndShown() {
		String email = "acct9-profile@example.com";
		String id = TestApp.signUp(email).getId();
		// Stores profile codes on the server, then logs in again so Constants.mAccount carries
		// them.
		TestApp.post("/mobile/user/update2", Map.of("userId", id, "occupation", "130101", "education", "130201", "englishLevel", "130303"));
		TestApp.logIn(email);
		ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class).setup();
		click(account.get(), R.id.llAccountSet);
		Activity s = TestApp.next(account.get());
		// The settings screen shows labels for the stored codes, so this waits until all three
		// have appeared.
		TestApp.until(() -> Arrays.asList("教师", "高中", "流利").equals(Arrays.asList(text(s, R.id.tvProfession),
				text(s, R.id.tvEducation), text(s, R.id.tvEnglish))));
		type(s, R.id.etName, "米妈");
		type(s, R.id.etPhone, "13900000009");
		type(s, R.id.etCity, "杭州");
		click(s, R.id.rlGender);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(s, R.id.rlEducation);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = d.findViewById(R.id.lv_dialog_list);
		// The education dialog offers three choices; picking position 1 shows its label at once
		// and closes the dialog.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("本科", text(s, R.id.tvEducation));
		assertFalse(d.isShowing());
		// Saving finishes the screen. The server then holds the typed text, the new gender and
		// education codes, and the unchanged occupation and English level.
		click(s, R.id.tvRight);
		TestApp.until(s::isFinishing);
		assertEquals(Arrays.asList("米妈", "13900000009", "杭州", "100202", "130101", "130202", "130303"),
				state(email, "nickName", "phone", "city", "gender", "occupation", "education", "englishLevel"));
		// Pause and resume make the account screen show the saved name.
		account.pause().resume();
		assertEquals("米妈", text(account.get(), R.id.tvAccountName));
	}

	@Test
	public void passwordChangeChecksEntriesThenClosesToLoginWithTheNewPassword() {
		String email = "acct9-pwd@example.com";
		TestApp.signUp(email);
		Activity set = Robolectric.buildActivity(AcountSetActivity.class).setup().get();
		click(set, R.id.rlUpdatePwd);
		Activity u = TestApp.next(set);
		// Each row holds the old password, the new one, the repeat and the expected toast. The
		// rows run in order: empty old, empty new, mismatch, an old password the server refuses,
		// then a valid change, whose null waits for the screen to finish.
		for (String[] c : new String[][] {{"", "", "", "请输入旧密码"}, {"pw", "", "", "请输入新密码"}, {"pw", "pw2", "pw3", "两次密码输入不一致"},
				{"bad", "pw2", "pw2", "原密码错误"}, {"pw", "pw2", "pw2", null}}) {
			// Cleared so that a toast left from the previous case cannot satisfy this wait.
			ShadowToast.reset();
			type(u, R.id.etPwd, c[0]);
			type(u, R.id.etNewPwd, c[1]);
			type(u, R.id.etTwoNewPwd, c[2]);
			click(u, R.id.tvRight);
			TestApp.until(() -> c[3] == null ? u.isFinishing() : c[3].equals(ShadowToast.getTextOfLatestToast()));
		}
		// A successful change also closes the settings screen and starts login.
		assertTrue(set.isFinishing());
		Activity login = TestApp.next(u);
		assertEquals(LoginActivity.class, login.getClass());
		// Cleared so the last wait proves that the new login set the account.
		Constants.mAccount = null;
		type(login, R.id.etName, email);
		type(login, R.id.etPwd, "pw");
		click(login, R.id.btLogin);
		TestApp.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Constants.mAccount);
		type(login, R.id.etPwd, "pw2");
		click(login, R.id.btLogin);
		TestApp.until(() -> Constants.mAccount != null && email.equals(Constants.mAccount.getEmail()));
	}

	@Test
	public void readingPointsLedgerIsGroupedByMonthAndOpensTheRules() {
		String id = TestApp.signUp("acct9-rice@example.com").getId();
		// Two entries, 5 then 3. The list shows the newer entry first and gives a month heading
		// only on the first row of each month.
		AccountPaths.credit(id, "5", "写阅读笔记");
		AccountPaths.credit(id, "3", "写阅读笔记：小熊找朋友");
		Activity m = Robolectric.buildActivity(MyReadMiActivity.class).setup().get();
		ListView list = m.findViewById(R.id.lvList);
		TestApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals(Arrays.asList("+3", "收入", "写阅读笔记：小熊找朋友", "+5"), Arrays.asList(text(first, R.id.tvCount),
				text(first, R.id.tvState), text(first, R.id.tvDes), text(second, R.id.tvCount)));
		assertTrue(text(first, R.id.tvTime).matches("\\d{4}年\\d{2}月"));
		assertEquals(View.GONE, second.findViewById(R.id.tvTime).getVisibility());
		click(m, R.id.tvRight);
		assertEquals(".activity.ReadMiRoleActivity", started(m));
	}

	@Test
	public void privacySwitchesStayChangedPushTurnsOffAndOnCacheAndVersionShown() throws Exception {
		String email = "set9-privacy@example.com";
		TestApp.signUp(email);
		// A 5,000,000-byte file fixes what the cache row must show, matched loosely in the second
		// decimal.
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "cache.bin").toPath(), new byte[5000000]);
		Activity main = Robolectric.buildActivity(ReadMainActivity.class).setup().get();
		click(main, R.id.llSet);
		Activity s = TestApp.next(main);
		assertTrue(text(s, R.id.tvVersion).startsWith("当前版本："));
		assertTrue(text(s, R.id.app_cache).matches("5\\.0\\d MB"));
		// Push ids that the screen sends when push is turned back on.
		Constants.pushUserId = "pu9";
		Constants.pushChannelId = "pc9";
		// Each click saves one switch on the server behind the shared progress dialog. Waiting for
		// the dialog to close keeps the saves from overlapping.
		for (int id : BOXES) {
			click(s, id);
			TestApp.until(() -> !BaseActivity.dialog.isShowing());
		}
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// After one click each, all four switches hold the same code and no push user id is
		// stored. A second push click then stores the other code and both push ids.
		assertEquals(Arrays.asList("100102", "100102", "100102", "100102", null),
				state(email, "groupVisit", "contactsVisit", "storyRecommend", "isPush", "pushUserId"));
		click(s, R.id.cbTjMyPush);
		TestApp.until(() -> !BaseActivity.dialog.isShowing());
		assertEquals(Arrays.asList("100101", "pu9", "pc9"), state(email, "isPush", "pushUserId", "pushChannelId"));
		TestApp.logIn(email);
		// A fresh screen after logging in again shows the first three boxes unchecked and push
		// checked.
		SetActivity again = settings();
		assertEquals("[false, false, false, true]", Arrays.toString(Arrays.stream(BOXES).mapToObj(id -> ((CheckBox) again.findViewById(id)).isChecked()).toArray()));
	}

	@Test
	public void inviteFriendsListsContactsAndTextsOne() {
		TestApp.signUp("set9-invite@example.com");
		// Registers HostContacts for the contacts authority, which gives the invite screen its two
		// rows.
		Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
		Activity s = settings();
		click(s, R.id.llAddFriend);
		Activity invite = TestApp.next(s);
		ListView list = invite.findViewById(R.id.lvList);
		TestApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Position 1 opens the second contact, which shows its name and number; tapping the number
		// asks to send an SMS to it.
		list.performItemClick(null, 1, 1);
		Activity friend = TestApp.next(invite);
		assertEquals(Arrays.asList("李小红", "13800000002"), Arrays.asList(text(friend, R.id.tvName), text(friend, R.id.tvNum)));
		click(friend, R.id.tvNum);
		Intent sms = shadowOf(friend).getNextStartedActivity();
		assertEquals(Arrays.asList(Intent.ACTION_SENDTO, "smsto:13800000002"), Arrays.asList(sms.getAction(), sms.getDataString()));
	}

	@Test
	public void feedbackIsSentAndKept() {
		String id = TestApp.signUp("set9-feedback@example.com").getId();
		Activity s = settings();
		click(s, R.id.rlFeedBack);
		Activity f = TestApp.next(s);
		type(f, R.id.tvFBContent, "希望多些英文绘本");
		click(f, R.id.btFBSubmit);
		TestApp.until(() -> "感谢您的反馈，我们尽快处理!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(f.isFinishing());
		// The server keeps the text under the user's id.
		assertEquals(Arrays.asList("希望多些英文绘本"), AccountPaths.feedbackOf(id));
	}

	@Test
	public void logoutKeepsTheAppFilesAndOpensLogin() throws Exception {
		TestApp.signUp("set9-logout@example.com");
		SetActivity s = settings();
		// A file in the app's files directory shows that logout removes no app data, unlike
		// clearing the cache.
		File data = new File(s.getFilesDir(), "notes.txt");
		Files.write(data.toPath(), new byte[10]);
		click(s, R.id.rlLogout);
		TestApp.until(s::isFinishing);
		assertEquals(".activity.LoginActivity", started(s));
		assertTrue(data.exists());
		assertNull(Constants.mAccount);
	}

	@Test
	public void clearCacheAsksThenWipesDataAndLogsOutSoTheNextStartLogsIn() throws Exception {
		String email = "set9-clear@example.com";
		TestApp.signUp(email);
		// Binds push ids and fills the saved login preferences, so the clear can be seen undoing
		// each of them.
		TestApp.post("/mobile/push/bind", Map.of("userId", Constants.mAccount.getId(), "pushUserId", "pu9", "pushChannelId", "pc9"));
		SharePCach.saveBooleanCach("first", true);
		SharePCach.saveStringCach("username", email);
		SharePCach.saveStringCach("userpwd", "pw");
		SharePCach.saveBooleanCach("needautologin", true);
		SetActivity s = settings();
		File data = new File(s.getFilesDir(), "notes.txt");
		Files.write(data.toPath(), new byte[10]);
		click(s, R.id.layout_cache);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("清除缓存会清除用户所有数据并且退出本次登录，你确定要这么做吗?", text(ask.getWindow().getDecorView(), R.id.dialog_content));
		// Cancel closes the dialog and leaves the file in place.
		ask.findViewById(R.id.btn_cancle).performClick();
		assertFalse(ask.isShowing() || !data.exists());
		click(s, R.id.layout_cache);
		// Confirming deletes the app files, logs out, unbinds push on the server and empties the
		// saved user name and auto-login flag.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_certain).performClick();
		TestApp.until(s::isFinishing);
		assertEquals(".activity.LoginActivity", started(s));
		assertFalse(data.exists());
		assertNull(Constants.mAccount);
		assertEquals(Arrays.asList((Object) null), state(email, "pushUserId"));
		assertEquals(Arrays.asList("", false), Arrays.asList(SharePCach.loadStringCach("username"), SharePCach.loadBooleanCach("needautologin")));
		// With auto-login cleared, a new splash screen goes to login.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestApp.until(splash::isFinishing);
		assertEquals(".activity.LoginActivity", started(splash));
	}
}
