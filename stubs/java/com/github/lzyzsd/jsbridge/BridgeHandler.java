/*
 * Stand-in for the JsBridge fork's com.github.lzyzsd.jsbridge.BridgeHandler (the fork, built on
 * X5's WebView, is not served here): a handler the page calls by name; it answers through function.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
