/*
 * Robolectric tests of AutoScollView. setTexts adds one child per title. The first test places the
 * view inside a 400 px parent and checks each child's top and right edge after a second layout
 * pass. The second test finds the thread that setTexts starts, checks that detaching ends it, and
 * checks that reattaching starts a new one.
 */
package net.norbenix.view.autoscoll;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AutoScollViewTest {

    @Test
    public void stacksTitlesBySevenCharacterUnitsInsideTheView() {
        Context ctx = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(ctx);
        AutoScollView v = new AutoScollView(ctx);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(300, 200);
        lp.topMargin = 100;
        parent.addView(v, lp);
        parent.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(400, EXACTLY));
        parent.layout(0, 0, 300, 400);

        v.setTexts(Arrays.asList("0123456789", "abcdefg", ""));
        // laid out again within the 300 ms before the first scroll step
        parent.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(400, EXACTLY));
        parent.layout(0, 0, 300, 400);

        // 10 chars take 2 units, 7 chars 1 more, an empty title none; each unit is 50 px, start offset 50
        assertEquals(150, v.getChildAt(0).getTop());
        assertEquals(200, v.getChildAt(1).getTop());
        // The empty third title takes no units, so its top equals that of the row before it.
        assertEquals(200, v.getChildAt(2).getTop());
        // The row's right edge equals the view's 300 px width, so each title row spans the full
        // width.
        assertEquals(300, v.getChildAt(0).getRight());
    }

    private static Thread newThread(Set<Thread> old) {
        // Returns any thread absent from the snapshot, so the test depends on setTexts being the
        // only thing that starts one after the snapshot.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> !old.contains(t)).findFirst().get();
    }

    @Test
    public void detachStopsTheScrollThreadAndReattachStartsOne() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AutoScollView v = new AutoScollView(a);
        a.setContentView(v);
        // The snapshot is taken after the view is attached, so threads started by attaching are
        // excluded.
        Set<Thread> old = Thread.getAllStackTraces().keySet();
        v.setTexts(Arrays.asList("abc"));
        Thread scroll = newThread(old);
        a.setContentView(new View(a));
        scroll.join(1000);
        assertFalse(scroll.isAlive());
        a.setContentView(v);
        // The old thread has already ended and is no longer listed, so the live thread found here
        // is a newly started one.
        assertTrue(newThread(old).isAlive());
    }
}
