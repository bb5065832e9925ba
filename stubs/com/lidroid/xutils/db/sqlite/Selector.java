// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: a query of one entity class, replayed on xUtils 3's selector by DbUtils.
package com.lidroid.xutils.db.sqlite;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private org.xutils.db.sqlite.WhereBuilder where;
    private final List<String> orderColumns = new ArrayList<String>();
    private final List<Boolean> orderDesc = new ArrayList<Boolean>();
    private int limit;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        where = org.xutils.db.sqlite.WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        where.and(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderColumns.add(columnName);
        orderDesc.add(desc);
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    /** Used by DbUtils: this query as an xUtils 3 selector on db. */
    @SuppressWarnings("unchecked")
    public <T> org.xutils.db.Selector<T> toXutils(DbManager db) throws DbException {
        org.xutils.db.Selector<T> selector = db.selector((Class<T>) entityType);
        if (where != null) {
            selector.where(where);
        }
        for (int i = 0; i < orderColumns.size(); i++) {
            selector.orderBy(orderColumns.get(i), orderDesc.get(i));
        }
        return selector.limit(limit).offset(offset);
    }
}
