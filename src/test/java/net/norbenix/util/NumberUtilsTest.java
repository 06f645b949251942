/*
 * Checks that bothNearZero holds only when both values lie strictly within 0.01 of zero, so
 * exactly 0.01 fails.
 */
package net.norbenix.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumberUtilsTest {

    @Test
    public void bothNearZeroNeedsBothStrictlyUnderOneHundredth() {
        assertTrue(NumberUtils.bothNearZero(0.009, -0.009));
        assertFalse(NumberUtils.bothNearZero(0.0, 0.01));
        assertFalse(NumberUtils.bothNearZero(30.67, 0.0));
    }
}
