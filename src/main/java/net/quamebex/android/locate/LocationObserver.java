/*
 * Subscriber interface through which LocationService passes each fix or error.
 */
package net.quamebex.android.locate;

import com.baidu.location.BDLocation;

public interface LocationObserver {
    public abstract void onLocation(BDLocation location);

    public abstract void onError(String errmsg);
}
