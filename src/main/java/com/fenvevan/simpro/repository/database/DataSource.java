package com.fenvevan.simpro.repository.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the table data sources: holds the shared helper and the database handle the subclasses
 * fill before each query.
 */
public class DataSource {

    protected MySQLiteHelper dbHelper;
    protected SQLiteDatabase database;

    public DataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    /**
     * Subclasses call this before each query; database stays null until the first call.
     */
    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper; later calls reopen it through getWritableDatabase/getReadableDatabase.
     */
    public void close() {
        dbHelper.close();
    }
}
