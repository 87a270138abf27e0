/*
 * Lets the user write a reading note, attach photos from the camera or gallery and videos from the
 * recorder, pick a reading type, and then go on to AddBookActivity. Each media result arrives in
 * onActivityResult. Images are scaled to screen width and encoded as PNG, and videos are resolved
 * to a file path; a background thread then uploads the file. The upload thread reports to the
 * handler on the UI thread, which appends the returned file id to imageId or videoId according to
 * the shared uploadImage flag. clickRightBt checks the inputs and packs them, with these id
 * strings, into a NoteWriteInfo.
 */
package com.sellaRel.www.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.FileInfo;
import com.sellaRel.www.domain.NoteWriteInfo;
import com.sellaRel.www.domain.ReadTypeInfo;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.log.D;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.MMAlert;
import com.sellaRel.www.util.UIUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 写笔记页面
 * 
 */
public class WriteNoteActivity extends BaseActivity {

	private EditText etContent;
	private EditText etTime;
	private LinearLayout llCamera;
	private LinearLayout llVideo;
	private LinearLayout llReadType;
	private ImageView ivNotice;
	
	private String noteContent;
	private String noteTime;
	private String readType;
	
	private Bitmap bitmap;
	private byte[] imageBytes;
	/**
	 * Each successful upload appends one "id:code," entry to one of these strings. They start
	 * empty, so a note with no media passes empty strings.
	 */
	private String imageId="";
	private String videoId="";
	
	/** 拍照 */
	public static final int PHOTOHRAPH=1;
	/** 失败 */
	public static final int DOWNFAIL=101;
	/** 视频 */
	public static final int MAKEVIDEO=102;
	/** 阅读方式 */
	public static final int READTYPE=103;
	
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_write_note);
	}

	@Override
	protected void initObject() {
		// The right button is labelled with the next-step string; clickRightBt is the override
		// that handles it.
		titleName=getString(R.string.title_write_note);
		rightName=getString(R.string.r_next_step);
	}

	@Override
	protected void createView() {
		etContent=(EditText) findViewById(R.id.etContent);
		etTime=(EditText) findViewById(R.id.etTime);
		llCamera=(LinearLayout) findViewById(R.id.llCamera);
		llVideo=(LinearLayout) findViewById(R.id.llVideo);
		llReadType=(LinearLayout) findViewById(R.id.llReadType);
		ivNotice=(ImageView) findViewById(R.id.ivnotice);
		
		// All four views share this activity as listener, and onClick dispatches them by view id.
		llCamera.setOnClickListener(this);
		llVideo.setOnClickListener(this);
		llReadType.setOnClickListener(this);
		ivNotice.setOnClickListener(this);
	}

	@Override
	protected void viewAddListener() {
		
	}

	@Override
	protected void otherMethod() {
		
	}

	@Override
	public void onClick(View v) {
		// Base handling runs first; ids not listed in the switch fall to default and do nothing
		// here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivnotice:
			floatActivity();
			break;
		case R.id.llCamera:
			makeCamera();
			break;
		case R.id.llVideo:
			makeVideo();
			break;
		case R.id.llReadType:
			selectType();
			break;
		default:
			break;
		}
	}
	
	private void floatActivity(){
		Intent intent=new Intent(this, FloatActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 填写完笔记，点击下一步时触发
	 */
	@Override
	protected void clickRightBt() {
		// Checks run in order (content, reading time, reading type), and the first missing one
		// shows a toast and stops. Trimming makes whitespace-only input count as empty.
		noteContent=etContent.getText().toString().trim();
		if(noteContent.equals("")){
			UIUtil.showToast("亲，你还没有写笔记呢");
		}else{
			noteTime=etTime.getText().toString().trim();
			if(noteTime.equals("")){
				UIUtil.showToast("亲，你还没有填阅读时长");
			}else{
				if(selecTypeInfo==null){
					UIUtil.showToast("亲，你还没有选择阅读方式呢");
				}else{
					Intent intent=new Intent(this, AddBookActivity.class);
					NoteWriteInfo info=new NoteWriteInfo();
					info.setNoteContent(noteContent);
					info.setNoteTime(noteTime);
					info.setNoteImage(imageId);
					info.setNoteVideo(videoId);
					info.setNoteReadType(selecTypeInfo.getReadType());
					// Both id strings are concatenated, e.g. imageId "5:210501," plus an empty
					// videoId gives "5:210501,".
					String resouseId=imageId+videoId;
					info.setResourseId(resouseId);
					intent.putExtra("note", info);
					// The note is passed both as an intent extra and through the static
					// Constants.noteWriteInfo.
					Constants.noteWriteInfo=info;
					D.i(info.toString());
					startActivity(intent);
				}
			}
		}
	}
	
	public boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		// Returns true when at least one activity can handle the intent in the default category.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
	
	private void takeCamera(){
		try {
			// Request code 0 sends the result to the camera branch, which reads the thumbnail from
			// the "data" extra.
			Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//启动系统相机
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			UIUtil.showToast("抱歉，不能照相");
		}
	}
	
	
	private void selectCamera(){
		try {
			Intent intent= new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 1 sends the result to the gallery branch, which decodes the returned
			// content Uri.
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			UIUtil.showToast("获取图库失败");
		}
	}
	
	private void makeCamera(){
		MMAlert.showAlert(this, "请选择", getResources().getStringArray(R.array.select_image),null, new MMAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				// Index 0 of the select_image array takes a photo, index 1 picks from the gallery,
				// and any other index is ignored.
				switch (whichButton) {
				case 0:
					//拍照
					takeCamera();
					break;
				case 1:
					//手机选图片
					selectCamera();
					break;
				default:
					break;
				}
				
			}
		});
	}
	
	private void makeVideo(){
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
		// The recorder's result comes back under MAKEVIDEO and is resolved to a file path in
		// onActivityResult.
		startActivityForResult(intent, MAKEVIDEO);
	}
	
	private void selectType(){
		Intent intent=new Intent(this, ReadTypeActivity.class);
		// ReadTypeActivity is expected to return a ReadTypeInfo under the "type" extra.
		startActivityForResult(intent, READTYPE);
	}
	
	
	/**
	 * Stays null until a reading type is returned; clickRightBt refuses to continue while it is
	 * null.
	 */
	private ReadTypeInfo selecTypeInfo;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The screen width from these metrics is the target width for scaling both the camera and
		// gallery images.
		DisplayMetrics dm = new DisplayMetrics();    
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Cleared on every result, including read-type and video results, before any branch runs.
        imageBytes=null;
		// A cancelled or empty result leaves the previous selection unchanged.
		if(resultCode==RESULT_OK && requestCode==READTYPE && data!=null){
			selecTypeInfo=(ReadTypeInfo) data.getSerializableExtra("type");
		}
		
	
		if(requestCode == 1){
			if(resultCode==RESULT_OK){
				if(data!=null){
					Uri uri = data.getData();
					ContentResolver cr = this.getContentResolver();
					bitmap = null;
					try {
						InputStream is = cr.openInputStream(uri);
						bitmap	= BitmapFactory.decodeStream(is);
						is.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// A missing stream or an undecodable image leaves bitmap null; the method then
					// returns before scaling or uploading.
					if (bitmap == null) {
						UIUtil.showToast("获取图库失败");
						return;
					}

					int width = dm.widthPixels;  
					double w = Double.valueOf(width);
					double h1 = Double.valueOf(bitmap.getHeight());
					double w1 = Double.valueOf(bitmap.getWidth());
					// Keeps the aspect ratio at screen width. For example, a 400x300 image on a
					// 1080-pixel screen gives h = 300/400*1080 = 810, and the int cast truncates
					// any fraction.
					double h = h1/w1*w;
					bitmap = Bitmap.createScaledBitmap(bitmap, width, (int)h, false);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();      
					// PNG is lossless, so Android ignores the quality argument here.
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);      
		        
					imageBytes = baos.toByteArray();  

					if(imageBytes!=null){
						showProgressDialog(R.string.pl_wait);
						new UploadImageThread().start();
					}
				}
			}
		}
		
		if(requestCode == 0)
        { // 实例化Bitmap
			if(resultCode==RESULT_OK){
				// Without EXTRA_OUTPUT the camera returns only a small thumbnail Bitmap in the
				// "data" extra.
				bitmap = (Bitmap) data.getExtras().get("data");
				// 创建字节输出流

				int width = dm.widthPixels;  
				double w = Double.valueOf(width);
				double h1 = Double.valueOf(bitmap.getHeight());
				double w1 = Double.valueOf(bitmap.getWidth());
				double h = h1/w1*w;
				bitmap = Bitmap.createScaledBitmap(bitmap, width, (int)h, false);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();     

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);         
		        imageBytes = baos.toByteArray();  

		        if(imageBytes!=null){
        			showProgressDialog(R.string.pl_wait);
        			new UploadImageThread().start();
        		}
			}

		}
		
		if(requestCode==MAKEVIDEO && resultCode==RESULT_OK && data!=null){
			Uri uri = data.getData();
			if(uri!=null){
				// The "_data" column holds the video's file path. If the cursor has no rows, no
				// dialog is shown and nothing is uploaded.
				Cursor c=getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
				if(c!=null){
					if(c.moveToFirst()){
						String filPath=c.getString(0);
						showProgressDialog(R.string.pl_wait);
						new UploadFileThread(filPath).start();
					}
					// The cursor is closed whether or not a row was found.
					c.close();
				}
			}
		}
		
	}

	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and can
	 * show toasts and dismiss the dialog.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// The progress dialog is dismissed before every message, whether it reports success or
			// failure.
			dismissProgressDialog();

			switch (msg.what) {
			case DOWNFAIL:
				UIUtil.showToast("上传失败");
				if(bitmap!=null){
					bitmap.recycle();
				}
				break;

			case 0:
				UIUtil.showToast("上传成功");
				FileInfo info=(FileInfo) msg.obj;
				if(info!=null){
					// uploadImage was last set by whichever upload thread started most recently,
					// and it decides which string receives the id.
					if (uploadImage) {
						imageId+=(info.getId()+":"+210501+",");
					}else{
						videoId+=(info.getId()+":"+210503+",");
					}
					
				}
				// The encoded bytes were already taken, so the bitmap is released after every
				// outcome.
				if(bitmap!=null){
					bitmap.recycle();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Uploads a video file. A response whose JSON "code" is "1" is parsed from "result" into a
	 * FileInfo and sent as what 0; any other response sends DOWNFAIL.
	 */
	class UploadFileThread extends Thread {
		String filePath;

		public UploadFileThread(String filePath) {
			this.filePath=filePath;
		}

		@Override
		public void run() {
			// Set before the request so the handler files the returned id under videoId.
			uploadImage=false;
			String result = HttpUtil.uploadFile(new File(filePath),  Constants.API_URL + Constants.U_UPLOADFILE);
			
			D.i("====上传视频======="+result);
			// A null or empty response counts as a failure.
			if (result!=null && !"".equals(result)) {
				Map<String, String> resultMap = JsonTools.toMap(result);
				if(resultMap!=null && resultMap.containsKey("code") && "1".equals(resultMap.get("code"))){
					FileInfo info=JsonTools.toSingleBean(resultMap.get("result"), FileInfo.class);
					Message message = handler.obtainMessage();
					message.obj=info;
					message.what = 0;
					handler.sendMessage(message);
				}else{
					handler.sendEmptyMessage(DOWNFAIL);
				}
			}else{
				handler.sendEmptyMessage(DOWNFAIL);
			}
		}
	}
	/**
	 * Written by the upload threads and read by the handler to pick the target id string.
	 */
	private boolean uploadImage=false;
	class UploadImageThread extends Thread {
		@Override
		public void run() {
			uploadImage=true;
			// Posts the PNG bytes prepared in onActivityResult, with no form parameters.
			String result = HttpUtil.formpost(Constants.API_URL + Constants.U_UPLOADFILE, null, imageBytes);
			
			D.i("====上传图片======="+result);
			if (result!=null && !"".equals(result)) {
				Map<String, String> resultMap = JsonTools.toMap(result);
				// Uses the same success rule as the video upload: code "1", with the FileInfo
				// taken from "result".
				if(resultMap!=null && resultMap.containsKey("code") && "1".equals(resultMap.get("code"))){
					FileInfo info=JsonTools.toSingleBean(resultMap.get("result"), FileInfo.class);
					Message message = handler.obtainMessage();
					message.obj=info;
					message.what = 0;
					handler.sendMessage(message);
				}else{
					handler.sendEmptyMessage(DOWNFAIL);
				}
			}else{
				handler.sendEmptyMessage(DOWNFAIL);
			}
		}
	}


	

}
