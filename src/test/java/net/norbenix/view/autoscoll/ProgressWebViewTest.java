/*
 * A Robolectric test that calls ProgressWebView's WebChromeClient by hand and checks its first
 * child, a ProgressBar. The bar follows the reported progress, hides at 100, shows again when a
 * later lower value arrives, and keeps its AbsoluteLayout y equal to the vertical scroll offset.
 */
package net.norbenix.view.autoscoll;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressWebViewTest {

    @Test
    public void barFollowsProgressHidesAtTheEndAndScrollsAlong() {
        ProgressWebView w = new ProgressWebView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        ProgressBar bar = (ProgressBar) w.getChildAt(0);
        WebChromeClient client = w.getWebChromeClient();

        client.onProgressChanged(w, 40);
        // A progress of 40 gives level 4000 on the progress layer, because drawable levels run
        // from 0 to 10000.
        assertEquals(4000, ((LayerDrawable) bar.getProgressDrawable())
                .findDrawableByLayerId(android.R.id.progress).getLevel());
        client.onProgressChanged(w, 100);
        assertEquals(View.GONE, bar.getVisibility());
        client.onProgressChanged(w, 10);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(10, bar.getProgress());

        w.scrollTo(0, 120);
        // After scrollTo(0, 120), the bar's y matches the scroll offset, which keeps it at the top
        // of the visible area.
        assertEquals(120, ((AbsoluteLayout.LayoutParams) bar.getLayoutParams()).y);
    }
}
