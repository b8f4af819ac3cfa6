// Stand-in for the LitePal ORM library (org.litepal): only the members this app calls, written from its calls.
package org.litepal;

/** A database name; the tables are always the classes listed in assets/litepal.xml. */
public class LitePalDB {
    final String name;

    LitePalDB(String name) {
        this.name = name.endsWith(".db") ? name : name + ".db";
    }

    /** The default database's tables under another file name. */
    public static LitePalDB fromDefault(String name) {
        return new LitePalDB(name);
    }
}
