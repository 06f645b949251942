/*
 * Scans a barcode from the live camera preview and returns its text. onResume opens camera 0,
 * surfaceChanged picks a preview size and orientation and starts the preview with this activity as
 * the frame callback, onPreviewFrame tries to decode each frame, and the first successful decode
 * finishes the activity. Any camera failure toasts, returns RESULT_CANCELED and finishes; onPause
 * releases the camera.
 */
package net.quamebex.scan;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.quamebex.scan.zxing.barcodescanner.Result;
import net.quamebex.scan.zxing.barcodescanner.Size;
import net.quamebex.scan.zxing.barcodescanner.preview.PreviewSizeFinder;
import net.quamebex.scan.zxing.barcodescanner.preview.ResultCallback;
import net.quamebex.scsygov.R;

/**
 * 扫码页面：相机预览的每一帧交给zxing解码，扫到后把文字放在"result"里返回
 */
public class ScanActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, ResultCallback {
    private Camera camera;
    /**
     * Set in surfaceChanged and read by onPreviewFrame to interpret the frame bytes.
     */
    private Size previewSize;
    /**
     * One reader is reused for every frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        SurfaceView surfaceView = findViewById(R.id.scan_preview);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A device with no camera is turned into an exception so it takes the same error path
            // as a failed open.
            if (Camera.getNumberOfCameras() == 0) {
                throw new RuntimeException("No camera");
            }
            camera = Camera.open(0);
        } catch (RuntimeException e) {
            onError(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release so frames stop arriving for the released
            // camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // When the open failed there is nothing to configure.
        if (camera == null) {
            return;
        }
        // 预览尺寸是传感器方向的，竖屏时取景器要转过来比较
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // Sensor orientation 90 with display rotation 0 gives 90; with rotation 1, meaning 90
        // degrees, it gives 0.
        int orientation = (info.orientation - rotation * 90 + 360) % 360;
        Camera.Parameters parameters = camera.getParameters();
        List<Size> sizes = new ArrayList<>();
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            sizes.add(new Size(size.width, size.height));
        }
        previewSize = new PreviewSizeFinder(rotation, new Size(width, height))
                .getPreviewSize(sizes, orientation % 180 != 0);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        // Preview is stopped before the display and parameters change, then restarted at the end.
        camera.stopPreview();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            onError(e);
            return;
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(orientation);
        // Frames go to onPreviewFrame until onPause clears the callback.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Reads the frame's luminance plane over the full preview size, with no crop and no
        // horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
                previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
        try {
            // A successful decode ends the activity at once.
            onResult(new Result(reader.decode(new BinaryBitmap(new HybridBinarizer(source)))));
        } catch (NotFoundException e) {
            // 这一帧没有码，等下一帧
        }
    }

    @Override
    public void onResult(Result result) {
        Intent intent = new Intent();
        // The decoded text goes back under the result extra with RESULT_OK.
        intent.putExtra("result", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(Exception e) {
        Toast.makeText(this, R.string.scan_camera_error, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
