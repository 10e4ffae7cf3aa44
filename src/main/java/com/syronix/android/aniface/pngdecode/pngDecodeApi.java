/*
 * Wraps native decoding calls around a handle: init opens a path and returns a nonzero handle,
 * width and height query it, decode fills a buffer, and release frees it. decodeFile runs that
 * sequence once.
 */
package com.syronix.android.aniface.pngdecode;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class pngDecodeApi {

    public static final String LOG_TAG = "pngDecodeApi";

    static {
        // A failed library load is only logged, so the class still loads when the library is
        // absent.
        try {
            System.loadLibrary("aw_jni_aniface");
        } catch (Error err) {
            Log.e(LOG_TAG,"loadlibrary error :" + err);
        }
    }

    public native long init(String path);
    public native int width(long aw_handle);
    public native int height(long aw_handle);
    public native int decode(long aw_handle,ByteBuffer buffer, int bufLen,int stride);
    public native int release(long aw_handle);

    public static void decodeFile(String path){
        pngDecodeApi pngDecode = new pngDecodeApi();
        long handle = pngDecode.init(path);
        // A zero handle means init failed, so no other call may use it.
        if(handle==0){
            Log.d(LOG_TAG,"init error:" + handle);
            return;
        }
        Log.d(LOG_TAG,"test handle:" + Long.toHexString(handle));
        int width = pngDecode.width(handle);
        Log.d(LOG_TAG,"test width:" + width);
        int height = pngDecode.height(handle);
        Log.d(LOG_TAG,"test height:" + height);

        int stride = 0;
        int bufSize = width*height*4;
        // allocateDirect gives memory that native code can reach without a copy; four bytes per
        // pixel, e.g. 100x50 needs 20000.
        ByteBuffer buffer = ByteBuffer.allocateDirect(bufSize);
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        pngDecode.decode(handle, buffer, bufSize, stride);
        pngDecode.release(handle);
    }
}
