/*
 * Handles the notification_cancelled broadcast with type 1 by marking UpdateService's download as
 * cancelled and no longer running, stopping its downloader if one exists, and removing
 * notification 2.
 */
package net.norbenix.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 取消更新下载的通知
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions or types, including a missing type extra read as -1, are ignored.
        if ("notification_cancelled".equals(intent.getAction()) && intent.getIntExtra("type", -1) == 1) {
            UpdateService.isCancelled = true;
            UpdateService.isDownloading = false;
            if (UpdateService.downloader != null) {
                UpdateService.downloader.stop();
            }
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(2);
        }
    }
}
