/*
 * Builds the query fragment sys_code=…&sys_imei=…&sys_loginName=… from the code and username saved
 * in the PASSNAME preferences plus the device id from DeviceIdProvider. Each value is URL-encoded
 * as UTF-8.
 */
package net.norbenix.util;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParamsBuilder {
    public static String buildSysParams(Context c) {
        StringBuilder params = new StringBuilder();
        params.append("sys_code=");
        try {
            // Example: a stored code of "a b&c" becomes a+b%26c, so spaces and & inside a value do
            // not split the query.
            params.append(URLEncoder.encode(PreferenceUtil.getString(c, "PASSNAME", "code", "")
                    , "utf-8"));
            params.append("&sys_imei=");
            params.append(URLEncoder.encode(DeviceIdProvider.getInstance().getDeviceId(c)
                    , "utf-8"));
            params.append("&sys_loginName=");
            params.append(URLEncoder.encode(PreferenceUtil.getString(c, "PASSNAME",
                    "username", ""), "utf-8"));

        } catch (UnsupportedEncodingException e) {
            Log.e(c.getClass().getName(), (e.getMessage() == null ? e.toString() : e.getMessage()));
        }
        return params.toString();
    }
}
