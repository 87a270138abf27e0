/*
 * Thin fastjson helpers that turn response text into a bean, a bean list or a string map; each
 * returns null for null or empty input.
 */
package com.sellaRel.www.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonTools {

	public static <T> T toSingleBean(String json, Class<T> cls) {
		if (json == null || json.length() == 0) {
			return null;
		}
		return JSON.parseObject(json, cls);
	}

	public static <T> List<T> toListBeanNoKey(String json, Class<T> cls) {
		if (json == null || json.length() == 0) {
			return null;
		}
		// Expects a JSON array at the top level, such as the text callServerSuccess receives for
		// an array result.
		return JSON.parseArray(json, cls);
	}

	/**
	 * Values come out as strings; a nested object or array becomes its JSON text.
	 */
	public static Map<String, String> toMap(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		JSONObject obj = JSON.parseObject(json);
		// fastjson can return null here for input such as the text null, and this check passes
		// that case on as a null map.
		if (obj == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Object> e : obj.entrySet()) {
			Object v = e.getValue();
			// For example, {"a":1,"b":{"c":2}} yields a mapped to "1" and b mapped to {"c":2}.
			map.put(e.getKey(), v == null ? null : (v instanceof String ? (String) v : JSON.toJSONString(v)));
		}
		return map;
	}
}
