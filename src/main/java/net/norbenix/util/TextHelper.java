/*
 * Treats null and zero-length strings alike as empty, and format maps both to an empty string.
 */
package net.norbenix.util;

public class TextHelper {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * null 显示为空字符串
     */
    public static String format(String text) {
        return isEmpty(text) ? "" : text;
    }
}
