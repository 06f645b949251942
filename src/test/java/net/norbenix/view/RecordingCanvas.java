/*
 * A Canvas subclass that records drawCircle, drawArc and drawText calls as strings in ops, with
 * each paint color in hex. It also keeps a copy of every arc's oval in arcs so tests can check
 * geometry numerically.
 */
package net.norbenix.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** Records the circles, arcs and texts a view draws. */
public class RecordingCanvas extends Canvas {
    public final List<String> ops = new ArrayList<>();
    public final List<RectF> arcs = new ArrayList<>();

    @Override
    public void drawCircle(float cx, float cy, float r, Paint p) {
        ops.add("circle " + cx + "," + cy + "," + r + " " + Integer.toHexString(p.getColor()));
    }

    @Override
    public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint p) {
        // The oval is copied so that later changes a caller makes to the same RectF do not alter
        // what was recorded.
        arcs.add(new RectF(oval));
        ops.add("arc " + oval.toShortString() + " " + start + "," + sweep + " " + Integer.toHexString(p.getColor()));
    }

    @Override
    public void drawText(String text, float x, float y, Paint p) {
        ops.add("text " + text);
    }
}
