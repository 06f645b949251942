/*
 * Turns action names sent from a web page into native Android work such as picture picking,
 * location, QR scanning, navigation, login storage and page launches. The host activity calls
 * handleAction with the action and its raw JSON params. Features that need a runtime permission
 * ask for it through RxPermissions first and continue only when it is granted. Results go back to
 * the page asynchronously: the page registers a callback per action name with registerCallback,
 * and invokeCallback answers it once and then drops it. Answers that come from launched screens
 * depend on the host forwarding onActivityResult to handleActivityResult.
 */
package app.network;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.model.LatLng;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.immersive.ImmersiveManage;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ToastManage;
import com.lzy.okgo.model.HttpParams;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.core.lib.callback.JsonCallback;
import app.core.common.config.AppConfig;
import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.base.BaseApplication;
import net.quamebex.android.locate.BdLocationActivity;
import net.quamebex.android.locate.LocationObserver;
import net.quamebex.android.locate.bean.LocationInfo;
import net.quamebex.android.ui.pub.MainActivity;
import net.quamebex.android.ui.pub.X5WebViewActivity;
import net.quamebex.android.ui.pub.X6WebViewActivity;
import net.quamebex.android.ui.pub.X7WebviewActivity;
import net.quamebex.scan.ScanActivity;
import net.quamebex.scan.util.ScanLauncher;
import net.quamebex.scsygov.R;
import net.norbenix.util.JsonData;
import net.norbenix.util.DeviceIdProvider;
import net.norbenix.util.ImageSaver;
import net.norbenix.util.PreferenceUtil;
import net.norbenix.util.StringUtil;
import net.norbenix.util.TextHelper;

/**
 * Implements LocationObserver so requestLocation can add this handler to the locator; onLocation
 * then answers the pending getMyLocation callback.
 */
public class JsBridgeHandler implements LocationObserver {
    /**
     * 各功能的回调
     */
    private HashMap<String, CallBackFunction> callbacks = new HashMap();
    /**
     * H5可以打开的原生页面
     */
    private static final List<String> NATIVE_PAGES = Arrays.asList(X6WebViewActivity.class.getName(),
            X7WebviewActivity.class.getName(), MainActivity.class.getName(),
            BdLocationActivity.class.getName(), ScanActivity.class.getName());
    /**
     * Static, so it is shared by every handler instance; both initOver and getImei set it to true.
     */
    public static boolean ready = false;
    private BaseActivity activity;
    /**
     * Uptime stamps of the last six enterDev taps, with the oldest at index 0; a slot that was
     * never filled holds 0.
     */
    private long[] clickTimes = new long[6];
    /**
     * Wall-clock time of the last exitApp call that only showed the hint; starting at 0 means the
     * first call always shows the hint.
     */
    private long lastBackTime = 0;

    public JsBridgeHandler(BaseActivity mContext) {
        activity = mContext;
    }

    /**
     * Actions not listed here match no case and do nothing. Missing keys or malformed JSON make
     * the JsonUtil getters return "", 0 or false, so most cases then run with those defaults
     * instead of stopping.
     */
    public void handleAction(String action, String params) {
        switch (action) {
            case "initOver":
                ready = true;
                break;
            //拍照
            case "selectPicture":
                selectPictures(params);
                break;
            //获取imei-登录
            case "getImei":
                requestImei();
                // This sets ready as soon as the permission request starts, before any result
                // arrives, so the page counts as ready even if initOver never comes.
                ready = true;
                break;
            //跳转原生
            case "goNative":
                openNativePage(params);
                break;
            //获取手机版本
            case "getVersion":
                sendVersion(params);
                break;
            case "checkVersion":
                new UpdateManager(activity).checkVersion(1);
                break;
            case "updateH5":
                new UpdateManager(activity).updateH5(JsonUtil.getString(params, "version"));
                break;
            case "initSelector":
                // Registers a picture component under the page's id. selectPicture, makeEditPics,
                // deletePic and showBig all look it up by this id, so this action must come first.
                PictureSelector selector = new PictureSelector(activity, JsonUtil.getString(params, "id"));
                // The component reports back through pictureHandler, which answers the
                // selectPicture callback.
                selector.setHandler(pictureHandler);
                activity.compoMap.put(JsonUtil.getString(params, "id"), selector);
                break;
            //上次页面展示的图片组件数据
            case "clearPic":
                String id = JsonUtil.getString(params, "id");
                // Later actions for this id find no component until initSelector runs again.
                activity.compoMap.remove(id);
                break;
            case "makeEditPics":
                String editId = JsonUtil.getString(params, "id");
                // If no component is registered, the user is asked to re-enter the page instead.
                if (activity.compoMap.get(editId) != null)
                    activity.compoMap.get(editId).setEditPictures(params);
                else
                    activity.showToast("图片组件初始化失败，请返回重新进入");
                break;
            case "deletePic":
                String deleteId = JsonUtil.getString(params, "id");
                String deleteIndex = JsonUtil.getString(params, "index");
                // The index arrives as a string and is parsed to an int before removal; a
                // non-numeric value throws NumberFormatException.
                activity.compoMap.get(deleteId).getPictures().remove(Integer.parseInt(deleteIndex));
                break;
            //查看大图
            case "showBig":
                String bigId = JsonUtil.getString(params, "id");
                String bigIndex = JsonUtil.getString(params, "index");
                // Unlike makeEditPics, there is no null check here, so the component for bigId
                // must already be registered.
                activity.compoMap.get(bigId).showBig(Integer.parseInt(bigIndex));
                break;
            //保存图片
            case "saveImg":
                saveImage(params);
                break;
            case "goNavi":
                navigate(params);
                break;
            case "locate":
                startLocate(params);
                break;
            case "callphone":
                // params is handed over as it is and is not parsed as JSON.
                activity.dialPhone(params);
                break;
            //扫一扫
            case "scanQR":
                startScan(params);
                break;
            case "getMyLocation":
                requestLocation();
                break;
            //退出应用
            case "exitApp":
                handleExit();
                break;
            //保存登录状态
            case "login":
                saveLogin(params);
                break;
            case "logout":
                logout();
                break;
            case "setStatusBarColor":
                setStatusBar(JsonUtil.getString(params, "color"));
                break;
            case "enterDev":
                enterDevMode(params);
                break;
            case "showInfoBig":
                final PictureSelector preview = new PictureSelector(activity);
                String ids = JsonUtil.getString(params, "ids");
                String infoIndex = JsonUtil.getString(params, "index");
                // A slash in ids means it holds URLs, otherwise ids. The URL branch returns
                // straight away, which has the same effect as the break.
                if (ids.contains("/")) {
                    preview.previewUrls(ids, infoIndex);
                    return;
                } else {
                    preview.previewIds(ids, infoIndex);
                }
                break;
            case "downloadFile":
                downloadFile(params);
                break;
            case "goOtherApp":
                openOtherApp(params);
                break;
            case "showWebFragment":
                ((X5WebViewActivity) activity).openX7Page(params);
                break;
        }
    }

    /**
     * 处理选择照片的页面调整逻辑
     */
    public void selectPictures(final String params) {
        // Asks for READ_PHONE_STATE before opening the picker. On denial nothing opens and no
        // message is shown.
        String[] perm = {Manifest.permission.READ_PHONE_STATE};

        RxPermissions rxPermissions = new RxPermissions(activity);

        rxPermissions.request(perm).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    // max and type default to 0 when the keys are absent.
                    final int maxCount = JsonUtil.getInt(params, "max");
                    int type = JsonUtil.getInt(params, "type");
                    // Each step looks the component up again by the same id, so the page must have
                    // sent initSelector with that id.
                    if (activity.compoMap.get(JsonUtil.getString(params, "id")) != null) {
                        activity.compoMap.get(JsonUtil.getString(params, "id")).setType(type);
                        activity.compoMap.get(JsonUtil.getString(params, "id")).setMaxCount(maxCount);
                        // If openCamera is false or missing, the gallery opens.
                        if (JsonUtil.getBoolean(params, "openCamera")) {
                            activity.compoMap.get(JsonUtil.getString(params, "id")).openCamera();
                        } else {
                            activity.compoMap.get(JsonUtil.getString(params, "id")).openGallery();
                        }
                    } else {
                        activity.showToast("图片组件初始化失败，请返回重新进入");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 单选照片的回调
     */
    final Handler pictureHandler = new Handler() {
        // The no-argument Handler is bound to the Looper of the thread that built this handler.
        // Every message dismisses the loading indicator, but only what == 101 delivers msg.obj as
        // the selectPicture result, and only once.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingHelper.dismiss();
            if (msg.what == 101) {
                CallBackFunction call = callbacks.get("selectPicture");
                if (call != null) {
                    call.onCallBack((String) msg.obj);
                    callbacks.remove("selectPicture");
                }
            }
        }

    };

    /**
     * Location errors are ignored, so a pending getMyLocation callback stays unanswered.
     */
    @Override
    public void onError(String err) {
    }

    /**
     * 回传当前经纬度信息
     */
    @Override
    public void onLocation(BDLocation location) {
        LocationInfo mLocationInfo = new LocationInfo();
        MapUtil mapUtil = MapUtil.getInstance();
        // The BDLocation latitude and longitude pass through bd2gps before rounding, so the page
        // receives the converted pair.
        LatLng gpsLatLng = mapUtil.bd2gps(new LatLng(location.getLatitude(), location.getLongitude()));
        // 保留6位小数
        mLocationInfo.setLatitude(Math.round(gpsLatLng.latitude * 1E06) / 1E06);
        mLocationInfo.setLongitude(Math.round(gpsLatLng.longitude * 1E06) / 1E06);
        mLocationInfo.setCity(location.getCity());
        mLocationInfo.setName(location.getAddrStr());
        // The page gets an answer only if it registered getMyLocation. The observer is not removed
        // here, so later fixes find no callback and are dropped.
        invokeCallback("getMyLocation", JSON.toJSONString(mLocationInfo));
    }

    /**
     * @param params 保存图片
     */
    private void saveImage(String params) {
        String base64 = JsonUtil.getString(params, "base64");
        // A null or empty base64 value only shows the failure toast.
        if (base64 == null || base64.equals(""))
            activity.showToast("图片保存失败！");
        else {
            // Only the exact PNG data-URL prefix is stripped; any other prefix stays and goes to
            // the decoder.
            base64 = base64.replace("data:image/png;base64,", "");
            Bitmap bitmap = ImageSaver.decodeBase64ToBitmap(base64);
            ImageSaver.saveImage(activity, bitmap);
        }
    }

    /**
     * 导航
     */
    public void navigate(String params) {
        // Prefers the app with package com.autonavi.minimap, then com.baidu.BaiduMap, and
        // otherwise opens a web page. All three paths receive the same dlat, dlon and dname
        // strings.
        if (PackageUtil.isPackageInstalled(activity, "com.autonavi.minimap")) {
            launchMapApp("amap", JsonUtil.getString(params, "dlat"), JsonUtil.getString(params, "dlon"), JsonUtil.getString(params, "dname"));
        } else if (PackageUtil.isPackageInstalled(activity, "com.baidu.BaiduMap")) {
            launchMapApp("bmap", JsonUtil.getString(params, "dlat"), JsonUtil.getString(params, "dlon"), JsonUtil.getString(params, "dname"));
        } else launchAmapWeb(JsonUtil.getString(params, "dlat"), JsonUtil.getString(params, "dlon"), JsonUtil.getString(params, "dname"));
    }

    /**
     * 调起已安装的高德或百度地图导航
     */
    private void launchMapApp(String app, String dlat, String dlon, String dname) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        String url;
        // The app key also fills the sourceApplication parameter of the first URL scheme.
        if ("amap".equals(app))
            url = "androidamap://route?sourceApplication=" + app + "&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + dname
                    + "&dev=0&t=1";
        else
            url = "baidumap://map/direction?destination=latlng:" + dlat + "," + dlon + "|name:" + dname + "&mode=driving";
        i.setData(Uri.parse(url));
        activity.startActivity(i);
    }

    /**
     * 未安装地图应用时打开高德网页导航
     */
    private void launchAmapWeb(String dlat, String dlon, String dname) {
        // The web URL lists longitude before latitude, unlike the two app URLs.
        Uri uri = Uri.parse("http://uri.amap.com/navigation?to=" + dlon + "," + dlat + "," + dname
                + "&mode=car&policy=1&src=mypage&coordinate=gaode&callnative=0");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(i);
    }

    /**
     * 下载文件
     */
    public void downloadFile(final String url) {
        final RxPermissions rxPermission = new RxPermissions(activity);
        // RxPermissions emits a single true only when both storage permissions are granted.
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    // Despite its name, url holds the whole JSON params; the link comes from its
                    // url key and goes to whichever app handles ACTION_VIEW.
                    Uri uri = Uri.parse(JsonUtil.getString(url, "url"));
                    i.setData(uri);
                    activity.startActivity(i);
                } else {
                    ToastManage.s(activity, activity.getString(R.string.picture_jurisdiction));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 打开其他应用
     */
    public void openOtherApp(String url) {
        // The URI to open comes from the uid key of the JSON params.
        String uri = JsonUtil.getString(url, "uid");
        String app = JsonUtil.getString(url, "app");
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // With DEFAULT and BROWSABLE both set, only activities that declare both categories can
        // receive the intent.
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri content_url = Uri.parse(uri);
        i.setData(content_url);
        activity.startActivity(i);
    }

    /**
     * 开始定位
     */
    public void requestLocation() {
        String[] perm = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(perm).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    // Adds this handler as an observer and then starts location, so results arrive
                    // in onLocation rather than through an activity result.
                    BaseApplication.instance.locator.addObserver(JsBridgeHandler.this);
                    BaseApplication.instance.startLocation();
                } else
                    Toast.makeText(BaseApplication.instance, "无法定位", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 开始扫描二维码
     */
    private void startScan(String params) {
        // params is ignored; every scan goes through the camera permission path.
        startCameraScan();
    }

    /**
     * 申请相机权限后打开扫码页面
     */
    private void startCameraScan() {
        String[] perm = {Manifest.permission.CAMERA};
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(perm).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    // handleActivityResult matches request code 105 and answers the scanQR
                    // callback with the result extra.
                    ScanLauncher.start(activity, 105);
                } else
                    activity.showToast("权限被拒绝，将无法使用相机");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 开始定位
     *
     * @param params
     */
    private void startLocate(final String params) {
        String[] perm = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(perm).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    Intent intent = new Intent(activity, BdLocationActivity.class);
                    String gisx = JsonUtil.getString(params, "gisx");
                    String gisy = JsonUtil.getString(params, "gisy");
                    // Starting coordinates are passed only when both gisx and gisy are non-empty.
                    // Each is parsed as a double, so a non-numeric value throws
                    // NumberFormatException.
                    if (!TextHelper.isEmpty(gisx) && !TextHelper.isEmpty(gisy)) {
                        intent.putExtra("gisx", Double.parseDouble(StringUtil.getOrDefault(gisx, "0")));
                        intent.putExtra("gisy", Double.parseDouble(StringUtil.getOrDefault(gisy, "0")));
                    }
                    // handleActivityResult matches request code 103 and answers the locate
                    // callback.
                    activity.startActivityForResult(intent, 103);
                } else {
                    Toast.makeText(BaseApplication.instance, "无法定位", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 处理退出--双击退出
     */
    private void handleExit() {
        // Inside X7WebviewActivity, exitApp finishes at once. Elsewhere it takes two calls within
        // 2000 ms. For example, a call at 10000 stores 10000 and shows the hint; a call at 11500
        // (gap 1500) then finishes, while a call at 12500 (gap 2500) restarts the window instead.
        if (activity instanceof X7WebviewActivity) {
            activity.finish();
        } else if (System.currentTimeMillis() - lastBackTime > 2000) {
            lastBackTime = System.currentTimeMillis();
            Toast.makeText(BaseApplication.instance, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            activity.finish();
        }
    }

    /**
     * 保存登陆信息
     *
     * @param params
     */
    private void saveLogin(String params) {
        String loginName = JsonUtil.getString(params, "loginname");
        String userId = JsonUtil.getString(params, "userid");
        // The sequence goes up before setAlias, so each alias request gets a new number; logout
        // deletes using the latest value.
        AppConfig.aliasSequence++;
        JPushInterface.setAlias(BaseApplication.instance, AppConfig.aliasSequence, userId);
        String code = JsonUtil.getString(params, "code");
        // All values go to the PASSNAME preference file. logined "1" marks the session, and logout
        // later sets it to "0" without clearing the other keys.
        PreferenceUtil.putString(BaseApplication.instance, "PASSNAME", "userid", userId);
        PreferenceUtil.putString(BaseApplication.instance, "PASSNAME", "username", loginName);
        PreferenceUtil.putString(BaseApplication.instance, "PASSNAME", "code", code);
        PreferenceUtil.putString(BaseApplication.instance, "PASSNAME", "logined", "1");
        // After saving, sends the code as a token along with the device id, once READ_PHONE_STATE
        // is granted.
        loginWithImei(params);
    }

    /**
     * 处理注销
     */
    private void logout() {
        JPushInterface.deleteAlias(BaseApplication.instance, AppConfig.aliasSequence);
        PreferenceUtil.putString(BaseApplication.instance, "PASSNAME", "logined", "0");
    }

    /**
     * 设置状态栏颜色
     *
     * @param color
     */
    private void setStatusBar(String color) {
        int barcolor;
        // A non-empty colour must be in a form Color.parseColor accepts, such as #RRGGBB, or it
        // throws IllegalArgumentException. An empty or missing colour falls back to colorPrimary.
        if (!TextHelper.isEmpty(color))
            barcolor = Color.parseColor(color);
        else barcolor = activity.getResources().getColor(R.color.colorPrimary);
        ImmersiveManage.immersiveAboveAPI23(activity, barcolor, activity.getResources().getColor(R.color.white), false);
    }

    /**
     * 进入到开发模式
     *
     * @param params type 为 0 清零；否则添加记录
     */
    public void enterDevMode(String params) {
        int type = JsonUtil.getInt(params, "type");
        if (type == 0) {
            // type 0 resets the history. A missing type or malformed params also reads as 0.
            clickTimes = new long[6];
        } else {
            // Example: six taps at uptime 1000, 1200, … 2000 leave clickTimes[0] = 1000, and 1000
            // > 2000 − 1500 = 500, so the dev page opens. The history is not cleared afterwards,
            // so further quick taps keep opening it.
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            //实现左移，然后最后一个位置更新距离开机的时间，如果最早一次点击在1500毫秒内，即连续点击了6次
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            if (clickTimes[0] > (SystemClock.uptimeMillis() - 1500)) {
                Toast.makeText(BaseApplication.instance, "进入开发模式", Toast.LENGTH_SHORT).show();
                activity.startActivity(new Intent(activity, MainActivity.class));
            }
        }
    }

    /**
     * 获取Imei号码
     */
    public void requestImei() {
        String[] perm = {Manifest.permission.READ_PHONE_STATE};
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(perm).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    String imei = DeviceIdProvider.getInstance().getDeviceId(activity);
                    // The reply is built by joining strings: the device id, a plus sign, then
                    // Build.MODEL, giving {"imei":"<id>+<model>"}.
                    invokeCallback("getImei", "{\"imei\":\"" + imei + "+" + Build.MODEL + "\"}");
                } else
                    activity.showToast("权限被拒绝");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 返回APP版本
     */
    private void sendVersion(String param) {
        // param is ignored. The reply is {"version":"…"} filled with VersionUtil.getVersionName().
        invokeCallback("getVersion", "{\"version\":\"" + VersionUtil.getVersionName() + "\"}");
    }

    /**
     * 采用返回给action直接输出
     *
     * @param action 方法名
     * @param result 结果
     */
    private void invokeCallback(String action, String result) {
        // Answers at most once per registration, because the callback is removed after use. If no
        // callback is registered, the result is dropped without notice.
        CallBackFunction call = callbacks.get(action);
        if (call != null) {
            call.onCallBack(result);
            callbacks.remove(action);
        }
    }

    /**
     * 打开原生页面
     */
    private void openNativePage(String params) {
        try {
            JSONObject json = JSON.parseObject(params);
            String classname = json.getString("classname");
            // Only class names in NATIVE_PAGES may start. Anything else, including a missing
            // classname (null), throws ClassNotFoundException and lands in the catch.
            if (!NATIVE_PAGES.contains(classname)) throw new ClassNotFoundException(classname);
            Intent intent = new Intent(activity, Class.forName(classname));
            // Every key, including classname itself, becomes a string extra. For example,
            // {"classname":"…","id":5} adds the extras classname and id="5".
            Object[] keys = json.keySet().toArray();
            //跳转相关参数传递
            for (Object s : keys) {
                intent.putExtra((String) s, json.getString((String) s));
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.showToast("指定页面不存在！");
            Log.e(JsBridgeHandler.class.getName(), e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    /**
     * 登录后用户imei提交
     */
    private void loginByToken(String params) {
        final HttpParams httpParams = new HttpParams();
        // The code saved at login is sent as the token, together with the device id.
        httpParams.put("token", JsonUtil.getString(params, "code"), new boolean[0]);
        httpParams.put("sys_imei", DeviceIdProvider.getInstance().getDeviceId(activity), new boolean[0]);
        HttpHelper.asyncPostByAllurl(AppConfig.getBaseUrl() + "jfs/ecssp/mobile/login/accessCtr/loginByPartyPlatformToken", httpParams,
                new JsonCallback() {
                    @Override
                    public void onSuccess(JsonData res) {
                        ((X5WebViewActivity) activity).onLoginResult(res);
                    }

                    @Override
                    public void onError(String err) {
                    }
                });
    }

    /**
     * 申请读取手机状态权限后提交登录信息
     */
    private void loginWithImei(final String params) {
        // On denial the post is skipped, but the preferences written by saveLogin stay saved.
        String[] perm = {Manifest.permission.READ_PHONE_STATE};
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(perm).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    loginByToken(params);
                } else
                    activity.showToast("权限被拒绝");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 处理定位页面和扫码页面的返回结果
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must call this from onActivityResult. A result other than RESULT_OK
        // leaves the callback registered, so a later result can still answer it.
        switch (requestCode) {
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK, data must be non-null and carry a LocationInfo under address;
                    // fastjson serialises it for the page.
                    LocationInfo mBdLocationInfo = (LocationInfo) data
                            .getSerializableExtra("address");
                    invokeCallback("locate", JSON.toJSONString(mBdLocationInfo));
                }
                break;
            case 105: // 扫描二维码
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    // The scan text is sent unchanged, not wrapped in JSON.
                    invokeCallback("scanQR", result);
                }
                break;
            default:
        }
    }

    /**
     * 注册一个callback到jsbridge
     *
     * @param action  方法名
     * @param mapCall 返回函数
     */
    public void registerCallback(String action, CallBackFunction mapCall) {
        // Replaces any callback already pending for the same action, so only the latest
        // registration is answered.
        callbacks.put(action, mapCall);
    }

    /**
     * 消息弹窗通知 在主线程里执行
     */
    @SuppressLint("HandlerLeak")
    private final Handler toastHandler = new Handler() {
        // Lets shareListener show toasts from any thread, since each message is handled on the
        // Looper of the thread that built this handler.
        public void handleMessage(Message msg) {
            String msgtxt = (String) msg.obj;
            Toast.makeText(BaseApplication.instance, msgtxt, Toast.LENGTH_SHORT)
                    .show();
        }
    };

    /**
     * 分享监听器
     */
    private PlatActionListener shareListener = new PlatActionListener() {

        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> data) {
            // toastHandler is final and declared before shareListener, so it is already set when
            // this runs and the check always passes.
            if (toastHandler != null) {
                Message m = toastHandler.obtainMessage();
                m.obj = "分享成功";
                toastHandler.sendMessage(m);
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode,
                            Throwable error) {
            if (toastHandler != null) {
                Message m = toastHandler.obtainMessage();
                // The text joins the error message (empty when error is null), "---" and the code.
                // For example, message x with code 3 gives the prefix followed by x---3.
                m.obj = "分享失败:" + (error != null ? error.getMessage() : "")
                        + "---" + errorCode;
                toastHandler.sendMessage(m);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (toastHandler != null) {
                Message m = toastHandler.obtainMessage();
                m.obj = "分享取消";
                toastHandler.sendMessage(m);
            }
        }
    };
}
