/*
 * Thin wrappers over one shared Gson instance. toList builds the generic List type of clazz at
 * runtime, so elements come back as clazz rather than Gson's default maps.
 */
package com.cyvinex.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 序列化工具
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String ser(Object object) {
        return gson.toJson(object);
    }

    public static <T> T deser(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
