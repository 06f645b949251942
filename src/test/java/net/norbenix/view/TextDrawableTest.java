/*
 * Robolectric tests of TextDrawable's compound drawable bounds and of ViewPagerTextView's measured
 * height. The two TextDrawable tests run at xhdpi, where 20 dp is 40 px. A drawable with explicit
 * width and height attributes gets those sizes, and one without them gets 40 by 40. The last test
 * uses native graphics so that real font metrics decide where the text wraps.
 */
package net.norbenix.view;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import net.norbenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class TextDrawableTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void sizesDrawablesFromAttributesOr20dp() {
        TextDrawable v = new TextDrawable(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.leftDrawable, "@drawable/view_arrow")
                        .addAttribute(R.attr.leftDrawableWidth, "30px")
                        .addAttribute(R.attr.leftDrawableHeight, "16px")
                        .addAttribute(R.attr.topDrawable, "@drawable/view_tab_check").build());
        Drawable[] d = v.getCompoundDrawables();
        assertEquals(new Rect(0, 0, 30, 16), d[0].getBounds());
        // The top drawable has no size attributes, so it takes 20 dp, which is 40 px at xhdpi.
        assertEquals(new Rect(0, 0, 40, 40), d[1].getBounds());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void showsTheBottomDrawableAndSizesALeftOneSetLater() {
        TextDrawable v = new TextDrawable(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.bottomDrawable, "@drawable/view_arrow").build());
        // A left drawable set in code after construction gets the same 20 dp default as one given
        // in attributes.
        v.setDrawableLeft(R.drawable.view_tab_check);
        Drawable[] d = v.getCompoundDrawables();
        assertEquals(new Rect(0, 0, 40, 40), d[0].getBounds());
        assertEquals(new Rect(0, 0, 40, 40), d[3].getBounds());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewPagerTextViewCountsLinesInsideItsPadding() {
        ViewPagerTextView v = new ViewPagerTextView(RuntimeEnvironment.getApplication());
        v.setText("word word word word");
        v.setPadding(100, 0, 100, 0);
        int text = (int) v.getPaint().measureText("word word word word");
        // The width is the text width plus 150, while the padding takes 200, so the content area
        // is 50 px too narrow and the text wraps.
        v.measure(makeMeasureSpec(text + 150, EXACTLY), makeMeasureSpec(0, UNSPECIFIED));
        Paint.FontMetrics fm = v.getPaint().getFontMetrics();
        // The expected height is two lines of descent minus ascent, rounded up, with no vertical
        // padding added.
        assertEquals((int) Math.ceil(2 * (fm.descent - fm.ascent)), v.getMeasuredHeight());
    }
}
