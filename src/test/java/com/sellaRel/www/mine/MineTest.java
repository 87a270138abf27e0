/*
 * Drives the "mine" tab and its screens (babies, adding and editing a baby, my notes, others'
 * notes, note detail and favourites) against the stub server. Setup and checks go straight to the
 * server through TestApp.post and NotePaths. Screens load asynchronously, so the tests wait with
 * TestApp.until. A screen started for a result gets its result handed back by hand through
 * shadowOf(...).receiveResult. Static state in Constants (mAccount, totalSize, needUpdate) is
 * shared between the app and the assertions. Helpers at the bottom count rows minus footers, read
 * text from laid-out rows and check which activity was started.
 */
package com.sellaRel.www.mine;

import static com.sellaRel.www.TestApp.next;
import static com.sellaRel.www.TestApp.post;
import static com.sellaRel.www.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.sellaRel.www.R;
import com.sellaRel.www.TestApp;
import com.sellaRel.www.activity.*;
import com.sellaRel.www.domain.*;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.widgets.ChartView;
import com.sellaRel.www.widgets.PullDownViewHasHead;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import stubserver.NotePaths;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

	@Test
	public void mineTabShowsTheMonthAndOpensItsScreens() {
		TestApp.signUp("mine.tab@example.com");
		ActivityController<ReadMainActivity> built = Robolectric.buildActivity(ReadMainActivity.class).setup();
		ReadMainActivity m = built.get();
		m.findViewById(R.id.llReadMine).performClick();
		TestApp.tab(m, R.id.ivRecord).performClick();
		// Before a baby exists, the record button only shows a toast.
		assertEquals("请先添加宝宝", toast());

		String babyId = TestApp.addBaby("小树").getId();
		// "yyyy-MM" of today, so that two notes fall in the current month and the third in
		// 2025-01.
		String month = String.format("%tY-%<tm", Calendar.getInstance());
		NotePaths.addNote(babyId, "a", "90", month + "-01 20:00:00", "1", "3");
		NotePaths.addNote(babyId, "b", "60", month + "-01 21:00:00", "3");
		NotePaths.addNote(babyId, "c", "30", "2025-01-05 20:00:00", "5");
		// Pausing and resuming makes the tab reload now that a baby and notes exist.
		built.pause().resume();
		// This month's notes last 90 and 60 minutes, and 150 minutes reads as 2时. They hold books
		// 1, 3 and 3, which count as 2 books.
		until(() -> text(TestApp.tab(m, R.id.tvATimes)).equals("阅读时长:2时"));
		assertEquals("已读图书:2本", text(TestApp.tab(m, R.id.tvAbook)));
		assertEquals("阅读词汇:1440个", text(TestApp.tab(m, R.id.tvAvoc)));
		assertTrue(((ViewGroup) TestApp.tab(m, R.id.rlContain)).getChildAt(0) instanceof ChartView);

		TestApp.tab(m, R.id.tvSelectDate).performClick();
		DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		// The picker's day spinner, found by Android's own "day" id, is hidden, so only year and
		// month are chosen.
		assertEquals(View.GONE, picker.findViewById(android.content.res.Resources.getSystem().getIdentifier("day", "id", "android")).getVisibility());
		// Month 0 is January, which holds only note c: 30 minutes reads as 0时.
		pickDate(2025, 0, 1);
		until(() -> text(TestApp.tab(m, R.id.tvAvoc)).equals("阅读词汇:900个"));
		assertEquals("阅读时长:0时", text(TestApp.tab(m, R.id.tvATimes)));

		// The arrays are paired by index: each button must start the screen at the same index.
		int[] buttons = {R.id.ivRecord, R.id.tvBaby, R.id.tvNote, R.id.tvBooks, R.id.tvLove, R.id.llSet, R.id.llSearch};
		Class<?>[] screens = {WriteNoteActivity.class, BabyActivity.class, MyNotesActivity.class, MyBooksActivity.class,
				MyLoveActivity.class, SetActivity.class, AccountActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			TestApp.tab(m, buttons[i]).performClick();
			opened(m, screens[i]);
		}
	}

	@Test
	public void babiesSwitchAndDelete() {
		String me = TestApp.signUp("babies@example.com").getId();
		TestApp.addBaby("大宝");
		// The second baby is registered straight on the server, so the list must load it from
		// there.
		post(Constants.U_BABY_REGISTER, Map.of("userId", me, "name", "二宝", "birthday", "2024-02-02"));
		ListView lv = open(BabyActivity.class).findViewById(R.id.lvList);
		until(() -> rows(lv) == 2 && "大宝".equals(text(lv, 0, R.id.tvBabyName)));

		// Switching to row 1 makes 二宝 current, moves it to row 0 and sets the flag that asks for
		// new recommendations.
		lv.getChildAt(1).findViewById(R.id.tvReplace).performClick();
		until(() -> "二宝".equals(text(lv, 0, R.id.tvBabyName)));
		assertEquals("二宝", Constants.mAccount.getBabyDto().getName());
		assertTrue(Constants.BABY_CHANGED_CHANGE_RECOMMENDVALUE);

		// After the switch, 大宝 sits in row 1; deleting it also removes it on the server.
		lv.getChildAt(1).findViewById(R.id.tvDelete).performClick();
		until(() -> rows(lv) == 1);
		assertTrue(!post(Constants.U_BABYLIST, Map.of("userId", me)).contains("大宝"));
	}

	@Test
	public void addFirstBabyFromThePrompt() {
		TestApp.signUp("add.baby@example.com");
		ReadMainActivity main = open(ReadMainActivity.class);
		main.findViewById(R.id.llReadWha).performClick();
		View prompt = TestApp.tab(main, R.id.layout_add_baby);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		TestApp.tab(main, R.id.btn_add_baby).performClick();
		// Peeking leaves the intent queued, so next still opens the screen while the request is
		// kept for receiveResult.
		Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
		Activity add = next(main);

		((EditText) add.findViewById(R.id.tvBabyName)).setText("小禾");
		add.findViewById(R.id.tvRight).performClick();
		// A name without a birthday is refused with 请完善信息.
		assertEquals("请完善信息", toast());
		add.findViewById(R.id.llBabyBir).performClick();
		// Months count from 0, so 4 is May and shows as "2022-05-12".
		pickDate(2022, 4, 12);
		assertEquals("2022-05-12", text(add.findViewById(R.id.tvBabyBir)));
		add.findViewById(R.id.rb_2).performClick();
		add.findViewById(R.id.tvRight).performClick();
		until(add::isFinishing);

		BabyDto baby = Constants.mAccount.getBabyDto();
		assertEquals("小禾 女", baby.getName() + " " + baby.getGender());
		assertEquals(baby.getId(), AppServer.userByEmail("add.baby@example.com").get("babyId"));
		// Handing RESULT_OK back to the home screen hides the prompt now that a baby exists.
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
		assertEquals(View.INVISIBLE, prompt.getVisibility());
	}

	@Test
	public void editBaby() {
		TestApp.signUp("edit.baby@example.com");
		TestApp.addBaby("豆豆");
		Activity babies = open(BabyActivity.class);
		ListView lv = babies.findViewById(R.id.lvList);
		until(() -> text(lv, 0, R.id.tvBabyName) != null);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent asked = shadowOf(babies).peekNextStartedActivityForResult().intent;
		Activity edit = next(babies);
		assertEquals("豆豆", text(edit.findViewById(R.id.tvBabyName)));

		((EditText) edit.findViewById(R.id.tvBabyName)).setText("豆包");
		edit.findViewById(R.id.llBabyBir).performClick();
		// Month 2 is March, so the list later shows 2021-03-03.
		pickDate(2021, 2, 3);
		edit.findViewById(R.id.rb_2).performClick();
		edit.findViewById(R.id.tvRight).performClick();
		until(edit::isFinishing);
		shadowOf(babies).receiveResult(asked, Activity.RESULT_OK, null);
		until(() -> "豆包".equals(text(lv, 0, R.id.tvBabyName)));
		assertEquals("2021-03-03 女", text(lv, 0, R.id.tvBabyBir) + " " + text(lv, 0, R.id.tvBabyGender));
	}

	@Test
	public void myNotesOpenDeleteAndOthers() {
		TestApp.signUp("my.notes@example.com");
		String babyId = TestApp.addBaby("米粒").getId();
		NotePaths.addNote(babyId, "读了小熊找朋友", "20", "2026-12-01 20:00:00", "1");
		NotePaths.addNote(babyId, "读了种子去旅行", "20", "2026-12-02 20:00:00", "5");
		NotePaths.addNote(babyId, "只写了几句", "20", "2026-11-30 20:00:00");
		Activity a = open(MyNotesActivity.class);
		ListView lv = a.findViewById(R.id.lvList);
		until(() -> rows(lv) == 3 && text(lv, 0, R.id.tvTime) != null);
		// Draws row 2, a note without books, into the view built for row 0; the books that row 0
		// showed must be cleared.
		View reused = lv.getAdapter().getView(2, lv.getAdapter().getView(0, null, lv), lv);
		assertEquals(0, ((ViewGroup) reused.findViewById(R.id.hlvList)).getChildCount());
		// Newest note first, with its time shown as MM-dd.
		assertEquals("12-02 读了种子去旅行", text(lv, 0, R.id.tvTime) + " " + text(lv, 0, R.id.tvContent));

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals("读了种子去旅行", ((StoryNote) opened(a, NoteDesActivity.class).getSerializableExtra("note")).getContent());
		((AdapterView<?>) lv.getChildAt(0).findViewById(R.id.hlvList)).performItemClick(null, 0, 0);
		assertEquals("种子去旅行", ((ReadBook) opened(a, BookDesActivity.class).getSerializableExtra("book")).getName());

		lv.getChildAt(0).findViewById(R.id.tvDelete).performClick();
		until(() -> rows(lv) == 2);
		assertEquals("读了小熊找朋友", NotePaths.notesOfBaby(babyId).get(0).get("content"));
		// tvRight on my notes opens the others' notes screen.
		a.findViewById(R.id.tvRight).performClick();
		opened(a, OthersNoteActivity.class);
	}

	@Test
	public void othersNotesPageAndOpenAFamily() {
		TestApp.signUp("others.notes@example.com");
		TestApp.addBaby("阿布");
		for (int i = 0; i < 6; i++) {
			NotePaths.addNote("22", "又读了" + i, "10", null, "3");
		}
		Constants.needUpdate = false;
		OthersNoteActivity a = open(OthersNoteActivity.class);
		ListView lv = ((PullDownViewHasHead) a.findViewById(R.id.pdv_list)).getListView();
		until(() -> rows(lv) == 10);
		// totalSize was set from the server's envelope by the first load, so one more-tap should
		// show min(total, 20) rows.
		int total = (int) Constants.totalSize;
		a.findViewById(R.id.pulldown_footer_content).performClick();
		until(() -> rows(lv) == Math.min(total, 20));
		// Calling onRefresh directly stands in for the drag and returns the list to its first page
		// of 10.
		a.onRefresh();
		until(() -> rows(lv) == 10 && lv.getChildAt(0) != null);

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		opened(a, NoteDesActivity.class);
		// This note is added after the list has loaded, so only the family screen's own load
		// counts it, which the row-count check against the server relies on.
		NotePaths.addNote("22", "乐乐只写了几句", "10", "2020-01-01 20:00:00");
		lv.getChildAt(0).findViewById(R.id.ivImage).performClick();
		Activity family = next(a);
		assertEquals("乐乐", text(family.findViewById(R.id.tvAccountName)));
		// The stats are fetched straight from the server so that the book count shown can be
		// compared.
		BabyDto stats = JsonTools.toSingleBean(post(Constants.U_OTHERACCOUNT, Map.of("babyId", "22")), BabyDto.class);
		assertEquals(stats.getBookNum() + "本", text(family.findViewById(R.id.tvAlreadyRead)));
		ListView notes = family.findViewById(R.id.lvList);
		until(() -> rows(notes) == NotePaths.notesOfBaby("22").size());
		View reused = notes.getAdapter().getView(rows(notes) - 1, notes.getAdapter().getView(0, null, notes), notes);
		assertEquals(0, ((ViewGroup) reused.findViewById(R.id.hlvList)).getChildCount());
		family.findViewById(R.id.tvRight).performClick();
		// The family screen passes the baby id as a String under "baby".
		assertEquals("22", opened(family, SendMessageV1Activity.class).getStringExtra("baby"));
	}

	@Test
	public void noteDetailCollectCommentAndMedia() {
		String me = TestApp.signUp("note.detail@example.com").getId();
		String babyId = TestApp.addBaby("七七").getId();
		NotePaths.addNote(babyId, "我的", "10", null, "1");
		// Collecting one's own note only shows a toast.
		detail(story(babyId, "我的")).findViewById(R.id.ivLove).performClick();
		assertEquals("亲，这是您自己写的笔记", toast());

		StoryNote note = story("22", "乐乐自己");
		// scCount is compared with the comment rows and ccCount with the collect count shown.
		int comments = Integer.parseInt(note.getScCount());
		Activity d = detail(note);
		ListView lv = d.findViewById(R.id.lvList);
		until(() -> rows(lv) == comments);
		assertEquals(note.getCcCount(), text(d.findViewById(R.id.tvLoveCount)));
		// Collecting toggles: the first tap adds the note to the server's favourites and the
		// second tap removes it.
		d.findViewById(R.id.ivLove).performClick();
		until(() -> "收藏成功".equals(toast()));
		assertTrue(post(Constants.U_MYLOVE, Map.of("userId", me)).contains(note.getId()));
		d.findViewById(R.id.ivLove).performClick();
		until(() -> "取消收藏".equals(toast()));
		assertEquals("[]", post(Constants.U_MYLOVE, Map.of("userId", me)));

		d.findViewById(R.id.ivMsg).performClick();
		Intent asked = shadowOf(d).peekNextStartedActivityForResult().intent;
		Activity f = next(d);
		((EditText) f.findViewById(R.id.etIdea)).setText("表演得真好");
		f.findViewById(R.id.tvRight).performClick();
		until(f::isFinishing);
		shadowOf(d).receiveResult(asked, Activity.RESULT_OK, null);
		// The new comment shows in row 0, and the count goes up by one.
		until(() -> rows(lv) == comments + 1 && "表演得真好".equals(text(lv, 0, R.id.tvContent)));
		assertEquals(String.valueOf(comments + 1), text(d.findViewById(R.id.tvMsgCount)));

		AdapterView<?> media = d.findViewById(R.id.hlvList);
		// Media item 0 opens the image viewer and item 1 opens playback.
		media.performItemClick(null, 0, 0);
		assertTrue(next(d) instanceof ImageViewActivity);
		media.performItemClick(null, 1, 0);
		assertTrue(next(d) instanceof PlaybackActivity);
	}

	@Test
	public void favouritesListTheCollectedNotes() {
		String me = TestApp.signUp("my.love@example.com").getId();
		StoryNote note = story("24", "小雨问月亮");
		post(Constants.U_SAVENOTE, Map.of("userId", me, "storyId", note.getId()));
		// The second favourite is a fresh note from baby 23 with no books, used for the
		// recycled-row check.
		post(Constants.U_SAVENOTE, Map.of("userId", me, "storyId", NotePaths.addNote("23", "安安只写了几句", "10", "2026-01-01 20:00:00")));
		Activity a = open(MyLoveActivity.class);
		ListView lv = a.findViewById(R.id.lvList);
		until(() -> rows(lv) == 2 && note.getContent().equals(text(lv, 0, R.id.tvContent)));
		View reused = lv.getAdapter().getView(1, lv.getAdapter().getView(0, null, lv), lv);
		assertEquals(0, ((ViewGroup) reused.findViewById(R.id.hlvList)).getChildCount());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(note.getId(), ((StoryNote) opened(a, NoteDesActivity.class).getSerializableExtra("note")).getId());
	}


	static void pickDate(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work that the positive button posted, so the chosen date is applied
		// before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static StoryNote story(String babyId, String content) {
		// Returns the baby's first note whose content starts with the prefix, with its baby JSON
		// text parsed into the baby object. If no note matches, it fails with the prefix as the
		// message.
		for (StoryNote n : JsonTools.toListBeanNoKey(post(Constants.U_MYSTORY, Map.of("babyId", babyId)), StoryNote.class)) {
			if (n.getContent().startsWith(content)) {
				n.setMbBabyDto(JsonTools.toSingleBean(n.getBabyDto(), BabyDto.class));
				return n;
			}
		}
		throw new AssertionError(content);
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Activity detail(StoryNote note) {
		return Robolectric.buildActivity(NoteDesActivity.class, new Intent().putExtra("note", note)).setup().get();
	}

	static Intent opened(Activity from, Class<?> screen) {
		// Takes the next started intent off the queue and checks that it targets the expected
		// screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	static int rows(ListView lv) {
		// Footer rows are left out so that only data rows count, and no adapter yet reads as 0 so
		// that until keeps waiting.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static String text(ListView lv, int row, int id) {
		// getChildAt counts laid-out children, not adapter positions. A row that is not laid out
		// gives null, so until can wait for it.
		return lv.getChildAt(row) == null ? null : text(lv.getChildAt(row).findViewById(id));
	}
}
