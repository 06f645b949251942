/*
 * Stand-in for the JsBridge fork's com.github.lzyzsd.jsbridge.CallBackFunction (not served here):
 * one answer, from Java to the page or from the page to Java.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
