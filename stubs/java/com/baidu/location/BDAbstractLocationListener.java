// Stand-in for Baidu Location SDK's com.baidu.location.BDAbstractLocationListener (receives fixes from LocationClient).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    public void onConnectHotSpotMessage(String message, int state) {
    }
}
