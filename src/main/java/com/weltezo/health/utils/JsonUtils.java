/*
 * Converts between JSON text and objects, using a new Gson for each call. A null input gives null
 * when parsing and "{}" when serializing. Serialized text is logged only while a debugger is
 * attached.
 */
package com.weltezo.health.utils;

import android.os.Debug;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weltezo.ble.tools.ShowLog;

/**
 * json提取实现
 * 
 */
public class JsonUtils {

	public static <T> T parseJson2Obj(String jsonData, Class<T> c) {
		if (jsonData == null)
			return null;

		Gson gson = new Gson();

		return gson.fromJson(jsonData, c);
	}

	public static String parseObj2Json(Object obj) {
		if (obj == null) {
			return new JsonObject().toString();
		} else {
			Gson gson = new Gson();
			String objstr = gson.toJson(obj);
			if (Debug.isDebuggerConnected()) {
				ShowLog.i("parseObj2Json", objstr);
			}
			return objstr;
		}
	}
}
