/*
 * Stores and reads phone rules in the phone_rules table through the inherited dbHelper and
 * database fields, using one shared instance per process. getAllRules and getPhoneRule run a query
 * and turn each row into a PhoneRule with parseCursor. addOrUpdate first tries an update by id and
 * falls back to an insert, inside a transaction. deletePhoneRule removes the row outright rather
 * than setting the deleted flag that getAllRules filters on.
 */
package com.fenvevan.simpro.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenvevan.simpro.model.PhoneRule;

import java.util.ArrayList;
import java.util.Date;

public class PhoneRulesDataSource extends DataSource {
    private static final String TAG = PhoneRulesDataSource.class.getSimpleName();
    /**
     * Created on the first sharedInstance call and returned by every later call; the public
     * constructor still lets callers build separate instances.
     */
    private static PhoneRulesDataSource mInstance;

    /**
     * Same value that addOrUpdate returns when the write fails.
     */
    public static final int PHONE_RULE_ID_NONE = -1;

    public static final PhoneRulesDataSource sharedInstance(Context context) {
        if (null == mInstance) {
            // The application context is kept rather than the caller's, so the shared instance
            // does not hold on to an activity.
            mInstance = new PhoneRulesDataSource(context.getApplicationContext());
        }
        return mInstance;
    }

    public PhoneRulesDataSource(Context context) {
        super(context);
    }

    public ArrayList<PhoneRule> getAllRules() {
        ArrayList<PhoneRule> data = new ArrayList<>();
        // Only rows whose deleted column is 0 are returned; soft-deleted rules stay in the table
        // but are skipped here.
        String query = String.format("select * from %1$s where %2$s = 0", "phone_rules", "deleted");

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        try {
            // An empty table gives an empty list, not null.
            if (cursor.moveToFirst()) {
                do {
                    PhoneRule phoneRule = parseCursor(cursor);
                    data.add(phoneRule);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // If a row fails to parse, the rules read before it are still returned and the rest
            // are dropped.
            Log.d(TAG, "Error while trying to get phonerule from database");
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Returns the rule's own id when exactly one row was updated, the new row id when it was
     * inserted instead, or -1 if anything threw, in which case the transaction is rolled back.
     */
    public long addOrUpdate(PhoneRule phoneRule) {
        long id = -1;
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", phoneRule.name);
            contentValues.put("regex", phoneRule.regex);
            contentValues.put("exclude_47", phoneRule.exclude47);
            contentValues.put("auto_order", phoneRule.autoOrder);
            contentValues.put("priority", phoneRule.priority);
            contentValues.put("status", phoneRule.status);
            // updated_at is set to the current time in milliseconds on every write and is never
            // taken from the rule.
            contentValues.put("updated_at", new Date().getTime());
            contentValues.put("deleted", phoneRule.deleted);

            int numRowUpdate = database.update("phone_rules", contentValues, "_id" + "= ?", new String[]{phoneRule.id + ""});
            // The _id column is not in contentValues, so a rule whose id matches no row, such as
            // PHONE_RULE_ID_NONE (-1), gets a fresh id from the insert below rather than its own.
            if (numRowUpdate == 1) {
                id = phoneRule.id;
                Log.d(TAG, "Update phone rule success: " + phoneRule);
            } else {
                id = database.insertOrThrow("phone_rules", null, contentValues);
                Log.d(TAG, "Add phone rule success: " + id);
            }
            // Without this mark, endTransaction in the finally block rolls back the update or
            // insert.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to add phone rule to database: " + phoneRule);
        } finally {
            database.endTransaction();
        }
        return id;
    }

    public boolean deletePhoneRule(long id) {
        database = dbHelper.getWritableDatabase();
        // True when at least one row was deleted; an unknown id returns false.
        return database.delete("phone_rules", "_id" + "= ?", new String[]{id + ""}) > 0;
    }

    public PhoneRule getPhoneRule(long id) {
        // Unlike getAllRules, soft-deleted rules are returned here too.
        String query = String.format("select * from %1$s where %2$s = ?", "phone_rules", "_id");
        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, new String[]{"" + id});
        PhoneRule phoneRule = null;
        try {
            if (cursor.moveToFirst()) {
                phoneRule = parseCursor(cursor);
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get phone rule " + id + " from database");
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Null when no row has that id or when parsing fails.
        return phoneRule;
    }

    /**
     * Copies each column into the matching PhoneRule field by column name; callers catch any
     * exception it throws and log it.
     */
    private PhoneRule parseCursor(Cursor cursor) throws Exception {
        PhoneRule rule = new PhoneRule();
        rule.id = cursor.getLong(cursor.getColumnIndex("_id"));
        rule.name = cursor.getString((cursor.getColumnIndex("name")));
        rule.regex = cursor.getString(cursor.getColumnIndex("regex"));
        rule.exclude47 = cursor.getInt(cursor.getColumnIndex("exclude_47"));
        rule.autoOrder = cursor.getInt(cursor.getColumnIndex("auto_order"));
        rule.priority = cursor.getInt(cursor.getColumnIndex("priority"));
        rule.status = cursor.getInt(cursor.getColumnIndex("status"));
        rule.updatedAt = cursor.getLong(cursor.getColumnIndex("updated_at"));
        rule.deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
        return rule;
    }
}
