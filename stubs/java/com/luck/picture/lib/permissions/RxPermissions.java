/*
 * Stand-in for PictureSelector v2's com.luck.picture.lib.permissions.RxPermissions (not served
 * here), on rxjava 2: request(permissions) emits true only when every named permission is granted.
 * When all are granted already it emits at once, on subscribe; otherwise it asks the system for
 * the missing ones through the activity's ActivityResultRegistry (RequestMultiplePermissions) and
 * emits when the result comes back to the activity's onRequestPermissionsResult.
 */
package com.luck.picture.lib.permissions;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

public class RxPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            final AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
            launcher.set(activity.getActivityResultRegistry().register(
                    "RxPermissions#" + NEXT_KEY.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        launcher.get().unregister();
                        boolean granted = result.size() == missing.size();
                        for (Boolean g : result.values()) {
                            granted &= Boolean.TRUE.equals(g);
                        }
                        emitter.onNext(granted);
                        emitter.onComplete();
                    }));
            launcher.get().launch(missing.toArray(new String[0]));
        });
    }
}
