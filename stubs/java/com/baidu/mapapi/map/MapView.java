// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.MapView: a plain view (no tiles) that paints a
// solid ground, a cross at the centre and the centre's coordinates.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControls = true;
    private boolean scaleControl = true;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE6, 0xEE, 0xD8));
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Like showScaleControl, this only stores a flag that onDraw never reads, whereas Baidu's
     * MapView shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = 12 * getResources().getDisplayMetrics().density;
        canvas.drawLine(cx - r, cy, cx + r, cy, paint);
        canvas.drawLine(cx, cy - r, cx, cy + r, paint);
        MapStatus s = map.getMapStatus();
        canvas.drawText(String.format(Locale.US, "%.6f, %.6f", s.target.latitude, s.target.longitude),
                r, getHeight() - r, paint);
    }
}
