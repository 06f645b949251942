/*
 * Checks the system query string: the saved code, the device id and the saved login name, each
 * URL-encoded in UTF-8 and joined in that fixed order.
 */
package net.norbenix.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsBuilderTest {

    @Test
    public void encodesTheSavedLoginAndDeviceId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone-state permission is granted so the device id can be read from the shadow
        // telephony service.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("86 01");
        // The ampersand and the Chinese name test the encoding. The & must become %26 and the name
        // must appear as its UTF-8 percent bytes.
        PreferenceUtil.putString(app, "PASSNAME", "code", "a&b");
        PreferenceUtil.putString(app, "PASSNAME", "username", "张三");
        // the id is cached for the process, so it may come from an earlier test
        String imei = URLEncoder.encode(DeviceIdProvider.getInstance().getDeviceId(app), "utf-8");

        assertEquals("sys_code=a%26b&sys_imei=" + imei + "&sys_loginName=%E5%BC%A0%E4%B8%89",
                RequestParamsBuilder.buildSysParams(app));
    }
}
