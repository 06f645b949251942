/*
 * A Robolectric test that draws TasksCompletedView into a RecordingCanvas before and after
 * setProgress(25). Before progress is set, only the filled circle is drawn. At 25, the ring arc
 * and the percent text follow it.
 */
package net.norbenix.view;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

import net.norbenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TasksCompletedViewTest {

    @Test
    public void drawsTheRingAndPercentOnlyWithProgress() {
        TasksCompletedView v = new TasksCompletedView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.taskRadius, "50px")
                        .addAttribute(R.attr.taskStrokeWidth, "10px")
                        .addAttribute(R.attr.circleColor, "#ff0000")
                        .addAttribute(R.attr.ringColor, "#0000ff").build());
        v.measure(makeMeasureSpec(200, EXACTLY), makeMeasureSpec(200, EXACTLY));
        v.layout(0, 0, 200, 200);
        RecordingCanvas empty = new RecordingCanvas();
        v.draw(empty);
        v.setProgress(25);
        RecordingCanvas quarter = new RecordingCanvas();
        v.draw(quarter);

        assertEquals(Arrays.asList("circle 100.0,100.0,50.0 ffff0000"), empty.ops);
        // With radius 50 and stroke 10 around the centre 100, the arc oval spans 45 to 155, that
        // is 100 ± 55, the radius plus half the stroke. The arc starts at -90, and 25 percent
        // sweeps 90 degrees.
        assertEquals(Arrays.asList("circle 100.0,100.0,50.0 ffff0000",
                "arc [45.0,45.0][155.0,155.0] -90.0,90.0 ff0000ff", "text 25%"), quarter.ops);
    }
}
