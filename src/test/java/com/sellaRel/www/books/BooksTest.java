/*
 * Drives the reading home tab, book lists, library, book detail, book and note search, and "my
 * books" screens against the stub server, whose fixed data the assertions name. Each test signs up
 * with its own email so server state does not carry between tests, and it waits on asynchronous
 * loads with TestApp.until. Paged lists load 10 rows (20 for tag search); a tap on the footer
 * loads the rest and hides the footer, and a pull returns to the first page. Helpers at the bottom
 * find the pull-down list inside a tab or screen and read item names through fastjson. Other
 * helpers tap the footer, simulate the pull gesture and read the intent a screen started.
 */
package com.sellaRel.www.books;

import static com.sellaRel.www.TestApp.next;
import static com.sellaRel.www.TestApp.until;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.sellaRel.www.R;
import com.sellaRel.www.TestApp;
import com.sellaRel.www.activity.*;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.domain.StoryNote;
import com.sellaRel.www.widgets.PullDownViewHasHead;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BookPaths;
import stubserver.NotePaths;

@RunWith(RobolectricTestRunner.class)
public class BooksTest {
	/**
	 * Stub note content used by two tests: it matches age 6-9 and the word 月亮, but not the 听故事
	 * read type.
	 */
	static final String MOON = "小雨问月亮为什么会变，我们一起查了书。";

	@Test
	public void homeRecommendsBooksAndListsForTheBaby() {
		// An account with no baby sees the add-baby prompt, and its button starts AddBabyActivity.
		TestApp.signUp("i5.nobaby@books.test");
		ReadMainActivity none = home();
		assertEquals(View.VISIBLE, TestApp.tab(none, R.id.layout_add_baby).getVisibility());
		TestApp.tab(none, R.id.btn_add_baby).performClick();
		assertEquals(AddBabyActivity.class.getName(), started(none).getComponent().getClassName());

		ReadMainActivity main = withBaby("i5.home@books.test");
		assertEquals(View.INVISIBLE, TestApp.tab(main, R.id.layout_add_baby).getVisibility());
		AdapterView<?> grid = (AdapterView<?>) TestApp.tab(main, R.id.gridview_recommendbook);
		ViewGroup lists = (ViewGroup) TestApp.tab(main, R.id.booklist_container);
		// Recommendations and book lists arrive asynchronously: 6 books in the grid and 3 list
		// rows.
		until(() -> grid.getCount() == 6 && lists.getChildCount() == 3);
		assertEquals("本月新书", text(row(lists, 2)));
		grid.performItemClick(null, 0, 0);
		// Tapping a grid item starts a screen that carries the same book under the "book" extra.
		assertEquals(((ReadBook) grid.getItemAtPosition(0)).getId(), book(started(main)).getId());
	}

	@Test
	public void bookListsPageRefreshAndGoBack() {
		ReadMainActivity main = withBaby("i5.lists@books.test");
		ViewGroup lists = (ViewGroup) TestApp.tab(main, R.id.booklist_container);
		until(() -> lists.getChildCount() == 3);
		// Back on the home tab's main page keeps the activity open.
		main.onBackPressed();
		assertTrue(!main.isFinishing());
		row(lists, 2).performClick();
		ListView detail = list(main, R.id.layout_booklist_detail);
		// The first page shows 10 rows with the footer visible. One more-tap brings 12 and hides
		// the footer, which marks the last page, and a pull goes back to 10.
		until(() -> rows(detail).size() == 10 && !hidden(detail));
		assertEquals(asList("书单详情", "本月新书", "这个月大家都在读的绘本。"), asList(text(TestApp.tab(main, R.id.tvTitle)),
				text(detail.findViewById(R.id.tvBooklistTitle)), text(detail.findViewById(R.id.tvBooklistContent))));
		more(detail);
		until(() -> rows(detail).size() == 12 && hidden(detail));
		pull(detail);
		until(() -> rows(detail).size() == 10);
		// Inside the tab, llSet works as a back button that returns from the list detail to the
		// main page.
		TestApp.tab(main, R.id.llSet).performClick();
		assertEquals(View.VISIBLE, TestApp.tab(main, R.id.layout_main).getVisibility());

		TestApp.tab(main, R.id.morebooklist).performClick();
		ViewGroup all = (ViewGroup) TestApp.tab(main, R.id.layout_more_booklist_content);
		// All four lists are shown, and the third of them is the English list with two books.
		until(() -> all.getChildCount() == 4);
		row(all, 2).performClick();
		ListView english = list(main, R.id.layout_booklist_detail);
		until(() -> rows(english).equals(asList("My Red Kite", "The Big Green Frog")));
		english.performItemClick(null, 1, 0);
		assertEquals("7", book(started(main)).getId());
		// Two back taps walk from the list detail to the all-lists page and then to the main page.
		TestApp.tab(main, R.id.llSet).performClick();
		assertEquals(View.VISIBLE, TestApp.tab(main, R.id.layout_more_booklist).getVisibility());
		TestApp.tab(main, R.id.llSet).performClick();
		assertEquals(View.VISIBLE, TestApp.tab(main, R.id.layout_main).getVisibility());
	}

	@Test
	public void libraryPagesToTheLastPageAndNeedsTheNetwork() {
		ReadMainActivity main = withBaby("i5.library@books.test");
		TestApp.tab(main, R.id.booklibrary).performClick();
		ListView library = list(main, R.id.layout_booklibrary);
		until(() -> rows(library).size() == 10 && !hidden(library));
		assertEquals("我的书库", text(TestApp.tab(main, R.id.tvTitle)));
		more(library);
		until(() -> rows(library).size() == 12 && hidden(library));
		assertEquals("不开心的云朵", rows(library).get(11));
		pull(library);
		until(() -> rows(library).size() == 10);
		library.performItemClick(null, 0, 0);
		assertEquals(BookDesActivity.class.getName(), started(main).getComponent().getClassName());

		// Without an active network, both load-more and pull only toast no_network. The toast is
		// cleared between them so the second check sees a fresh toast.
		noNetwork();
		more(library);
		assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		pull(library);
		assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookDetailShowsFieldsTagsCommentsAndNotes() {
		TestApp.signUp("i5.des@books.test");
		ReadBook b = new ReadBook();
		b.setId("1");
		// Only the id is given, so the screen fetches the other fields from the server; hence the
		// wait for the title.
		Activity a = Robolectric.buildActivity(BookDesActivity.class, new Intent().putExtra("book", b)).setup().get();
		until(() -> "小熊找朋友".equals(text(a.findViewById(R.id.tvBookTitle))));
		List<String> fields = new ArrayList<String>();
		for (int id : new int[] {R.id.tvBrand, R.id.tvPublish, R.id.tvWordNum, R.id.tvPrice, R.id.tvReadNum}) {
			fields.add(text(a.findViewById(id)));
		}
		assertEquals(asList("小熊成长系列", "晨光少儿出版社", "320", "25.00", "12"), fields);
		GridView tags = a.findViewById(R.id.gv_tag);
		assertEquals(asList("动物", "友谊"), asList(tags.getAdapter().getItem(0), tags.getAdapter().getItem(1)));
		// The introduction goes into the WebView through loadDataWithBaseURL, and the shadow keeps
		// its last data.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.wvIntroduct)).getLastLoadDataWithBaseURL().data.contains("学会了分享"));
		ListView lv = a.findViewById(R.id.lvList);
		// tvComment and tvNote switch the same lvList between comments and notes.
		a.findViewById(R.id.tvComment).performClick();
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("朵朵妈妈", text(lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvName)));
		a.findViewById(R.id.tvNote).performClick();
		String note = "小熊找朋友，朵朵说她也要去找朋友。";
		until(() -> rows(lv).contains(note));
		lv.performItemClick(null, rows(lv).indexOf(note), 0);
		assertEquals(note, ((StoryNote) started(a).getSerializableExtra("note")).getContent());
	}

	@Test
	public void searchBooksByAgeSeriesInterestAndName() {
		// Adds 21 books under a new tag, one more than a 20-row page. The first book's name is the
		// tag followed by "1".
		String tag = BookPaths.addTaggedBooks("i5兴趣", 21);
		ReadMainActivity main = withBaby("i5.search@books.test");
		TestApp.tab(main, R.id.llSearch).performClick();
		Activity search = next(main);
		search.findViewById(R.id.layout_search_age).performClick();
		// Age, series and interest each open a chooser screen; pick taps the matching row and
		// returns the result screen.
		assertEquals(asList("森林音乐会", "会生气的小刺猬", "The Big Green Frog", "彩虹雨伞", "恐龙去上学", "不开心的云朵"),
				rows(result(pick(next(search), "3-6岁"))));
		search.findViewById(R.id.layout_search_series).performClick();
		assertEquals(asList("小熊找朋友", "小熊不想睡"), rows(result(pick(next(search), "小熊成长系列"))));

		search.findViewById(R.id.layout_search_enjoy).performClick();
		Activity found = pick(next(search), tag);
		ListView lv = result(found);
		// Shows 20 rows, then 21 with the footer hidden after one more-tap, then 20 again after a
		// pull.
		until(() -> rows(lv).size() == 20 && !hidden(lv));
		more(lv);
		until(() -> rows(lv).size() == 21 && hidden(lv));
		pull(lv);
		until(() -> rows(lv).size() == 20);
		lv.performItemClick(null, 0, 0);
		assertEquals(tag + "1", book(started(found)).getName());

		((EditText) search.findViewById(R.id.etSearchContent)).setText("小熊");
		search.findViewById(R.id.btn_search).performClick();
		assertEquals(asList("小熊找朋友", "小熊不想睡"), rows(result(next(search))));
	}

	@Test
	public void searchNotesByAgeReadTypeAndWords() {
		TestApp.signUp("i5.notes@books.test");
		Activity others = Robolectric.buildActivity(OthersNoteActivity.class).setup().get();
		others.findViewById(R.id.llShares).performClick();
		Activity search = next(others);
		assertEquals("搜笔记", text(search.findViewById(R.id.tvTitle)));
		search.findViewById(R.id.layout_search_note_age).performClick();
		List<String> older = rows(result(pick(next(search), "6-9岁")));
		String young = "安安第一次听完一整本英文绘本。";
		// The two filters split the notes: MOON falls under 6-9岁 but not 听故事, and the young note
		// the other way round.
		assertTrue(older.contains(MOON) && !older.contains(young));
		search.findViewById(R.id.layout_search_note_read_type).performClick();
		List<String> heard = rows(result(pick(next(search), "听故事")));
		assertTrue(heard.contains(young) && !heard.contains(MOON));

		((EditText) search.findViewById(R.id.etSearchContent)).setText("蒲公英");
		search.findViewById(R.id.btn_search).performClick();
		Activity words = next(search);
		assertEquals(asList("种子去旅行，小雨在院子里找到了蒲公英。"), rows(result(words)));
		result(words).performItemClick(null, 0, 0);
		assertEquals("种子去旅行，小雨在院子里找到了蒲公英。", ((StoryNote) started(words).getSerializableExtra("note")).getContent());
		// A second matching note is added after the first search, so only the pull-to-refresh can
		// bring the count to 2.
		NotePaths.addNote("24", "i5 又在院子里吹了蒲公英。", "10", null);
		ListView found = result(words);
		pull(found);
		until(() -> rows(found).size() == 2);
		// Builds row 0 by reusing the view made for row 1 and checks that the horizontal book list
		// is empty. A recycled row must not keep the books of the row it last showed.
		View reused = found.getAdapter().getView(0, found.getAdapter().getView(1, null, found), found);
		assertEquals(0, ((ViewGroup) reused.findViewById(R.id.hlvList)).getChildCount());

		Activity story = Robolectric.buildActivity(SearchStoryActivity.class).setup().get();
		((EditText) story.findViewById(R.id.etSearchContent)).setText("月亮");
		story.findViewById(R.id.tvRight).performClick();
		ListView lv = story.findViewById(R.id.lvList);
		until(() -> rows(lv).contains(MOON));
		lv.performItemClick(null, rows(lv).indexOf(MOON), 0);
		assertEquals(NoteDesActivity.class.getName(), started(story).getComponent().getClassName());
	}

	@Test
	public void myBooksListsTheBabysBooksByDate() {
		TestApp.signUp("i5.mybooks@books.test");
		String baby = TestApp.addBaby("小书").getId();
		// The ids after the date are books: note b (12-03) holds book 5 and note a (12-01) holds
		// books 1 and 3. The list runs newest first and dates only the first book of each day, so
		// the third row's time stays hidden.
		NotePaths.addNote(baby, "a", "10", "2026-12-01 20:00:00", "1", "3");
		NotePaths.addNote(baby, "b", "10", "2026-12-03 20:00:00", "5");
		ReadMainActivity main = Robolectric.buildActivity(ReadMainActivity.class).setup().get();
		main.findViewById(R.id.llReadMine).performClick();
		TestApp.tab(main, R.id.tvBooks).performClick();
		Activity books = next(main);
		ListView lv = books.findViewById(R.id.lvList);
		until(() -> rows(lv).equals(asList("种子去旅行", "小熊找朋友", "森林音乐会")));
		List<String> dates = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			TextView time = lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvTime);
			// A hidden time reads as "" so that rows without a date can be compared.
			dates.add(time.getVisibility() == View.VISIBLE ? text(time) : "");
		}
		assertEquals(asList("2026-12-03", "2026-12-01", ""), dates);
		lv.performItemClick(null, 2, 0);
		assertEquals("3", book(started(books)).getId());
	}

	@Test
	public void emptyBoxNoMatchAndNoNetworkEndQuietly() {
		TestApp.signUp("i5.errors@books.test");
		Activity search = Robolectric.buildActivity(SearchBookActivity.class).setup().get();
		Activity story = Robolectric.buildActivity(SearchStoryActivity.class).setup().get();
		// Both search screens run the same steps through different go buttons. An empty box toasts
		// 请输入关键字搜索, and an unmatched word gives empty lists.
		int[] go = {R.id.btn_search, R.id.tvRight};
		Activity[] screens = {search, story};
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			screens[i].findViewById(go[i]).performClick();
			assertEquals("请输入关键字搜索", ShadowToast.getTextOfLatestToast());
			((EditText) screens[i].findViewById(R.id.etSearchContent)).setText("没有这个");
			screens[i].findViewById(go[i]).performClick();
		}
		// Book search opens a result screen, while story search fills its own lvList.
		ListView none = result(next(search));
		ListView nothing = story.findViewById(R.id.lvList);
		until(() -> none.getAdapter() != null && nothing.getAdapter() != null);
		// Waiting for both adapters first lets an empty result count as 0 rather than "not loaded
		// yet".
		assertEquals(0, rows(none).size() + rows(nothing).size());

		noNetwork();
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			screens[i].findViewById(go[i]).performClick();
			assertEquals(search.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		}
	}

	static ReadMainActivity withBaby(String email) {
		TestApp.signUp(email);
		TestApp.addBaby("小书");
		return home();
	}

	static ReadMainActivity home() {
		ReadMainActivity main = Robolectric.buildActivity(ReadMainActivity.class).setup().get();
		// llReadWha selects the reading page of the home tab, where the prompt, grid and book
		// lists live.
		main.findViewById(R.id.llReadWha).performClick();
		return main;
	}


	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The title of row i of a column of BookListViews. */
	static TextView row(ViewGroup lists, int i) {
		// Each child of the column holds a group whose first child is the title TextView.
		return (TextView) ((ViewGroup) ((ViewGroup) lists.getChildAt(i)).getChildAt(0)).getChildAt(0);
	}

	static ListView list(ReadMainActivity main, int container) {
		// The tab container's first child is a PullDownViewHasHead, and the ListView is inside it.
		return ((PullDownViewHasHead) ((ViewGroup) TestApp.tab(main, container)).getChildAt(0)).getListView();
	}

	static ListView result(Activity a) {
		return ((PullDownViewHasHead) a.findViewById(R.id.p_list)).getListView();
	}

	/** The names (books, ages, series, tags, ways of reading) or contents (notes) of a list's items. */
	static List<String> rows(AdapterView<?> lv) {
		// Waits for the adapter, so callers can read rows before the data arrives. Each item
		// becomes a map through fastjson, and the first of these keys with a non-null value is
		// taken, so an item with both a name and a content reads as its name. An item with none of
		// the keys is left out, so the result can be shorter than the adapter count.
		until(() -> lv.getAdapter() != null);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Map<?, ?> o = (Map<?, ?>) JSON.toJSON(lv.getAdapter().getItem(i));
			for (String k : new String[] {"name", "content", "series", "title", "readTypeStr"}) {
				if (o != null && o.get(k) != null) {
					out.add((String) o.get(k));
					break;
				}
			}
		}
		return out;
	}

	/** Waits for the list of screen a, taps the row that reads text, and opens the screen it started. */
	static Activity pick(Activity a, String text) {
		AdapterView<?> lv = a.findViewById(R.id.lvList);
		until(() -> rows(lv).contains(text));
		// The index is looked up after the wait, in the same list that contains text, so the tap
		// lands on that row.
		lv.performItemClick(null, rows(lv).indexOf(text), 0);
		return next(a);
	}

	static void more(ListView lv) {
		// The footer's content view is the "load more" control.
		lv.findViewById(R.id.pulldown_footer_content).performClick();
	}

	static boolean hidden(ListView lv) {
		return lv.findViewById(R.id.pulldown_footer_content).getVisibility() == View.GONE;
	}

	/** Drags the list down from its top and lets go. */
	static void pull(ListView lv) {
		// Each pair is an action and a y coordinate; x stays at 40. The events go to the list's
		// parent, the pull-down widget, which handles the drag down from y 5 to 400 and the
		// release.
		for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400},
				{MotionEvent.ACTION_UP, 400}}) {
			((View) lv.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], 40, e[1], 0));
		}
	}

	static Intent started(Activity a) {
		// Each call takes the next started intent off the shadow's queue, so repeated calls return
		// different intents.
		return shadowOf(a).getNextStartedActivity();
	}

	static ReadBook book(Intent i) {
		return (ReadBook) i.getSerializableExtra("book");
	}

	static void noNetwork() {
		// With no active network info, the app's network check fails and screens show no_network.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}
}
