/*
 * Initializes app-wide services when the process starts and publishes the application through the
 * static instance field. Realm and push are set up before the location service is created, and a
 * lifecycle callback counts activities that are started but not yet stopped.
 */
package net.quamebex.android.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import io.realm.Realm;

import net.quamebex.android.locate.LocationService;

public class BaseApplication extends Application {

    public static BaseApplication instance;
    // 处于前台(已 onStart)的 Activity 数量
    public static int activityCount = 0;
    // 定位服务
    public LocationService locator;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so static helpers such as VersionUtil can reach the application once onCreate
        // has run.
        instance = this;
        Realm.init(this);
        JPushInterface.init(this);
        locator = new LocationService();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Incremented in onStart and decremented in onStop, so the count falls to zero
                // once every activity is stopped; during a switch between two activities it can
                // briefly be 2.
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void startLocation() {
        // Delegates to the LocationService created in onCreate, so it must be called after that.
        locator.startLocation();
    }
}
