/*
 * Stand-in for JShare's cn.jiguang.share.android.api.Platform (JShare's Android SDK is not served
 * here): the share target a PlatActionListener is told about.
 */
package cn.jiguang.share.android.api;

public abstract class Platform {
}
