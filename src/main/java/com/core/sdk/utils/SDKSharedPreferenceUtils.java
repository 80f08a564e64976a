package com.core.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.core.sdk.manager.SDKManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's one preferences file. Calls without a context use SDKManager's application context.
 */
public class SDKSharedPreferenceUtils {
    private static final String FILE_NAME = "yzx_top_sdk";

    private static SharedPreferences sp(Context context) {
        if (context == null) {
            context = SDKManager.getApplicationContext();
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(String key, Object value) {
        setParam(null, key, value);
    }

    /** Stores an Integer as an int, anything else as its text. */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /** Reads an int when defaultObject is an Integer, a String otherwise. */
    public static Object getParam(String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return sp(null).getInt(key, (Integer) defaultObject);
        }
        return sp(null).getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static long getLong(String key, long defaultValue) {
        return sp(null).getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        sp(null).edit().putLong(key, value).apply();
    }

    /** Stores the map as a JSON object, keeping its iteration order. */
    public static void putHashMapData(Context context, String key, Map<String, String> map) {
        sp(context).edit().putString(key, SDKGsonUtil.GsonString(map)).apply();
    }

    /** The stored map in its stored order; empty when nothing is stored. */
    public static LinkedHashMap<String, String> getHashMapData(Context context, String key) {
        String json = sp(context).getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return new LinkedHashMap<>();
        }
        return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {
        }.getType());
    }
}
