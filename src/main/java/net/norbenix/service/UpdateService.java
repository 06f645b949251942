/*
 * Started service that downloads an APK from the "url" intent extra with FinalHttp into the app's
 * external files dir as temp.apk, showing progress in notification id 2. onStartCommand resets the
 * retry count and calls startDownload, which builds the notification and starts the transfer. The
 * callback updates the notification, retries failures, and on success opens the package installer
 * and removes the notification. The public static downloader handle and the isCancelled and
 * isDownloading flags can be read or set from outside the service; each callback step is skipped
 * once isCancelled is true.
 */
package net.norbenix.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.File;

import net.norbenix.R;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 更新服务
 */
public class UpdateService extends Service {

    private String downloadUrl;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    /**
     * Handle of the running transfer returned by FinalHttp.download; static and public, so it is
     * reachable without a service instance.
     */
    public static HttpHandler downloader;

    public static boolean isCancelled;
    public static boolean isDownloading;

    /**
     * Count of failed attempts for the current URL; reset to 0 in onStartCommand and compared in
     * onFailure.
     */
    private int retries;

    private void cancelNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 2 is the id every notify call in this class uses, so this removes the download and
        // install notification.
        nm.cancel(2);
    }

    private void createNotification() {
        Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
        intent.setAction("notification_cancelled");
        intent.putExtra("type", 1);
        // Tapping the notification broadcasts action notification_cancelled with extra type 1 to
        // NotificationBroadcastReceiver; FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.icon_update);
        notificationBuilder.setTicker("软件更新");
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_update));
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setOngoing(false);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setContentTitle("下载");
        notificationBuilder.setContentText("下载" + 0 + "%");
        // Starts as a determinate bar at 0 of 100; onLoading moves it as bytes arrive.
        notificationBuilder.setProgress(100, 0, false);
        notificationBuilder.setContentIntent(pendingIntent);
    }

    private void startDownload() {
        // Without mounted external storage nothing is downloaded and only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            createNotification();
            isCancelled = false;

            FinalHttp fh = new FinalHttp();
            // Any temp.apk left by an earlier attempt is removed first, so each attempt writes a
            // fresh file.
            deleteFile(new File(getExternalFilesDir(null), "temp.apk"));
            File file = new File(getExternalFilesDir(null), "temp.apk");
            Log.e("url", downloadUrl);
            // Timeout in milliseconds, i.e. 60 seconds.
            fh.configTimeout(60000);

            downloader = fh.download(downloadUrl, file.getAbsolutePath(), true, new AjaxCallBack<File>() {

                @Override
                public void onSuccess(File t) {
                    Log.e("onSuccess", "下载成功");
                    // A cancelled download neither changes the notification nor installs.
                    if (!isCancelled) {
                        isDownloading = false;
                        notificationBuilder.setContentTitle("开始安装");
                        notificationBuilder.setContentText("安装中...");
                        // A max of 0 with indeterminate true turns the bar into an indeterminate
                        // indicator while the installer opens.
                        notificationBuilder.setProgress(0, 0, true);
                        notificationManager.notify(2, notificationBuilder.build());
                        installApk(t);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    if (!isCancelled) {
                        isDownloading = false;
                        // 下载失败时重新开始下载，最多重试3次
                        boolean retry = retries++ < 3;
                        // The retry reassigns notificationBuilder in createNotification, so the
                        // title and text set below go onto the new builder.
                        if (retry) startDownload();
                        Log.e("===========", t.getMessage() + "错误信息" + strMsg + "错误码" + errorNo);
                        notificationBuilder.setContentTitle("下载更新失败");
                        notificationBuilder.setContentText(retry ? "正在重试..." : "请稍后再试");
                        notificationBuilder.setProgress(0, 0, true);
                        notificationManager.notify(2, notificationBuilder.build());
                    }
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onLoading(long count, long current) {
                    Log.e("onLoading", "onLoading...");
                    if (!isCancelled) {
                        isDownloading = true;
                        // Progress uses whole kilobytes: e.g. 512000 of 1024000 bytes gives
                        // 500k/1000k and progress 50.
                        long current_t = current / 1024;
                        long count_t = count / 1024;
                        int progress = (int) ((double) current_t / (double) count_t * 100);
                        notificationBuilder.setProgress(100, progress, false);
                        notificationManager.notify(2, notificationBuilder.build());
                        // The title and text set after notify become visible with the next notify
                        // call.
                        notificationBuilder.setContentTitle("下载(" + current_t + "k/" + count_t + "k)");
                        notificationBuilder.setContentText("下载" + progress + "%");
                        super.onLoading(count, current);
                    }
                }

                private void installApk(File file) {
                    if (!isCancelled) {
                        Intent appIntent = new Intent();
                        appIntent.setAction(Intent.ACTION_VIEW);
                        appIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Needed to start an activity from a Service context, which has no task of
                        // its own.
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        startActivity(appIntent);
                    }
                    // Runs whether or not the installer was started, removing notification id 2.
                    cancelNotification();
                }
            });
        } else {
            Toast.makeText(this, "没有SD卡更新失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes f recursively: a directory's children are deleted depth-first before the directory
     * itself, and a path that does not exist is ignored. This overloads Context.deleteFile(String)
     * with a File parameter.
     */
    public void deleteFile(File f) {
        if (f.exists()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                File delFile[] = f.listFiles();
                for (int i = 0; i < delFile.length; i++) {
                    deleteFile(delFile[i]);
                }
            }
            f.delete();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("UpdateService", "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        Log.e("UpdateService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.e("UpdateService", "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cleared on every start command; onLoading sets it back to true once bytes arrive.
        isDownloading = false;
        if (intent != null) {
            // A null intent, which START_STICKY restarts can deliver, or a missing url extra
            // starts nothing.
            downloadUrl = intent.getStringExtra("url");
            if (downloadUrl != null) {
                retries = 0;
                startDownload();
            }
        }
        return START_STICKY;
    }

}
