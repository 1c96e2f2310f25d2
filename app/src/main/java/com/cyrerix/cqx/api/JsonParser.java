/*
 * Null-tolerant readers for org.json values. Each getter wraps the matching JSONObject or
 * JSONArray call and catches any exception (missing key, wrong type, null input). It then returns
 * a fallback instead of throwing: null for strings, arrays and objects, zero or false for
 * primitives, or a caller-given default.
 */
package com.cyrerix.cqx.api;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {
	
	public static String getString(JSONObject json, String name){
		String ret = null;
		try {
			ret = json.getString(name);
		}catch(Exception e) {
		}
		return ret;
	}
	
	public static float getFloat(JSONObject json, String name){
		float ret = 0f;
		try {
			// The double is narrowed to float, so precision beyond float range is lost.
			ret = (float)json.getDouble(name);
		}catch(Exception e) {
		}
		return ret;
	}
	
	public static double getDouble(JSONObject json, String name){
		double ret = 0f;
		try {
			ret = json.getDouble(name);
		}catch(Exception e) {
		}
		return ret;
	}
	
	public static int getInt(JSONObject json, String name){
		int ret = 0;
		try {
			ret = json.getInt(name);
		}catch(Exception e) {
		}
		return ret;
	}
	
	public static long getLong(JSONObject json, String name){
		long ret = 0;
		try {
			ret = json.getLong(name);
		}catch(Exception e) {
		}
		return ret;
	}
	
	/**
	 * If getInt throws, the field's string form is parsed with Integer.valueOf; when that also
	 * fails, defaultValue is kept.
	 */
	public static int getInt(JSONObject json, String name, int defaultValue) {
		int ret = defaultValue;
		try {
			ret = json.getInt(name);
		} catch (Exception e) {
			try {
				String val = getString(json, name);
				ret = Integer.valueOf(val);
			} catch (Exception e1) {
			}
		}
		return ret;
	}
	
	public static boolean getBoolean(JSONObject json, String name){
		boolean ret = false;
		try {
			ret = json.getBoolean(name);
		}catch(Exception e) {
		}
		return ret;
	}
	
	public static JSONArray getJSONArray(JSONObject json, String name){
		JSONArray ret = null;
		try {
			ret = json.getJSONArray(name);
		}catch(Exception e) {
		}
		return ret;
	}
	
	public static JSONObject getJSONObject(JSONObject json, String name){
		JSONObject ret = null;
		try {
			// Casts the raw value, so a key holding a non-object value throws ClassCastException,
			// which is caught here and gives null.
			ret = (JSONObject)json.get(name);
		}catch(Exception e) {
		}
		return ret;
	}
	
	public static JSONObject getJSONObject(JSONArray array, int index){
		JSONObject ret = null;
		try {
			ret = array.getJSONObject(index);
		}catch(Exception e) {
		}
		return ret;
	}
}
