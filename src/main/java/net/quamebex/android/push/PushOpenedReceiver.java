/*
 * Reacts only to the push library's notification-opened action: brings X5WebViewActivity forward
 * when it is not in the foreground, then forwards the notification's extra field as jpExtras in a
 * local broadcast.
 */
package net.quamebex.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import net.quamebex.android.ui.pub.X5WebViewActivity;

/**
 * 用户点开推送通知时，把通知的附加字段转给首页
 */
public class PushOpenedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) return;
        if (!X5WebViewActivity.isForeground) {
            Intent open = new Intent(context, X5WebViewActivity.class);
            // NEW_TASK is required to start an activity from a receiver's context;
            // REORDER_TO_FRONT brings an existing instance forward instead of stacking another.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(open);
        }
        Intent message = new Intent("net.quamebex.android.activity.pub.MESSAGE_RECEIVED_ACTION");
        message.putExtra("jpExtras", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
        LocalBroadcastManager.getInstance(context).sendBroadcast(message);
    }
}
