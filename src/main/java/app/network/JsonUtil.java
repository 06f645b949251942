/*
 * Reads one typed value from a JSON string per call and parses the string again each time with
 * org.json. Malformed JSON, or a missing or unconvertible key, returns a default instead of
 * throwing: 0, "" or false.
 */
package app.network;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static int getInt(String json, String key) {
        try {
            JSONObject o = new JSONObject(json);
            // org.json converts numeric strings, so "5" yields 5.
            return o.getInt(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    public static String getString(String jsonString, String key) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.getString(key);
        } catch (JSONException e) {
            // Only this getter prints the stack trace on failure.
            e.printStackTrace();
            return "";
        }
    }

    public static boolean getBoolean(String json, String key) {
        try {
            JSONObject o = new JSONObject(json);
            return o.getBoolean(key);
        } catch (JSONException e) {
            return false;
        }
    }
}
