/*
 * Runs the settings screen: three privacy toggles, push on/off, cache size and clearing, logout,
 * the version label, and links to invite and feedback screens. Each toggle shows a progress dialog
 * and starts a worker thread that posts to the server. The worker reports back through handler
 * with a what code, and the handler updates the shared account and copies its flags back onto the
 * checkboxes through initCb. The cache size comes from a reflective getPackageSizeInfo call whose
 * observer posts to mHandler, with a direct walk of the data directory as the fallback. Clearing
 * the cache frees storage, deletes the data directory, then logs out; logout unbinds push first
 * when online.
 */
package com.sellaRel.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.cache.SharePCach;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.ControlActivity;
import com.sellaRel.www.util.DataCleanManager;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.UIUtil;
import com.sellaRel.www.widgets.DialogView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 */
public class SetActivity extends BaseActivity {
	private RelativeLayout llAddFriend;
	private CheckBox cbQzLookMain;
	private CheckBox cbTxLookMain;
	private CheckBox cbTjMyStory;
	private CheckBox cbTjMyPush;
	private RelativeLayout rlSina;
	private TextView tvSinaState;
	private RelativeLayout rlLogout;
	private RelativeLayout rlFeedBack;
	private TextView tvVersion;
	private PackageManager mPm;
	/**
	 * Bundle key shared by PkgSizeObserver, which writes the stats, and mHandler, which reads
	 * them.
	 */
	private final String ATTR_PACKAGE_STATS = "PackageStats";

	/**
	 * what codes for handler; each worker thread sends one of these, so the values must stay
	 * distinct.
	 */
	private static final int CBQZ = 101;
	private static final int CBTX = 102;
	private static final int CBTJ = 103;
	private static final int CB_PUSH_BOND_SUCCESS = 104;
	private static final int CB_PUSH_BOND_FAIL = 105;
	private static final int CB_PUSH_UNBOND_SUCCESS = 106;
	private static final int CB_PUSH_UNBOND_FAIL = 107;
	private RelativeLayout layout_cache;
	private TextView app_cache;

	/**
	 * 显示带有内容的Dialog，不带复选框
	 */
	private static final int DIALOG_MODE_HAVE_CONTENT = 1;
	/**
	 * 双按钮
	 */
	public static final int DIALOG_BUTTON_DOUBLE = 2;
	/**
	 * 默认样式的Dialog
	 */
	private static final int DIALOGVIEW_DEFAULT_THEME = 0;
	/**
	 * 确定按钮和取消按钮的Dialog
	 */
	private static final int DIALOGVIEW_CERTAIN_AND_CALCEL = 2;
	/**
	 * which == 0 is the confirm button and runs clearCache; which == 1 only dismisses the dialog.
	 */
	private DialogView.DialogViewClickListener dialogListener;

	private DialogView dialog;
	/**
	 * Written by PkgSizeObserver from the size callback, not on the UI thread; totalsize is the
	 * sum of the other three.
	 */
	private long cachesize;
	private long datasize;
	private long codesize;
	private long totalsize;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_set);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_set);
		mPm = getPackageManager();

	}

	@Override
	protected void createView() {
		llAddFriend = (RelativeLayout) findViewById(R.id.llAddFriend);
		cbQzLookMain = (CheckBox) findViewById(R.id.cbQzLookMain);
		cbTxLookMain = (CheckBox) findViewById(R.id.cbTxLookMain);
		cbTjMyStory = (CheckBox) findViewById(R.id.cbTjMyStory);
		cbTjMyPush = (CheckBox) findViewById(R.id.cbTjMyPush);
		rlSina = (RelativeLayout) findViewById(R.id.rlSina);
		tvSinaState = (TextView) findViewById(R.id.tvSinaState);
		rlLogout = (RelativeLayout) findViewById(R.id.rlLogout);
		rlFeedBack = (RelativeLayout) findViewById(R.id.rlFeedBack);
		app_cache = (TextView) findViewById(R.id.app_cache);
		layout_cache = (RelativeLayout) findViewById(R.id.layout_cache);

		tvVersion = (TextView) findViewById(R.id.tvVersion);

		llAddFriend.setOnClickListener(this);
		rlLogout.setOnClickListener(this);
		layout_cache.setOnClickListener(this);
		rlFeedBack.setOnClickListener(this);
		tvVersion.setText(getVersion());
		dialogListener = new DialogView.DialogViewClickListener() {
			@Override
			public void onClick(int which) {
				if (which == 0) {
					clearCache();
				} else if (which == 1) {
					dialog.dismiss();
				}

			}

		};

		// setChecked only calls a checked-change listener when the state actually changes, so
		// resyncing to values that already match starts no request.
		initCb();

		initCache();

	}

	/**
	 * Copies the four account flags onto the checkboxes; it does nothing when no account is set.
	 */
	private void initCb() {
		if (Constants.mAccount != null) {
			cbQzLookMain.setChecked(Constants.mAccount.getGroupVisit());
			cbTxLookMain.setChecked(Constants.mAccount.getContactsVisit());
			cbTjMyStory.setChecked(Constants.mAccount.getStoryRecommend());
			cbTjMyPush.setChecked(Constants.mAccount.getIsPush());
		}
	}

	@Override
	protected void viewAddListener() {
		// This listener fires on any change of state, including a setChecked call from code, and
		// each change starts a new request.
		cbQzLookMain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				showProgressDialog(R.string.pl_wait);
				new QzThread().start();
			}
		});

		cbTxLookMain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				showProgressDialog(R.string.pl_wait);
				new TxThread().start();
			}
		});

		cbTjMyStory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				showProgressDialog(R.string.pl_wait);
				new TjThread().start();

			}
		});
		// The push box uses a click listener, so only a user tap starts a request; initCb's
		// setChecked calls never do.
		cbTjMyPush.setOnClickListener(this);
	}

	@Override
	protected void otherMethod() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llAddFriend:
			addFriend();
			break;
		case R.id.rlFeedBack:
			feedBack();
			break;
		case R.id.cbTjMyPush:
			// Holds the state after the tap has toggled it: checked starts a bind, unchecked
			// starts an unbind.
			boolean isChecked = cbTjMyPush.isChecked();
			showProgressDialog(R.string.pl_wait);
			if (isChecked) {
				new BaiduBindThread().start();
			} else {
				new BaiduUnBind2().start();
			}

			break;
		case R.id.rlLogout:
			// Only the clear-cache row, after its warning, clears the cache and app files.
			Logout();
			break;
		case R.id.layout_cache:
			// Confirming this dialog goes to dialogListener with which == 0, which runs
			// clearCache.
			dialog = new DialogView(SetActivity.this,
					DIALOGVIEW_DEFAULT_THEME, DIALOG_MODE_HAVE_CONTENT,
					DIALOG_BUTTON_DOUBLE, "提示",
					"清除缓存会清除用户所有数据并且退出本次登录，你确定要这么做吗?",
					dialogListener);
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 功能：跳转到邀请好友界面
	 */
	private void addFriend() {
		Intent intent = new Intent(this, InviteFriendActivity.class);
		startActivity(intent);
	}

	/**
	 * 功能：跳转到用户反馈界面
	 */
	private void feedBack() {
		Intent intent = new Intent(this, UserFeedBackActivity.class);
		startActivity(intent);
	}

	/**
	 * When online, cleanup is left to BaiduUnBind and happens only if the server call succeeds;
	 * when offline, the same cleanup runs here at once.
	 */
	private void Logout() {
		if (JudgeNetwork.isNetWorkAvailable()) {
			new BaiduUnBind().start();
		} else {
			ControlActivity.closeAllActivity();
			Constants.mAccount = null;
			// Removes the saved credentials and the auto-login key, so the next start shows the
			// login screen.
			SharePCach.removeShareCach("username");
			SharePCach.removeShareCach("userpwd");
			SharePCach.removeShareCach("needautologin");
			Intent intent = new Intent(SetActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * 申请DeviceToken
	 */
	private String obtainDeviceToken() {
		// 获取设备deviceToken
		TelephonyManager phoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Falls back in order: device id, then ANDROID_ID, then a fixed string, so the result is
		// never empty.
		String deviceToken = phoneManager.getDeviceId();

		if (TextUtils.isEmpty(deviceToken)) {
			deviceToken = Settings.Secure.getString(
					getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}

		if (TextUtils.isEmpty(deviceToken)) {
			deviceToken = "UnknownAndroidDevice";
		}

		return deviceToken;
	}

	private void initCache() {
		// 如果想要知道app的缓存总和可用这下面的
		try {
			// queryPacakgeSize rethrows after its fallback has already set the label, so catching
			// here only logs.
			queryPacakgeSize("com.sellaRel.www");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * On success the size arrives later, on PkgSizeObserver, and shows only cacheSize. If any step
	 * of the reflective call fails, the label instead shows the whole data directory minus "lib"
	 * folders, measured synchronously.
	 */
	public void queryPacakgeSize(String pkgName) throws Exception {
		if (pkgName != null) {

			PackageManager pm = getPackageManager();
			// 使用反射机制得到PackageManager类的隐藏函数getPackageSizeInfo
			try {
				// getDeclaredMethod searches only the runtime class of pm and skips inherited
				// methods; any failure here lands in the catch below.
				Method getPackageSizeInfo = pm.getClass().getDeclaredMethod(
						"getPackageSizeInfo", String.class,
						IPackageStatsObserver.class);
				// 调用 getPackageSizeInfo 得到应用大小
				getPackageSizeInfo.invoke(pm, pkgName, new PkgSizeObserver());
			} catch (Exception ex) {
				// 当调用方法不存在时候就是用这个获取
				Log.e(TAG, "NoSuchMethodException");
				long size = getFileSize(new File(getApplicationInfo().dataDir));

				String len = Formatter.formatFileSize(SetActivity.this, size);
				app_cache.setText(len);
				ex.printStackTrace();
				throw ex;
			}

		}
	}

	/**
	 * 大小信息g格式化为k ,m,等 formate b是long型的
	 * */
	private String formateFileSize(long size) {
		// Turns a byte count into a short readable size such as kilobytes or megabytes, for the
		// current context.
		return Formatter.formatFileSize(SetActivity.this, size);
	}

	/**
	 * 直接清除，数据库，sp中的数据，（缓存数据） 最暴力的清除方式*
	 */

	private void clearCache() {
		// Frees system cache, then deletes the app's data directory, then logs out; each step runs
		// whether or not the one before it worked.
		doclearCache();
		doother();
		Logout();
	}

	/**
	 * 删除掉data/data/包名 下面的文件
	 */
	private void doother() {
		// dataDir is the app's private root, holding its databases, shared preferences and files.
		String filepath = getApplicationInfo().dataDir;
		DataCleanManager.deleteFolderFile(filepath, true);
	}

	/**
	 * 清除缓存
	 */
	public void doclearCache() {
		PackageManager pm = getPackageManager();
		// 得到pm的clas对象（反射机制找到隐藏函数）
		// 参数1，需要找到的函数名字（freeStorageAndNotify） 参数2，参数的类型
		Method method;
		try {
			// getMethod, unlike getDeclaredMethod above, also finds inherited public methods.
			method = pm.getClass().getMethod("freeStorageAndNotify",
					long.class, IPackageDataObserver.class);
			// Asks for almost the whole data partition's size, from getEnvironmentSize, as free
			// space so the system clears as much cache as it can. The empty observer means nothing
			// waits for the result.
			method.invoke(pm, getEnvironmentSize() - 1, new IPackageDataObserver.Stub() {

				@Override
				public void onRemoveCompleted(String packageName,
						boolean succeeded) throws RemoteException {
				}
			});
		} catch (SecurityException e) {
			// Every reflective failure is only logged, so clearCache still deletes files and logs
			// out.
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives the total bytes of the data partition as block size times block count; for example,
	 * 4096 × 1,000,000 = 4,096,000,000 bytes.
	 */
	private long getEnvironmentSize() {
		File dir = Environment.getDataDirectory();
		String p = dir.getPath();
		StatFs statFs = new StatFs(p);
		long blockSize = statFs.getBlockSize();
		long blockCount = statFs.getBlockCount();
		// blockSize is already a long, so the product is computed in long and cannot overflow int.
		return blockSize * blockCount;
	}

	/**
	 * 获取data/data目录下的文件大小（跳过lib目录）
	 */
	public long getFileSize(File cacheDir) throws Exception {
		// Sums files recursively and skips a directory named "lib" at any depth. For example,
		// files/a (100 bytes), lib/x.so (500) and databases/db (300) give 400.
		long size = 0;
		File[] flist = cacheDir.listFiles();
		// 边历边算
		for (int i = 0; i < flist.length; i++) {
			// 如果是文件夹
			if (flist[i].isDirectory()) {
				if (!flist[i].getName().equals("lib")) {
					size = size + getFileSize(flist[i]);
				}
			}
			// 文件
			else {
				size = size + flist[i].length();
			}

		}
		return size;
	}

	/**
	 * 使用pStats这个对象实例，取出来缓存大小信息*
	 * 
	 */
	public class PkgSizeObserver extends IPackageStatsObserver.Stub {
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			cachesize = pStats.cacheSize;
			// 定义了formateFileSize的函数来输出String类型
			formateFileSize(cachesize);
			datasize = pStats.dataSize;
			codesize = pStats.codeSize;
			// For example, cache 1000, data 2000 and code 3000 give totalsize 6000.
			totalsize = cachesize + datasize + codesize;
			// 通过handler发送消息
			Message msg = mHandler.obtainMessage(1);
			Bundle data = new Bundle();
			// PackageStats is Parcelable, which lets it travel in the Bundle to the main thread.
			data.putParcelable(ATTR_PACKAGE_STATS, pStats);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Runs on the main thread. A success case calls the account's matching setter and then initCb
	 * to copy the account flags onto the checkboxes.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Every message closes the progress dialog, whatever its code.
			dismissProgressDialog();

			switch (msg.what) {
			case CBQZ:
				Constants.mAccount.setGroupVisit();
				initCb();
				break;
			case CBTX:
				Constants.mAccount.setContactsVisit();
				initCb();
				break;
			case CBTJ:
				Constants.mAccount.setStoryRecommend();
				initCb();
				break;
			case CB_PUSH_BOND_SUCCESS:
				Constants.mAccount.setIsPush();
				initCb();
				UIUtil.showToast(R.string.setting_success);
				break;
			// The account flag is left as it was, so initCb sets the box back to the stored value
			// and undoes the user's tap.
			case CB_PUSH_BOND_FAIL:
				initCb();
				UIUtil.showToast(R.string.setting_fail);
				break;

			case CB_PUSH_UNBOND_SUCCESS:
				Constants.mAccount.setIsPush();
				initCb();
				UIUtil.showToast(R.string.setting_success);
				break;
			case CB_PUSH_UNBOND_FAIL:
				initCb();
				UIUtil.showToast(R.string.setting_fail);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Handles only what == 1 from PkgSizeObserver and shows the cache size, or an empty label when
	 * the Bundle holds no stats.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String cache;
				PackageStats newPs = (PackageStats) msg.getData().getParcelable(
						ATTR_PACKAGE_STATS);
				if (newPs != null) {
					cache = formateFileSize(newPs.cacheSize);
				} else {
					cache = "";
				}
				app_cache.setText(cache);
				break;
			}
		};
	};

	/**
	 * 百度推送 绑定
	 */
	class BaiduBindThread extends Thread {
		/**
		 * Sends the user id, push ids, device type and device token. Every failure callback posts
		 * CB_PUSH_BOND_FAIL to handler.
		 */
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();

			param.put("userId", Constants.mAccount.getId());
			param.put("pushUserId", Constants.pushUserId);
			param.put("pushChannelId", Constants.pushChannelId);
			param.put("deviceType", "400401");
			String deviceToken = obtainDeviceToken();
			param.put("deviceToken", deviceToken);

			// Sends "100101" when the box is checked and "100102" when it is not; the same mapping
			// is used by the other toggle threads.
			param.put("isPush", cbTjMyPush.isChecked() ? "100101" : "100102");
			HttpUtil.doPost("/mobile/push/bind", param, new ICallServer() {
				@Override
				protected void callServerException(Exception e) {
					handler.sendEmptyMessage(CB_PUSH_BOND_FAIL);
				}
				@Override
				protected void callServerNetFail() {
					super.callServerNetFail();
					handler.sendEmptyMessage(CB_PUSH_BOND_FAIL);
				}
				@Override
				protected void callServerNologin() {
					super.callServerNologin();
					handler.sendEmptyMessage(CB_PUSH_BOND_FAIL);
				}

				@Override
				protected void getResultException() {
					super.getResultException();
					handler.sendEmptyMessage(CB_PUSH_BOND_FAIL);
				}
				@Override
				public void callServerFail(String json) {
					super.callServerFail(json);
					handler.sendEmptyMessage(CB_PUSH_BOND_FAIL);
				}
				@Override
				public void callServerSuccess(String json) {
					// Only an empty response body counts as success; any other text is reported as
					// a failure.
					if ("".equals(json)) {
						handler.sendEmptyMessage(CB_PUSH_BOND_SUCCESS);
					} else {
						handler.sendEmptyMessage(CB_PUSH_BOND_FAIL);
					}
				}
			});
		}
	}

	/**
	 * 百度推送 解绑
	 */
	class BaiduUnBind extends Thread {
		/**
		 * Used only by Logout. Only a success with an empty body clears the session; every other
		 * outcome falls to ICallServer's own handling and the user stays signed in.
		 */
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();

			param.put("userId", Constants.mAccount.getId());
			param.put("pushUserId", Constants.pushUserId);
			param.put("pushChannelId", Constants.pushChannelId);

			HttpUtil.doPost("/mobile/push/unbind", param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					if ("".equals(json)) {
						ControlActivity.closeAllActivity();
						Constants.mAccount = null;
						SharePCach.removeShareCach("username");
						SharePCach.removeShareCach("userpwd");
						SharePCach.removeShareCach("needautologin");
						Intent intent = new Intent(SetActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}
			});
		}
	}

	/**
	 * 百度推送 解绑2
	 */
	class BaiduUnBind2 extends Thread {
		/**
		 * Calls the same unbind endpoint as BaiduUnBind, adds isPush, and reports back through
		 * handler with the UNBOND codes instead of logging out.
		 */
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();

			param.put("userId", Constants.mAccount.getId());
			param.put("pushUserId", Constants.pushUserId);
			param.put("pushChannelId", Constants.pushChannelId);
			param.put("isPush", cbTjMyPush.isChecked() ? "100101" : "100102");
			HttpUtil.doPost("/mobile/push/unbind", param, new ICallServer() {
				@Override
				protected void callServerException(Exception e) {
					handler.sendEmptyMessage(CB_PUSH_UNBOND_FAIL);
				}
				@Override
				protected void callServerNetFail() {
					super.callServerNetFail();
					handler.sendEmptyMessage(CB_PUSH_UNBOND_FAIL);
				}
				@Override
				protected void callServerNologin() {
					super.callServerNologin();
					handler.sendEmptyMessage(CB_PUSH_UNBOND_FAIL);
				}

				@Override
				protected void getResultException() {
					super.getResultException();
					handler.sendEmptyMessage(CB_PUSH_UNBOND_FAIL);
				}
				@Override
				public void callServerFail(String json) {
					super.callServerFail(json);
					handler.sendEmptyMessage(CB_PUSH_UNBOND_FAIL);
				}
				@Override
				public void callServerSuccess(String json) {
					if ("".equals(json)) {
						handler.sendEmptyMessage(CB_PUSH_UNBOND_SUCCESS);
					} else {
						handler.sendEmptyMessage(CB_PUSH_UNBOND_FAIL);
					}

				}
			});
		}
	}

	/**
	 * Sends the group-visit box state; only a success reaches handler, as CBQZ.
	 */
	class QzThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();

			param.put("userId", Constants.mAccount.getId());
			param.put("status", cbQzLookMain.isChecked() ? "100101" : "100102");
			HttpUtil.doPost("/mobile/user/config/groupVisit", param,
					new ICallServer() {
						@Override
						public void callServerSuccess(String json) {
							Message message = handler.obtainMessage();
							message.what = CBQZ;
							handler.sendMessage(message);
						}
					});
		}
	}

	/**
	 * Same pattern as QzThread for the contacts-visit box, reporting CBTX.
	 */
	class TxThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();

			param.put("userId", Constants.mAccount.getId());
			param.put("status", cbTxLookMain.isChecked() ? "100101" : "100102");
			HttpUtil.doPost("/mobile/user/config/contactsVisit", param,
					new ICallServer() {
						@Override
						public void callServerSuccess(String json) {
							Message message = handler.obtainMessage();
							message.what = CBTX;
							handler.sendMessage(message);
						}
					});
		}
	}

	/**
	 * Same pattern for the story-recommend box, reporting CBTJ.
	 */
	class TjThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();

			param.put("userId", Constants.mAccount.getId());
			param.put("status", cbTjMyStory.isChecked() ? "100101" : "100102");
			HttpUtil.doPost("/mobile/user/config/storyRecommend", param,
					new ICallServer() {
						@Override
						public void callServerSuccess(String json) {
							Message message = handler.obtainMessage();
							message.what = CBTJ;
							handler.sendMessage(message);
						}
					});
		}
	}

	/**
	 * Joins the version_name prefix with the package's versionName; any exception, such as the
	 * package not being found, returns the fallback string instead.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = getString(R.string.version_name) + info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return getString(R.string.can_not_find_version_name);
		}
	}

}
