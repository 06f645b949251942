/*
 * Converts JSON text into JsonData objects by copying each top-level key and value through
 * JsonData.set. Nested objects and arrays are stored as the org.json values that get returns.
 */
package net.norbenix.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Json工具类，包含了jsonObject以及JsonArray的解析
public class JsonUtil {
	// 解析jsonObject
	public static JsonData parseJsonObject(String json)
			throws JSONException {
		// Both a null string and the literal text null give null rather than an empty JsonData.
		if (json == null || json.equals("null"))
			return null;
		JSONObject jsonObject = new JSONObject(json);

		JsonData data = new JsonData();
		for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
			String jsonKey = (String) iterator.next();
			Object jsonValue = jsonObject.get(jsonKey);
			data.set(jsonKey, jsonValue);
		}
		return data;
	}

	// 解析jsonArray
	public static List<JsonData> parseJsonArray(String json)
			throws JSONException {
		List<JsonData> dataList = new ArrayList<JsonData>();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			// Every element must be a JSON object; any other element makes getJSONObject throw
			// JSONException. An empty array yields an empty list.
			JSONObject jObject = jArray.getJSONObject(i);
			JsonData data = new JsonData();
			for (Iterator iterator = jObject.keys(); iterator.hasNext();) {
				String jsonKey = (String) iterator.next();
				Object jsonValue = jObject.get(jsonKey);
				data.set(jsonKey, jsonValue);
			}
			dataList.add(data);
		}

		return dataList;
	}
}
