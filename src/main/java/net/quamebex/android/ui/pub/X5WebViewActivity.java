/*
 * Hosts the main web page inside a WebViewFragment and relays native events to it as JSON
 * messages, which callJs sends through the bridge handler "functionInJs". onCreate picks the page
 * address, attaches the fragment, registers a local broadcast receiver and an RxBus subscriber,
 * and shows the agreement dialog until it has been accepted. Broadcasts that carry page data
 * become goPage messages, the back key becomes a back message, and app start and stop become stay
 * enter and leave messages. Login results are saved to Realm as a UserData row keyed by the stored
 * user id. File-chooser results go back to the callbacks kept on the fragment.
 */
package net.quamebex.android.ui.pub;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.rxbus2.RxBus;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.luck.picture.lib.rxbus2.ThreadMode;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebStorage;

import app.agreement.AgreementDialog;
import app.core.common.config.AppConfig;
import app.network.JsBridgeHandler;
import app.network.JsonUtil;
import app.network.PageStayRecorder;

import io.realm.Realm;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.base.BaseApplication;
import net.quamebex.android.bean.UserData;
import net.quamebex.androidscfz.binding.ActivityX5WebviewBinding;
import net.quamebex.scsygov.R;
import net.norbenix.util.JsonData;
import net.norbenix.util.JsonMap;
import net.norbenix.util.PreferenceUtil;

public class X5WebViewActivity extends BaseActivity {

    /**
     * Static so other code can ask whether this screen is visible: it is set true in onStart and
     * false in onStop.
     */
    public static boolean isForeground = false;
    private Activity activity;
    private ActivityX5WebviewBinding binding;
    private WebViewFragment webFragment;
    private JsBridgeHandler webEventDispatcher;
    private JPushMessageReceiver messageReceiver;
    private Realm realm;
    /**
     * Guards registerMessageReceiver so that a second call does not register another receiver.
     */
    private boolean registered = false;
    /**
     * Empty until initData runs, and rebuilt by each reloadPage.
     */
    private String pageUrl = "";

    private void initData() {
        // A local copy found at AppConfig.getLocalPath wins over the remote default. The file
        // prefix is put in front of the path exactly as it is returned.
        if (new File(AppConfig.getLocalPath(activity)).exists()) {
            pageUrl = "file:///" + AppConfig.getLocalPath(activity);
        } else {
            pageUrl = AppConfig.getDefaultUrl();
        }
    }

    /**
     * Builds {"type":"goPage","option":{"page":name,"params":...}} and sends it to the page. A
     * JSONException can only come from put; it is printed, and nothing is sent.
     */
    private void sendGoPage(String name, String params) {
        try {
            JSONObject option = new JSONObject();
            option.put("page", name);
            // jsonValue nests JSON text as real JSON rather than as a quoted string, so the page
            // gets structured params.
            option.put("params", jsonValue(params));
            JSONObject json = new JSONObject();
            json.put("type", "goPage");
            json.put("option", option);
            callJs(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns text into the JSON value it spells. For example, "{\"id\":3}" becomes a JSONObject and
     * "42" becomes the integer 42. null becomes JSONObject.NULL, so the params key is still
     * present, with a null value. Text the tokenizer rejects is returned unchanged as a plain
     * string.
     */
    private static Object jsonValue(String text) {
        if (text == null) {
            return JSONObject.NULL;
        }
        try {
            return new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            return text;
        }
    }

    /**
     * 加载WebView Fragment
     */
    private void attachWebFragment() {
        // replace swaps out any fragment already in flWebview. The commit is queued, not
        // immediate, so the fragment is not attached the moment this method returns.
        webFragment = WebViewFragment.newInstance(pageUrl);
        getSupportFragmentManager().beginTransaction().replace(R.id.flWebview, webFragment).commit();
    }

    @TargetApi(21)
    private void handleFileResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the file-chooser request. The method does nothing unless the fragment
        // is holding a multi-file callback.
        if (requestCode != 1 || null == webFragment.filePathCallback) {
            return;
        }
        // results stays null when the picker was cancelled or returned no intent, and null is then
        // what the callback receives.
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

                // A single data URI replaces any clip list built above. For example, three clip
                // items plus a data string give a one-element array that holds only the data URI.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // The callback is cleared after it is used, so it fires once and onActivityResult no
        // longer sees a pending chooser.
        webFragment.filePathCallback.onReceiveValue(results);
        webFragment.filePathCallback = null;
    }

    /**
     * 注册消息接收器
     */
    private void registerMessageReceiver() {
        if (!registered) {
            messageReceiver = new JPushMessageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.setPriority(1000);
            // The action string must match the one checked in JPushMessageReceiver.onReceive, or
            // broadcasts will reach the receiver but be ignored.
            filter.addAction("net.quamebex.android.activity.pub.MESSAGE_RECEIVED_ACTION");
            LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
            registered = true;
        }
    }

    /**
     * 解除消息接收器
     */
    private void unregisterMessageReceiver() {
        // Returns early when registerMessageReceiver never ran, so unregisterReceiver is only
        // called with a receiver that was registered.
        if (!registered) return;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    /**
     * RxBus delivers these string events on the main thread. Only "reloadWebview" triggers any
     * work; every other message is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(String msg) {
        Log.e("eventBus", msg);
        switch (msg) {
            case "reloadWebview":
                reloadPage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity must be assigned before initData, which passes it to AppConfig.getLocalPath.
        activity = this;
        binding = ActivityX5WebviewBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        webEventDispatcher = new JsBridgeHandler(this);
        realm = Realm.getDefaultInstance();
        // initData has to run before attachWebFragment, because the fragment is created with the
        // current pageUrl.
        initData();
        attachWebFragment();
        registerMessageReceiver();
        // The isRegistered check stops a second subscription if onCreate runs again for this
        // instance.
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this);
        }
        showAgreement();
    }

    /**
     * 未同意用户协议时弹出协议，同意后记住
     */
    private void showAgreement() {
        // The dialog is skipped only when the stored "agreed" value is exactly "1". Any other
        // value, including the default "", shows it again.
        if ("1".equals(PreferenceUtil.getString(this, "PASSNAME", "agreed", ""))) {
            return;
        }
        AgreementDialog dialog = AgreementDialog.Companion.create();
        // The dialog cannot be cancelled, and only onAgree stores the flag. Until the user agrees,
        // it reappears on every onCreate.
        dialog.setCancelable(false);
        dialog.setListener(new AgreementDialog.AgreeListener() {
            @Override
            public void onAgree() {
                PreferenceUtil.putString(activity, "PASSNAME", "agreed", "1");
            }
        });
        dialog.show(getSupportFragmentManager(), "agreement");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterMessageReceiver();
        // Closes the Realm instance opened in onCreate. RxBus is unsubscribed after it.
        realm.close();
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and forwarded to the page as a back message with id "1".
        // The page decides what happens next, so this screen never finishes on back by itself.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            String json = "{\"type\":\"back\",\"option\":{\"id\":\"1\"}}";
            callJs(json);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When BaseApplication.activityCount is 1, the stay-enter record is both stored natively
        // and reported to the page. The PageStayRecorder started below runs on every onStart,
        // whatever the count.
        if (BaseApplication.activityCount == 1) {
            PageStayRecorder.recordEnter(this);
            String json = "{\"type\":\"recordStayEnter\",\"option\":{\"page\":\"X5WebViewActivity\"}}";
            callJs(json);
        }
        isForeground = true;
        new PageStayRecorder(activity).start(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When BaseApplication.activityCount is 0 after stopping, a stay-leave message is sent to
        // the page. No native record is made here, unlike in onStart.
        if (BaseApplication.activityCount == 0) {
            String json = "{\"type\":\"recordStayLeave\",\"option\":{\"page\":\"X5WebViewActivity\"}}";
            callJs(json);
        }
        isForeground = false;
    }

    /**
     * Does nothing while webFragment is null. Whatever the page's handler returns is shown as a
     * short toast.
     */
    public void callJs(String json) {
        if (webFragment != null) {
            webFragment.webView.callHandler("functionInJs", json, new CallBackFunction() {

                @Override
                public void onCallBack(String data) {
                    Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    public JsBridgeHandler getDispatcher() {
        return webEventDispatcher;
    }

    /**
     * Clears web storage for all origins and rebuilds pageUrl, so a local file that has appeared
     * since start is now preferred. The address then loads into the existing fragment.
     */
    public void reloadPage() {
        WebStorage.getInstance().deleteAllData();
        initData();
        webFragment.loadUrl(pageUrl);
    }

    public void saveUserData(JsonData json) {
        // executeTransaction runs this block as one write transaction on the activity's Realm.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm e) {
                // The row is looked up by the user id stored in preferences; when none is found,
                // one is created with that id as its key. The eight fields are then copied from
                // json by the keys shown.
                UserData result = e.where(UserData.class).equalTo("id", PreferenceUtil.getString(getApplicationContext(), "PASSNAME", "userid", "")).findFirst();
                if (result == null) {
                    result = e.createObject(UserData.class, PreferenceUtil.getString(getApplicationContext(), "PASSNAME", "userid", ""));
                }

                result.setArea(json.getStr("area"));
                result.setGetRootOrg(json.getStr("getRootOrg"));
                result.setOrganization(json.getStr("organization"));
                result.setRoleCodes(json.getStr("roleCodes"));
                result.setToken(json.getStr("token"));
                result.setUserArea(json.getStr("userArea"));
                result.setUserdata(json.getStr("userdata"));
                result.setUserInfo(json.getStr("userInfo"));

                e.copyToRealmOrUpdate(result);
            }
        });
    }

    public void onLoginResult(JsonData res) {
        // Only an explicit false skips saving. If sys_success is missing or null,
        // Boolean.FALSE.equals returns false and the data is still saved.
        if (Boolean.FALSE.equals(res.getBoolean("sys_success"))) return;
        saveUserData(res);
    }

    /**
     * page and attr are pulled from the JSON text and passed on as extras; X7WebviewActivity reads
     * them in initData and injectLocalStorage.
     */
    public void openX7Page(String json) {
        Intent intent = new Intent(this, X7WebviewActivity.class);
        intent.putExtra("page", JsonUtil.getString(json, "page"));
        intent.putExtra("attr", JsonUtil.getString(json, "attr"));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dispatcher sees every result first, including code 1, before the file-chooser
        // handling below.
        webEventDispatcher.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (webFragment != null) {
                // With no chooser callback waiting, there is nothing to deliver.
                if (null == webFragment.uploadMessage && null == webFragment.filePathCallback) {
                    return;
                }
                // The single-URI result is null when the picker was cancelled or returned no
                // intent.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                // The multi-file callback takes precedence when both callbacks are set.
                if (webFragment.filePathCallback != null) {
                    handleFileResult(requestCode, resultCode, data);
                } else if (webFragment.uploadMessage != null) {
                    webFragment.uploadMessage.onReceiveValue(result);
                    webFragment.uploadMessage = null;
                }
            }
        }
    }


    /**
     * An inner class, so it can call sendGoPage on this activity. A goPage message is sent only
     * when flag is "1" and page is not null. A null params value reaches the page as JSON null.
     * Any exception during parsing or sending is printed, and the broadcast is otherwise ignored.
     */
    public class JPushMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("net.quamebex.android.activity.pub.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                    JsonMap map = parseJsonParams(intent.getStringExtra("jpExtras"));
                    String flag = map.getStr("flag");
                    String page = map.getStr("page");
                    String params = map.getStr("params");
                    if ("1".equals(flag) && page != null) {
                        sendGoPage(page, params);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
