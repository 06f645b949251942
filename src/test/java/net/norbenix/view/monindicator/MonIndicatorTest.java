/*
 * Robolectric tests of MonIndicator's measuring and drawing of five dots, which RecordingCanvas
 * records as arcs. The first test sets radius, spacing and cycle through attributes. The second
 * test uses the defaults of a view made in code.
 */
package net.norbenix.view.monindicator;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

import net.norbenix.R;
import net.norbenix.view.RecordingCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonIndicatorTest {

    @Test
    public void wrapsFiveDotsAndDrawsThemInsideTheRow() {
        MonIndicator v = new MonIndicator(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.circleRadius, "10px")
                        .addAttribute(R.attr.circleSpacing, "5px")
                        .addAttribute(R.attr.cycle, "200").build());
        v.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(500, AT_MOST));
        // An EXACTLY width is kept as given instead of being wrapped to the dots.
        assertEquals(300, v.getMeasuredWidth());
        v.measure(makeMeasureSpec(500, AT_MOST), makeMeasureSpec(500, AT_MOST));
        // The wrapped width is five 20 px diameters plus four 5 px gaps, 100 + 20 = 120, and the
        // height is one diameter, 20.
        assertEquals(120, v.getMeasuredWidth());
        assertEquals(20, v.getMeasuredHeight());

        v.layout(0, 0, 120, 20);
        RecordingCanvas c = new RecordingCanvas();
        v.draw(c);
        assertEquals(5, c.arcs.size());
        for (int i = 0; i < 5; i++) {
            // Dot i is centred at radius plus i times (diameter plus spacing): 10 + 25i, so 10,
            // 35, 60, 85 and 110.
            assertEquals(10 + 25 * i, c.arcs.get(i).centerX(), 0.5);
            assertEquals(10, c.arcs.get(i).centerY(), 0.5);
        }
        // a 200 ms cycle steps 2 px a frame: the first dot shrinks from 20 to 18
        assertEquals(18, c.arcs.get(0).width(), 0);
    }

    @Test
    public void measuresAndDrawsWhenMadeInCode() {
        MonIndicator v = new MonIndicator(RuntimeEnvironment.getApplication());
        v.measure(makeMeasureSpec(500, AT_MOST), makeMeasureSpec(500, AT_MOST));
        // With no attributes, the defaults give a 60 px height under the same 500 px AT_MOST
        // limit.
        assertEquals(60, v.getMeasuredHeight());
        v.layout(0, 0, v.getMeasuredWidth(), 60);
        RecordingCanvas c = new RecordingCanvas();
        v.draw(c);
        assertEquals(5, c.arcs.size());
    }
}
