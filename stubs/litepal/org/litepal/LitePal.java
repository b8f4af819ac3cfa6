// Stand-in for the LitePal ORM library (org.litepal): only the members this app calls, written from its calls.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.crud.Mapping;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Over android.database.sqlite. assets/litepal.xml gives the default database name (dbname) and the
 * model classes (list/mapping); each class is a table created from its fields when a database opens.
 */
public class LitePal {
    private static Context context;
    private static LitePalDB defaultDb;
    private static LitePalDB currentDb;
    private static final List<String> classNames = new ArrayList<>();
    private static SQLiteDatabase database;

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        String dbName = null;
        classNames.clear();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                if ("dbname".equals(parser.getName())) dbName = parser.getAttributeValue(null, "value");
                if ("mapping".equals(parser.getName())) classNames.add(parser.getAttributeValue(null, "class"));
            }
        } catch (Exception e) {
            throw new RuntimeException("litepal.xml could not be read", e);
        }
        defaultDb = new LitePalDB(dbName);
        currentDb = defaultDb;
        // One still open is an earlier application's (tests start one application after another).
        if (database != null) database.close();
        database = null;
    }

    /** Switches to another database file; its tables are created when it is first used. */
    public static synchronized void use(LitePalDB db) {
        if (database != null) database.close();
        database = null;
        currentDb = db;
    }

    public static void useDefault() {
        use(defaultDb);
    }

    /** The open database of the current name, creating missing tables. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            database = context.openOrCreateDatabase(currentDb.name, Context.MODE_PRIVATE, null);
            for (String name : classNames) {
                try {
                    database.execSQL(Mapping.createTableSql(Class.forName(name)));
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return database;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    public static FluentQuery order(String column) {
        FluentQuery query = new FluentQuery();
        query.orderBy = column;
        return query;
    }

    /** Deletes the rows matching the conditions (all rows without any); returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(Mapping.tableName(modelClass), selection(conditions), selectionArgs(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = getDatabase().query(Mapping.tableName(modelClass), null, selection(conditions),
                selectionArgs(conditions), null, null, orderBy)) {
            while (cursor.moveToNext()) list.add(Mapping.fromCursor(modelClass, cursor));
        }
        return list;
    }

    private static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] selectionArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
