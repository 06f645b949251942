/*
 * Supplies a per-device identifier string, computed once and cached in a static field for the life
 * of the process. The lookup tries the telephony device id, then Settings.Secure.ANDROID_ID. Only
 * if both are empty does it read an id from a file at the external storage root, creating that
 * file with a random UUID on first use. getInstance lazily creates one shared instance.
 */
package net.norbenix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class DeviceIdProvider {
    private static DeviceIdProvider instance;
    private static String cachedDeviceId;

    public static DeviceIdProvider getInstance() {
        if (instance == null)
            instance = new DeviceIdProvider();
        return instance;
    }

    @SuppressLint("MissingPermission")
    public String getDeviceId(Context context) {
        // Once a non-empty id is cached, later calls return it without touching telephony,
        // settings or the file.
        if (TextHelper.isEmpty(cachedDeviceId)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei;
            if (tm.getDeviceId() != null && !tm.getDeviceId().equals(""))
                imei = tm.getDeviceId();
            else
                imei = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            // The stored UUID keeps the same id across process restarts when neither hardware nor
            // settings id is available.
            if (TextHelper.isEmpty(imei)) {
                try {
                    File file = new File(Environment.getExternalStorageDirectory(), "quamebex_Imei");
                    FileInputStream fis = null;
                    FileOutputStream fos = null;
                    if (file.exists()) {
                        // The whole file is read into one buffer sized from its length.
                        byte buf[] = new byte[(int) file.length()];
                        fis = new FileInputStream(file);
                        try {
                            fis.read(buf);
                        } finally {
                            fis.close();
                        }
                        imei = new String(buf, "UTF-8");
                    }
                    else {
                        file.createNewFile();
                        fos = new FileOutputStream(file);
                        imei = UUID.randomUUID().toString();
                        try {
                            fos.write(imei.getBytes("UTF-8"));
                        } finally {
                            fos.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // On an I/O failure a fresh UUID is used without being written, so it lasts
                    // only as long as the cached value in this process.
                    imei = UUID.randomUUID().toString();
                }
            }
            cachedDeviceId = imei;
        }
        return cachedDeviceId;
    }
}
