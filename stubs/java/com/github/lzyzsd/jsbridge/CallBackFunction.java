/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served): the members the app calls.
 * Carries an answer from one side of the bridge to the other.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
