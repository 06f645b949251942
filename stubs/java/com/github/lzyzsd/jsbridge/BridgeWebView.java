/*
 * Stand-in for the JsBridge fork's com.github.lzyzsd.jsbridge.BridgeWebView (the fork, built on
 * X5's WebView, is not served here); the web view itself is tbssdk's com.tencent.smtt.sdk.WebView.
 *
 * When a page finishes, BRIDGE_JS defines window.WebViewJavascriptBridge (registerHandler,
 * callHandler) on it. The page's callHandler(name, data, callback) reaches send() through the
 * "BridgeNative" JavaScript interface; the handler registered under that name runs on the main
 * thread and its CallBackFunction answers with WebViewJavascriptBridge._handleResponse(id, data).
 * callHandler(name, data, function) here runs WebViewJavascriptBridge._handleMessage(name, data,
 * id) in the page; the page handler's answer comes back through response() to function.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0;"
            + "function str(d){return d==null?null:(typeof d==='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='js_'+(++uid);callbacks[id]=cb;}"
            + "BridgeNative.send(name,str(data),id);},"
            + "_handleResponse:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}},"
            + "_handleMessage:function(name,data,id){var fn=handlers[name];if(fn)fn(data,function(answer){"
            + "if(id)BridgeNative.response(id,str(answer));});}"
            + "};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));"
            + "})();";

    /** Told when the page given to loadUrl(url, listener) finishes. */
    public LoadFinishListener listener;

    private final BridgeHelper bridgeHelper = new BridgeHelper();
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int uid = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "BridgeNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (bridgeHelper.pageLoadListener != null) {
                    bridgeHelper.pageLoadListener.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                evaluateJavascript(BRIDGE_JS, null);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public BridgeHelper getBridgeHelper() {
        return bridgeHelper;
    }

    public void loadUrl(String url, LoadFinishListener listener) {
        this.listener = listener;
        loadUrl(url);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** Calls the page's handler handlerName with data; its answer goes to function. */
    public void callHandler(String handlerName, String data, CallBackFunction function) {
        String callbackId = "";
        if (function != null) {
            callbackId = "java_" + (++uid);
            callbacks.put(callbackId, function);
        }
        runJs("WebViewJavascriptBridge._handleMessage(" + quote(handlerName) + "," + quote(data)
                + "," + quote(callbackId) + ");");
    }

    /** The page calls the handler handlerName; the answer goes back under callbackId. */
    @JavascriptInterface
    public void send(final String handlerName, final String data, final String callbackId) {
        mainHandler.post(() -> {
            BridgeHandler handler = handlers.get(handlerName);
            if (handler == null) {
                return;
            }
            handler.handler(data, answer -> {
                if (callbackId != null && !callbackId.isEmpty()) {
                    runJs("WebViewJavascriptBridge._handleResponse(" + quote(callbackId) + ","
                            + quote(answer) + ");");
                }
            });
        });
    }

    /** The page's answer to callHandler's message callbackId. */
    @JavascriptInterface
    public void response(final String callbackId, final String data) {
        mainHandler.post(() -> {
            CallBackFunction function = callbacks.remove(callbackId);
            if (function != null) {
                function.onCallBack(data);
            }
        });
    }

    private void runJs(final String js) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(js, null));
        }
    }

    private static String quote(String s) {
        return s == null ? "null" : JSONObject.quote(s);
    }
}
