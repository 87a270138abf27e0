/*
 * Sets up process-wide state when the application starts. It publishes itself through a static
 * reference, fills a shared UserInfo with version and device details, picks the cache folders on
 * external storage and configures the global image loader. onCreate must create userInfo before
 * initData, because initUserInfo writes straight into it. The static bHandler gives any screen one
 * place to end a wait: it closes the progress dialogs of BaseActivity and BaseFragment and shows a
 * toast chosen by the message code.
 */
package com.sellaRel.www;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.baidu.frontia.FrontiaApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sellaRel.www.activity.BaseActivity;
import com.sellaRel.www.domain.UserInfo;
import com.sellaRel.www.fragment.BaseFragment;
import com.sellaRel.www.log.D;
import com.sellaRel.www.util.UIUtil;

import java.io.File;

public class FrameApp extends FrontiaApplication {
	
	
	public UIUtil ui=null;

	/**
	 * Assigned in onCreate; bHandler reads resources through it.
	 */
	public static FrameApp mApp;

	
	/**
	 * SD card Localion
	 */
	public String SdCardRoot="/sdcard";
	public String ImageCachRoot;
	public String cachdir;//缓存文件夹
	
	/**
	 * Static, so any class can read the details gathered at startup; onCreate replaces it with a
	 * fresh object.
	 */
	public static UserInfo userInfo;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mApp=this;
		userInfo=new UserInfo();
		initData();
	}
	
	private void initData(){
		initUserInfo();
		initsdRoot();
		UIUtil.initUIUtil(this);
		ui=UIUtil.getInstance();
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
		.cacheOnDisc(true).build();
		// The disc cache is capped at 5*1024*1024 = 5,242,880 bytes and at 10 files.
		ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(defaultOptions).
		discCacheSize(5*1024*1024).discCacheFileCount(10).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		
	}
	
	
	private void initsdRoot(){
		//是否有内存卡
		File sdDir = Environment.getExternalStorageDirectory();

		// If no external directory is returned, the "/sdcard" default is kept.
		if (sdDir != null) {
			SdCardRoot = sdDir.toString();
		}
		
		//图片存放根目录
		cachdir=SdCardRoot+"/createcard";
		ImageCachRoot=SdCardRoot+"/createcard/image";

		File cachFileDir=new File(cachdir);
		if(cachFileDir.exists()==false){
			cachFileDir.mkdirs();
		}
		File cachFileImgDir=new File(ImageCachRoot);
		if(cachFileImgDir.exists()==false){
			cachFileImgDir.mkdirs();
		}
	}
	
	private void initUserInfo(){
		// 获取包管理器
		  PackageManager pm = getPackageManager();
		  // 获取包信息
		  try {
		     // versionCode is stored as text, so 12 becomes "12". If this lookup throws, the catch
		     // below skips the device fields as well.
		     PackageInfo pinfo = pm.getPackageInfo("com.sellaRel.www", PackageManager.GET_CONFIGURATIONS);
		     if(pinfo!=null){
		    	 userInfo.setVersion(String.valueOf(pinfo.versionCode));
		    	 userInfo.setVersionName(pinfo.versionName);
		     }
			  TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			  String imei=telephonyManager.getDeviceId();
			  // A null or empty device id is replaced by a fixed digit string, so UserInfo always
			  // holds a value.
			  if(imei==null||imei.length()==0)
				  imei="123456789012340";
			  userInfo.setIMEI(imei);
			  String phoneNumber =telephonyManager.getLine1Number();
			  boolean isDigit = true;
			  // The number is kept only if every character is a digit; "+86..." fails at the '+'
			  // and gets the fixed fallback, as does a null or empty number.
			  if(phoneNumber!=null&&phoneNumber.length()!=0)
			  {
				  for (int i = 0; i < phoneNumber.length(); ++i) {
					    if (!Character.isDigit(phoneNumber.charAt(i))) {
					      isDigit = false;
					      break;
					    }
					  }
				  if(!isDigit)
					  phoneNumber="13901234567";
			  }
			  else
				 phoneNumber="13901234567"; 
			  userInfo.setMobileNumber(phoneNumber);
			  userInfo.setMobileType(Build.MODEL);
			  userInfo.setMobileOs(Build.VERSION.RELEASE);
			  userInfo.setMobileSdk(Build.VERSION.SDK);
			  userInfo.setMobileSdkInt(Build.VERSION.SDK_INT);
			  D.w("==========用户信息======="+userInfo);
		  } catch (PackageManager.NameNotFoundException e) {
		  }
	}
	
	
	public static Handler bHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			// Both dialogs are closed before the switch, so every code, even one with no case,
			// ends a pending wait.
			BaseActivity.dismissProgressDialog();
			BaseFragment.dismissProgressDialog();
			switch(msg.what)
			{
				// Code 0 expects msg.obj to be a String; codes 1 to 4 show fixed string resources.
				case 0:
					String errorStr = (String) msg.obj;
					UIUtil.showToast(errorStr);
				break;
				case 1:
					UIUtil.showToast(mApp.getResources().getString(R.string.no_login));
				break;
				case 2:
					UIUtil.showToast(mApp.getResources().getString(R.string.net_butong));
				break;
				case 3:
					UIUtil.showToast(mApp.getResources().getString(R.string.net_exception));
				break;
				case 4:
					UIUtil.showToast(mApp.getResources().getString(R.string.getresult_error));
				break;
			}				
		}
	};
	
		


}
