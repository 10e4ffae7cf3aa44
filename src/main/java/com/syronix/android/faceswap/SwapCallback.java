/*
 * Receives a still-image swap's result bitmap or its error code.
 */
package com.syronix.android.faceswap;

import android.graphics.Bitmap;

public interface SwapCallback {

    void onSwapOver(Bitmap result);

    void onSwapFail(int errorCode);
}
