/*
 * getOrDefault trims the value, and for null returns the default, which is also trimmed.
 */
package net.norbenix.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void trimsTheValueOrFallsBackToTheDefault() {
        assertEquals("104.06", StringUtil.getOrDefault(" 104.06 ", "0"));
        assertEquals("0", StringUtil.getOrDefault(null, " 0 "));
    }
}
