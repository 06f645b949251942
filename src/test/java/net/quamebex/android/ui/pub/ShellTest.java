/*
 * Robolectric tests drive the web shell activities against a BackendServer started with port 0
 * before each test and stopped after it. AppConfig.serverUrl holds that server's URL, so every
 * page the activities load comes from it. The tests cover the agreement dialog, bridge messages
 * and their answers, the back key, offline handling and the lifetime of the connectivity receiver.
 * They also cover opened push notifications, login storage, the X7 and X6 web pages, and the
 * developer page that changes the server.
 */
package net.quamebex.android.ui.pub;

import static net.quamebex.android.Shell.fire;
import static net.quamebex.android.Shell.idle;
import static net.quamebex.android.Shell.page;
import static net.quamebex.android.Shell.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.core.common.config.AppConfig;
import net.norbenix.util.PreferenceUtil;
import net.quamebex.android.Shell;
import net.quamebex.android.base.BaseApplication;
import net.quamebex.android.push.PushOpenedReceiver;
import net.quamebex.backend.BackendServer;
import net.quamebex.scsygov.R;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Before
    public void setUp() throws Exception {
        Shell.grantAll();
        // start returns the base URL the activities use, and the tests append paths such as
        // h5/detail.html or missing.html to it.
        AppConfig.serverUrl = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        // Stopping the server in @After frees it even when a test fails.
        BackendServer.stop();
    }

    @Test
    public void agreementStaysUntilAgreedAndIsRemembered() {
        // A first launch shows the agreement dialog under the tag "agreement".
        X5WebViewActivity activity = Robolectric.buildActivity(X5WebViewActivity.class).setup().get();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("agreement");
        // Refusing must keep the dialog and toast a message naming 《用户协议》, so only agreeing
        // dismisses it.
        dialog.requireView().findViewById(R.id.tvRefuse).performClick();
        assertTrue(dialog.isAdded());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("《用户协议》"));
        dialog.requireView().findViewById(R.id.tvAgree).performClick();
        // idle() runs the queued dismissal before the fragment is looked up again.
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("agreement"));
        // A second activity finds no dialog, which shows the agreement is remembered across
        // launches and not only inside the first activity.
        X5WebViewActivity again = Robolectric.buildActivity(X5WebViewActivity.class).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("agreement"));
    }

    @Test
    public void firedMessageIsAnsweredThroughItsCallback() {
        // The shell's first load must be AppConfig.getDefaultUrl().
        BridgeWebView web = webView(Shell.launch());
        assertEquals(AppConfig.getDefaultUrl(), page(web).getLastLoadedUrl());
        // fire sends a bridge message as the page would and returns the JavaScript the app answers
        // with. Here the version JSON goes, as an escaped string, to the callback id
        // cb_getVersion.
        String answer = fire(web, "getVersion", "{}");
        assertEquals("WebViewJavascriptBridge._handleResponse(\"cb_getVersion\",\"{\\\"version\\\":\\\"1.0.0\\\"}\");", answer);
    }

    @Test
    public void backAsksThePage() {
        X5WebViewActivity activity = Shell.launch();
        // Back is not handled natively: the page receives a functionInJs message of type back, and
        // the activity stays open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        String js = page(webView(activity)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleMessage(\"functionInJs\"") && js.contains("\\\"type\\\":\\\"back\\\""));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void offlineShowsRetryImageUntilTheNetworkIsBack() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network is kept so that it can be restored before the retry click.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the retry image must fill its parent, 请连接网络 must be toasted, and
        // no URL may be loaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        X5WebViewActivity activity = Shell.launch();
        View retry = activity.findViewById(R.id.iv_net_error);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(((View) retry.getParent()).getHeight(), retry.getHeight());
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
        assertNull(page(webView(activity)).getLastLoadedUrl());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Clicking retry once the network is back must hide the image and load the default URL.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(AppConfig.getDefaultUrl(), page(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void closedShellStopsListeningForTheNetwork() {
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Receivers are counted before launch because the application or earlier activities may
        // already hold some for this action.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(connectivity).size();
        ActivityController<X5WebViewActivity> controller = Robolectric.buildActivity(X5WebViewActivity.class).setup();
        // setup must register exactly one more receiver, and destroy must remove it again, so that
        // no closed shell keeps listening.
        assertEquals(before + 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(connectivity).size());
        controller.pause().stop().destroy();
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(connectivity).size());
    }

    @Test
    public void standInPageCallsOnlyWhatTheBridgeDefines() throws Exception {
        // Reads the page's bridge.js and checks each call of the form b.name( in it. For example,
        // a call b.foo( passes only if BRIDGE_JS contains the text foo:function.
        String page = new String(getClass().getResourceAsStream("/backend/h5/bridge.js").readAllBytes(), "UTF-8");
        String bridge = ReflectionHelpers.getStaticField(BridgeWebView.class, "BRIDGE_JS");
        Matcher call = Pattern.compile("\\bb\\.(\\w+)\\(").matcher(page);
        while (call.find()) assertTrue(call.group(1), bridge.contains(call.group(1) + ":function"));
    }

    @Test
    public void pageIsToldWhenTheAppComesAndGoes() {
        BaseApplication.activityCount = 0; // static: earlier tests leave their activities started
        // Starting from a count of zero, launching must send the page recordStayEnter, and pausing
        // and stopping must send recordStayLeave.
        ActivityController<X5WebViewActivity> controller = Robolectric.buildActivity(X5WebViewActivity.class).setup();
        BridgeWebView web = webView(controller.get());
        assertTrue(page(web).getLastEvaluatedJavascript().contains("recordStayEnter"));
        controller.pause().stop();
        assertTrue(page(web).getLastEvaluatedJavascript().contains("recordStayLeave"));
    }

    @Test
    public void openedPushSendsGoPage() {
        X5WebViewActivity activity = Shell.launch();
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // The extras JSON names the page and its params the same way a tapped notification would
        // carry them.
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"flag\":\"1\",\"page\":\"notice\",\"params\":{\"id\":7}}");
        // The receiver is called directly. After idle(), the shell's page must have received
        // goPage with page notice and id 7.
        new PushOpenedReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        idle();
        String js = page(webView(activity)).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("goPage") && js.contains("\\\"page\\\":\\\"notice\\\"") && js.contains("\\\"id\\\":7"));
    }

    @Test
    public void loginIsSavedAndX7WritesItIntoLocalStorage() throws Exception {
        X5WebViewActivity activity = Shell.launch();
        BridgeWebView web = webView(activity);
        // Login writes logined=1 to the PASSNAME preferences before fire returns. The UserData row
        // for u1001 only appears later, hence the await.
        fire(web, "login", "{\"loginname\":\"zhangsan\",\"userid\":\"u1001\",\"code\":\"token-zhangsan\"}");
        assertEquals("1", PreferenceUtil.getString(activity, "PASSNAME", "logined", ""));
        Shell.await(() -> io.realm.Realm.getDefaultInstance().where(net.quamebex.android.bean.UserData.class)
                .equalTo("id", "u1001").findFirst() != null);
        // With autologin on, a login whose token is refused must end with autologin set to 0 and
        // the stored token still token-zhangsan.
        PreferenceUtil.putString(activity, "PASSNAME", "autologin", "1");
        fire(web, "login", "{\"loginname\":\"zhangsan\",\"userid\":\"u1001\",\"code\":\"token-refused\"}");
        Shell.await(() -> "0".equals(PreferenceUtil.getString(activity, "PASSNAME", "autologin", ""))); // after onSuccess
        assertEquals("token-zhangsan", io.realm.Realm.getDefaultInstance().where(net.quamebex.android.bean.UserData.class)
                .equalTo("id", "u1001").findFirst().getToken());

        // showWebFragment must start X7WebviewActivity, whose page path is loaded relative to
        // AppConfig.serverUrl.
        fire(web, "showWebFragment", "{\"page\":\"h5/detail.html\",\"attr\":{\"from\":\"index\"}}");
        Intent open = shadowOf(activity).getNextStartedActivity();
        X7WebviewActivity x7 = Robolectric.buildActivity(X7WebviewActivity.class, open).setup().get();
        assertEquals(x7.getColor(R.color.colorStatusBar), x7.getWindow().getStatusBarColor());
        BridgeWebView x7web = x7.findViewById(R.id.webView);
        WebView view = (WebView) x7web.getView();
        assertEquals(AppConfig.serverUrl + "h5/detail.html", page(x7web).getLastLoadedUrl());
        // onPageStarted is called by hand, and X7 must then write roleCodes, including secretary,
        // into localStorage. The evaluation callback is then answered with null, as a WebView
        // would answer it.
        page(x7web).getWebViewClient().onPageStarted(view, AppConfig.serverUrl + "h5/detail.html", null);
        String js = page(x7web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("localStorage.setItem('roleCodes'") && js.contains("secretary"));
        page(x7web).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        // After onPageFinished the top bar rlTop must be gone.
        page(x7web).getWebViewClient().onPageFinished(view, AppConfig.serverUrl + "h5/detail.html");
        assertEquals(View.GONE, x7.findViewById(R.id.rlTop).getVisibility());
    }

    @Test
    public void x6ShowsErrorPanelWhenMainFrameFails() {
        // The URL and title are passed in the extras webview_url and webview_title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X6WebViewActivity.class)
                .putExtra("webview_url", AppConfig.serverUrl + "missing.html").putExtra("webview_title", "通知");
        X6WebViewActivity activity = Robolectric.buildActivity(X6WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        // Error -2 on the main frame must replace the WebView with the rlError panel. The settings
        // must also forbid mixed content.
        shadowOf(web).getWebViewClient().onReceivedError(web, mainFrame(), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlError).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // A new page start followed by 100% progress must bring the WebView back and hide the
        // panel.
        shadowOf(web).getWebViewClient().onPageStarted(web, AppConfig.serverUrl + "h5/index.html", null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.rlError).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        // toolbar_close must finish the activity.
        activity.findViewById(R.id.toolbar_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void developerPageChangesTheServer() {
        // The URL is typed with spaces around it, and btn_jump must store it trimmed in
        // AppConfig.serverUrl and then open X5WebViewActivity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etServerurl)).setText(" http://localhost:8090/ ");
        activity.findViewById(R.id.btn_jump).performClick();
        assertEquals("http://localhost:8090/", AppConfig.serverUrl);
        assertEquals(X5WebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Describes a GET of missing.html marked as the main frame, which is what the X6 test needs to
     * trigger the error panel. It returns null for the request headers.
     */
    private static WebResourceRequest mainFrame() {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(AppConfig.serverUrl + "missing.html"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
