/*
 * Keeps favourite station names in the SQLite table BasesFavoritas through static methods. Each
 * method builds a fresh DatosSQLiteHelper, opens the database, runs one parameterised statement
 * and closes it in a finally block, so no connection is held between calls. addFavorito calls
 * existeEstacion first, so it opens the database twice and never inserts a name that is already
 * stored.
 */
package com.calvaren;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BBDD {

    /**
     * True only if at least one row has exactly this name; String.valueOf turns a null name into
     * the text "null", and that text is what gets searched.
     */
    public static boolean existeEstacion(String nombre, Context context) {
        boolean res = false;
        DatosSQLiteHelper            usdbh = new DatosSQLiteHelper(context, "BasesFavoritas", null, 1);
        SQLiteDatabase               db    = usdbh.getReadableDatabase();
        if (db != null) {
            try {
                String sql = "SELECT nombre FROM BasesFavoritas " +
                             "WHERE nombre = ?";
                Cursor c = db.rawQuery(sql, new String[]{String.valueOf(nombre)});
                res = c.moveToFirst();
                c.close();
            } finally {
                db.close();
            }
        }
        return res;
    }

    /**
     * Returns false without writing when the name is already present or the database is null; an
     * exception from execSQL propagates after the close.
     */
    public static boolean addFavorito(String nombre, Context context) {
        boolean res = false;
        if (!existeEstacion(nombre, context)){
            DatosSQLiteHelper usdbh = new DatosSQLiteHelper(context, "BasesFavoritas", null, 1);
            SQLiteDatabase db = usdbh.getWritableDatabase();
            if (db != null) {
                try{
                    String sql = "INSERT INTO BasesFavoritas (nombre) " +
                                 "VALUES (?)";
                    db.execSQL(sql, new Object[]{String.valueOf(nombre)});
                } finally {
                    db.close();
                }
                res = true;
            }
        }
        return res;
    }

    /**
     * Returns true whenever the database opened, even if no row matched the name.
     */
    public static boolean delFavorito(String nombre, Context context) {
        DatosSQLiteHelper usdbh = new DatosSQLiteHelper(context, "BasesFavoritas", null, 1);
        SQLiteDatabase db = usdbh.getWritableDatabase();
        if (db != null) {
            try{
                String sql = "DELETE FROM BasesFavoritas " +
                             "WHERE nombre = ?";
                db.execSQL(sql, new Object[]{String.valueOf(nombre)});
            } finally {
                db.close();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Names come back sorted by nombre; an empty table or a null database gives an empty list,
     * never null.
     */
    public static List<String> getFavoritos(Context context) {
        List<String>            lista = new ArrayList<>();
        DatosSQLiteHelper usdbh = new DatosSQLiteHelper(context, "BasesFavoritas", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        if (db != null) {
            try {
                String sql = "SELECT nombre FROM BasesFavoritas " +
                             "ORDER BY nombre";
                Cursor c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    do  {
                        lista.add(c.getString(0));
                    } while(c.moveToNext());
                }
                c.close();
            } finally {
                db.close();
            }
        }
        return lista;
    }

}
