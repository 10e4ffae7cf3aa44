/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served): the members the app calls.
 * A handler that a page calls by name through BridgeWebView.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /** data: what the page sent; function: hands the answer back to the page. */
    void handler(String data, CallBackFunction function);
}
