/*
 * Wraps a native PNG decoder that works through a long handle: init opens a path and returns a
 * nonzero handle, width and height query the image, decode fills a caller buffer, and release
 * frees the handle. runDecodeTest follows the required order: init, size queries, decode into a
 * direct buffer, then release.
 */
package com.syronix.android.pngdecode;

import android.util.Log;

import com.syronix.android.util.StringHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class pngDecodeApi {
    public static final String TAG = "pngDecodeApi";
    static {
        try {
            // A failed load is only logged, so the native methods then throw UnsatisfiedLinkError
            // when they are called.
            System.loadLibrary("aw_jni_sticker");
        } catch(Error e){
            Log.e(TAG, "loadlibrary error :" + e);
        }
    }

    public native long init(String path);
    public native int release(long handle);
    public native int width(long handle);
    public native int height(long handle);
    public native int decode(long handle, ByteBuffer outBuffer, int outSize, int outformat);



    public static void runDecodeTest(String pngName) {
        pngDecodeApi pngDecode = new pngDecodeApi();
        long handle = pngDecode.init(pngName);
        if(handle == 0) {
            Log.d(TAG, "init error:" + handle);
            return;
        }

        Log.d(TAG, StringHelper.newBuilder("test handle:").append(Long.toHexString(handle)).toString());
        int width = pngDecode.width(handle);
        Log.d(TAG, "test width:" + width);
        int height = pngDecode.height(handle);
        Log.d(TAG, "test height:" + height);
        // Four bytes per pixel, so a 100 by 50 image needs 100*50*4 = 20000 bytes.
        int buffsize = width * height * 4;
        // A direct buffer gives native code a fixed memory address to write into.
        ByteBuffer btbuff = ByteBuffer.allocateDirect(buffsize);
        btbuff.order(ByteOrder.nativeOrder());
        btbuff.position(0);
        pngDecode.decode(handle, btbuff, buffsize, 0);

        pngDecode.release(handle);
    }
}
