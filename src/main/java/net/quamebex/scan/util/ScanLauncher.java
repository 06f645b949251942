/*
 * Opens the scanning screen for a result, so the caller's onActivityResult later receives it under
 * the request code passed in.
 */
package net.quamebex.scan.util;

import android.app.Activity;
import android.content.Intent;

import net.quamebex.scan.ScanActivity;

public class ScanLauncher {
    /**
     * 打开扫码页面，结果在onActivityResult的"result"里
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScanActivity.class), requestCode);
    }
}
