/*
 * Returns the installed app's version name through the global application instance, or an empty
 * string if the package lookup fails.
 */
package app.network;

import android.content.pm.PackageManager;

import net.quamebex.android.base.BaseApplication;

public class VersionUtil {

    /**
     * 已安装的版本名
     */
    public static String getVersionName() {
        try {
            return BaseApplication.instance.getPackageManager()
                    .getPackageInfo(BaseApplication.instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
