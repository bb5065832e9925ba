// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: a WHERE clause, built on xUtils 3's WhereBuilder.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

    private final org.xutils.db.sqlite.WhereBuilder where;

    private WhereBuilder(org.xutils.db.sqlite.WhereBuilder where) {
        this.where = where;
    }

    /** column op value, e.g. ("tid", "=", 3); the value is bound as a parameter. */
    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder(org.xutils.db.sqlite.WhereBuilder.b(columnName, op, value));
    }

    /** Used by DbUtils: the xUtils 3 clause. */
    public org.xutils.db.sqlite.WhereBuilder toXutils() {
        return where;
    }
}
