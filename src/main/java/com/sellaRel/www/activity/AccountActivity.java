/*
 * Shows the signed-in user's profile and lets the user replace the profile picture. Views are
 * filled from the shared Constants.mAccount on every resume, while a background thread fetches
 * fresh account data and hands it to the activity's handler, which stores it and redraws. A
 * picture from the camera or the gallery is scaled to screen width, encoded as PNG into the bs
 * field and uploaded. The upload result then triggers a second request that binds the file id to
 * the user. Worker threads never touch views: each posts a message, and handler runs the next step
 * on the UI thread.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.Account;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.domain.FileInfo;
import com.sellaRel.www.domain.ReadTypeInfo;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.log.D;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.MMAlert;
import com.sellaRel.www.util.UIUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AccountActivity extends BaseActivity {

	private ImageView ivAccountImg;
	private TextView tvAccountName,tvReadTime,tvAlreadyRead,tvVocabularyNum;
	private RelativeLayout llAccountSet,llMessage;
	private TextView tvMinum,tvGet,tvCharge;

	/**
	 * Not read or written anywhere in this class.
	 */
	private ReadTypeInfo selecTypeInfo;
	
	/**
	 * Holds the last picked picture; FACEUPDATE shows it, and onDestroy recycles it.
	 */
	private Bitmap bitmap;
	private String faceImageId;
	private String faceImagePath;
	/**
	 * DOWNFAIL, FACEUPDATE and ACCOUNTINFO are message codes for handler; a successful upload uses
	 * code 0.
	 */
	public static final int DOWNFAIL = 101;
	public static final int FACEUPDATE = 102;
	public static final int ACCOUNTINFO = 103;
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_account);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_account);
		
	}

	@Override
	protected void createView() {
		ivAccountImg = (ImageView) findViewById(R.id.ivAccountImg);
		tvAccountName = (TextView) findViewById(R.id.tvAccountName);
		tvReadTime=(TextView) findViewById(R.id.tvReadTime);
		tvAlreadyRead=(TextView) findViewById(R.id.tvAlreadyRead);
		tvVocabularyNum=(TextView) findViewById(R.id.tvVocabularyNum);
		
		llAccountSet = (RelativeLayout) findViewById(R.id.llAccountSet);
		llMessage = (RelativeLayout) findViewById(R.id.llMessage);
		tvMinum = (TextView) findViewById(R.id.tvMinum);
		tvGet = (TextView) findViewById(R.id.tvGet);
		tvCharge=(TextView) findViewById(R.id.tvCharge);
		llAccountSet.setOnClickListener(this);
		llMessage.setOnClickListener(this);
		ivAccountImg.setOnClickListener(this);
		tvGet.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initAccount();
	}
	
	private void initAccount(){
		if(Constants.mAccount!=null){
			// Nothing is drawn when Constants.mAccount is null, so the views keep their layout
			// defaults.
			setCachedImage(ivAccountImg,Constants.mAccount.getFaceImageUrl());
			tvAccountName.setText(Constants.mAccount.getNickName());
			if(Constants.mAccount.getBabyDto()!=null){
				String mTime=Constants.mAccount.getBabyDto().getReadTime();
				try {
					// The read time is taken as minutes and shown as whole hours, truncated: "150"
					// gives 2.5 and shows "2时". Text that is not a number is shown as it is with a
					// minutes unit.
					int showTime=(int) (Float.parseFloat(mTime)/60);
					tvReadTime.setText(showTime+"时");
				} catch (NumberFormatException e) {
					tvReadTime.setText(Constants.mAccount.getBabyDto().getReadTime()+"分");
				}
				tvAlreadyRead.setText(Constants.mAccount.getBabyDto().getBookNum()+"本");
				tvVocabularyNum.setText(Constants.mAccount.getBabyDto().getVocabularyNum()+"个");
			}
			tvMinum.setText(Constants.mAccount.getReadRice());
		}
	}

	@Override
	protected void viewAddListener() {

	}

	@Override
	protected void otherMethod() {
		// Fetches fresh account data in the background; the result arrives in handler as
		// ACCOUNTINFO.
		new LoadAccountThread().start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivAccountImg:
			makeCamera();
			break;
		case R.id.llAccountSet:
			accountSet();
			break;
		case R.id.llMessage:
			messageList();
			break;
		case R.id.tvGet:
			getReadMi();
			break;
		}

	}

	private void accountSet() {
		Intent intent = new Intent(AccountActivity.this,
				AcountSetActivity.class);
		startActivity(intent);
	}

	private void messageList() {
		Intent intent = new Intent(AccountActivity.this,
				MyMessageActivity.class);
		startActivity(intent);

	}
	
	private void getReadMi(){
		Intent intent = new Intent(AccountActivity.this,
				MyReadMiActivity.class);
		startActivity(intent);
	}

	private void makeCamera() {
		MMAlert.showAlert(this, "请选择", getResources().getStringArray(
				R.array.select_image), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// Index 0 of the select_image array opens the camera with request code 0;
						// index 1 opens the gallery with request code 1.
						switch (whichButton) {
						case 0:
							takeCamera();
							break;
						case 1:
							selectCamera();
						break;
						}
					}
				});
	}

	private void takeCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			UIUtil.showToast("抱歉，不能照相");
		}
	}

	private void selectCamera() {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			UIUtil.showToast("获取图库失败");
		}
	}

	private byte[] bs;

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Cleared first, so an upload only starts once this result has produced new bytes.
		bs = null;

		if(requestCode==1)
		{
			if (resultCode == RESULT_OK&&data!=null) {

				Uri uri = data.getData();
				ContentResolver cr = getContentResolver();
				bitmap = null;
				try {
					InputStream inputStream = cr.openInputStream(uri);
					bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bitmap == null) {
					UIUtil.showToast("获取图库失败");
					return;
				}

				int width = dm.widthPixels;
				double dw = Double.valueOf(width);
				double bh = Double.valueOf(bitmap.getHeight());
				double bw = Double.valueOf(bitmap.getWidth());
				// Height keeps the picture's aspect ratio at screen width: a 400x300 picture on a
				// 1080-pixel-wide screen gives 300/400*1080 = 810, so it becomes 1080x810.
				double h = (bh / bw) * dw;
				bitmap = Bitmap.createScaledBitmap(bitmap, width, (int) h, false);

				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 does not affect the bytes.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
				bs = byteArrayOutputStream.toByteArray();

				if (bs != null) {
					showProgressDialog(R.string.pl_wait);
					new UploadImageThread().start();
				}
			}
		}
		if(requestCode==0)
		{
			if (resultCode == RESULT_OK) {
				// With no output file requested, the camera returns only a small thumbnail under
				// the "data" extra, which is then scaled up to screen width.
				bitmap = (Bitmap) data.getExtras().get("data");
				int width = dm.widthPixels;
				double dw = Double.valueOf(width);
				double bh = Double.valueOf(bitmap.getHeight());
				double bw = Double.valueOf(bitmap.getWidth());
				double h = (bh / bw) * dw;
				bitmap = Bitmap.createScaledBitmap(bitmap, width, (int) h, false);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
				bs = byteArrayOutputStream.toByteArray();

				if (bs != null) {
					showProgressDialog(R.string.pl_wait);
					new UploadImageThread().start();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixel memory of the last picture, which ImageView may still be showing.
		if (bitmap != null)
			bitmap.recycle();
	}

	class UploadImageThread extends Thread {
		@Override
		public void run() {

			String url = Constants.API_URL + Constants.U_UPLOADFILE;
			// Sends the bytes left in bs by onActivityResult; this thread reads the field and does
			// not own a copy.
			String contentStr = HttpUtil.formpost(url, null, bs);
			D.i("====上传图片======="+contentStr);
			if (contentStr == null || "".equals(contentStr)) {
				handler.sendEmptyMessage(DOWNFAIL);
			} else {
				Map<String, String> map = JsonTools.toMap(contentStr);
				if (map != null && map.containsKey("code")) {
					// Success needs both a "code" key equal to "1" and a "result" that parses as
					// FileInfo; any other reply, or an empty one, ends in DOWNFAIL.
					if ("1".equals(map.get("code"))) {
						FileInfo fileInfo = JsonTools.toSingleBean(map.get("result"), FileInfo.class);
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
			return;
		}
	}
	
	/**
	 * Keeps the uploaded file's id for the binding request and its path for the cached account,
	 * then shows the dialog again, since handler closed it before calling here.
	 */
	private void updateFace(FileInfo fileInfo){
		faceImageId=fileInfo.getId();
		faceImagePath=fileInfo.getFilePath();
		showProgressDialog(R.string.pl_wait);
		new LoadComtentThread().start();
		
	}
	
	class LoadComtentThread extends Thread{
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String,String>();
			param.put("userId", Constants.mAccount.getId());
			param.put("faceImageId", faceImageId);
			// Only success is handled here: FACEUPDATE is sent from the success callback alone, so
			// a failed request posts nothing.
			HttpUtil.doPost("/mobile/user/faceUpload",param,new ICallServer(){
				@Override
				public void callServerSuccess(String result) {
					handler.sendEmptyMessage(FACEUPDATE);
				}
			});
		}
	}
	
	class LoadAccountThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String,String>();
			param.put("userId",Constants.mAccount.getId());
			HttpUtil.doPost("/mobile/user/info",param,new ICallServer(){
				@Override
				public void callServerSuccess(String result) {
					Account account=JsonTools.toSingleBean(result, Account.class);
					if(account!=null){
						// The account carries its reading stats as a nested JSON string, which is
						// parsed into a separate BabyDto object.
						account.setBabyDto(JsonTools.toSingleBean(account.getBabyDTO(), BabyDto.class));
					}
					Message message = handler.obtainMessage();
					message.obj = account;
					message.what = ACCOUNTINFO;
					handler.sendMessage(message);
				}
			});
		}
		
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so each step of the upload chain closes the dialog the
			// previous step opened.
			dismissProgressDialog();
			switch (msg.what) {
			case DOWNFAIL:
				UIUtil.showToast("上传失败");
				break;
			case 0:
				FileInfo fileInfo=(FileInfo) msg.obj;
				if(fileInfo!=null){
					updateFace(fileInfo);
				}
				break;
			case FACEUPDATE:
				// Shows the local bitmap instead of downloading the new picture, and stores the
				// server path so later screens use the new URL.
				ivAccountImg.setImageBitmap(bitmap);
				Constants.mAccount.setFaceImageUrl(faceImagePath);
				break;
			case ACCOUNTINFO:
				Account account=(Account) msg.obj;
				if(account!=null){
					BabyDto babyDto=Constants.mAccount.getBabyDto();
					// If the fresh data has no reading stats, the previous ones are kept, so the
					// counters do not disappear from the screen.
					if(account.getBabyDto()==null){
						account.setBabyDto(babyDto);
					}
					Constants.mAccount=account;
					initAccount();
				}
				break;
			default:
				break;
			}
		}
	};

}
