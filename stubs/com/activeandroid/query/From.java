// Stands in for ActiveAndroid's From query part: an optional WHERE clause with ? placeholders, and
// execute(), which reads the matching rows of the model's table into model objects.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;

public final class From<T extends Model> {
    private final Class<T> type;
    private String where;
    private String[] args = new String[0];

    From(Class<T> type) {
        this.type = type;
    }

    /** clause is SQL with ? placeholders; each arg is bound as its string form. */
    public From<T> where(String clause, Object... args) {
        this.where = clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) this.args[i] = String.valueOf(args[i]);
        return this;
    }

    @SuppressWarnings("unchecked")
    public Rows<T> execute() {
        Table table = type.getAnnotation(Table.class);
        String sql = "SELECT * FROM " + (table != null ? table.name() : type.getSimpleName())
                + (where != null ? " WHERE " + where : "");
        Rows<T> rows = new Rows<>();
        try (Cursor c = ActiveAndroid.getDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                T item = type.getDeclaredConstructor().newInstance();
                item.loadFromCursor(c);
                rows.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /**
     * The rows found. Its supertype is the raw ArrayList so that callers may assign it to a List
     * of the model or of Model, while get(i) still returns the model type.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class Rows<T> extends ArrayList {
        @Override
        public T get(int index) {
            return (T) super.get(index);
        }
    }
}
