/*
 * Stores and reads SharedPreferences values, choosing the typed setter from the value's runtime
 * class and the typed getter from the default's. The public methods use share_data, and the
 * package-private overloads take a file name so that SPUtils_cache can reuse the logic.
 */
package com.ixrero.thea.guo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户数据（userkey、昵称、头像、字号）存在 "share_data" 文件。
 * get 按默认值的类型取值。
 */
public class SPUtils {
	public static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, Object object) {
		put(context, FILE_NAME, key, object);
	}

	public static Object get(Context context, String key, Object defaultObject) {
		return get(context, FILE_NAME, key, defaultObject);
	}

	public static void remove(Context context, String key) {
		remove(context, FILE_NAME, key);
	}

	static void remove(Context context, String file, String key) {
		// commit writes synchronously, so the key is gone from disk when this returns.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).commit();
	}

	// 按运行时类型保存，其它类型存为 toString()
	static void put(Context context, String file, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type is saved as text; a null value matches no instanceof and is stored as
			// the string "null".
			editor.putString(key, String.valueOf(object));
		}
		editor.commit();
	}

	// 默认值决定读取的类型
	static Object get(Context context, String file, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// The stored value must be of the default's type: a key saved as Integer and read with a
		// String default makes SharedPreferences throw ClassCastException.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A null default, or one of an unlisted type, is returned without reading the file.
		return defaultObject;
	}
}
