// Stands in for ActiveAndroid's entry point (ActiveAndroid ORM): opens the SQLite database named in
// the manifest and creates a table for every model class listed there.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.lang.reflect.Field;

public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    /**
     * Reads the meta-data AA_DB_NAME, AA_DB_VERSION and AA_MODELS (comma-separated class names) of
     * the application and creates any missing table. Each call opens the database anew for the
     * given context.
     */
    public static synchronized void initialize(Context context) {
        Bundle meta;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (meta == null) meta = new Bundle();
        String name = meta.getString("AA_DB_NAME", "Application.db");
        int version = meta.getInt("AA_DB_VERSION", 1);
        if (helper != null) helper.close();
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        String models = meta.getString("AA_MODELS", "");
        for (String className : models.split(",")) {
            if (className.trim().isEmpty()) continue;
            Class<?> type;
            try {
                type = Class.forName(className.trim(), true, context.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("AA_MODELS names a missing class: " + className, e);
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(Model.tableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : Model.columns(type)) {
                sql.append(", ").append(Model.columnName(f)).append(' ').append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        return "TEXT";
    }

    public static void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    public static void execSQL(String sql, Object[] bindArgs) {
        getDatabase().execSQL(sql, bindArgs);
    }

    /** The open database; initialize must have run. */
    public static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
