/*
 * Launches every activity declared in the app's manifest under Robolectric, one after another, and
 * fails if a start shows the "初始化失败" toast or leaves an exception from any thread. The test first
 * signs up, stores a baby on the shared Constants.mAccount and registers HostContacts for the
 * contacts authority. extras then reads that baby and gives each intent the payload its screen
 * expects, chosen from the activity's short class name. After each start the test waits and idles
 * the main looper so that posted work runs before the checks.
 */
package com.sellaRel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;

import com.sellaRel.www.TestApp;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.domain.FriendInfo;
import com.sellaRel.www.domain.NoteWriteInfo;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.domain.ReadMsg;
import com.sellaRel.www.domain.StoryNote;
import com.sellaRel.www.resourse.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest {

	/** The extras each screen's callers hand it. */
	static Intent extras(Intent i) {
		// extras must run after a BabyDto has been stored on Constants.mAccount, because
		// baby.getId() is called on it below.
		BabyDto baby = Constants.mAccount.getBabyDto();
		ReadBook book = new ReadBook();
		book.setId("1");
		book.setName("好饿的毛毛虫");
		StoryNote note = new StoryNote();
		note.setId("1");
		note.setContent("读了一本书");
		note.setCreateDate("2026-12-01 20:00:00");
		note.setScCount("0");
		note.setCcCount("0");
		ReadMsg msg = new ReadMsg();
		msg.setId("1");
		msg.setFromBabyId(baby.getId());
		msg.setUserName("爸爸");
		FriendInfo friend = new FriendInfo();
		friend.setName("王");
		friend.setNumber("13800000000");
		NoteWriteInfo write = new NoteWriteInfo();
		write.setNoteContent("读了一本书");
		// The chain takes the first suffix that matches. "SendMessageV1Activity" does not end with
		// "SendMessageActivity", so it reaches its own branch and gets the baby id as a String
		// rather than a ReadMsg.
		String name = i.getComponent().getShortClassName();
		if (name.endsWith("BookDesActivity")) {
			i.putExtra("book", book);
		} else if (name.endsWith("NoteDesActivity")) {
			i.putExtra("note", note);
		} else if (name.endsWith("AddBookActivity") || name.endsWith("AddBookBySdActivity")
				|| name.endsWith("AddBookBySjActivity")) {
			i.putExtra("note", write);
		} else if (name.endsWith("OtherAccountActivity") || name.endsWith("UpdateBabyActivity")) {
			i.putExtra("baby", baby);
		} else if (name.endsWith("PushMessageDetailActivity") || name.endsWith("SendMessageActivity")) {
			i.putExtra("data", msg);
		} else if (name.endsWith("FriendDesActivity")) {
			i.putExtra("data", friend);
		} else if (name.endsWith("SendMessageV1Activity")) {
			i.putExtra("baby", baby.getId());
		}
		// These keys go on every intent, whichever branch ran. None of them is a key set above, so
		// no branch's payload is overwritten.
		i.putExtra("storyId", "1").putExtra("image", "").putExtra("bto", baby.getId())
				.putExtra("id", "1").putExtra("type", "1").putExtra("URL", "");
		return i;
	}

	@Test
	public void everyActivityInTheManifestOpens() throws Exception {
		TestApp.signUp("screens@example.com");
		BabyDto baby = new BabyDto();
		baby.setId("1");
		baby.setName("小米");
		baby.setReadTime("0");
		baby.setBookNum("0");
		baby.setVocabularyNum("0");
		Constants.mAccount.setBabyDto(baby);

		// Screens that read the phone's contacts get HostContacts' rows instead of an empty
		// provider.
		Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
		final List<Throwable> crashes = new ArrayList<Throwable>();
		// An exception on a background thread does not fail a JUnit test by itself. Collecting it
		// here lets the per-screen assertion below fail on it and name the screen.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.sellaRel.www", PackageManager.GET_ACTIVITIES).activities;
		// Keeps the loop from passing with nothing tested if the package info lists few or no
		// activities.
		assertTrue(activities.length > 50);
		for (ActivityInfo info : activities) {
			Intent intent = extras(new Intent().setClassName("com.sellaRel.www", info.name));
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
			// Clearing toasts for each screen makes the toast check see only what this screen
			// showed.
			ShadowToast.reset();
			Robolectric.buildActivity(cls, intent).setup();
			// The sleep gives background loads time to post back, and idling the main looper then
			// runs those posts before anything is checked.
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			assertNotEquals(info.name, "初始化失败", ShadowToast.getTextOfLatestToast());
			assertEquals(info.name, new ArrayList<Throwable>(), crashes);
		}
	}
}
