/*
 * Stores and reads single values in one private Android SharedPreferences file, reached through
 * the application object held in FrameApp.mApp. No state is kept between calls: each method
 * fetches the preferences again. Each save method changes one key and commits it synchronously, so
 * it returns only after the write has finished. Each load returns a fixed default when the key is
 * absent, so the application object must exist before any of these methods is called.
 */
package com.sellaRel.www.cache;

import android.app.Activity;
import android.content.SharedPreferences;

import com.sellaRel.www.FrameApp;

public class SharePCach {
	
	/**
	 * Every key in this class, whatever its type, lives in this single preference file. Two keys
	 * with the same name but different types therefore overwrite each other.
	 */
	private static final String SHARENAME="POSTCARD";
	
	/**
	 * Shared key names, so callers that save and load the same value use identical strings.
	 */
	public static final String USERNAME="username";
	public static final String USERPWD="userpwd";
	public static final String NEEDAUTOLOGIN="needautologin";
	public static final String BABYDTO="babyDTO";
	
	public static boolean removeShareCach(String para){
		SharedPreferences mySharedPreferences = FrameApp.mApp.getSharedPreferences(SHARENAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.remove(para);
       // commit() writes to disk before returning and gives false if the write failed. Removing a
       // key that is absent still counts as a successful commit.
       return editor.commit(); 
	}
	
	public static boolean saveStringCach(String key,String para){
		SharedPreferences mySharedPreferences = FrameApp.mApp.getSharedPreferences(SHARENAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(key, para);
       return editor.commit(); 
	}
	public static String loadStringCach(String key){
		SharedPreferences sharedPreferences= FrameApp.mApp.getSharedPreferences(SHARENAME, Activity.MODE_PRIVATE); 
        // An absent key yields "", so a caller cannot tell a missing value from an empty string
        // that was saved.
        return sharedPreferences.getString(key, "");
	} 
	
	public static boolean saveIntCach(String key,int para){
		SharedPreferences mySharedPreferences = FrameApp.mApp.getSharedPreferences(SHARENAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt(key, para);
		return editor.commit(); 
	}
	public static int loadIntCach(String key){
		SharedPreferences sharedPreferences= FrameApp.mApp.getSharedPreferences(SHARENAME, Activity.MODE_PRIVATE); 
        // Returns 0 when the key is absent. If the key holds a value of another type, getInt
        // throws a ClassCastException.
        return sharedPreferences.getInt(key, 0);
	}
	
	/**
	 * putBoolean takes a primitive, so para is unboxed and must not be null.
	 */
	public static boolean saveBooleanCach(String key,Boolean para){
		SharedPreferences mySharedPreferences = FrameApp.mApp.getSharedPreferences(SHARENAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean(key, para);
       return editor.commit(); 
	}
	public static  Boolean loadBooleanCach(String key){
		SharedPreferences sharedPreferences= FrameApp.mApp.getSharedPreferences(SHARENAME, Activity.MODE_PRIVATE); 
        return sharedPreferences.getBoolean(key, false);
	}
	
	/**
	 * putFloat takes a primitive, so para must not be null.
	 */
	public static boolean saveFloatCach(String key,Float para){
		SharedPreferences mySharedPreferences = FrameApp.mApp.getSharedPreferences(SHARENAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putFloat(key, para);
       return editor.commit(); 
	}
	/**
	 * Returns 0f when the key is absent.
	 */
	public Float loadFloatCach(String key){
		SharedPreferences sharedPreferences= FrameApp.mApp.getSharedPreferences(SHARENAME, Activity.MODE_PRIVATE); 
        return sharedPreferences.getFloat(key, 0f);
	}

	/**
	 * putLong takes a primitive, so para must not be null.
	 */
	public static boolean saveLongCach(String key,Long para){
		SharedPreferences mySharedPreferences = FrameApp.mApp.getSharedPreferences(SHARENAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putLong(key, para);
		return editor.commit();
	}
	public Long loadLongCach(String key){
		SharedPreferences sharedPreferences= FrameApp.mApp.getSharedPreferences(SHARENAME, Activity.MODE_PRIVATE);
		// Returns 0L when the key is absent.
		return sharedPreferences.getLong(key, 0L);
	}
}
