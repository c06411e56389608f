/*
 * Stores tracked file records in the keeper_files table and maps them to FileObject instances.
 * addOrUpdate writes the name, sheet id and status in a transaction. It updates by _id, inserts
 * when no row matches, and returns the row id, or -1 on failure. getAllFiles lists rows whose
 * deleted flag is 0, getFileObject fetches one row by _id regardless of that flag, and
 * deleteFileObject removes the row outright. Each method reassigns the inherited database field
 * before use, and parseCursor converts rows back to objects for both read methods.
 */
package com.fenvevan.simpro.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenvevan.simpro.model.FileObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.fenvevan.simpro.repository.database.MySQLiteHelper.*;

public class KeeperFilesDataSource extends DataSource {

    private static final String TAG = KeeperFilesDataSource.class.getSimpleName();
    /**
     * Shared instance returned by getInstance; it is created on the first call and kept for the
     * life of the process.
     */
    private static KeeperFilesDataSource mInstance;

    public static KeeperFilesDataSource getInstance(Context context){
        if(mInstance == null) {
            // The application context is stored so that the static instance keeps no reference to
            // the caller's own context.
            mInstance = new KeeperFilesDataSource(context.getApplicationContext());
        }
        return mInstance;
    }

    public KeeperFilesDataSource(Context context) {
        super(context);
    }

    public List<FileObject> getAllFiles(Context context) {
        List<FileObject> items = new ArrayList<>();
        String selectQuery = String.format("select * from %1$s where %2$s = 0",
                TABLE_KEEPER_FILES, KEEPER_FILES_DELETED);

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        try {

            // An exception stops the loop and is only logged, so the caller can receive a partial
            // list rather than an error.
            if (cursor.moveToFirst()) {
                do {
                    FileObject fileObject = parseCursor(cursor);
                    items.add(fileObject);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get Files from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return items;
    }

    public long addOrUpdate(FileObject fileObject) {

        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        // Stays -1 when any step throws, giving callers one value to test for failure.
        long id = -1;
        try {

            ContentValues values = new ContentValues();
            values.put(KEEPER_FILES_NAME, fileObject.name);
            values.put(KEEPER_FILES_SHEETID, fileObject.fileId);
            values.put(KEEPER_FILES_STATUS, fileObject.status);
            values.put(KEEPER_FILES_UPDATED_AT, new Date().getTime());
            // Every save clears the deleted flag, so saving a record that was marked deleted makes
            // it visible to getAllFiles again.
            values.put(KEEPER_FILES_DELETED, 0);


            // Update
            int count = database.update(TABLE_KEEPER_FILES, values, KEEPER_FILES_ID + "= ?", new String[]{fileObject.id + ""});

            // Autoincrement ids start at 1, so a FileObject with id 0 never matches; it falls
            // through to insert and gets the id SQLite assigns. sheet_id is unique, so inserting a
            // second row with an existing sheet id throws, and the method returns -1.
            if (count == 1) {
                id = fileObject.id;
                Log.d(TAG, "Update phone rule success: " + fileObject);
            } else {
                id = database.insertOrThrow(TABLE_KEEPER_FILES, null, values);
                Log.d(TAG, "Add phone rule success: " + id);
            }

            // Reached only when the update or insert succeeded; otherwise endTransaction rolls
            // back.
            database.setTransactionSuccessful();

        } catch (Exception e) {
            Log.d(TAG, "Error while trying to add phone rule to database: " + fileObject);
        } finally {
            database.endTransaction();
        }

        return id;
    }

    /**
     * Delete a file completely
     */
    public boolean deleteFileObject(long id) {

        // Runs without a transaction and returns true only when at least one row was removed; an
        // unknown id gives false.
        database = dbHelper.getWritableDatabase();
        return database.delete(TABLE_KEEPER_FILES, KEEPER_FILES_ID + "= ?",
                new String[]{"" + id}) > 0;
    }

    /**
     * Get a file object by id
     * @param id file object id
     * @return FileObject
     */
    public FileObject getFileObject(long id) {
        FileObject fileObject = null;
        String selectQuery = String.format("select * from %1$s where %2$s = ?",
                TABLE_KEEPER_FILES, KEEPER_FILES_ID);
        database = dbHelper.getReadableDatabase();

        // The id is bound as text. Because _id is an integer primary key, SQLite converts the
        // argument before comparing, so "5" still matches row 5.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"" + id});
        try {
            if (cursor.moveToFirst()) {
                fileObject = parseCursor(cursor);
            }

        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get phone rule " + id + " from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // null when no row has this id or when parsing threw.
        return fileObject;
    }

    /**
     * Reads columns by name, so it works with select * whatever the column order. The deleted
     * value is copied as stored, whether 0 or not.
     */
    private FileObject parseCursor(Cursor cursor) throws Exception {
        FileObject fileObject = new FileObject();
        fileObject.id = cursor.getLong(cursor.getColumnIndex(KEEPER_FILES_ID));
        fileObject.name = (cursor.getString(cursor.getColumnIndex(KEEPER_FILES_NAME)));
        fileObject.fileId = (cursor.getString(cursor.getColumnIndex(KEEPER_FILES_SHEETID)));
        fileObject.status = (cursor.getInt(cursor.getColumnIndex(KEEPER_FILES_STATUS)));
        fileObject.updatedAt = (cursor.getLong(cursor.getColumnIndex(KEEPER_FILES_UPDATED_AT)));
        fileObject.deleted = (cursor.getInt(cursor.getColumnIndex(KEEPER_FILES_DELETED)));

        return fileObject;
    }

}
