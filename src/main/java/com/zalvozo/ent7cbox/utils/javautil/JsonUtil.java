package com.zalvozo.ent7cbox.utils.javautil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * 把 JSON 对象的第一层转成 Map；数字保持整数（0 的 toString 为 "0"），null 值为 null
	 */
	public static Map<String, Object> getMap(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.get(key);
			map.put(key, value == JSONObject.NULL ? null : value);
		}
		return map;
	}
}
