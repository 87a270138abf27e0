/*
 * Device helpers: plays a sound resource through one shared MediaPlayer, opens the SMS or call
 * screens, and maps the subscriber id to a carrier. playShakeSound releases any earlier player
 * first, so only one sound plays at a time. Intent failures are caught and shown as a toast.
 */
package com.sellaRel.www.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sellaRel.www.domain.NetworkOperator;

public class MobileUtil {
	private static MediaPlayer mediaPlayer;

	public static void playShakeSound(Context context, int resourse) {
		// Stops and frees the earlier sound, so a repeat call restarts the sound instead of
		// overlapping it.
		releaseMediaPlay();
		if (mediaPlayer == null) {
			mediaPlayer = MediaPlayer
					.create(context, resourse);
			mediaPlayer.setLooping(false);
			mediaPlayer.start();
		} else {
			mediaPlayer.start();
		}
	}

	/**
	 * Does nothing when no player exists. Afterwards the field is null, so the next play creates a
	 * new one.
	 */
	public static void releaseMediaPlay() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	public static void sendSms(Activity activity, String phone, String smsBody) {  
		try {
			// The smsto: URI opens a messaging app addressed to phone, with sms_body prefilled;
			// the user still sends the message.
			Intent it = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"+ phone));  
			 it.putExtra("sms_body", smsBody);  
			 activity.startActivity(it);
		} catch (Exception e) {
			UIUtil.showToast("\u6ca1\u6709sim\ufffd?");
		}

	}

	public static void callPhone(Activity activity, String phone) {
		try {
			// ACTION_CALL dials at once without showing the dialer, which needs the CALL_PHONE
			// permission. Any exception from startActivity ends in the toast.
			Intent it = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phone));
			activity.startActivity(it);
		} catch (Exception e) {
			UIUtil.showToast("\u6ca1\u6709sim\ufffd?");
		}

	}
	  
    /** 
     * 获取ISP名字 
     * @param context 
     * @return 中国移动、中国联通、中国电信，无法识别时为null 
     */  
    public static NetworkOperator getNetworkOperator(Context context) { 
    	NetworkOperator networkOperator=null;
        TelephonyManager iPhoneManager = (TelephonyManager) context.  
                getSystemService(Context.TELEPHONY_SERVICE);  
        // The subscriber id begins with the country and network codes. For example, an id starting
        // 46002 matches the first test and gives CHINA_MOBILE. A null, empty or unlisted prefix
        // returns null.
        String iNumeric=iPhoneManager.getSubscriberId();  
        if(!TextUtils.isEmpty(iNumeric))  
        {  
            if (iNumeric.startsWith("46000") || iNumeric.startsWith("46002")) {  
            	networkOperator=NetworkOperator.CHINA_MOBILE;
            } else if (iNumeric.startsWith("46001")) {  
            	networkOperator=NetworkOperator.CHINA_UNICOM;
            } else if (iNumeric.startsWith("46003")) {  
            	networkOperator=NetworkOperator.CHINA_TELECOM;
            }  
        }  
        return networkOperator;  
    }  
	
}
