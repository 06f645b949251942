/*
 * Reads the running app's own package name and version code from PackageManager. getPackageName is
 * static, while getVersionCode runs on the lazily created shared instance and keeps the manager
 * and last code in its fields.
 */
package net.norbenix.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

@SuppressWarnings(value = {"all"})
public class AppInfo {

    private PackageManager packageManager = null;
    private int versionCode = 0;

    private static AppInfo instance = null;

    // The instance is created on the first call, and the same object is returned from then on.
    public static AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    // Any exception is printed and turns into a null result.
    public synchronized static String getPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getVersionCode(Context context) {
        packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(AppInfo.class.getName(), e.getMessage());
        }
        // Concatenation gives decimal text; for example, 12 becomes "12".
        return versionCode + "";
    }

}
