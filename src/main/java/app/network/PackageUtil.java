/*
 * Reports whether a package is installed by scanning the full installed-package list from the
 * PackageManager.
 */
package app.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtil {

    /**
     * 判断指定APP是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        // Flag 0 asks for no extra package details; the loop compares names exactly and is
        // case-sensitive, and a null packageName never matches.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
