// Stand-in for LitePal (not served by the registry): the base of a stored model; save() adds the
// model as a row of its table in litepal.db, making the table (one text column a field) if needed.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.FluentQuery;
import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.List;

public class LitePalSupport {

    public boolean save() {
        List<Field> fields = FluentQuery.fields(getClass());
        StringBuilder columns = new StringBuilder("id INTEGER PRIMARY KEY AUTOINCREMENT");
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields) {
                columns.append(", ").append(f.getName().toLowerCase(java.util.Locale.ROOT)).append(" TEXT");
                values.put(f.getName().toLowerCase(java.util.Locale.ROOT), (String) f.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = FluentQuery.table(getClass());
        LitePal.db().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
        return LitePal.db().insert(table, null, values) != -1;
    }
}
