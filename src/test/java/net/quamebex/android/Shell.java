package net.quamebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import net.norbenix.util.PreferenceUtil;
import net.quamebex.android.ui.pub.WebViewFragment;
import net.quamebex.android.ui.pub.X5WebViewActivity;

/** Test support: the shell as the app starts it, and the page's side of the bridge. */
public final class Shell {

    public static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The launcher with the agreement already given, its page loading once the network is up. */
    public static X5WebViewActivity launch() {
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "PASSNAME", "agreed", "1");
        X5WebViewActivity activity = Robolectric.buildActivity(X5WebViewActivity.class).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        return activity;
    }

    public static BridgeWebView webView(X5WebViewActivity activity) {
        WebViewFragment fragment = ReflectionHelpers.getField(activity, "webFragment");
        return fragment.webView;
    }

    public static ShadowWebView page(BridgeWebView webView) {
        return shadowOf((WebView) webView.getView());
    }

    /** The page fires {type, option}; returns the JavaScript that answered it. */
    public static String fire(BridgeWebView webView, String type, String option) {
        webView.send("fire", "{\"type\":\"" + type + "\",\"option\":" + option + "}", "cb_" + type);
        idle();
        return page(webView).getLastEvaluatedJavascript();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on other threads (HTTP) that posts back to the main looper. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}
