/*
 * Stand-in for the JsBridge fork's com.github.lzyzsd.jsbridge.BridgeHelper (not served here): holds
 * the PageLoadListener that BridgeWebView tells when a page starts loading.
 */
package com.github.lzyzsd.jsbridge;

public class BridgeHelper {

    public interface PageLoadListener {
        void onPageStarted();
    }

    PageLoadListener pageLoadListener;

    public void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }
}
