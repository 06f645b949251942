/*
 * Keeps the viewfinder size and screen rotation, and picks a camera preview size plus framing
 * rectangle through a replaceable ScalingStrategy. getPreviewSize can rotate the target first, and
 * getPreviewFramingRect always uses the stored viewfinder size.
 */
package net.quamebex.scan.zxing.barcodescanner.preview;

import android.graphics.Rect;

import java.util.List;

import net.quamebex.scan.zxing.barcodescanner.Size;

/**
 * 可以获取预览尺寸和渲染矩形的对象
 * <p>
 * 1）获取Viewfinder的大小
 * <p>
 * 2）有预览尺寸候选列表
 * <p>
 * 3）屏幕方向
 */
public class PreviewSizeFinder {

    private Size viewfinderSize;  // 取景器的尺寸
    private int rotation; // 屏幕的方向

    private boolean mirrored = false;

    // 一个缩放的策略
    private ScalingStrategy scalingStrategy = new CenterCropStrategy();

    public PreviewSizeFinder(int rotation, Size viewfinderSize) {
        this.rotation = rotation;
        this.viewfinderSize = viewfinderSize;
    }


    public Size getPreviewSize(List<Size> sizes, boolean rotate) {

        // If the viewfinder size is null the target is null, so the strategy leaves the list
        // unsorted and its first entry is returned.
        Size targetSize = getTargetSize(rotate);

        /**
         * 求最佳匹配的Preview的尺寸
         *
         */
        return scalingStrategy.getBestPreview(sizes, targetSize);
    }

    /**
     * 根据屏幕的方向来计算,
     * 取景器的大小
     */
    public Size getTargetSize(boolean rotate) {
        if (viewfinderSize == null) {
            return null;
        } else {
            if (rotate) {
                return viewfinderSize.rotate();
            } else {
                return viewfinderSize;
            }
        }
    }

    public int getRotation() {
        return rotation;
    }


    /**
     * The rect is computed against the unrotated viewfinder size, whatever rotate flag was used to
     * pick the preview size.
     */
    public Rect getPreviewFramingRect(Size size){
        return scalingStrategy.getFramingRect(size,viewfinderSize);
    }

    /**
     * Later calls to getPreviewSize and getPreviewFramingRect use the new strategy.
     */
    public void setScalingStrategy(ScalingStrategy strategy) {
        this.scalingStrategy = strategy;
    }

}
