/*
 * Robolectric tests run ScanActivity end to end. A scanQR bridge action on a host activity starts
 * the scanner for a result, and a synthetic NV21 preview frame holding a QR code is fed to the
 * shadow camera. The decoded text must then reach the callback registered for scanQR. Without a
 * camera, the activity toasts an error and returns RESULT_CANCELED.
 */
package net.quamebex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import app.network.JsBridgeHandler;
import net.quamebex.android.base.BaseActivity;
import net.quamebex.scsygov.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    @Test
    public void scanQrAnswersPageWithTextOfQrFrame() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        // Registers camera 0 with sensor orientation 90 and grants the camera permission. Without
        // a camera, ScanActivity cancels, as the second test shows.
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        JsBridgeHandler bridge = new JsBridgeHandler(host);
        String[] answer = new String[1];
        // The answer is stored in a one-element array because a lambda cannot assign a local
        // variable.
        bridge.registerCallback("scanQR", data -> answer[0] = data);
        bridge.handleAction("scanQR", "{}");

        // handleAction must have started ScanActivity for a result, and its intent and request
        // code are reused below.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        // a portrait 480x640 viewfinder on a 90° sensor gets the 640x480 preview
        shadowOf((SurfaceView) scan.findViewById(R.id.scan_preview)).getFakeSurfaceHolder()
                .emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640);
        // The camera field is read by reflection to check the chosen preview size and to feed it a
        // frame.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        assertEquals(640, camera.getParameters().getPreviewSize().width);
        BitMatrix qr = new QRCodeWriter().encode("http://localhost/scan?id=7", BarcodeFormat.QR_CODE, 300, 300);
        // The frame holds 640*480 luminance bytes plus half as many chroma bytes, 460800 bytes in
        // all. Only the luminance plane is filled.
        byte[] frame = new byte[640 * 480 * 3 / 2]; // NV21: luminance plane first
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The 300x300 QR code sits in the top-left corner, with dark modules as 0 and
                // everything else as white 255.
                frame[y * 640 + x] = (byte) (x < 300 && y < 300 && qr.get(x, y) ? 0 : 255);
            }
        }
        // One frame must be enough: the activity must decode it, set RESULT_OK and finish.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // The result is handed back as onActivityResult would hand it, and this call fires the
        // scanQR callback.
        bridge.handleActivityResult(started.requestCode, shadowOf(scan).getResultCode(),
                shadowOf(scan).getResultIntent());
        assertEquals("http://localhost/scan?id=7", answer[0]);
    }

    @Test
    public void noCameraToastsAndCancels() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.scan_camera_error), ShadowToast.getTextOfLatestToast());
    }
}
