/*
 * Ranks preview sizes for a layout that stretches the preview to fill the whole viewfinder. Scores
 * fall as scale and aspect ratio drift from the desired size.
 */
package net.quamebex.scan.zxing.barcodescanner.preview;

import android.graphics.Rect;

import net.quamebex.scan.zxing.barcodescanner.Size;

public class FitToScreenStrategy extends ScalingStrategy {
    @Override
    protected float computeScore(Size size, Size desired) {
        if (size.width <= 0 || size.height <= 0) {
            return 0f;
        }
        float scaleX = invertIfBelowOne(size.width * 1.0f / desired.width);
        float scaleY = invertIfBelowOne(size.height * 1.0f / desired.height);

        // For example, 1280x720 against 1920x1080 gives 1.5 on each axis, so scaleScore is 1/2.25
        // ≈ 0.44; the aspect ratios match, so the score stays 0.44.
        float scaleScore = 1.0f / scaleX / scaleY;

        float aspect = invertIfBelowOne(size.width * 1.0f / size.height / (desired.width * 1.0f / desired.height));
        float aspectScore = 1.0f / aspect / aspect / aspect;
        return scaleScore * aspectScore;
    }

    @Override
    public Rect getFramingRect(Size size, Size desired) {
        // The preview is stretched over the full viewfinder.
        return new Rect(0, 0, desired.width, desired.height);
    }

    /**
     * Maps a ratio and its reciprocal to the same value of at least 1; for example, 0.5 becomes 2.
     */
    private static float invertIfBelowOne(float scale) {
        return scale < 1.0f ? 1.0f / scale : scale;
    }
}
