/*
 * Opens the page at AppConfig.getBaseUrl plus the page extra in a bridge-enabled WebView. The
 * page's localStorage is seeded with the logged-in user's Realm data and with the key/value pairs
 * from the attr extra. Each page start runs injectLocalStorage. While loadCount is zero, the last
 * write's callback reloads the URL and hides the top panel once loading finishes, so the page runs
 * again with storage filled. Calls to the page's "fire" handler are split into type and option and
 * handed, with their callback, to the JsBridgeHandler dispatcher. File-chooser requests use
 * request code 1, and onActivityResult routes the result to whichever of the two callbacks is
 * pending.
 */
package net.quamebex.android.ui.pub;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeHelper;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.LoadFinishListener;
import com.luck.picture.lib.immersive.ImmersiveManage;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.core.common.config.AppConfig;
import app.network.JsBridgeHandler;
import app.network.JsonUtil;

import io.realm.Realm;

import java.util.Iterator;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.bean.UserData;
import net.quamebex.androidscfz.binding.ActivityX7WebviewBinding;
import net.quamebex.scsygov.R;
import net.norbenix.util.DeviceIdProvider;
import net.norbenix.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class X7WebviewActivity extends BaseActivity {

    private Activity activity;
    private ActivityX7WebviewBinding binding;
    private JsBridgeHandler dispatcher;
    private BridgeWebView bridgeWebView;

    /**
     * Set by openFileChooser and cleared once onActivityResult has delivered a single URI.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Set by onShowFileChooser and cleared in handleFileResult after an array of URIs has been
     * delivered.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private boolean isForeground = false;
    private String pageUrl = "";
    /**
     * Counts reloads that have finished after storage injection; only while it is zero does
     * injectLocalStorage trigger a reload.
     */
    private int loadCount = 0;

    private void initData() {
        // The page extra is appended directly to the base URL, with no separator added.
        pageUrl = AppConfig.getBaseUrl() + getIntent().getStringExtra("page");
    }

    private void setupWebView() {
        bridgeWebView = findViewById(R.id.webView);
        // Every page start, including the reload triggered from injectLocalStorage, rewrites the
        // localStorage entries.
        bridgeWebView.getBridgeHelper().setPageLoadListener(new BridgeHelper.PageLoadListener() {

            @Override
            public void onPageStarted() {
                injectLocalStorage();
            }

        });

        bridgeWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                return super.onConsoleMessage(message);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> fileCallBack, FileChooserParams fileChooserParams) {
                filePathCallback = fileCallBack;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Only the first accepted type is used as the MIME filter for the picker intent.
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
                startActivityForResult(Intent.createChooser(intent, "File Browser"), 1);
                // Returning true tells the WebView this client will answer through the stored
                // callback.
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                fileCallback = uploadFile;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(acceptType);
                startActivityForResult(Intent.createChooser(intent, "File Browser"), 1);
            }

        });
    }

    private void registerJsHandlers() {
        bridgeWebView.loadUrl(pageUrl);
        bridgeWebView.registerHandler("fire", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String type = JsonUtil.getString(data, "type");
                String option = JsonUtil.getString(data, "option");
                // The page's callback is stored under the action type before the action is
                // dispatched.
                dispatcher.registerCallback(type, function);
                dispatcher.handleAction(type, option);
            }

        });
    }

    @TargetApi(21)
    private void handleFileResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the file-chooser request; the method does nothing unless a multi-file
        // callback is pending.
        if (requestCode != 1 || null == filePathCallback) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A single data URI replaces any clip list built above. For example, two clip
                // items plus a data string deliver just the one data URI.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // Null is delivered when the picker was cancelled or returned no intent. The callback is
        // then cleared so it fires only once.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        binding = ActivityX7WebviewBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // The dispatcher has to exist before registerJsHandlers, whose "fire" handler uses it.
        dispatcher = new JsBridgeHandler(this);
        initData();
        // setupWebView finds bridgeWebView and must run before registerJsHandlers loads pageUrl
        // into it.
        setupWebView();
        registerJsHandlers();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // While JsBridgeHandler.ready is set, back is forwarded to the page as a back message
            // with id "1"; otherwise the activity finishes.
            if (JsBridgeHandler.ready) {
                String json = "{\"type\":\"back\",\"option\":{\"id\":\"1\"}}";
                callJs(json);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initComponents() {
        // Sets the status bar colours from the app resources.
        ImmersiveManage.immersiveAboveAPI23(activity, getResources().getColor(R.color.colorStatusBar), getResources().getColor(R.color.white), false);
    }

    public void callJs(String json) {
        bridgeWebView.callHandler("functionInJs", json, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 转成安全的JS字符串字面量
    private static String jsString(Object value) {
        // String.valueOf turns null into the text null before quoting. For example, a"b becomes
        // "a\"b", and a null value becomes "null".
        return JSONObject.quote(String.valueOf(value));
    }

    public void injectLocalStorage() {
        Realm realm = Realm.getDefaultInstance();
        // The row is looked up with the user id stored in preferences, the same key saveUserData
        // writes under.
        UserData udata = realm.where(UserData.class).equalTo("id", PreferenceUtil.getString(getApplicationContext(), "PASSNAME", "userid", "")).findFirst();
        realm.close();

        try {
            // Each attr key is written with its value converted to a string by optString. If attr
            // does not parse, only these entries are skipped, and the fixed writes below still
            // run.
            JSONObject jattr = new JSONObject(getIntent().getStringExtra("attr"));
            Iterator keys = jattr.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = jattr.optString(key);
                String var = "localStorage.setItem(" + jsString(key) + "," + jsString(value) + ");";
                bridgeWebView.evaluateJavascript(var, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fixed flags written on every page start, regardless of the stored user.
        bridgeWebView.evaluateJavascript("localStorage.setItem('rootpageCanBack','1');", null);
        bridgeWebView.evaluateJavascript("localStorage.setItem('loginned','1');", null);
        bridgeWebView.evaluateJavascript("localStorage.setItem('token'," + jsString(udata.getToken()) + ");", null);
        bridgeWebView.evaluateJavascript("localStorage.setItem('imei'," + jsString(DeviceIdProvider.getInstance().getDeviceId(this)) + ");", null);
        try {
            // loginname is read from the stored userdata JSON. If that text does not parse or has
            // no loginname key, the JSONException is printed and only this entry is skipped.
            JSONObject ustr = new JSONObject(udata.getUserdata());
            bridgeWebView.evaluateJavascript("localStorage.setItem('loginname'," + jsString(ustr.get("loginname")) + ");", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bridgeWebView.evaluateJavascript("localStorage.setItem('userInfo'," + jsString(udata.getUserInfo()) + ");", null);
        bridgeWebView.evaluateJavascript("localStorage.setItem('organization'," + jsString(udata.getOrganization()) + ");", null);
        bridgeWebView.evaluateJavascript("localStorage.setItem('user'," + jsString(udata.getUserdata()) + ");", null);
        bridgeWebView.evaluateJavascript("localStorage.setItem('area'," + jsString(udata.getArea()) + ");", null);
        bridgeWebView.evaluateJavascript("localStorage.setItem('root_party_org_info'," + jsString(udata.getGetRootOrg()) + ");", null);
        // JSON.stringify of the quoted string stores roleCodes JSON-encoded a second time; for
        // example, stored text [1] is saved with its quotes as "[1]". Only this last write has a
        // callback: while loadCount is 0 it reloads pageUrl, and the finish listener hides rlTop
        // and increments loadCount.
        bridgeWebView.evaluateJavascript("localStorage.setItem('roleCodes',JSON.stringify(" + jsString(udata.getRoleCodes()) + "));", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (loadCount == 0) {
                    bridgeWebView.loadUrl(pageUrl, new LoadFinishListener() {
                        @Override
                        public void onFinish() {
                            binding.rlTop.setVisibility(View.GONE);
                            loadCount++;
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dispatcher sees every result first, including code 1.
        dispatcher.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // With no chooser callback waiting, there is nothing to deliver.
            if (null == fileCallback && null == filePathCallback) {
                return;
            }
            // Null when the picker was cancelled or returned no intent.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The multi-file callback takes precedence when both callbacks are set.
            if (filePathCallback != null) {
                handleFileResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }

        }
    }

}
