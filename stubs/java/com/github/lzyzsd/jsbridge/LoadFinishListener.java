/*
 * Stand-in for the JsBridge fork's com.github.lzyzsd.jsbridge.LoadFinishListener (not served
 * here): told when the page given to BridgeWebView.loadUrl(url, listener) has finished loading.
 */
package com.github.lzyzsd.jsbridge;

public interface LoadFinishListener {

    void onFinish();
}
