/*
 * Stores JSON values in insertion order and reads them back as strings or booleans; set returns
 * the subclass type so calls can chain.
 */
package net.norbenix.util;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 键值对形式保存的JSON对象
 */
public class JsonMap<T extends JsonMap<T>> implements Serializable {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    @SuppressWarnings("unchecked")
    public T set(String key, Object value) {
        values.put(key, value);
        return (T) this;
    }

    public String getStr(String key) {
        Object value = values.get(key);
        // A missing key and JSON null both give null; anything else goes through String.valueOf,
        // so 12 becomes "12".
        return value == null || JSONObject.NULL.equals(value) ? null : String.valueOf(value);
    }

    public Boolean getBoolean(String key) {
        String value = getStr(key);
        // Only "true" in any letter case gives TRUE; any other non-null text gives FALSE.
        return value == null ? null : Boolean.valueOf(value);
    }
}
