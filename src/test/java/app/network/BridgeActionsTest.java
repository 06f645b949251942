/*
 * Robolectric tests drive the web page bridge from the JVM. Each test registers a callback for an
 * action name, passes the bridge a JSON option string and drains the main looper. It then checks
 * the answer, the next started activity or service, toasts, dialogs or notifications. setUp grants
 * every permission, points AppConfig.serverUrl at a fresh BackendServer and launches the web view
 * activity whose dispatcher is the bridge. Tests that need canned replies, failures or slow bodies
 * queue them on the MockWebServer and either repoint serverUrl at it or pass its URL.
 */
package app.network;

import static net.quamebex.android.Shell.await;
import static net.quamebex.android.Shell.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import app.core.common.config.AppConfig;
import net.norbenix.service.NotificationBroadcastReceiver;
import net.norbenix.service.UpdateService;
import net.norbenix.util.PreferenceUtil;
import net.quamebex.android.Shell;
import net.quamebex.android.ui.pub.MainActivity;
import net.quamebex.android.ui.pub.X5WebViewActivity;
import net.quamebex.backend.BackendServer;
import net.quamebex.scsygov.R;

@RunWith(RobolectricTestRunner.class)
public class BridgeActionsTest {
    /**
     * This path is relative to the server URL. The version and download tests expect it to be
     * appended to AppConfig.serverUrl.
     */
    private static final String APK = "jfs/ecssp/mobile/app/apk/app-2.0.0.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keeps the latest answer for each action name. A later answer for the same name overwrites
     * the earlier one.
     */
    private final Map<String, String> answers = new HashMap<>();
    private final MockWebServer mock = new MockWebServer();
    private X5WebViewActivity activity;
    private JsBridgeHandler bridge;

    /**
     * serverUrl must be set before the activity launches, so the page and the bridge talk to the
     * test server from the start.
     */
    @Before
    public void setUp() throws Exception {
        Shell.grantAll();
        AppConfig.serverUrl = BackendServer.start(0);
        activity = Shell.launch();
        bridge = activity.getDispatcher();
    }

    @After
    public void tearDown() throws Exception {
        BackendServer.stop();
        mock.shutdown();
    }

    /**
     * The callback is registered before dispatch, so an answer posted during the idle is caught.
     * If this call gave no answer, the result may still be one stored earlier in the same test, or
     * null.
     */
    private String act(String type, String option) {
        bridge.registerCallback(type, a -> answers.put(type, a));
        bridge.handleAction(type, option);
        idle();
        return answers.get(type);
    }

    /**
     * Pops the next recorded started-activity intent, so each call consumes one. Null means
     * nothing further was started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Waits through Shell.await instead of checking once, since some actions show their toast only
     * after background work.
     */
    private void assertToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Storage is marked as mounted first. The service is then built with its url extra and run
     * through create and one startCommand directly, not through startService.
     */
    private void startUpdate(String url) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class).putExtra("url", url))
                .create().startCommand(0, 1);
    }

    @Test
    public void checkVersionOffersNewerAndStartsDownload() throws Exception {
        // The BackendServer offers a newer version, so a dialog appears. Its positive button must
        // start UpdateService with serverUrl plus APK.
        act("checkVersion", "{}");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(AppConfig.serverUrl + APK, service.getStringExtra("url"));
    }

    @Test
    public void checkVersionSaysWhenUpToDate() throws Exception {
        // A reply with versionCode 1 must show only the up-to-date toast, and no dialog may be
        // created.
        mock.enqueue(new MockResponse().setBody("{\"versionCode\":1,\"versionName\":\"1.0.0\"}"));
        AppConfig.serverUrl = mock.url("/").toString();
        act("checkVersion", "{}");
        assertToast("已是最新版本");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateH5UnpacksAndReloadsLocalCopy() throws Exception {
        // The page must end up reloaded from the local file URL, and version.txt beside it must
        // hold the requested 7.
        act("updateH5", "{\"version\":\"7\"}");
        String local = "file:///" + AppConfig.getLocalPath(activity);
        await(() -> local.equals(Shell.page(Shell.webView(activity)).getLastLoadedUrl()));
        File dir = new File(AppConfig.getLocalPath(activity)).getParentFile();
        assertEquals("7", new String(Files.readAllBytes(new File(dir, "version.txt").toPath())));
    }

    @Test
    public void updateServiceDownloadsAndOpensInstaller() throws Exception {
        // The download has to complete even with this flag left true.
        UpdateService.isCancelled = true; // as an earlier cancelled download leaves it
        startUpdate(AppConfig.serverUrl + APK);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // a file:// Uri may leave the app only below target 24
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N);
        // The installed file must match the test resource byte for byte and sit directly in the
        // app's external files directory.
        byte[] apk = getClass().getResourceAsStream("/backend/app.apk").readAllBytes();
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertEquals(app.getExternalFilesDir(null), new File(install.getData().getPath()).getParentFile());
    }

    @Test
    public void failedDownloadIsRetriedThreeTimesOnly() throws Exception {
        // Five 404 replies are queued but only four requests may arrive: the first try plus three
        // retries. Notification 2 then shows the failure text.
        for (int i = 0; i < 5; i++) mock.enqueue(new MockResponse().setResponseCode(404));
        startUpdate(mock.url("/app.apk").toString());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        await(() -> shadowOf(nm).getNotification(2) != null
                && "请稍后再试".equals(shadowOf(nm).getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(4, mock.getRequestCount());
    }

    @Test
    public void cancelStopsDownloadAndRemovesNotification() throws Exception {
        // 128 KiB sent in 4096-byte steps every 100 ms gives 32 steps, so the download takes about
        // 3.2 seconds. That is long enough to cancel it midway.
        mock.enqueue(new MockResponse().setBody(new Buffer().write(new byte[128 * 1024]))
                .throttleBody(4096, 100, TimeUnit.MILLISECONDS));
        startUpdate(mock.url("/app.apk").toString());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        await(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            return shadowOf(nm).getNotification(2) != null;
        });
        // No idle follows this call, so removing the notification, stopping the downloader and
        // clearing isDownloading must all happen during onReceive.
        new NotificationBroadcastReceiver().onReceive(app, new Intent("notification_cancelled").putExtra("type", 1));
        assertNull(shadowOf(nm).getNotification(2));
        assertTrue(UpdateService.downloader.isStopped());
        assertFalse(UpdateService.isDownloading);
    }

    @Test
    public void pictureIsPickedShownDeletedAndPreviewed() throws Exception {
        // initSelector registers component p1, which the later picture actions address by its id.
        act("initSelector", "{\"id\":\"p1\"}");
        act("selectPicture", "{\"id\":\"p1\",\"max\":3,\"type\":1}");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A5");
        // The picked Uri is backed by three bytes. The answer must list a local file holding a
        // copy of them.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        JSONObject answer = new JSONObject(answers.get("selectPicture"));
        assertEquals("p1", answer.getString("id"));
        String pic = answer.getJSONArray("pics").getString(0);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(pic).toPath()));

        act("showBig", "{\"id\":\"p1\",\"index\":0}");
        assertEquals(Uri.fromFile(new File(pic)), started().getData());
        act("deletePic", "{\"id\":\"p1\",\"index\":0}");
        assertTrue(activity.compoMap.get("p1").getPictures().isEmpty());

        // Bare ids become serverUrl plus fileByIdPath plus the id at the given index, so index 1
        // picks a2. Full http URLs are viewed as given.
        act("showInfoBig", "{\"ids\":\"a1,a2\",\"index\":1}");
        assertEquals(AppConfig.serverUrl + AppConfig.fileByIdPath + "a2", started().getDataString());
        act("showInfoBig", "{\"ids\":\"http://localhost/1.png,http://localhost/2.png\",\"index\":0}");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/1.png", view.getDataString());
    }

    @Test
    public void getImeiAnswersDeviceIdAndModel() {
        String answer = act("getImei", "{}");
        // The answer must end with a plus sign and the device model, and the device id before the
        // plus must not be the text null.
        assertTrue(answer, answer.endsWith("+" + Build.MODEL + "\"}") && !answer.contains("null+"));
    }

    @Test
    public void logoutClearsLoginAndAlias() {
        PreferenceUtil.putString(app, "PASSNAME", "logined", "1");
        JPushInterface.setAlias(app, 1, "u1001");
        act("logout", "{}");
        assertEquals("0", PreferenceUtil.getString(app, "PASSNAME", "logined", ""));
        assertNull(app.getSharedPreferences("JPushInterface", 0).getString("alias", null));
    }

    @Test
    public void exitAppNeedsTwoPresses() throws Exception {
        act("exitApp", "{}");
        assertToast("再按一次退出程序");
        assertFalse(activity.isFinishing());
        act("exitApp", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enterDevOpensAtSixthTap() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // A type 0 call between the two runs of five taps resets the count, so nothing opens. Only
        // the sixth consecutive tap starts MainActivity.
        for (int i = 0; i < 5; i++) act("enterDev", "{\"type\":1}");
        act("enterDev", "{\"type\":0}");
        for (int i = 0; i < 5; i++) act("enterDev", "{\"type\":1}");
        assertNull(started());
        act("enterDev", "{\"type\":1}");
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void goNativeOpensKnownClassOnly() throws Exception {
        // A known activity opens with the remaining option keys as extras. An unknown class, or
        // the web view activity itself, gets a toast and nothing is started.
        act("goNative", "{\"classname\":\"" + MainActivity.class.getName() + "\",\"from\":\"h5\"}");
        Intent open = started();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("h5", open.getStringExtra("from"));
        act("goNative", "{\"classname\":\"net.quamebex.NoSuchPage\"}");
        assertToast("指定页面不存在！");
        assertNull(started());
        // Clearing the toasts makes the next assertToast wait for a fresh toast, not the identical
        // earlier one.
        ShadowToast.reset();
        act("goNative", "{\"classname\":\"" + X5WebViewActivity.class.getName() + "\"}");
        assertToast("指定页面不存在！");
        assertNull(started());
    }

    /** goNavi to 30.5, 104.1 with only the given map app installed (none for null); returns the opened URI. */
    private String navigate(String mapApp) {
        // A bare PackageInfo under this name is enough for the package manager to report that map
        // app as installed.
        if (mapApp != null) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = mapApp;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        act("goNavi", "{\"dlat\":\"30.5\",\"dlon\":\"104.1\",\"dname\":\"A\"}");
        return started().getDataString();
    }

    @Test
    public void goNaviUsesAmapWhenInstalled() {
        // With the first map app installed, its own route scheme is used with latitude and
        // longitude as given.
        assertTrue(navigate("com.autonavi.minimap").startsWith("androidamap://route?sourceApplication=amap&dlat=30.5&dlon=104.1&dname=A"));
    }

    @Test
    public void goNaviUsesBaiduWhenOnlyItIsInstalled() {
        // With only the second app installed, its direction scheme lists latitude before
        // longitude.
        assertTrue(navigate("com.baidu.BaiduMap").startsWith("baidumap://map/direction?destination=latlng:30.5,104.1|name:A&"));
    }

    @Test
    public void goNaviFallsBackToWebRoute() {
        // With no map app installed, the web route is used, and it lists longitude first.
        assertTrue(navigate(null).startsWith("http://uri.amap.com/navigation?to=104.1,30.5,A&"));
    }

    @Test
    public void saveImgSavesDataOnly() throws Exception {
        // A data URI with a base64 image payload must save and toast success. An option without a
        // payload must toast failure.
        act("saveImg", "{\"base64\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJ"
                + "AAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==\"}");
        assertToast("图片保存成功");
        act("saveImg", "{}");
        assertToast("图片保存失败！");
    }

    @Test
    public void callphoneDownloadFileGoOtherAppAndStatusBar() {
        act("callphone", "{\"phone\":\"12345\"}");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());
        act("downloadFile", "{\"url\":\"http://localhost/a.pdf\"}");
        assertEquals("http://localhost/a.pdf", started().getDataString());
        act("goOtherApp", "{\"uid\":\"weixin://dl/scan\",\"app\":\"wx\"}");
        assertEquals("weixin://dl/scan", started().getDataString());
        // A hex colour is applied to the status bar. When no colour is given, it falls back to
        // colorPrimary.
        act("setStatusBarColor", "{\"color\":\"#FF0000\"}");
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        act("setStatusBarColor", "{}");
        assertEquals(activity.getColor(R.color.colorPrimary), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void downloadFileRefusedToasts() throws Exception {
        // With both storage permissions denied, the bridge must request them at run time. Feeding
        // back two denials must toast the picture permission string.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        act("downloadFile", "{\"url\":\"http://localhost/a.pdf\"}");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertToast(activity.getString(R.string.picture_jurisdiction));
    }
}
