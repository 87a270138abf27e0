/*
 * Robolectric tests that drive the question-and-answer and baby-to-baby messaging screens against
 * the app's server. Each test signs up through TestApp, usually adds a baby, builds screens with
 * Robolectric and then waits with TestApp.until for lists, toasts or started screens to reach the
 * expected state, because the data loads asynchronously. The static helpers at the bottom open
 * screens with string extras, count and read list rows, and call the server endpoints directly,
 * either to seed messages or to get the expected search and inbox results. The fixture data behind
 * the assertions lives on the server, including the category counts and the asker babies "21",
 * "22" and "23".
 */
package com.sellaRel.www.qa;

import static com.sellaRel.www.TestApp.next;
import static com.sellaRel.www.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.baidu.android.pushservice.PushConstants;
import com.sellaRel.www.R;
import com.sellaRel.www.TestApp;
import com.sellaRel.www.activity.*;
import com.sellaRel.www.cache.SharePCach;
import com.sellaRel.www.domain.QuesList;
import com.sellaRel.www.domain.ReadMsg;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.widgets.PullDownViewHasHead;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QaTest {

	@Test
	public void categoriesWithAndWithoutBaby() {
		// An account without a baby puts the questions tab in its no-baby state, where search and
		// ask only raise toasts.
		TestApp.signUp("qa.types@example.com");
		// tab() idles the main looper first so the fragment transaction has committed and the tab
		// is the first child of llContent.
		View tab = tab(main());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.nobabyHave).getVisibility());
		tab.findViewById(R.id.llSearch).performClick();
		toast("请添加宝宝后再进行搜索！");
		tab.findViewById(R.id.iv_request).performClick();
		toast("请添加宝宝后再进行提问！");

		TestApp.addBaby("问问");
		// A fresh main screen is built because the first one was set up while no baby existed.
		Activity main = main();
		ListView lv = tab(main).findViewById(R.id.lv_quesType);
		// Row 3 reports zero questions, so clicking it below only toasts and opens no list.
		until(() -> rows(lv) == 4);
		assertEquals("亲子游戏0个问题", text(lv, 3, R.id.tvTitle) + text(lv, 3, R.id.tvNum));
		click(lv, 3);
		toast("此分类没有问题！");
		assertEquals("选书", text(lv, 0, R.id.tvTitle));
		// The suffix is stripped so the count parses; at least 11 is enough for
		// categoryQuestionsInPages to find a second page after its first 10 rows.
		assertTrue(Integer.parseInt(text(lv, 0, R.id.tvNum).replace("个问题", "")) >= 11);
		click(lv, 0);
		// peekNextStartedActivity reads the intent without consuming it, and its "type" and "t"
		// extras carry the category id and title.
		Intent list = shadowOf(main).peekNextStartedActivity();
		assertEquals(QuestionListActivity.class.getName() + " 1 选书",
				list.getComponent().getClassName() + " " + list.getStringExtra("type") + " " + list.getStringExtra("t"));
	}

	@Test
	public void categoryQuestionsInPages() {
		baby("qa.list@example.com");
		Activity a = open(QuestionListActivity.class, "type", "1");
		PullDownViewHasHead pdv = a.findViewById(R.id.question_list);
		ListView lv = pdv.getListView();
		// The first page holds 10 rows, clicking the footer appends the next page, and pull() then
		// refreshes back to the first page alone.
		until(() -> rows(lv) == 10);
		pdv.findViewById(R.id.pulldown_footer_content).performClick();
		until(() -> rows(lv) > 10);
		pull(pdv);
		until(() -> rows(lv) == 10);
		click(lv, 0);
		assertEquals(QuestionDetailActivity.class, next(a).getClass());
	}

	@Test
	public void detailAndReply() {
		TestApp.signUp("qa.reply@example.com");
		// The question id comes straight from the search endpoint, searched as baby "21", whose
		// question is the first result.
		String id = search("21", "第一套绘本").get(0).getId();
		// This screen opens before any baby exists, so the reply below must be refused with a
		// toast.
		Activity none = open(QuestionDetailActivity.class, "id", id);
		((EditText) none.findViewById(R.id.et_reply)).setText("我们也想知道");
		none.findViewById(R.id.btn_reply).performClick();
		toast("请先添加宝宝");
		TestApp.addBaby("宝宝");
		// The detail screen is rebuilt after the baby is added rather than reusing the refused
		// one.
		Activity d = open(QuestionDetailActivity.class, "id", id);
		ListView lv = d.findViewById(R.id.detail_replyDetail);
		until(() -> rows(lv) == 2);
		assertEquals("三岁宝宝的第一套绘本怎么选？ 朵朵妈妈发问 2人回复",
				text(d, R.id.detail_quesName) + " " + text(d, R.id.detail_from) + " " + text(d, R.id.detail_replyNum));
		d.findViewById(R.id.btn_reply).performClick();
		// An empty reply is rejected with a toast and adds no row.
		toast("输入的内容不能为空!");
		((EditText) d.findViewById(R.id.et_reply)).setText("我们也想知道");
		d.findViewById(R.id.btn_reply).performClick();
		until(() -> rows(lv) == 3);
		// The new reply becomes the third row, and the name shown is the part of the sign-up email
		// before the at sign.
		assertEquals("qa.reply: 我们也想知道", text(lv, 2, R.id.tvName) + ": " + text(lv, 2, R.id.tvContent));
		d.findViewById(R.id.propt).performClick();
		Intent asker = shadowOf(d).peekNextStartedActivity();
		// Clicking the asker line opens the asker's page with "bto" set to the asker's baby id.
		assertEquals(QuestionAccountActivity.class.getName() + " 21", asker.getComponent().getClassName() + " " + asker.getStringExtra("bto"));
	}

	@Test
	public void commonQuestionsAndSearch() {
		String baby = baby("qa.search@example.com");
		// The controller is kept so the screen can be paused and resumed further down.
		ActivityController<QuestionIndexActivity> screen = Robolectric.buildActivity(QuestionIndexActivity.class).setup();
		Activity a = screen.get();
		ListView usual = a.findViewById(R.id.normalquestion);
		until(() -> rows(usual) == 3);
		assertEquals("两岁的宝宝适合读什么书？", text(usual, 0, R.id.item_question));
		PullDownViewHasHead pdv = a.findViewById(R.id.index_question);
		ListView lv = pdv.getListView();
		// enter() submits the words with an Enter key press on the search box.
		enter(a, "绘本");
		until(() -> rows(lv) == 10);
		pdv.findViewById(R.id.pulldown_footer_content).performClick();
		until(() -> rows(lv) > 10);
		enter(a, "英文");
		// The expected results come from the server with the same baby id, so the list must match
		// its count and order.
		List<QuesList> english = search(baby, "英文");
		until(() -> rows(lv) == english.size() && text(lv, 1, R.id.item_question).equals(english.get(1).getTitle()));
		// With needUpdate set, the pause and resume reload the screen; the wait checks both that
		// the shared BaseActivity.dialog has closed and that the results are still shown.
		Constants.needUpdate = true;
		screen.pause().resume();
		until(() -> !BaseActivity.dialog.isShowing() && rows(lv) == english.size());
		enter(a, "恐龙飞船");
		// Words with no match show the noanswer view and hide ll_index.
		until(() -> a.findViewById(R.id.noanswer).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.ll_index).getVisibility());
	}

	@Test
	public void askAQuestion() {
		baby("qa.ask@example.com");
		Activity r = open(RequestActivity.class);
		Application app = RuntimeEnvironment.getApplication();
		// The click is repeated on each check until a popup window exists, so a click before the
		// categories have loaded does not fail the test.
		until(() -> {
			r.findViewById(R.id.ll_lowwarn).performClick();
			return shadowOf(app).getLatestPopupWindow() != null;
		});
		ListView types = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		// The popup lists 4 categories; picking row 1 posts the question under type "2", which the
		// list below opens.
		assertEquals("4 阅读习惯", rows(types) + " " + text(types, 1, R.id.textView));
		click(types, 1);
		((EditText) r.findViewById(R.id.inputQuestion)).setText("qa 怎样让宝宝自己翻书？");
		((EditText) r.findViewById(R.id.desQuestion)).setText("总要大人帮忙。");
		r.findViewById(R.id.sub_question).performClick();
		toast("问题提交成功");
		// A successful submit finishes the ask screen.
		assertTrue(r.isFinishing());
		ListView lv = ((PullDownViewHasHead) open(QuestionListActivity.class, "type", "2").findViewById(R.id.question_list)).getListView();
		until(() -> rows(lv) > 0);
		// The new question tops the type "2" list, with the asker named after the part of the
		// email before the at sign.
		assertEquals("qa 怎样让宝宝自己翻书？ qa.ask发问", text(lv, 0, R.id.item_question) + " " + text(lv, 0, R.id.item_quesFrom));
	}

	@Test
	public void askerPageSendsAMessage() {
		String baby = baby("qa.asker@example.com");
		Activity a = open(QuestionAccountActivity.class, "bto", "22");
		// Both conditions are checked together, so the asserts below run only once the list row
		// and the account name have both loaded.
		until(() -> rows(a.findViewById(R.id.lvList)) == 1 && "乐乐".equals(text(a, R.id.tvAccountName)));
		assertEquals("0时 2本 1170个", text(a, R.id.tvReadTime) + " " + text(a, R.id.tvAlreadyRead) + " " + text(a, R.id.tvVocabularyNum));
		// tvRight on the asker page opens the screen for writing a message to that baby.
		a.findViewById(R.id.tvRight).performClick();
		Activity s = next(a);
		((EditText) s.findViewById(R.id.etIdea)).setText("乐乐你好");
		s.findViewById(R.id.tvRight).performClick();
		until(s::isFinishing);
		toast("发送成功");
		// The server inbox of baby "22" confirms that the message arrived and that this test's
		// baby sent it.
		ReadMsg m = inbox("22").get(0);
		assertEquals(baby + " 乐乐你好", m.getFromBabyId() + " " + m.getContent());
	}

	@Test
	public void myMessagesDeleteAndClear() {
		String me = baby("qa.inbox@example.com");
		// Messages are seeded through the server; the screen lists the later one first, as row 0.
		send("21", me, "朵朵来信");
		send("22", me, "乐乐来信");
		Activity account = open(AccountActivity.class);
		account.findViewById(R.id.llMessage).performClick();
		Activity m = next(account);
		ListView lv = m.findViewById(R.id.lvList);
		until(() -> rows(lv) == 2);
		assertEquals("乐乐爸爸: 乐乐来信", text(lv, 0, R.id.tvName) + ": " + text(lv, 0, R.id.tvContent));
		// The long-click listener is called directly and must report the event as handled;
		// confirming the dialog then deletes row 0.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_certain).performClick();
		// Waits for the list and the server inbox together, so the deletion is checked on both
		// sides.
		until(() -> rows(lv) == 1 && inbox(me).size() == 1);
		assertEquals("朵朵来信", text(lv, 0, R.id.tvContent));
		// tvRight clears all messages, emptying both the list and the server inbox.
		m.findViewById(R.id.tvRight).performClick();
		until(() -> rows(lv) == 0 && inbox(me).isEmpty());
	}

	@Test
	public void conversation() {
		String me = baby("qa.talk@example.com");
		send("23", me, "安安问好");
		Activity m = open(MyMessageActivity.class);
		ListView inbox = m.findViewById(R.id.lvList);
		until(() -> rows(inbox) == 1);
		// Clicking an inbox row opens the conversation with that sender.
		click(inbox, 0);
		Activity c = next(m);
		ListView lv = c.findViewById(R.id.lvList);
		until(() -> rows(lv) == 1);
		assertEquals("与乐乐爸爸的消息", text(c, R.id.tvTitle));
		c.findViewById(R.id.tvSend).performClick();
		// Sending with an empty input only toasts.
		toast("请输入信息");
		((EditText) c.findViewById(R.id.etMessage)).setText("谢谢安安");
		c.findViewById(R.id.tvSend).performClick();
		until(() -> rows(lv) == 2);
		assertEquals("谢谢安安", text(lv, 1, R.id.tvMessage));
		// After a send the input box is cleared and the reply appears as the second row.
		assertEquals("", text(c, R.id.etMessage));
		// The reply goes to the sender's baby "23", whose server inbox now starts with it.
		assertEquals("谢谢安安", inbox("23").get(0).getContent());
		// A new account without a baby is signed up, and the conversation screen is rebuilt from
		// the same intent.
		TestApp.signUp("qa.nobaby@example.com");
		Activity n = Robolectric.buildActivity(SendMessageActivity.class, c.getIntent()).setup().get();
		((EditText) n.findViewById(R.id.etMessage)).setText("你好");
		// Toasts are reset so that only a toast raised by this click can satisfy the wait below.
		ShadowToast.reset();
		n.findViewById(R.id.tvSend).performClick();
		toast("请先添加宝宝");
	}

	@Test
	public void pushedMessageAndStartFromTitlebar() {
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast is limited to the app's package; the main looper is then idled so the
		// receiver runs and starts its screen.
		app.sendBroadcast(new Intent(PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK).setPackage(app.getPackageName())
				.putExtra(PushConstants.EXTRA_NOTIFICATION_TITLE, "新消息")
				.putExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT, "乐乐给你留言了")
				.putExtra(PushConstants.EXTRA_EXTRA, "{\"from\":\"22\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity consumes the intent, whose extras carry the notification title
		// and the custom JSON unchanged.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals("新消息 {\"from\":\"22\"}", i.getStringExtra("title") + " " + i.getStringExtra("customContentString"));
		ListView lv = Robolectric.buildActivity(PushMessageDetailActivity.class, i).setup().get().findViewById(R.id.lvList);
		assertEquals("乐乐给你留言了", text(lv, 0, R.id.tvMessage));

		baby("qa.push@example.com");
		// These cached values let the splash screen log in automatically as this account.
		SharePCach.saveBooleanCach("first", true);
		SharePCach.saveBooleanCach("needautologin", true);
		SharePCach.saveStringCach("username", "qa.push@example.com");
		SharePCach.saveStringCach("userpwd", "pw");
		// The "from" extra set to "titlebar" makes the splash screen lead to MyMessageActivity
		// rather than the main screen.
		Activity s = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("from", "titlebar")).setup().get();
		until(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals(MyMessageActivity.class, next(s).getClass());
	}

	/**
	 * Signs up and adds a baby, returning the baby id that the server calls use.
	 */
	static String baby(String email) {
		TestApp.signUp(email);
		return TestApp.addBaby("宝宝").getId();
	}

	static Activity main() {
		return Robolectric.buildActivity(ReadMainActivity.class).setup().get();
	}

	static View tab(Activity main) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((ViewGroup) main.findViewById(R.id.llContent)).getChildAt(0);
	}

	/**
	 * Extras come as key-value pairs; an odd count reads past the end of the array and throws.
	 */
	static Activity open(Class<? extends Activity> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Counts only data rows: an adapter count of 12 with 1 header and 1 footer gives 10, and a
	 * list with no adapter yet gives 0, so it can be polled before loading.
	 */
	static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/**
	 * Builds a fresh row view from the adapter, so rows that are not laid out on screen can be
	 * read too.
	 */
	static String text(ListView lv, int pos, int id) {
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(ListView lv, int pos) {
		// The built row view is passed with the position also used as the row id.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/**
	 * Only the latest toast is compared, so an earlier toast with the same text would already
	 * satisfy the wait.
	 */
	static void toast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void enter(Activity a, String words) {
		EditText et = a.findViewById(R.id.etIndexQuestion);
		et.setText(words);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** A pull down far enough to refresh. */
	static void pull(View v) {
		// Touches at x 10 move from y 0 to 300 to 900 and lift at 900, one event per entry, all
		// with zero times.
		int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}};
		for (int[] e : moves) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
	}

	static List<QuesList> search(String babyId, String words) {
		// Searches on the server directly and parses the result into question beans.
		return JsonTools.toListBeanNoKey(TestApp.post(Constants.U_SEARCHLIST, Map.of("babyId", babyId, "searchContent", words)), QuesList.class);
	}

	static List<ReadMsg> inbox(String babyId) {
		return JsonTools.toListBeanNoKey(TestApp.post(Constants.U_MYMSG, Map.of("babyId", babyId)), ReadMsg.class);
	}

	static void send(String from, String to, String content) {
		// Posts a message straight to the server without checking the response.
		TestApp.post(Constants.U_PUBLISHMSG, Map.of("fromBabyId", from, "toBabyId", to, "content", content));
	}
}
