/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served): the members the app calls.
 * Answers the calls that name no registered handler.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
