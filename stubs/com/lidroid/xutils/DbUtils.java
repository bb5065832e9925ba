// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: one SQLite database of annotated entities, handed on to xUtils 3's DbManager.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import org.xutils.DbManager;
import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private final DbManager.DaoConfig config;
    private DbManager db;

    private DbUtils(DbManager.DaoConfig config) {
        this.config = config;
    }

    /**
     * The database file dbName in the app's database directory. It is opened on first use, so
     * x.Ext.init must have run by then.
     */
    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(new DbManager.DaoConfig()
                .setDbDir(context.getDatabasePath(dbName).getParentFile())
                .setDbName(dbName));
    }

    /** Inserts the entity, creating its table if needed. */
    public void save(Object entity) throws DbException {
        call(db -> {
            db.save(entity);
            return null;
        });
    }

    /** Deletes the entity's row, found by its id. */
    public void delete(Object entity) throws DbException {
        call(db -> {
            db.delete(entity);
            return null;
        });
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        call(db -> db.delete(entityType, whereBuilder.toXutils()));
    }

    /** Deletes every row of the table. */
    public void deleteAll(Class<?> entityType) throws DbException {
        call(db -> {
            db.delete(entityType);
            return null;
        });
    }

    /** Deletes the rows of these entities; nothing to do for a null or empty list. */
    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        call(db -> {
            db.delete(entities);
            return null;
        });
    }

    public void dropTable(Class<?> entityType) throws DbException {
        call(db -> {
            db.dropTable(entityType);
            return null;
        });
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        return call(db -> db.getTable(entityType).tableIsExists());
    }

    /** Every row, or null when the table does not exist yet. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return call(db -> db.findAll(entityType));
    }

    /**
     * Every row ordered by the SQL expression orderBy (e.g. "sort_order+0" to sort a text column
     * as a number), or null when the table does not exist yet.
     */
    public <T> List<T> findAll(Class<T> entityType, String orderBy) throws DbException {
        return call(db -> {
            TableEntity<T> table = db.getTable(entityType);
            if (!table.tableIsExists()) {
                return null;
            }
            List<T> list = new ArrayList<T>();
            Cursor cursor = db.execQuery("SELECT * FROM \"" + table.getName() + "\" ORDER BY " + orderBy);
            try {
                while (cursor.moveToNext()) {
                    T entity;
                    try {
                        entity = table.createEntity();
                    } catch (Throwable e) {
                        throw new org.xutils.ex.DbException(e);
                    }
                    for (ColumnEntity column : table.getColumnMap().values()) {
                        int index = cursor.getColumnIndex(column.getName());
                        if (index >= 0) {
                            column.setValueFromCursor(entity, cursor, index);
                        }
                    }
                    list.add(entity);
                }
            } finally {
                cursor.close();
            }
            return list;
        });
    }

    /** The rows the selector picks, or null when the table does not exist yet. */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return call(db -> selector.<T>toXutils(db).findAll());
    }

    /** The first row the selector picks, or null. */
    public <T> T findFirst(Selector selector) throws DbException {
        return call(db -> selector.<T>toXutils(db).findFirst());
    }

    private interface Work<R> {
        R run(DbManager db) throws org.xutils.ex.DbException;
    }

    /** Runs work on the database, opening it on first use; xUtils 3's DbException comes out wrapped. */
    private <R> R call(Work<R> work) throws DbException {
        try {
            synchronized (this) {
                if (db == null) {
                    db = x.getDb(config);
                }
            }
            return work.run(db);
        } catch (org.xutils.ex.DbException e) {
            throw new DbException(e);
        }
    }
}
