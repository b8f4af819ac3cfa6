// Stand-in for the LitePal ORM library (org.litepal): only the members this app calls, written from its calls.
package org.litepal;

import java.util.List;

/** A query under construction: where conditions (the first holds the ? marks) and an order. */
public class FluentQuery {
    String[] conditions;
    String orderBy;

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, conditions, orderBy);
    }
}
