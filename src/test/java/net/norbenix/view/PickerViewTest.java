/*
 * Robolectric tests of PickerView's drag-and-settle behavior. Each test builds a seven-item
 * picker, drives it with a down, move and up or cancel touch sequence, and then polls the main
 * looper until the OnSelectListener records the item it settled on in picked. The tests cover
 * stepping one item, stopping at the ends without loop, wrapping with loop, drawing and dragging
 * before data, and a timer thread that ends on detach and resumes on reattach.
 */
package net.norbenix.view;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import net.norbenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PickerViewTest {
    /**
     * Written by the listener and read by fling, which clears it after the touch events so it only
     * holds what the settling run reported.
     */
    private final List<String> picked = new ArrayList<>();

    /** 7 items in a 400x700 view: rows are about 127 px apart, so 80 px passes half a row. */
    private PickerView picker(boolean loop) {
        PickerView v = new PickerView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.isLoop, String.valueOf(loop)).build());
        v.setData(new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f", "g")));
        v.measure(makeMeasureSpec(400, EXACTLY), makeMeasureSpec(700, EXACTLY));
        v.setOnSelectListener(picked::add);
        return v;
    }

    /** Drags by dy, lets go and waits for the inertia to settle on an item. */
    private String fling(PickerView v, float dy) throws InterruptedException {
        return fling(v, dy, MotionEvent.ACTION_UP);
    }

    private String fling(PickerView v, float dy, int end) throws InterruptedException {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 300 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, end, 200, 300 + dy, 0));
        // The list is cleared only after the final touch event, so any report made during the
        // touch sequence itself is dropped.
        picked.clear();
        // This polls at most 500 rounds of 10 ms, about 5 s. It stops once a pick arrives and
        // returns "[]" if none does.
        for (int i = 0; i < 500 && picked.isEmpty(); i++) {
            Thread.sleep(10);
            // Sleeping gives the timer time to run, and idling runs whatever work is queued on the
            // main looper, where the listener is expected to fire.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return picked.toString();
    }

    @Test
    public void flingsStepOneItemAndStopAtTheEnds() throws Exception {
        PickerView v = picker(false);
        assertEquals("[b]", fling(v, 20)); // setData selects size / 4
        // A positive dy of 80 px passes half a row and moves to the previous item, so b goes to a.
        // The repeat stays on a because a picker without loop stops at the first item.
        assertEquals("[a]", fling(v, 80));
        assertEquals("[a]", fling(v, 80));
        v.setSelected("g");
        // A negative dy moves toward the next item, and from the last item g the picker stays on
        // g.
        assertEquals("[g]", fling(v, -80));
    }

    @Test
    public void loopRotatesPastTheFirstItem() throws Exception {
        PickerView v = picker(true);
        v.setSelected("a");
        // With loop on, dragging back from a wraps round to the last item g, and the opposite drag
        // from g returns to a.
        assertEquals("[g]", fling(v, 80));
        assertEquals("[a]", fling(v, -80));
    }

    @Test
    public void aCancelledDragStillSettlesOnAnItem() throws Exception {
        assertEquals("[a]", fling(picker(false), 80, MotionEvent.ACTION_CANCEL));
    }

    @Test
    public void drawsAndIgnoresDragsBeforeItsData() {
        PickerView v = new PickerView(RuntimeEnvironment.getApplication());
        v.setIsLoop(true);
        v.measure(makeMeasureSpec(400, EXACTLY), makeMeasureSpec(700, EXACTLY));
        // There is no data here, so this test passes only if neither draw nor the drag below
        // throws.
        v.draw(new RecordingCanvas());
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 220, 0));
    }

    @Test
    public void detachEndsTheTimerThreadAndReattachBringsItBack() throws Exception {
        Set<Thread> old = Thread.getAllStackTraces().keySet();
        PickerView v = picker(false);
        // The timer is the thread whose name starts with "Timer" and which was absent from the
        // snapshot taken before the picker was built.
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !old.contains(t) && t.getName().startsWith("Timer")).findFirst().get();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(v);
        // Replacing the content detaches the picker, and its timer thread must then end within one
        // second.
        a.setContentView(new View(a));
        timer.join(1000);
        assertFalse(timer.isAlive());
        // After reattaching, a fling still settles and reports a, which shows the timer runs
        // again.
        a.setContentView(v);
        assertEquals("[a]", fling(v, 80));
    }
}
