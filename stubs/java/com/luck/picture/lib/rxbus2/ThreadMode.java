/*
 * Stand-in for PictureSelector v2's com.luck.picture.lib.rxbus2.ThreadMode (not served here): the
 * thread a @Subscribe method runs on, the posting one or the main one.
 */
package com.luck.picture.lib.rxbus2;

public enum ThreadMode {
    CURRENT_THREAD,
    MAIN
}
