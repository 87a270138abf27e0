/*
 * Robolectric tests for signing in through third-party accounts and for sharing notes and books
 * through the WX API. Before each test a stub server is started on the port of Constants.API_URL,
 * and the device id, an intro flag and the push ids are preset. signIn clicks a login button and,
 * depending on which button, follows the extra screen or result hand-off the flow uses until the
 * main screen is started, after which Constants.mAccount holds the account. The tests then compare
 * that account with the records the stub server keeps in SocialPaths.accounts. share clicks a
 * share button, picks a dialog item and returns the request captured in WXAPIImpl.lastReq.
 */
package com.sellaRel.www.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.sellaRel.www.R;
import com.sellaRel.www.TestApp;
import com.sellaRel.www.activity.BookDesActivity;
import com.sellaRel.www.activity.LoginActivity;
import com.sellaRel.www.activity.NoteDesActivity;
import com.sellaRel.www.activity.ReadMainActivity;
import com.sellaRel.www.cache.SharePCach;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.domain.StoryNote;
import com.sellaRel.www.resourse.Constants;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIImpl;

import java.net.URI;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AppServer;
import stubserver.SocialPaths;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	@Before
	public void device() {
		// The stub server listens on the port taken from the configured API URL, so the app's
		// requests reach it.
		AppServer.start(URI.create(Constants.API_URL).getPort());
		// A fixed ANDROID_ID gives the device a known identifier for the sign-in requests.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "social-test-phone");
		SharePCach.saveBooleanCach("introduces", true);
		// Push ids are preset so that sign-in has them without waiting for a push bind.
		Constants.pushUserId = "social-push-user";
		Constants.pushChannelId = "social-push-channel";
	}

	/** Clicks the sign-in button; the screens it leads to run until the main screen is started. */
	static void signIn(int button) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(button).performClick();
		Activity last = login;
		// This flow is started for a result: the test waits for the started screen to finish and
		// hands its result code and intent back to the login screen itself.
		if (button == R.id.login_sina) {
			Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
			Activity sina = TestApp.next(login);
			TestApp.until(sina::isFinishing);
			shadowOf(login).receiveResult(request, shadowOf(sina).getResultCode(), shadowOf(sina).getResultIntent());
		} else if (button == R.id.login_wx) {
			// This flow starts one more screen, and the main screen is started from that one
			// instead of from login.
			last = TestApp.next(login);
		}
		Activity from = last;
		TestApp.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent, so a second signIn in the same test starts
		// from a clean queue.
		assertEquals(ReadMainActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void qqMakesTheAccountOnceAndFindsItAgain() {
		// The account count is taken first so the test can check that exactly one account is
		// created.
		int before = SocialPaths.accounts("110102").size();
		signIn(R.id.login_qq);
		String id = Constants.mAccount.getId();
		Map<String, Object> made = SocialPaths.accounts("110102").get(id);
		assertEquals(before + 1, SocialPaths.accounts("110102").size());
		// The nickname is "QQ" followed by the first six characters of the stored openId.
		assertEquals("QQ" + ((String) made.get("openId")).substring(0, 6), Constants.mAccount.getNickName());
		// Signing in again must find the same account by id and create none.
		signIn(R.id.login_qq);
		assertEquals(id, Constants.mAccount.getId());
		assertEquals(before + 1, SocialPaths.accounts("110102").size());
	}

	@Test
	public void weiboSignsInWithTheProfileOfItsUid() {
		signIn(R.id.login_sina);
		Map<String, Object> made = SocialPaths.accounts("110103").get(Constants.mAccount.getId());
		assertEquals("微博用户" + made.get("openId"), Constants.mAccount.getNickName());
	}

	@Test
	public void weChatSignsInWithTheUserInfoOfItsCode() {
		signIn(R.id.login_wx);
		Map<String, Object> made = SocialPaths.accounts("110104").get(Constants.mAccount.getId());
		assertTrue(((String) made.get("openId")).startsWith("u"));
		assertTrue(Constants.mAccount.getNickName().startsWith("微信"));
	}

	static SendMessageToWX.Req share(Activity screen, int button, int item) {
		screen.findViewById(button).performClick();
		// The share dialog's item index chooses the target, and the request sent is read back from
		// WXAPIImpl.lastReq.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return (SendMessageToWX.Req) WXAPIImpl.lastReq;
	}

	@Test
	public void noteIsSharedToMomentsAsText() {
		TestApp.signUp("social-share@example.com");
		StoryNote note = new StoryNote();
		note.setId("1");
		note.setContent("读了好饿的毛毛虫");
		note.setCreateDate("2026-12-01 20:00:00");
		note.setScCount("0");
		note.setCcCount("0");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NoteDesActivity.class).putExtra("note", note);
		SendMessageToWX.Req req = share(Robolectric.buildActivity(NoteDesActivity.class, i).setup().get(), R.id.llShared, 0);
		// Item 0 of the note share dialog sends to the timeline scene, with the note content as
		// text followed by a download line.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("阅读记", req.message.title);
		assertTrue(((WXTextObject) req.message.mediaObject).text.startsWith("读了好饿的毛毛虫下载地址："));
	}

	@Test
	public void bookIsSharedAsAWebPageToAFriendOrMoments() {
		TestApp.signUp("social-book-share@example.com");
		ReadBook book = new ReadBook();
		book.setId("1");
		book.setName("好饿的毛毛虫");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BookDesActivity.class).putExtra("book", book);
		Activity screen = Robolectric.buildActivity(BookDesActivity.class, i).setup().get();
		SendMessageToWX.Req friend = share(screen, R.id.llShare, 0);
		// For a book, item 0 sends a web page to scene 0 and item 1 sends to the timeline scene.
		assertEquals(0, friend.scene);
		assertTrue(((WXWebpageObject) friend.message.mediaObject).webpageUrl.startsWith("http://android.myapp.com/"));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, share(screen, R.id.llShare, 1).scene);
	}
}
