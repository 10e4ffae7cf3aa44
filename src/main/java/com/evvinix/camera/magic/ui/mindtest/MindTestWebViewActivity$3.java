package com.evvinix.camera.magic.ui.mindtest;

import android.util.Log;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * Logs whatever the page returns to a call made from Java.
 */
public class MindTestWebViewActivity$3 implements CallBackFunction {

    @Override
    public void onCallBack(String data) {
        Log.i(MindTestWebViewActivity.TAG, "reponse data from js " + data);
    }
}
