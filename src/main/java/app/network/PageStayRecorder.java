/*
 * Stores millisecond timestamps in a private shared-preferences file: recordEnter saves the moment
 * the app returns to the foreground, and start saves each activity's start time under its simple
 * class name.
 */
package app.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录应用回到前台及页面开始停留的时间
 */
public class PageStayRecorder {
    private static final String NAME = "PAGE_STAY";
    private Activity activity;

    public PageStayRecorder(Activity activity) {
        this.activity = activity;
    }

    /**
     * 应用回到前台
     */
    public static void recordEnter(Context context) {
        prefs(context).edit().putLong("enter", System.currentTimeMillis()).commit();
    }

    /**
     * 开始记录当前页面的停留，已停留 seconds 秒
     */
    public void start(int seconds) {
        // Backdating by seconds means a page already shown for 5 seconds is stored as now minus
        // 5000 ms; commit writes synchronously.
        prefs(activity).edit().putLong(activity.getClass().getSimpleName(),
                System.currentTimeMillis() - seconds * 1000L).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
