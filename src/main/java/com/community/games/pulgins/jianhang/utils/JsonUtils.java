/*
 * Thin fastjson wrappers. Each getter parses the whole string again, so reading several keys
 * parses it several times.
 */
package com.community.games.pulgins.jianhang.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON 工具：按键取值（键不存在时取默认值）、对象与 JSON 互转
 */
public class JsonUtils {

    public static String getString(String json, String key, String defValue) {
        JSONObject obj = JSON.parseObject(json);
        // defValue is returned when the text parses to null or lacks the key; a key holding JSON
        // null yields null, not defValue.
        return obj != null && obj.containsKey(key) ? obj.getString(key) : defValue;
    }

    public static int getInt(String json, String key, int defValue) {
        JSONObject obj = JSON.parseObject(json);
        // A key that is present but holds JSON null gives 0 here rather than defValue.
        return obj != null && obj.containsKey(key) ? obj.getIntValue(key) : defValue;
    }

    public static boolean getBoolean(String json, String key, boolean defValue) {
        JSONObject obj = JSON.parseObject(json);
        return obj != null && obj.containsKey(key) ? obj.getBooleanValue(key) : defValue;
    }

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
