/*
 * Reflects over an object's instance fields, from its class up through each superclass short of
 * Object. It turns the non-null values into a query string or a map keyed by field name. fields
 * gathers the fields and value reads one; value forces access and treats an access failure as
 * null, so that field is skipped like a null one. Pair order follows getDeclaredFields, subclass
 * fields first, and Java does not fix that order.
 */
package com.community.games.pulgins.jianhang.utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实体转请求参数：取实体（含父类）的非空字段，键为字段名
 */
public class EntityUtils {

    /**
     * 转为 key=value&key=value；charset 不为空时值按它做 URL 编码
     */
    public static String ObjToParamsString(Object obj, String charset) {
        StringBuilder sb = new StringBuilder();
        for (Field field : fields(obj)) {
            Object value = value(field, obj);
            // Null fields are left out entirely rather than sent empty.
            if (value == null) {
                continue;
            }
            String text = value.toString();
            if (charset != null) {
                try {
                    // If the charset is not supported, the trace is printed and the raw text is
                    // used.
                    text = URLEncoder.encode(text, charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The separator goes before every pair but the first: fields a=1, b=null and c="x y"
            // with UTF-8 give a=1&c=x+y.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(field.getName()).append('=').append(text);
        }
        return sb.toString();
    }

    /**
     * 转为参数表
     */
    public static HashMap<String, Object> ObjToMap(Object obj) {
        HashMap<String, Object> map = new HashMap<>();
        for (Field field : fields(obj)) {
            Object value = value(field, obj);
            if (value != null) {
                map.put(field.getName(), value);
            }
        }
        return map;
    }

    private static List<Field> fields(Object obj) {
        List<Field> list = new ArrayList<>();
        // A null obj gives an empty list, so both converters return empty output.
        for (Class<?> c = obj == null ? null : obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static and synthetic fields are skipped, so only the object's own data becomes
                // keys.
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    list.add(field);
                }
            }
        }
        return list;
    }

    private static Object value(Field field, Object obj) {
        try {
            field.setAccessible(true);
            return field.get(obj);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
