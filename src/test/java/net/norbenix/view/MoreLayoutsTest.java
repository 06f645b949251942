/*
 * Robolectric tests for MoreTextLayout and MoreListView. Each folds its content to a configured
 * number of rows and adds a toggle row only once the content exceeds that number. A tap animates
 * the height and switches the toggle label between 收起 and 查看更多. lay measures at 480 pixels wide
 * with unbounded height. tap plays the animation from start to end on a fake timeline, then lays
 * the view out again.
 */
package net.norbenix.view;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.norbenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreLayoutsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void lay(View v) {
        // The unbounded height lets the view report its natural folded or expanded height, which
        // layout then uses exactly.
        v.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(0, UNSPECIFIED));
        v.layout(0, 0, 480, v.getMeasuredHeight());
    }

    /** Taps the control, runs its height animation to the end and lays it out again. */
    private static String tap(View v) {
        v.performClick();
        // The sample at 0 ms starts the animation, and the sample at 1000 ms must fall past its
        // end so the final height applies.
        v.getAnimation().getTransformation(0, new Transformation());
        v.getAnimation().getTransformation(1000, new Transformation());
        lay(v);
        return ((TextView) v.findViewById(R.id.tv_moreHide)).getText().toString();
    }

    @Test
    public void moreTextLayoutFoldsToItsFirstRows() {
        // With layoutLine 2 and 40-pixel rows, six rows fold to 80 pixels and expand to 6 × 40 =
        // 240 pixels.
        MoreTextLayout v = new MoreTextLayout(app, Robolectric.buildAttributeSet().addAttribute(R.attr.layoutLine, "2").build());
        LinearLayout rows = new LinearLayout(app);
        rows.setOrientation(LinearLayout.VERTICAL);
        v.addView(rows);
        for (int i = 0; i < 6; i++) {
            TextView row = new TextView(app);
            row.setHeight(40);
            rows.addView(row);
            // With only two rows there is nothing to fold, so a tap starts no animation and adds
            // no toggle child.
            if (i == 1) {
                lay(v);
                v.performClick();
                assertNull(v.getAnimation());
                assertEquals(1, v.getChildCount());
            }
        }
        lay(v);
        assertEquals(80, rows.getHeight());
        assertEquals(2, v.getChildCount());
        assertEquals("收起", tap(v));
        assertEquals(240, rows.getHeight());
        assertEquals("查看更多", tap(v));
        assertEquals(80, rows.getHeight());
    }

    @Test
    public void moreListViewFoldsToItsFirstItems() {
        // With listLine 3 and exactly three items, nothing folds until more items are added.
        MoreListView v = new MoreListView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.listLine, "3").build());
        List<String> items = new ArrayList<>(Collections.nCopies(3, "item"));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, items);
        v.getListView().setAdapter(adapter);
        lay(v);
        v.performClick();
        assertNull(v.getAnimation());
        assertEquals(1, v.getChildCount());
        // Seven more items make ten, so the folded height is three row heights and the expanded
        // height is ten, measured from the first row.
        items.addAll(Collections.nCopies(7, "item"));
        adapter.notifyDataSetChanged();
        lay(v);
        int row = v.getListView().getChildAt(0).getHeight();
        assertEquals(3 * row, v.getListView().getHeight());
        assertEquals(2, v.getChildCount());
        assertEquals("收起", tap(v));
        assertEquals(10 * row, v.getListView().getHeight());
        assertEquals("查看更多", tap(v));
        assertEquals(3 * row, v.getListView().getHeight());
    }
}
