/*
 * Checks MoreTextView with textLine 3. The toggle child must appear only for text longer than
 * three lines, and tapping must switch its label to 收起. The second test sets the text before any
 * measure, so folding must take effect on the first measure rather than when the text is set.
 */
package net.norbenix.view;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import net.norbenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreTextViewTest {

    @Test
    public void toggleRowAppearsOnlyPastLineCount() {
        MoreTextView v = new MoreTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.textLine, "3").build());
        v.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(0, UNSPECIFIED));
        v.layout(0, 0, 480, v.getMeasuredHeight()); // on screen before its text comes
        v.setText("1\n2\n3");
        // Exactly three lines keep a single child, and a fourth line adds the toggle row.
        assertEquals(1, v.getChildCount());
        v.setText("1\n2\n3\n4");
        assertEquals(2, v.getChildCount());
        v.performClick();
        assertEquals("收起", ((TextView) v.findViewById(R.id.tv_moreHide)).getText().toString());
    }

    @Test
    public void textSetBeforeLayoutFoldsOnceMeasured() {
        MoreTextView v = new MoreTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.textLine, "3").build());
        // The text arrives before the view has a width, so the line count is only known at measure
        // time.
        v.setText("1\n2\n3\n4");
        v.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(0, UNSPECIFIED));
        assertEquals(2, v.getChildCount());
    }
}
