/*
 * Checks the server's latest app version and refreshes the local H5 resource package. checkVersion
 * posts to versionPath, compares the returned versionCode with the installed one and, when the
 * server's is newer, shows a dialog whose confirm button starts UpdateService with the APK
 * address. updateH5 downloads the package for a given version, unzips it into the local h5 folder
 * and posts a reload event on the bus.
 */
package app.network;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.luck.picture.lib.rxbus2.RxBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;

import app.core.common.config.AppConfig;
import app.core.lib.callback.JsonCallback;
import net.quamebex.android.base.BaseActivity;
import net.norbenix.service.UpdateService;
import net.norbenix.util.JsonData;
import net.norbenix.util.AppInfo;
import net.norbenix.util.ZipUtil;

/**
 * 应用版本检查与H5资源包更新
 */
public class UpdateManager {
    private BaseActivity activity;

    public UpdateManager(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * @param type 1 为用户从页面手动检查，已是最新时提示
     */
    public void checkVersion(final int type) {
        HttpHelper.asyncPost(AppConfig.versionPath, new HttpParams(), new JsonCallback() {
            @Override
            public void onSuccess(JsonData res) {
                // Both codes are compared as integers, so server 12 against installed 11 shows the
                // dialog, while an equal or lower code only toasts when type is 1.
                int current = Integer.parseInt(AppInfo.getInstance().getVersionCode(activity));
                if (Integer.parseInt(res.getStr("versionCode")) > current) {
                    showUpdateDialog(res);
                } else if (type == 1) {
                    activity.showToast("已是最新版本");
                }
            }

            @Override
            public void onError(String err) {
            }
        });
    }

    private void showUpdateDialog(final JsonData version) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + version.getStr("versionName"))
                .setMessage(version.getStr("notes"))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, UpdateService.class);
                        // The service receives the download address from the apkUrl field under
                        // the extra key url.
                        intent.putExtra("url", version.getStr("apkUrl"));
                        activity.startService(intent);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * 下载指定版本的H5资源包，解压到本地后通知页面重新加载
     */
    public void updateH5(String version) {
        OkGo.<File>get(AppConfig.getBaseUrl() + AppConfig.h5PackagePath + version).execute(new FileCallback() {
            @Override
            public void onSuccess(Response<File> response) {
                try {
                    // Extracts into the parent of getLocalPath, so an index.html at the package
                    // root replaces the file getLocalPath names.
                    ZipUtil.unzip(response.body().getAbsolutePath(),
                            new File(AppConfig.getLocalPath(activity)).getParent());
                    // The reloadWebview event is posted only after the unzip succeeds.
                    RxBus.getDefault().post("reloadWebview");
                } catch (IOException e) {
                    activity.showToast("资源包更新失败");
                }
            }
        });
    }
}
