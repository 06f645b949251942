package net.norbenix.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import net.norbenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        assertEquals(new Rect(0, 0, 40, 40), d[1].getBounds());
    }
}
