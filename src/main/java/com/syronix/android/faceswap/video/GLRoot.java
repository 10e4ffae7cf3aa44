/*
 * Contract a host view provides for recording: size, event queue, start and stop hooks, and a
 * video handler.
 */
package com.syronix.android.faceswap.video;

import android.os.Handler;

public interface GLRoot {
    void setVideoHandler(Handler handler);
    void queueEvent(Runnable runnable);
    void startRecord();
    void stopRecord();
    int getWidth();
    int getHeight();
}
