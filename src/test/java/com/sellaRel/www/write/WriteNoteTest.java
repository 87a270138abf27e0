/*
 * Drives the note-writing screens with Robolectric against the app and the stubserver backend. The
 * flow covers filling and checking a note, attaching camera, gallery and video uploads, adding
 * books by name search, barcode scan or hand entry, and saving the note with its books. The tests
 * share static Constants fields: start seeds noteWriteInfo and clears readBooks, so later screens
 * can be opened without walking the earlier ones. Where a result arrives later, the tests poll
 * with TestApp.until before asserting.
 */
package com.sellaRel.www.write;

import static com.sellaRel.www.TestApp.next;
import static com.sellaRel.www.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.sellaRel.www.R;
import com.sellaRel.www.TestApp;
import com.sellaRel.www.activity.*;
import com.sellaRel.www.domain.NoteWriteInfo;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.resourse.Constants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppServer;
import stubserver.NotePaths;

@RunWith(RobolectricTestRunner.class)
public class WriteNoteTest {

	@Test
	public void writeChecksUploadsMediaAndGoesOn() throws Exception {
		TestApp.signUp("write.note@example.com");
		TestApp.addBaby("小米");
		WriteNoteActivity w = Robolectric.buildActivity(WriteNoteActivity.class).setup().get();
		// Each refused click has one more field filled than the last, so the toasts show the
		// checks run in order: content, then time, then read type.
		refused(w, "亲，你还没有写笔记呢");
		((EditText) w.findViewById(R.id.etContent)).setText("读了小熊找朋友");
		refused(w, "亲，你还没有填阅读时长");
		((EditText) w.findViewById(R.id.etTime)).setText("20");
		refused(w, "亲，你还没有选择阅读方式呢");

		w.findViewById(R.id.llReadType).performClick();
		// The picker's request intent is kept so that the picked type can be handed back to w as
		// its result.
		Intent asked = shadowOf(w).getNextStartedActivityForResult().intent;
		Activity types = next(w);
		ListView lv = types.findViewById(R.id.lvList);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		// Position 1 is the second type in the list; the note later carries readType "120102" from
		// it.
		lv.performItemClick(null, 1, 1);
		shadowOf(w).receiveResult(asked, Activity.RESULT_OK, shadowOf(types).getResultIntent());

		w.findViewById(R.id.llCamera).performClick();
		// Dialog item 0 is the camera, which answers with a Bitmap in the "data" extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		answer(w, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)), "上传成功");
		w.findViewById(R.id.llCamera).performClick();
		// Item 1 is the gallery, which answers with a content Uri whose stream is registered just
		// before.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Uri pic = Uri.parse("content://gallery/1");
		shadowOf(w.getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(png()));
		answer(w, new Intent().setData(pic), "上传成功");
		w.findViewById(R.id.llCamera).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// A file Uri with no registered stream makes the read fail, so this pick adds no resource.
		answer(w, new Intent().setData(Uri.fromFile(new File("/nonexistent/pic.png"))), "获取图库失败");
		File video = File.createTempFile("note", ".mp4");
		Files.write(video.toPath(), "video-bytes".getBytes());
		Uri clip = Uri.parse("content://recorder/video/1");
		// The cursor says it has a first row and returns the temp file's path for every column, so
		// the activity resolves the clip to that file and uploads its bytes.
		shadowOf(w.getContentResolver()).setCursor(clip, new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public String getString(int column) {
				return video.getPath();
			}

			public void close() {
			}
		});
		w.findViewById(R.id.llVideo).performClick();
		answer(w, new Intent().setData(clip), "上传成功");

		w.findViewById(R.id.ivnotice).performClick();
		assertEquals(FloatActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		w.findViewById(R.id.tvRight).performClick();
		Intent i = shadowOf(w).getNextStartedActivity();
		assertEquals(AddBookActivity.class.getName(), i.getComponent().getClassName());
		NoteWriteInfo note = (NoteWriteInfo) i.getSerializableExtra("note");
		assertEquals("读了小熊找朋友|20|120102", note.getNoteContent() + "|" + note.getNoteTime() + "|" + note.getNoteReadType());
		// Only the three successful uploads are listed: two images, then the video. Each is
		// written as "id:type," with a trailing comma.
		assertTrue(note.getResourseId(), note.getResourseId().matches("\\d+:210501,\\d+:210501,\\d+:210503,"));
		// The third entry is the video, and its id is used to read the upload back from the server
		// and compare bytes.
		String videoId = note.getResourseId().split(",")[2].split(":")[0];
		URL served = new URL(Constants.API_URL + "/upload/" + videoId);
		assertEquals("video-bytes", new String(served.openStream().readAllBytes()));
	}

	@Test
	public void addBookByName() {
		start("byname@example.com");
		Activity search = addBook(R.id.llAddBySj);
		((EditText) search.findViewById(R.id.etSearchContent)).setText("小熊");
		search.findViewById(R.id.tvRight).performClick();
		ListView lv = search.findViewById(R.id.lvList);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		String name = ((ReadBook) lv.getAdapter().getItem(0)).getName();
		assertTrue(name.contains("小熊"));
		lv.performItemClick(null, 0, 0);
		assertEquals(name, row(next(search), 0));
		// A book picked from the search results is kept in readBooks with an empty id.
		assertEquals("", Constants.readBooks.get(0).getId());
	}

	@Test
	public void addBookByScanningItsBarcode() throws Exception {
		start("scan@example.com");
		Activity scan = addBook(R.id.llAddBySm);
		SurfaceView view = scan.findViewById(R.id.preview_view);
		// Robolectric creates no real surface, so each callback's surfaceCreated is called by
		// hand; this lets the scan screen open its camera.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		// The frame is 640x480 NV21: a 640*480 luma plane, then half as much chroma, hence *3/2.
		// The loop fills only the luma plane. Pixel (x, y) takes the matrix bit at column 479-y,
		// row x, so the code appears rotated a quarter turn, with black bars (0) on white (255).
		// For example, y=0, x=0 reads code.get(479, 0).
		BitMatrix code = new EAN13Writer().encode("9787530700013", BarcodeFormat.EAN_13, 480, 640);
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				frame[y * 640 + x] = code.get(479 - y, x) ? 0 : (byte) 255;
			}
		}
		// A blank frame comes first; it yields no code, and the preview must still be running
		// afterwards.
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertTrue(shadowOf(camera).isPreviewing());
		shadowOf(camera).invokePreviewCallback(frame);
		Intent i = shadowOf(scan).peekNextStartedActivity();
		assertEquals("9787530700013", i.getStringExtra("isbn"));
		// The note handed on still carries the time "20" seeded by start.
		assertEquals("20", ((NoteWriteInfo) i.getSerializableExtra("note")).getNoteTime());
		Activity found = next(scan);
		ListView lv = found.findViewById(R.id.lvList);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		assertEquals("小熊找朋友", row(found, 0));
	}

	@Test
	public void addBookByHand() {
		start("byhand@example.com");
		Activity sd = addBook(R.id.llAddBySd);
		// The refusals show the order of checks: name, then publisher, then cover.
		refused(sd, "亲，请填写书名");
		((EditText) sd.findViewById(R.id.etBookName)).setText("我的小书");
		refused(sd, "亲，请填写出版社");
		((EditText) sd.findViewById(R.id.etBookPublish)).setText("家里出版社");
		refused(sd, "亲，请选择封面");
		sd.findViewById(R.id.llAddImage).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// After the camera upload the latest toast is still the cover prompt, so no success toast
		// follows.
		answer(sd, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)), "亲，请选择封面");
		sd.findViewById(R.id.llAddImage).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answer(sd, new Intent().setData(Uri.fromFile(new File("/nonexistent/cover.png"))), "获取图库失败");
		EditText tags = sd.findViewById(R.id.etInterest);
		// Each row gives a tag text and its expected toast. Tags are split on spaces; the cases
		// are four tags, a repeated tag, and a six-character tag.
		String[][] bad = {{"a b c d", "亲，您输入的标签不能超过三个哦"}, {"a a", "亲，标签不能重复！"}, {"abcdef", "亲，标签的长度不能大于5！！"}};
		for (String[] b : bad) {
			tags.setText(b[0]);
			refused(sd, b[1]);
		}
		tags.setText("");
		android.widget.GridView grid = sd.findViewById(R.id.gvtag);
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// Clicking the first suggested tag puts "动物" into the field, and " 自制" is then appended as
		// a second tag.
		grid.performItemClick(null, 0, 0);
		tags.setText(tags.getText() + " 自制");
		sd.findViewById(R.id.tvRight).performClick();
		// Saving finishes asynchronously, so the test waits until the next screen has been
		// started.
		until(() -> shadowOf(sd).peekNextStartedActivity() != null);
		assertEquals("我的小书", row(next(sd), 0));
		ReadBook book = Constants.readBooks.get(0);
		assertEquals("[\"动物\",\"自制\"]|家里出版社", book.getMarkNames() + "|" + book.getPublishing());
		assertTrue(book.getCoverImgUrl().startsWith(Constants.API_URL + "/upload/"));
	}

	@Test
	public void saveTheNoteWithItsBooks() {
		String babyId = start("save.note@example.com");
		ReadBook scanned = new ReadBook();
		scanned.setId("");
		scanned.setName("小熊找朋友");
		scanned.setIsbn("9787530700013");
		ReadBook own = new ReadBook();
		own.setId("3");
		own.setName("第三本");
		own.setIsbn("");
		// The scanned book has an ISBN but no id, while the user's own book has id "3" and no
		// ISBN.
		Constants.readBooks.addAll(Arrays.asList(scanned, own));
		Activity write = Robolectric.buildActivity(WriteNoteActivity.class).setup().get();
		Activity add = Robolectric.buildActivity(AddBookActivity.class).setup().get();
		Activity saved = Robolectric.buildActivity(AlreadyAddBookActivity.class).setup().get();
		assertEquals("第三本", row(saved, 1));
		// llAdd only closes the list screen, returning the user to add more books.
		saved.findViewById(R.id.llAdd).performClick();
		assertTrue(saved.isFinishing());

		Activity again = Robolectric.buildActivity(AlreadyAddBookActivity.class).setup().get();
		again.findViewById(R.id.tvRight).performClick();
		until(() -> "保存成功，获得5阅米".equals(ShadowToast.getTextOfLatestToast()));
		// Saving finishes all three screens and sets NOTE_VALUE_CHANGED.
		assertTrue(write.isFinishing() && add.isFinishing() && again.isFinishing() && Constants.NOTE_VALUE_CHANGED);
		Map<String, Object> n = NotePaths.notesOfBaby(babyId).get(0);
		// The scanned book, which had an empty id, is stored as 1; the own book keeps 3.
		assertEquals("读了小熊找朋友|20|120102|[3, 1]", n.get("content") + "|" + n.get("readTime") + "|" + n.get("readType") + "|" + n.get("bookIds"));
		// The seeded resource "7:210501," comes back as one entry whose filePath is the upload URL
		// for id 7.
		assertEquals("[{type=210501, filePath=" + Constants.API_URL + "/upload/7}]", String.valueOf(n.get("resources")));
		// The 5 reading points credited match the amount named in the toast.
		assertEquals("5", AppServer.userByEmail("save.note@example.com").get("readRice"));
		Map<String, String> p = new HashMap<String, String>();
		p.put("babyId", babyId);
		p.put("bookId", "3");
		// The note is found both by the baby's story list and by book 3.
		assertTrue(TestApp.post("/mobile/story/list2", p).contains("读了小熊找朋友"));
		assertTrue(TestApp.post("/mobile/story/byBook", p).contains("读了小熊找朋友"));
	}

	/** A signed-up account with a baby and a note being written; returns the baby's id. */
	static String start(String email) {
		TestApp.signUp(email);
		String babyId = TestApp.addBaby("小米").getId();
		NoteWriteInfo info = new NoteWriteInfo();
		info.setNoteContent("读了小熊找朋友");
		info.setNoteTime("20");
		info.setNoteReadType("120102");
		// Uses the same "id:type," form with a trailing comma that the write screen builds for
		// uploads.
		info.setResourseId("7:210501,");
		Constants.noteWriteInfo = info;
		// readBooks is static and shared across tests, so it is emptied to keep one test's books
		// out of the next.
		Constants.readBooks.clear();
		return babyId;
	}

	/** Opens the row of AddBookActivity (with the note being written) and the screen it starts. */
	static Activity addBook(int row) {
		// Passes the note under the "note" extra, as WriteNoteActivity does when it opens this
		// screen.
		Activity add = Robolectric.buildActivity(AddBookActivity.class, new Intent().putExtra("note", Constants.noteWriteInfo)).setup().get();
		add.findViewById(row).performClick();
		return next(add);
	}

	/** Clicks a's title-bar button: the toast shows and no screen opens. */
	static void refused(Activity a, String toast) {
		a.findViewById(R.id.tvRight).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// peekNextStartedActivity leaves the queue as it is, so a later check still sees any
		// screen that was started.
		assertEquals(null, shadowOf(a).peekNextStartedActivity());
	}

	/** Hands a the result of the camera, gallery or recorder it started; waits for the upload and its toast. */
	static void answer(Activity a, Intent result, String toast) {
		// Drops the picker's entry from the plain started-activity queue, so later
		// getNextStartedActivity calls see the next screen instead.
		shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		// The shared progress dialog stays open during the upload, so its closing marks the end of
		// the upload.
		until(() -> !BaseActivity.dialog.isShowing());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	static byte[] png() {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// Produces real PNG bytes so the gallery stream decodes as an image.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static String row(Activity a, int i) {
		ListView lv = a.findViewById(R.id.lvList);
		// Builds the row view straight from the adapter, with no layout pass, and reads its title.
		View v = lv.getAdapter().getView(i, null, lv);
		return ((TextView) v.findViewById(R.id.tvTitle)).getText().toString();
	}
}
