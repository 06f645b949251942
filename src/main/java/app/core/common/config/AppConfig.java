/*
 * Holds mutable static server settings and builds URLs from them by plain concatenation, so
 * serverUrl must keep its trailing slash for getDefaultUrl and the request paths to join
 * correctly. getLocalPath points at index.html inside an h5 folder under the app's private files
 * directory.
 */
package app.core.common.config;

import android.content.Context;

import java.io.File;

/**
 * 服务器与页面配置。serverUrl 与 pageUrl 可在开发模式页面(MainActivity)修改。
 */
public class AppConfig {
    // 服务器地址
    public static String serverUrl = "http://server.example/";
    // 首页路径
    public static String pageUrl = "index.html";
    // 极光推送设置别名的序号
    public static int aliasSequence = 0;
    // 最新版本查询
    public static String versionPath = "jfs/ecssp/mobile/app/version/latest";
    // H5 资源包下载，version 为包的版本
    public static String h5PackagePath = "jfs/ecssp/mobile/app/version/h5?version=";
    // 按附件id查看图片
    public static String fileByIdPath = "jfs/ecssp/mobile/file/download?id=";

    public static String getBaseUrl() {
        return serverUrl;
    }

    public static String getDefaultUrl() {
        return serverUrl + pageUrl;
    }

    /**
     * 解压后的 H5 资源包首页
     */
    public static String getLocalPath(Context context) {
        // UpdateManager unzips H5 packages into the parent folder of this path.
        return context.getFilesDir() + File.separator + "h5" + File.separator + "index.html";
    }
}
