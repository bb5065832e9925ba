// Stand-in for LitePal (not served by the registry): the ORM entry point over one SQLite database,
// litepal.db, opened by initialize; a model's table is its class's simple name in lower case.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {
    private static SQLiteDatabase db;

    public static void initialize(Context context) {
        db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
    }

    public static SQLiteDatabase db() {
        return db;
    }

    /** conditions[0] is the where clause, the rest its arguments */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** deletes the rows of the model's table that match the conditions (all without any) */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        if (!FluentQuery.exists(modelClass)) {
            return 0;
        }
        String[] args = conditions.length > 1 ? java.util.Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return db.delete(FluentQuery.table(modelClass), conditions.length > 0 ? conditions[0] : null, args);
    }
}
