/*
 * Holds an immutable pixel width and height that can swap its sides or scale to cover another
 * size.
 */
package net.quamebex.scan.zxing.barcodescanner;

/**
 * 宽高尺寸
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 宽高互换
     */
    public Size rotate() {
        return new Size(height, width);
    }

    /**
     * 保持宽高比缩放到刚好盖住desired的最小尺寸
     */
    public Size scaleCrop(Size desired) {
        // Aspect ratios are compared by cross-multiplying. For example, 1920x1080 against
        // 1000x1000 takes the else branch and gives 1777x1000, because integer division rounds
        // down.
        if (width * desired.height <= desired.width * height) {
            return new Size(desired.width, height * desired.width / width);
        } else {
            return new Size(width * desired.height / height, desired.height);
        }
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
