/*
 * Holds one segmentation result: the portrait rectangle, the foreground size and bitmap, and a
 * copy of the mask bytes. Set fgWidth and fgHeight before calling setFgBitmap. releaseInfo clears
 * all of it except the rectangle.
 */
package com.syronix.android.hrportrait;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class HRPortraitInfo {

    public Rect mRect = new Rect();

    public int fgWidth;
    public int fgHeight;

    public int maskWidth;
    public int maskHeight;

    public byte[] maskBuffer;

    public Bitmap fgBitmap;

    public Rect getRect() {
        return mRect;
    }

    public void releaseInfo() {
        fgHeight = 0;
        fgWidth = 0;
        maskHeight = 0;
        maskWidth = 0;
        maskBuffer = null;
        if(fgBitmap != null) {
            fgBitmap.recycle();
        }
        fgBitmap = null;
    }

    public void setFgBitmap() {
        if(fgWidth <= 0 || fgHeight <= 0) {
            return;
        }
        if(fgBitmap != null) {
            fgBitmap.recycle();
        }
        // ARGB_8888 uses 4 bytes per pixel, so 100×200 takes 80,000 bytes. Any previous bitmap is
        // recycled first.
        fgBitmap = Bitmap.createBitmap(fgWidth, fgHeight, Bitmap.Config.ARGB_8888);
    }

    public void setMask(byte[] buf) {
        if(buf == null || buf.length <= 0) {
            return;
        }
        // Because this is a copy, later writes to the caller's array do not reach the stored mask.
        // Null or empty input keeps the old mask.
        maskBuffer = new byte[buf.length];
        System.arraycopy(buf, 0, maskBuffer, 0,  buf.length);
    }

    public void setRect(int left, int top, int right, int bottom) {
        if(mRect == null) {
            mRect = new Rect();
        }
        mRect.set(left, top, right ,bottom);
    }
}
