package net.norbenix.view;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import net.norbenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerViewTest {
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
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 300 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 300 + dy, 0));
        picked.clear();
        for (int i = 0; i < 500 && picked.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return picked.toString();
    }

    @Test
    public void flingsStepOneItemAndStopAtTheEnds() throws Exception {
        PickerView v = picker(false);
        assertEquals("[b]", fling(v, 20)); // setData selects size / 4
        assertEquals("[a]", fling(v, 80));
        assertEquals("[a]", fling(v, 80));
        v.setSelected("g");
        assertEquals("[g]", fling(v, -80));
    }

    @Test
    public void loopRotatesPastTheFirstItem() throws Exception {
        PickerView v = picker(true);
        v.setSelected("a");
        assertEquals("[g]", fling(v, 80));
        assertEquals("[a]", fling(v, -80));
    }
}
