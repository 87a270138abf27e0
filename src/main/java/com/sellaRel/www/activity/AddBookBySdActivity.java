/*
 * Adds a book by hand from a name, a publisher, up to three space-separated tags and an uploaded
 * cover image. Background threads do the network work: loading tag suggestions, uploading the
 * cover and saving the book. Each posts its result to the handler, which runs on the main thread
 * and is the only place the shared fields fileInfo, tags and adapter are updated. The cover upload
 * must succeed, setting fileInfo, before clickRightBt will start the save. The book returned by
 * the save is completed with the local values, appended to Constants.readBooks, and
 * AlreadyAddBookActivity replaces this screen.
 */
package com.sellaRel.www.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.BookTagAdapter2;
import com.sellaRel.www.domain.BookTag;
import com.sellaRel.www.domain.FileInfo;
import com.sellaRel.www.domain.NoteWriteInfo;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.log.D;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.MMAlert;
import com.sellaRel.www.util.UIUtil;
import com.sellaRel.www.widgets.TagGridView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class AddBookBySdActivity extends BaseActivity {
	/**
	 * Message codes for the handler: DOWNFAIL reports a failed cover upload and ADDBOOKSUC carries
	 * the saved ReadBook; 0 and 122 carry the upload result and a tag page.
	 */
	public static final int DOWNFAIL = 101;
	public static final int ADDBOOKSUC = 102;

	private EditText etBookName;
	private EditText etBookPublish;
	private EditText etInterest;

	private LinearLayout llAddImage;
	private TagGridView gvTag;

	private NoteWriteInfo info;

	private Bitmap bitmap;
	/**
	 * PNG bytes of the scaled cover, produced in onActivityResult and read by UploadImageThread.
	 */
	private byte[] imageBytes;

	private String bookName;
	private String publishing; // 出版社
	private String interest; // 书籍标签
	private String[] interests;

	/**
	 * Never changed in this class, so LoadTagListThread always asks for page 1 with PageSize tags.
	 */
	private int currentPageId = 1;

	protected int PageSize = 30;// 分页每页显示的条数
	protected int pageCount = 1;// 页码总数

	/**
	 * Collects the validated tags as ",a,b" before the leading comma is dropped.
	 */
	private StringBuffer markBuilder; // 书籍标签

	private BookTagAdapter2 adapter;
	private List<BookTag> tags;
	private int searchType = 0;
	private int searchBookType = 0;

	// /////////上传图片
	private static final int maxFileLen = 346450;

	private FileInfo fileInfo;
	private String resourceId;

	/**
	 * Starts empty, so a save with no tags sends an empty markNames.
	 */
	private String markNames = "";

	/**
	 * Created on the main thread with no looper argument, so it binds to the main looper and all
	 * cases below may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including tag pages, which were started without a dialog.
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				// A non-null fileInfo is what clickRightBt checks to accept the cover.
				fileInfo = (FileInfo) msg.obj;
				if (bitmap != null) {
					// Frees the pixel memory now that the bytes were sent; the bitmap must not be
					// drawn after this.
					bitmap.recycle();
				}
				break;
			case DOWNFAIL:
				UIUtil.showToast("上传失败");
				if (bitmap != null) {
					bitmap.recycle();
				}
				break;
			case ADDBOOKSUC:
				ReadBook tBook = (ReadBook) msg.obj;
				// If the save response yields no book, the screen simply stays open.
				if (tBook != null) {
					addBookEnd(tBook);
				}
				break;
			// Tag pages from LoadTagListThread are appended, not replaced. The adapter is created
			// on the first page and only notified after that.
			case 122:
				List<BookTag> temp = (List<BookTag>) msg.obj;
				if (temp != null) {
					tags.addAll(temp);
					if (adapter == null) {
						adapter = new BookTagAdapter2(AddBookBySdActivity.this,
								tags);
						gvTag.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_add_booksd);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_add_book);
		rightName = getString(R.string.confirm);
		info = (NoteWriteInfo) getIntent().getSerializableExtra("note");

		tags = new ArrayList<BookTag>();
	}

	@Override
	protected void createView() {
		etBookName = (EditText) findViewById(R.id.etBookName);
		etBookPublish = (EditText) findViewById(R.id.etBookPublish);

		etInterest = (EditText) findViewById(R.id.etInterest);

		gvTag = (TagGridView) findViewById(R.id.gvtag);

		llAddImage = (LinearLayout) findViewById(R.id.llAddImage);
		llAddImage.setOnClickListener(this);
	}

	@Override
	protected void viewAddListener() {
		gvTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tapped tag's title is appended after a space because clickRightBt splits the
				// field on spaces; the cursor is moved to the end.
				BookTag tag = (BookTag) parent.getItemAtPosition(position);
				if (tag != null) {
					if (etInterest.getText().toString().equals("")) {
						String content = tag.getTitle();
						etInterest.setText(content);
						etInterest.setSelection(content.length());
					} else {
						String content = etInterest.getText().toString() + " "
								+ tag.getTitle();
						etInterest.setText(content);
						etInterest.setSelection(content.length());
					}
				}
			}
		});
	}

	@Override
	protected void otherMethod() {
		// The tag list loads in the background without a progress dialog.
		new LoadTagListThread().start();
	}

	/**
	 * 加载书籍标签请求线程
	 * 
	 */
	class LoadTagListThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("page", String.valueOf(currentPageId));// 当前页码
			param.put("pageSize", String.valueOf(PageSize));

			HttpUtil.doPost("/mobile/bookMark/list", param,
					new ICallServer() {
						@Override
						public void callServerSuccess(String json) {
							// Parsed tags go to the handler as message 122, which appends them to
							// tags.
							List<BookTag> temp = JsonTools.toListBeanNoKey(
									json, BookTag.class);
							Message message = handler.obtainMessage();
							message.what = 122;
							message.obj = temp;
							handler.sendMessage(message);
						}

					});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llAddImage:
			makeCamera();// 封面
			break;
		default:
			break;
		}
	}

	@Override
	protected void clickRightBt() {
		// Without a network the form is not read or validated at all.
		if (JudgeNetwork.isNetWorkAvailable()) {
			bookName = etBookName.getText().toString().trim();
			publishing = etBookPublish.getText().toString().trim();
			interest = etInterest.getText().toString().trim();

			// Consecutive spaces yield empty pieces, for example "tale  science" splits into
			// "tale", "", "science", and the filter below keeps two tags.
			interests = interest.split(" ");// 截取字符串

			List<String> tagList = new ArrayList<String>();

			for (String tagText : interests) {
				if (!tagText.trim().equals("")) {
					tagList.add(tagText);
				}
			}
			int tagLen = tagList.size();

			// A TreeSet drops repeated strings, so a size smaller than tagLen signals a duplicate:
			// "a b a" gives three list entries but a set of two.
			TreeSet<String> tagSet = new TreeSet<String>();

			// Checks run in order, name, publisher, cover, then tag count, and only the first
			// failing one is reported.
			if (bookName.equals("")) {
				UIUtil.showToast("亲，请填写书名");
			} else if (publishing.equals("")) {
				UIUtil.showToast("亲，请填写出版社");
			} else if (fileInfo == null) {
				UIUtil.showToast("亲，请选择封面");
			} else if (tagLen > 3) {
				UIUtil.showToast("亲，您输入的标签不能超过三个哦");
			} else {
				markBuilder = new StringBuffer();

				for (int i = 0; i < tagLen; i++) {
					tagSet.add(tagList.get(i));
				}
				if (tagSet.size() != tagLen) {
					UIUtil.showToast("亲，标签不能重复！");
				} else {
					for (int i = 0; i < tagLen; i++) {
						tagSet.add(tagList.get(i));
						// Any tag longer than five characters aborts the save; markNames keeps its
						// earlier value since it is assigned only after the loop.
						if (tagList.get(i).length() > 5) {// 长度检测
							UIUtil.showToast("亲，标签的长度不能大于5！！");
							return;
						}
						markBuilder.append(",").append(tagList.get(i));
					}
					// For tags "a" and "b" the builder holds ",a,b" and deleteCharAt(0) yields
					// "a,b"; with no tags the builder stays empty and markNames is left as it was.
					if (markBuilder.length() != 0) {
						markNames = markBuilder.deleteCharAt(0).toString();
						Log.d("Ming", markBuilder.toString());
					}

					// The id comes from the FileInfo parsed from the upload response; an empty id
					// forces the user to pick the cover again.
					resourceId = fileInfo.getId();
					if (resourceId.equals("")) {
						Toast.makeText(this, "请重新设置阅读封面", Toast.LENGTH_LONG)
								.show();
						return;
					}

					// The dialog is dismissed by the handler when ADDBOOKSUC arrives.
					showProgressDialog(R.string.pl_wait);
					new LoadBookThread().start();
				}
			}
		} else {
			UIUtil.showToast(R.string.no_network);
		}

	}

	// //////////////////////////封面处理
	private void makeCamera() {
		// Button index 0 starts the camera and 1 the gallery; their request codes 0 and 1 select
		// the branches in onActivityResult.
		MMAlert.showAlert(this, "请选择",
				getResources().getStringArray(R.array.select_image), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							// 拍照
							takeCamera();
							break;
						case 1:
							// 从相册中选择
							selectCamera();
							break;
						}
					}
				});
	}

	private void takeCamera() {
		try {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// No output URI is given, so the camera returns only a small thumbnail under the
			// "data" extra.
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			UIUtil.showToast("抱歉，不能照相");
		}
	}

	private void selectCamera() {
		try {
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			startActivityForResult(intent, 1);

		} catch (Exception e) {
			UIUtil.showToast("获取图库失败");
		}
	}

	class UploadImageThread extends Thread {
		@Override
		public void run() {
			// The response is JSON in which code "1" means success and "result" holds the FileInfo
			// of the stored file.
			String result = HttpUtil.formpost(Constants.API_URL + Constants.U_UPLOADFILE, null,
					imageBytes);
			D.i("====上传图片=======" + result);
			if (result != null && !"".equals(result)) {
				Map<String, String> map = JsonTools.toMap(result);
				if (map != null && map.containsKey("code")
						&& "1".equals(map.get("code"))) {

					// This local shadows the field; the field is set only by the handler on the
					// main thread.
					FileInfo fileInfo = JsonTools.toSingleBean(
							map.get("result"), FileInfo.class);
					Message message = handler.obtainMessage();
					message.obj = fileInfo;
					message.what = 0;
					handler.sendMessage(message);

				} else {
					handler.sendEmptyMessage(DOWNFAIL);
				}

			} else {
				handler.sendEmptyMessage(DOWNFAIL);
			}
		}
	}

	/**
	 * 上传书籍的线程
	 * 
	 */
	class LoadBookThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("bookName", bookName);// 书名
			param.put("publishing", publishing);// 出版社
			param.put("resourceId", resourceId);// 封面附件资源表id
			// Needs Constants.mAccount to hold the signed-in account.
			param.put("userId", Constants.mAccount.getId());
			param.put("markNames", markNames);// 标签

			HttpUtil.doPost("/mobile/book/saveBySelf", param,
					new ICallServer() {
						@Override
						public void callServerSuccess(String json) {
							ReadBook temp = JsonTools.toSingleBean(json,
									ReadBook.class);
							Message message = handler.obtainMessage();
							message.what = ADDBOOKSUC;
							message.obj = temp;
							handler.sendMessage(message);
						}

					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The screen width is the target width for scaling the chosen image.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Cleared first so a cancelled or failed pick leaves no bytes from an earlier image.
		imageBytes = null;

		// Gallery result: the picked content URI is opened through the ContentResolver and
		// decoded.
		if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			bitmap = null;
			try {
				// 获取图片bitmap
				InputStream in = cr.openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(in);

				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bitmap == null) {
				UIUtil.showToast("获取图库失败");
				return;
			}
			int w = dm.widthPixels; // 屏幕宽度
			double scaledWidth = Double.valueOf(w);// 和屏幕宽度比较所得的图片宽度
			double imageHeight = Double.valueOf(bitmap.getHeight());
			double imageWidth = Double.valueOf(bitmap.getWidth());

			// Height keeps the aspect ratio: on a 1080-pixel-wide screen an 800x600 image gets 600
			// / 800 * 1080 = 810.
			double scaledHeight = imageHeight / imageWidth * scaledWidth;// 对应的图片高度
			int h = (int) scaledHeight;

			// filter false scales by nearest neighbour.
			bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect on the size.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			imageBytes = baos.toByteArray();
			int len = imageBytes.length;
			// An oversized image is not uploaded, and fileInfo keeps any earlier successful cover.
			if (len > maxFileLen) {
				UIUtil.showToast("上传的图书封面请不要超过200K");
			} else {

				if (imageBytes != null) {
					showProgressDialog(R.string.pl_wait);
					new UploadImageThread().start();
				}
			}

		}

		// 拍照
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// 获取图片
			bitmap = (Bitmap) data.getExtras().get("data");

			int w = dm.widthPixels; // 屏幕宽度
			double scaledWidth = Double.valueOf(w);// 和屏幕宽度比较所得的图片宽度
			double imageHeight = Double.valueOf(bitmap.getHeight());
			double imageWidth = Double.valueOf(bitmap.getWidth());

			double scaledHeight = imageHeight / imageWidth * scaledWidth;// 对应的图片高度
			int h = (int) scaledHeight;
			bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			imageBytes = baos.toByteArray();
			int len = imageBytes.length;
			if (len > maxFileLen) {
				UIUtil.showToast("上传的图书封面请不要超过200K");
			} else {
				if (imageBytes != null) {
					showProgressDialog(R.string.pl_wait);
					new UploadImageThread().start();
				}
			}

		}
	}

	// ////////////////////////添加书籍
	private void addBookEnd(ReadBook tBook) {

		// The returned book is overwritten with the locally entered name, publisher and uploaded
		// cover path before it joins the shared Constants.readBooks list.
		tBook.setName(bookName);
		tBook.setPublishing(publishing);
		tBook.setCoverImgUrl(fileInfo.getFilePath());

		Intent intent = new Intent(this, AlreadyAddBookActivity.class);
		Constants.readBooks.add(tBook);
		startActivity(intent);
		// finish removes this form, so Back from the next screen skips it.
		finish();

	}
}
