// Stands in for ActiveAndroid's Model base class: a row of the table named by @Table, whose
// @Column fields are its columns and whose row id is the Id column.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    private Long id;

    /** Inserts the row when it has no id yet, otherwise updates the row with its id. */
    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                String col = columnName(f);
                if (v == null) values.putNull(col);
                else if (v instanceof Boolean) values.put(col, (Boolean) v ? 1 : 0);
                else if (v instanceof Double || v instanceof Float) values.put(col, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(col, ((Number) v).longValue());
                else values.put(col, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = tableName(getClass());
        if (id == null) {
            id = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[]{id.toString()});
        }
        return id;
    }

    /** Fills this object from the cursor's current row (the Id column and every @Column field). */
    public final void loadFromCursor(Cursor c) {
        int idIndex = c.getColumnIndex("Id");
        if (idIndex >= 0) id = c.getLong(idIndex);
        try {
            for (Field f : columns(getClass())) {
                int i = c.getColumnIndex(columnName(f));
                if (i < 0) continue;
                Class<?> t = f.getType();
                if (c.isNull(i)) {
                    if (!t.isPrimitive()) f.set(this, null);
                } else if (t == int.class || t == Integer.class) f.set(this, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(this, c.getLong(i));
                else if (t == boolean.class || t == Boolean.class) f.set(this, c.getInt(i) != 0);
                else if (t == double.class || t == Double.class) f.set(this, c.getDouble(i));
                else if (t == float.class || t == Float.class) f.set(this, c.getFloat(i));
                else f.set(this, c.getString(i));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    static String columnName(Field f) {
        return f.getAnnotation(Column.class).name();
    }

    /** The @Column fields of the class and of its superclasses below Model. */
    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }
}
