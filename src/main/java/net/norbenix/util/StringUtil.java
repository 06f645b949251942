package net.norbenix.util;

/**
 * 该类中静态函数实现将对象转换为字符串，依赖JDK
 */

public class StringUtil {

    /**
     * 只能转成String型，
     *
     * @param value        需要转换的数据
     * @param defaultValue 数据为null时返回的默认值
     * @return 转换之后的数值
     */
    public static String getOrDefault(Object value, String defaultValue) {
        String result = value + "";
        if (result == null || result.equals("null")) {
            return defaultValue.trim();
        }
        return result.trim();
    }

}
