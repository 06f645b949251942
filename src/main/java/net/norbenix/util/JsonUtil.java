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
	public static AnimatorConfig parseJsonObject(String json)
			throws JSONException {
		if (json == null || json.equals("null"))
			return null;
		JSONObject jsonObject = new JSONObject(json);

		AnimatorConfig config = new AnimatorConfig();
		for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
			String jsonKey = (String) iterator.next();
			Object jsonValue = jsonObject.get(jsonKey);
			config.set(jsonKey, jsonValue);
		}
		return config;
	}

	// 解析jsonArray
	public static List<AnimatorConfig> parseJsonArray(String json)
			throws JSONException {
		List<AnimatorConfig> aimtorList = new ArrayList<AnimatorConfig>();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject jObject = jArray.getJSONObject(i);
			AnimatorConfig aObject = new AnimatorConfig();
			for (Iterator iterator = jObject.keys(); iterator.hasNext();) {
				String jsonKey = (String) iterator.next();
				Object jsonValue = jObject.get(jsonKey);
				aObject.set(jsonKey, jsonValue);
			}
			aimtorList.add(aObject);
		}

		return aimtorList;
	}
}
