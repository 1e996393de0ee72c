/*
 * Opens the favourites database under the name and version the caller gives and, only on first
 * creation, makes its single one-column table.
 */
package com.calvaren;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the "BasesFavoritas" table that BBDD reads and writes: one row per favourite station
 * name.
 */
public class DatosSQLiteHelper extends SQLiteOpenHelper {

    private static final String sqlCreate = "CREATE TABLE BasesFavoritas (nombre TEXT)";

    public DatosSQLiteHelper(Context contexto, String nombre, SQLiteDatabase.CursorFactory factory, int version) {
        super(contexto, nombre, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so changing this statement leaves
        // an existing table as it was.
        db.execSQL(sqlCreate);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
        // Only version 1 exists.
    }
}
