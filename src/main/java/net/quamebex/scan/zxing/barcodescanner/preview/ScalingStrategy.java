/*
 * Base for preview-size selection. Subclasses supply a score and a framing rect, and this class
 * sorts candidates by descending score and picks the first.
 */
package net.quamebex.scan.zxing.barcodescanner.preview;

import android.graphics.Rect;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.quamebex.scan.zxing.barcodescanner.Size;

public abstract class ScalingStrategy {
    private static final String TAG = ScalingStrategy.class.getSimpleName();
    protected abstract float computeScore(Size size, Size desired);
    public abstract Rect getFramingRect(Size size, Size viewfinderSize);

    /**
     * Sorts the caller's list in place and returns that same list.
     */
    public List<Size> sortPreviews(List<Size> sizes, final Size desired){
        if (desired == null) {
            return sizes;
        }
        // Collections.sort is stable, so tied scores keep their input order. Scores are recomputed
        // on every comparison.
        Collections.sort(sizes, new Comparator<Size>() {
            @Override
            public int compare(Size a, Size b) {
                float compareValueA = computeScore(a, desired);
                float compareValueB = computeScore(b, desired);
                return Float.compare(compareValueB, compareValueA);
            }
        });
        return sizes;
    }

    public Size getBestPreview(List<Size> sizes, Size desired){
        sizes = sortPreviews(sizes,desired);
        Log.i(TAG,"Viewfinder size: " + desired);
        Log.i(TAG,"Preview in order of preference: " + sizes);
        // An empty list throws IndexOutOfBoundsException.
        return sizes.get(0);
    }
}
