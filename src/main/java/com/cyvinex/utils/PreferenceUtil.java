/*
 * Stores each value under its key as a Gson JSON string in one private SharedPreferences file of
 * the App instance. Reads deserialize that string to the requested class. save uses apply, so the
 * disk write happens in the background, yet later reads in this process already see the new value.
 */
package com.cyvinex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvinex.catering.App;

/**
 * 本地配置存储：值以 JSON 保存在 SharedPreferences 中
 */
public class PreferenceUtil {

    private static final String NAME = "preference";

    private static SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(Object value, String key) {
        preferences().edit().putString(key, GsonUtil.ser(value)).apply();
    }

    /**
     * Returns null for an unsaved key, except a Boolean, which reads false.
     */
    @SuppressWarnings("unchecked")
    public static <T> T find(String key, Class<T> type) {
        String json = preferences().getString(key, null);
        if (json == null) {
            return type == Boolean.class ? (T) Boolean.FALSE : null;
        }
        return GsonUtil.deser(json, type);
    }
}
