// Stand-in for LitePal (not served by the registry): a query over litepal.db; each column fills the
// model's field of the same name.
package org.litepal;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Runs the where clause over the model's lower-cased table, ordered by id, and fills only the
 * model's own non-static, non-transient String fields from same-named columns; LitePal itself also
 * maps numeric, boolean and date fields.
 */
public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> found = new ArrayList<>();
        if (!exists(modelClass)) {
            return found;
        }
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        try (Cursor c = LitePal.db().query(table(modelClass), null, conditions.length > 0 ? conditions[0] : null,
                args, null, null, "id")) {
            while (c.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields(modelClass)) {
                    int column = c.getColumnIndex(f.getName().toLowerCase(Locale.ROOT));
                    if (column >= 0) {
                        f.set(model, c.getString(column));
                    }
                }
                found.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    public static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    static boolean exists(Class<?> modelClass) {
        try (Cursor c = LitePal.db().rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table(modelClass)})) {
            return c.moveToFirst();
        }
    }

    /** the model's stored fields: its own String fields that are not static or transient */
    public static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            if (f.getType() == String.class && (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }
}
