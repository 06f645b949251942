/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (JPush's Android SDK is not served here;
 * there is no push server to reach): init, and the alias under which this device would receive
 * pushes, kept in the "JPushInterface" preferences under "alias" (deleteAlias removes it); plus the
 * action and extra names of an opened notification's broadcast, which a push relay receiver reads.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "JPushInterface";

    public static void init(Context context) {
        // no push server here: nothing to connect to
    }

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("alias").apply();
    }
}
