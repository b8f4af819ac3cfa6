// Stand-in for the LitePal ORM library (org.litepal): only the members this app calls, written from its calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Internal to the stand-in: maps a model class to its table. The table is named after the class; every
 * non-static, non-transient field of type String, int, long, short, double, float or boolean (boxed
 * or not) is a column of the same name; the table's own key is "id", and a field named id or _id (in
 * any case) takes that key's value instead of being a column.
 */
public final class Mapping {
    private Mapping() {
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    public static String createTableSql(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(modelClass))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            // Only unique is read from @Column here. LitePal's own @Column also has nullable,
            // defaultValue and ignore, and this table SQL never applies them.
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            if (column != null && column.unique()) sql.append(" UNIQUE");
        }
        return sql.append(')').toString();
    }

    static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                String name = field.getName();
                if (value == null) values.putNull(name);
                else if (value instanceof String) values.put(name, (String) value);
                else if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof Double || value instanceof Float) values.put(name, ((Number) value).doubleValue());
                else values.put(name, ((Number) value).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    public static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : columns(modelClass)) {
                int i = cursor.getColumnIndex(field.getName());
                if (i < 0 || cursor.isNull(i)) continue;
                Class<?> type = field.getType();
                if (type == String.class) field.set(model, cursor.getString(i));
                else if (type == int.class || type == Integer.class) field.set(model, cursor.getInt(i));
                else if (type == long.class || type == Long.class) field.set(model, cursor.getLong(i));
                else if (type == short.class || type == Short.class) field.set(model, cursor.getShort(i));
                else if (type == double.class || type == Double.class) field.set(model, cursor.getDouble(i));
                else if (type == float.class || type == Float.class) field.set(model, cursor.getFloat(i));
                else field.set(model, cursor.getInt(i) != 0);
            }
            setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Gives the saved row's id to the object and to its id field, if it has one. */
    static void setId(Object model, long id) {
        ((LitePalSupport) model).baseObjId = id;
        try {
            for (Class<?> c = model.getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!isIdName(field.getName()) || Modifier.isStatic(field.getModifiers())) continue;
                    Class<?> type = field.getType();
                    field.setAccessible(true);
                    if (type == long.class || type == Long.class) field.set(model, id);
                    else if (type == int.class || type == Integer.class) field.set(model, (int) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || isIdName(field.getName()) || sqlType(field.getType()) == null) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isIdName(String name) {
        return name.equalsIgnoreCase("id") || name.equalsIgnoreCase("_id");
    }

    /**
     * Any other field type gives null here, java.util.Date among them, so columns() leaves that
     * field out and it is never stored or read. LitePal itself maps Date fields to columns.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }
}
