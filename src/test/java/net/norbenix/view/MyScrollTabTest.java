/*
 * Robolectric tests of MyScrollTab. It turns JsonData models with a "name" key into tab views
 * inside the LinearLayout added as its first child, and it reports selections to a listener. The
 * first test checks that a repeated index is reported once and how selected and unselected tabs
 * are colored. The second test checks that a new model list replaces the old tabs.
 */
package net.norbenix.view;

import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norbenix.R;
import net.norbenix.util.JsonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyScrollTabTest {

    @Test
    public void singleModePicksOneTabAndIgnoresARepeat() {
        Context ctx = RuntimeEnvironment.getApplication();
        MyScrollTab tab = new MyScrollTab(ctx, Robolectric.buildAttributeSet().build());
        tab.addView(new LinearLayout(ctx));
        tab.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED));
        tab.setTextByModels(Arrays.asList(new JsonData().set("name", "全部"),
                new JsonData().set("name", "待办"), new JsonData().set("name", "已办")));
        List<Integer> picks = new ArrayList<>();
        tab.setItemSelectListener(picks::add);

        tab.setSelection(1);
        tab.setSelection(2);
        // Selecting the current index again is not reported, so picks ends as [1, 2] and not [1,
        // 2, 2].
        tab.setSelection(2);

        assertEquals(Arrays.asList(1, 2), picks);
        ViewGroup tabs = (ViewGroup) tab.getChildAt(0);
        assertEquals("已办", ((TextView) tabs.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
        // After index 2 is selected, the now unselected tab 1 is plain white, while the selected
        // tab 2 carries the 0xffeeeeee background.
        assertEquals(Color.WHITE, ((ColorDrawable) tabs.getChildAt(1).getBackground()).getColor());
        assertEquals(0xffeeeeee, ((ColorDrawable) tabs.getChildAt(2).getBackground()).getColor());
    }

    @Test
    public void buildsInCodeBeforeMeasureAndRefreshReplacesTheTabs() {
        Context ctx = RuntimeEnvironment.getApplication();
        MyScrollTab tab = new MyScrollTab(ctx);
        tab.addView(new LinearLayout(ctx));
        List<Integer> picks = new ArrayList<>();
        tab.setItemSelectListener(picks::add);
        tab.setTextByModels(Arrays.asList(new JsonData().set("name", "a"), new JsonData().set("name", "b"),
                new JsonData().set("name", "c")));
        tab.setSelection(1);

        tab.setTextByModels(Arrays.asList(new JsonData().set("name", "x"), new JsonData().set("name", "y")));
        // This second setSelection(1) is reported even though index 1 was picked before the
        // refresh, so the refresh clears the remembered selection.
        tab.setSelection(1);
        ViewGroup tabs = (ViewGroup) tab.getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("y", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(Arrays.asList(1, 1), picks);
    }
}
