/*
 * Robolectric tests of MyScrollNumTab. It takes JsonData models with "name" and "cnt" keys through
 * setTextByModels and builds one tab view per model inside the LinearLayout added as its first
 * child. The tests check a tab's count text and color, which tabs show the tab_iv mark after
 * setMultiCheck, and which indices reach the selection listener.
 */
package net.norbenix.view;

import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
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
public class MyScrollNumTabTest {

    @Test
    public void showsCountsChecksAndPicks() {
        Context ctx = RuntimeEnvironment.getApplication();
        MyScrollNumTab tab = new MyScrollNumTab(ctx, Robolectric.buildAttributeSet().build());
        // The container must exist before setTextByModels, because the tab rows are read back as
        // its children through getChildAt(0).
        tab.addView(new LinearLayout(ctx));
        // The first test measures before adding models; the second test never measures, so the
        // build path for an unmeasured view is also covered.
        tab.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED));
        tab.setTextByModels(Arrays.asList(new JsonData().set("name", "待办").set("cnt", 3),
                new JsonData().set("name", "已办").set("cnt", 12)));
        List<Integer> picks = new ArrayList<>();
        tab.setItemSelectListener(picks::add);

        // Index 1 is checked and index 0 is selected, so the mark shows only on the second tab and
        // the listener receives exactly 0.
        tab.setMultiCheck(new int[]{1});
        tab.setSelection(0);

        ViewGroup tabs = (ViewGroup) tab.getChildAt(0);
        TextView count = tabs.getChildAt(1).findViewById(R.id.tv_num);
        assertEquals("12", count.getText().toString());
        assertEquals(0xff8ecf6e, count.getCurrentTextColor());
        assertEquals(View.GONE, tabs.getChildAt(0).findViewById(R.id.tab_iv).getVisibility());
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.tab_iv).getVisibility());
        assertEquals(Arrays.asList(0), picks);
    }

    @Test
    public void buildsInCodeBeforeMeasureAndRefreshReplacesTheTabs() {
        Context ctx = RuntimeEnvironment.getApplication();
        MyScrollNumTab tab = new MyScrollNumTab(ctx);
        tab.addView(new LinearLayout(ctx));
        List<JsonData> models = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            models.add(new JsonData().set("name", "n" + i).set("cnt", i));
        }
        List<Integer> picks = new ArrayList<>();
        tab.setItemSelectListener(picks::add);
        tab.setTextByModels(models);
        ViewGroup tabs = (ViewGroup) tab.getChildAt(0);
        assertEquals(0xffffc038, ((TextView) tabs.getChildAt(15).findViewById(R.id.tv_num)).getCurrentTextColor());
        tab.setSelection(1);

        // Refreshing with two models replaces the sixteen tabs in the same container, so its child
        // count drops to 2 and index 1 now holds "n3".
        tab.setTextByModels(models.subList(2, 4));
        tab.setSelection(1);
        assertEquals(2, tabs.getChildCount());
        assertEquals("n3", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // setSelection(1) ran once per model list and both calls were reported, so the old
        // selection is not carried across a refresh.
        assertEquals(Arrays.asList(1, 1), picks);
    }
}
