/*
 * Tests how PreviewSizeFinder chooses a camera preview size for a viewfinder. The default
 * centre-crop strategy sorts the given list in place, best first. Rotation turns the viewfinder
 * before comparing, a FitToScreenStrategy can change the winner, and with no viewfinder the first
 * size is taken. A last test checks that Size.scaleCrop scales a size up until it covers a target.
 */
package net.quamebex.scan.zxing.barcodescanner.preview;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quamebex.scan.zxing.barcodescanner.Size;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewSizeFinderTest {
    /**
     * Pairs consecutive ints as width and height, so sizes(640, 480, 1920, 1080) gives 640x480 and
     * 1920x1080.
     */
    private static List<Size> sizes(int... wh) {
        List<Size> list = new ArrayList<>();
        for (int i = 0; i < wh.length; i += 2) list.add(new Size(wh[i], wh[i + 1]));
        return list;
    }

    @Test
    public void centerCropSortsBestFirstAndPenalisesCrop() {
        List<Size> list = sizes(1080, 1080, 1440, 1080, 1280, 720, 1920, 1080);
        Size best = new PreviewSizeFinder(0, new Size(1920, 1080)).getPreviewSize(list, false);
        assertEquals("1920x1080", best.toString());
        // 1280x720 scales exactly to 1920x1080, so it ranks second. 1440x1080 must grow to
        // 1920x1440 and be cropped, and 1080x1080 needs the biggest crop.
        assertEquals("[1920x1080, 1280x720, 1440x1080, 1080x1080]", list.toString());
    }

    @Test
    public void rotateComparesAgainstTurnedViewfinder() {
        PreviewSizeFinder finder = new PreviewSizeFinder(0, new Size(1080, 1920));
        // With rotate set, the 1080x1920 viewfinder is compared as 1920x1080, so the 16:9 size
        // wins. Without rotation, the square size crops less and is taken.
        assertEquals("1920x1080", finder.getPreviewSize(sizes(1080, 1080, 1920, 1080), true).toString());
        assertEquals("1080x1080", finder.getPreviewSize(sizes(1920, 1080, 1080, 1080), false).toString());
    }

    @Test
    public void strategyDecides() {
        PreviewSizeFinder finder = new PreviewSizeFinder(0, new Size(1920, 1080));
        // Centre crop takes 2560x1440, an exact 16:9 shape, while the fit-to-screen strategy takes
        // 1920x1200 from the same sizes.
        assertEquals("2560x1440", finder.getPreviewSize(sizes(1920, 1200, 2560, 1440), false).toString());
        finder.setScalingStrategy(new FitToScreenStrategy());
        assertEquals("1920x1200", finder.getPreviewSize(sizes(2560, 1440, 1920, 1200), false).toString());
    }

    @Test
    public void noViewfinderTakesFirst() {
        // With a null viewfinder there is nothing to rank, so the first size is returned.
        assertEquals("640x480", new PreviewSizeFinder(0, null)
                .getPreviewSize(sizes(640, 480, 1920, 1080), true).toString());
    }

    @Test
    public void scaleCropCoversDesired() {
        // 800x1280 needs max(1080/800, 1920/1280) = 1.5, giving 1200x1920. 640x480 needs max(3,
        // 2.25) = 3, giving 1920x1440.
        assertEquals("1200x1920", new Size(800, 1280).scaleCrop(new Size(1080, 1920)).toString());
        assertEquals("1920x1440", new Size(640, 480).scaleCrop(new Size(1920, 1080)).toString());
    }
}
