/*
 * Receives either a usable fix or a failure message from LocationReceiver.
 */
package net.quamebex.android.locate;

import com.baidu.location.BDLocation;

public interface LocationCallback {
    public void onLocation(BDLocation location);

    public void onLocationFailed(String msg);
}
