/*
 * Reports whether external storage is in the mounted state.
 */
package com.sellaRel.www.util;

import android.os.Environment;

public class SDUtil{
    
    public static boolean hasSdcard(){
       return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
}
