/*
 * Ranks camera preview sizes for a centre-crop layout and builds the matching framing rectangle.
 * Both methods take the preview scaled by Size.scaleCrop against the viewfinder size.
 */
package net.quamebex.scan.zxing.barcodescanner.preview;

import android.graphics.Rect;
import android.util.Log;

import net.quamebex.scan.zxing.barcodescanner.Size;

public class CenterCropStrategy extends ScalingStrategy {
    private static final String TAG = CenterCropStrategy.class.getSimpleName(); // 常量

    @Override
    protected float computeScore(Size size, Size desired) {
        // Empty or negative sizes score 0, so they sort last.
        if (size.width <= 0 || size.height <= 0) {
            return 0f;
        }
        Size scaled = size.scaleCrop(desired);
        float scaleX = scaled.width * 1.0f / size.width;
        // Upscaling is penalised: a factor of 2 becomes 0.5^1.1 ≈ 0.47.
        if (scaleX > 1.0f) { // 缩放率太大的，分数打低点 scaleX 越大，分数越低
            scaleX = (float) Math.pow(1.0f / scaleX, 1.1);
        }

        // Product of the per-axis ratios of desired to scaled. The score is multiplied by its cube.
        float cropRatio = desired.width * 1.0f / scaled.width * (desired.height * 1.0f / scaled.height);
        return scaleX * cropRatio * cropRatio * cropRatio;
    }

    @Override
    public Rect getFramingRect(Size size, Size desired) {
        Size scaled = size.scaleCrop(desired);
        Log.i(TAG, "Preview: " + size + "; Scaled: " + scaled + "; Want: " + desired);

        // Overflow is split evenly between both sides.
        int dx = (scaled.width - desired.width) / 2;
        int dy = (scaled.height - desired.height) / 2;
        // For example, scaled 1080x1920 on a desired 1080x1800 gives dy=60 and the rect
        // (0,-60,1080,1860), extending past the top and bottom by 60 each.
        return new Rect(-dx, -dy, scaled.width - dx, scaled.height - dy);
    }
}
