/*
 * Converts between JSON text and Java objects with Gson. Each call creates its own Gson instance,
 * so calls share no state.
 */
package com.brirovio.sina.libcommon.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于Json和对象的互相转换
 */
public class GsonTools {

    /**
     * fromJson解析成对象的方法
     *
     * @param jsonString
     * @param cls
     * @return
     * @throws Exception
     */
    public static <T> T fromJson3(String jsonString, Class<T> cls) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, cls);
    }

    /**
     * The text must parse to a JSON array, or getAsJsonArray throws. Each element is bound to cls
     * separately, and [] yields an empty list.
     */
    public static <T> List<T> fromJsonArray(String jsonArray, Class<T> cls) throws Exception {
        List<T> beans = new ArrayList<T>();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(jsonArray).getAsJsonArray();
        for (final JsonElement elem : array) {
            T bean = gson.fromJson(elem, cls);
            beans.add(bean);
        }
        return beans;
    }

    /**
     * 返回一个对象的json字符串
     *
     * @param base
     *            对象
     * @param <T>
     * @return
     */
    static public <T> String toJson2(T base) {
        Gson gson = new Gson();
        return gson.toJson(base);
    }

    /**
     * 客户端支持泛型 获取json字符串
     *
     * @param base
     * @param cls 泛型
     *
     * @return
     */
    public static <T> String toJsonTyped(T base, Class<T> cls) {
        // Gson serializes base by its runtime class here, and a null base produces the string
        // null.
        Gson gson = new Gson();
        return gson.toJson(base);
    }

}
