// Stand-in for the LitePal ORM library (org.litepal): only the members this app calls, written from its calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

/** Base of the model classes: each is a table of the current database. */
public class LitePalSupport {
    long baseObjId;

    /**
     * Inserts this object (updates its row once saved); the new row's id goes to the model's id
     * field if it has one. Returns false when the row is refused, e.g. by a unique column.
     */
    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        ContentValues values = Mapping.toValues(this);
        String table = Mapping.tableName(getClass());
        if (baseObjId > 0) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, null, values);
        if (id == -1) return false;
        Mapping.setId(this, id);
        return true;
    }
}
