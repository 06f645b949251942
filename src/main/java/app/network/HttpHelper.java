/*
 * Sends POST requests through OkGo, either to the configured base URL plus a path or to a full
 * URL. Each request's parameters first get the stored login code, device id and login name. Every
 * successful body goes to handleSysError to check for a server error envelope, then to the caller
 * as a raw string, a parsed JSON object or a JSON array. Transport errors and JSON parse failures
 * give the caller the same fixed error string. downloadFile is separate: it fetches with GET and
 * reports only through toasts.
 */
package app.network;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;

import app.core.lib.callback.JsonArrayCallback;
import app.core.lib.callback.JsonCallback;
import app.core.lib.callback.StringResultCallback;
import app.core.common.config.AppConfig;

import net.quamebex.android.base.BaseApplication;
import net.norbenix.util.DeviceIdProvider;
import net.norbenix.util.JsonData;
import net.norbenix.util.PreferenceUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import org.json.JSONException;

public class HttpHelper implements Serializable {

    /**
     * 构建完整URL
     */
    private static String buildUrl(String url) {
        // Plain concatenation with no separator added, so the base URL and the path must supply
        // the slash between them; a path of "user/list" is appended as is.
        return AppConfig.getBaseUrl() + url;
    }

    /**
     * 异步POST请求(返回字符串)
     */
    public static void asyncPost(String url, HttpParams params,
             final StringResultCallback callback) {
        // Adds the common fields to the caller's own params object before sending; with null
        // params nothing is added.
        addCommonParams(params);
        OkGo.<String>post(buildUrl(url)).params(params)
             .execute(new StringCallback() {
                 @Override
                 public void onError(Response<String> response) {
                     super.onError(response);
                     // Every failure gives the same message, so callers cannot tell a network
                     // error from a server error here.
                     callback.onError("异常");
                 }

                 @Override
                 public void onSuccess(Response<String> response) {
                     // handleSysError runs first but does not stop the callback, so a body
                     // carrying an error envelope still reaches onSuccess unchanged.
                     handleSysError(response.body());
                     callback.onSuccess(response.body());
                 }
             });
    }

    /**
     * 异步POST请求(返回JSON对象)
     */
    public static void asyncPost(String url, HttpParams params,
             final JsonCallback callback) {
        addCommonParams(params);
        OkGo.<String>post(buildUrl(url)).params(params)
             .execute(new StringCallback() {
                 @Override
                 public void onError(Response<String> response) {
                     super.onError(response);
                     callback.onError("异常");
                 }

                 @Override
                 public void onSuccess(Response<String> response) {
                     handleSysError(response.body());
                     try {
                         // A body that does not parse as a JSON object is turned into onError
                         // rather than a thrown exception.
                         callback.onSuccess(net.norbenix.util.JsonUtil.parseJsonObject(response.body()));
                     } catch (JSONException e) {
                         e.printStackTrace();
                         callback.onError("异常");
                     }
                 }
             });
    }

    /**
     * 异步POST请求(返回JSON数组)
     */
    public static void asyncPost(String url, HttpParams params,
             final JsonArrayCallback callback) {
        addCommonParams(params);
        OkGo.<String>post(buildUrl(url)).params(params)
             .execute(new StringCallback() {
                 @Override
                 public void onError(Response<String> response) {
                     super.onError(response);
                     callback.onError("异常");
                 }

                 @Override
                 public void onSuccess(Response<String> response) {
                     handleSysError(response.body());
                     try {
                         // The same rule as the object variant, but the body must parse as a JSON
                         // array; an object body ends in onError.
                         callback.onSuccess(net.norbenix.util.JsonUtil.parseJsonArray(response.body()));
                     } catch (JSONException e) {
                         e.printStackTrace();
                         callback.onError("异常");
                     }
                 }
             });
    }

    /**
     * 异步POST请求(直接传入完整URL)
     */
    public static void asyncPostByAllurl(String url, HttpParams params,
             final JsonCallback callback) {
        addCommonParams(params);
        // Uses the url unchanged and skips buildUrl, so the caller must pass a complete address.
        OkGo.<String>post(url).params(params)
             .execute(new StringCallback() {
                 @Override
                 public void onError(Response<String> response) {
                     super.onError(response);
                     callback.onError("异常");
                 }

                 @Override
                 public void onSuccess(Response<String> response) {
                     handleSysError(response.body());
                     try {
                         callback.onSuccess(net.norbenix.util.JsonUtil.parseJsonObject(response.body()));
                     } catch (JSONException e) {
                         e.printStackTrace();
                         callback.onError("异常");
                     }
                 }
             });
    }

    /**
     * 处理系统错误
     */
    private static void handleSysError(String json) {
        // A cheap string test guards the parse: a body like "[1,2]", or an object without
        // "sys_err", is never parsed.
        if (json.startsWith("{") && json.contains("sys_err")) {
            try {
                final JsonData data = net.norbenix.util.JsonUtil.parseJsonObject(json);
                // Acts only when "sys_success" is present and false; a missing flag gives a null
                // and means no reaction.
                if (data.getBoolean("sys_success") != null && !data.getBoolean("sys_success")) {
                    // Posting to the main looper runs the toast or the preference write on the UI
                    // thread, whichever thread called this.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (data.getStr("sys_err").startsWith("提示：")) {
                                // substring(3) drops the three-character prefix "提示：" and shows
                                // the rest as a long toast.
                                Toast.makeText(BaseApplication.instance, data.getStr("sys_err").substring(3), Toast.LENGTH_LONG).show();
                            } else if (data.getStr("sys_err").contains("未登录") || data.getStr("sys_err").contains("未授权") || data.getStr("sys_err").contains("身份认证已经到期")) {
                                // Session-expiry messages show no toast; they set "autologin" to
                                // "0" in the same "PASSNAME" store that addCommonParams reads the
                                // code and username from.
                                SharedPreferences sharedPreferences = BaseApplication.instance.getSharedPreferences("PASSNAME",
                                         android.content.Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("autologin", "0");
                                // commit writes synchronously, so the flag is saved before run
                                // returns.
                                editor.commit();
                            } else {
                                // Any other error text is shown unchanged as a short toast.
                                Toast.makeText(BaseApplication.instance, data.getStr("sys_err"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                // A parse failure here is only logged; the caller's callback still receives the
                // body afterwards.
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件下载
     */
    public static void downloadFile(String url) {
        // No callback is exposed to the caller, so the saved file and any failure are reported
        // only through toasts.
        OkGo.<File>get(url).execute(new FileCallback() {
            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                Toast.makeText(BaseApplication.instance, "文件下载出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response<File> response) {
                Toast.makeText(BaseApplication.instance, "文件已保存", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                Toast.makeText(BaseApplication.instance, "开始下载...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 添加公共参数
     */
    private static void addCommonParams(HttpParams params) {
        if (params != null) {
            // Falls back to an empty string when no code or username is stored, so the field is
            // still sent.
            params.put("sys_code", PreferenceUtil.getString(BaseApplication.instance, "PASSNAME", "code", ""));
            params.put("sys_imei", DeviceIdProvider.getInstance().getDeviceId(BaseApplication.instance));
            params.put("sys_loginName", PreferenceUtil.getString(BaseApplication.instance, "PASSNAME", "username", ""));
        }
    }
}
