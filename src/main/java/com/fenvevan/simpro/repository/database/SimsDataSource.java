/*
 * Stores and reads SIM records in the sims table through one shared instance, using the inherited
 * dbHelper and database fields. getAllSims builds a filtered, ordered query from optional
 * criteria, and parseCursorToSim turns each row into a Sim. The write methods insert, merge by
 * ISDN or change status inside a transaction that commits only when setTransactionSuccessful is
 * reached. The status methods read the row back after the update and return it. Failures are
 * logged and show up as -1 or null return values rather than exceptions.
 */
package com.fenvevan.simpro.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.fenvevan.simpro.model.Sim;

import java.util.ArrayList;
import java.util.Date;

public class SimsDataSource extends DataSource {
    private static final String TAG = SimsDataSource.class.getSimpleName();
    private static SimsDataSource mInstance;

    /**
     * Lazily creates the shared instance from the application context and returns the same object
     * on every later call.
     */
    public static final SimsDataSource sharedInstance(Context context) {
        if (null == mInstance) {
            mInstance = new SimsDataSource(context.getApplicationContext());
        }
        return mInstance;
    }

    public SimsDataSource(Context context) {
        super(context);
    }

    /**
     * Each non-empty filter adds one condition and the conditions are joined with AND; null or
     * empty arguments impose no filter. Results are sorted by last_active_at, ascending when ASC
     * is true.
     */
    public ArrayList<Sim> getAllSims(Sim.SimStatus simStatus, String isdn, String network, boolean ASC) {
        ArrayList<Sim> data = new ArrayList<>();

        // params holds the SQL conditions and args holds the values bound to their ? placeholders;
        // the args must be added in the same order as the placeholders appear.
        ArrayList<String> params = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        // The status code goes into the SQL text directly, so it uses no bound argument.
        if (simStatus != null)
            params.add("status" + " = " + simStatus.getStatus());
        if (!TextUtils.isEmpty(network)) {
            params.add("provider" + " = ?");
            args.add(network);
        }
        // Matches any ISDN containing the text. For example, "0912" gives "( isdn like ? OR isdn
        // like ? )" with the arguments "%0912%" and "912%", so a number stored as "912..." also
        // matches.
        if (!TextUtils.isEmpty(isdn)) {
            String simCondition = "isdn" + " like ?";
            args.add("%" + isdn + "%");
            if (isdn.startsWith("0")) {
                // also match numbers stored without the leading 0
                simCondition += " OR " + "isdn" + " like ?";
                args.add(isdn.substring(1) + "%");
                simCondition = "( " + simCondition + " )";
            }
            params.add(simCondition);
        }


        // Join whereParam
        String whereParam = TextUtils.join(" AND ", params);

        // With no filters the query has no where clause at all, since an empty where would be
        // invalid SQL.
        String query = !whereParam.isEmpty() ? String.format("select * from %1$s where " + whereParam, "sims") : String.format("select * from %1$s", "sims");
        query += " order by " + ("last_active_at" + " " + (ASC ? "ASC" : "DESC"));

        database = dbHelper.getReadableDatabase();
        // When no filter used a placeholder the argument array is empty, which fits a query with
        // no ?.
        Cursor cursor = database.rawQuery(query, args.toArray(new String[0]));
        Log.d(TAG, "getAllSims: " + query);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Sim sim = parseCursorToSim(cursor);
                    data.add(sim);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error while trying to get customers from database");
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Returns the id of the existing row with the same ISDN, the id of a newly inserted row, or -1
     * on failure. phone.type and phone.status must be non-null, or the exception rolls back and -1
     * is returned.
     */
    public long addOrUpdate(Sim phone) {
        long id = -1;
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isdn", phone.isdn);
            contentValues.put("price", phone.price);
            contentValues.put("type", phone.type.getType());
            contentValues.put("registered_phone", phone.registeredPhone);
            contentValues.put("type", phone.type.getType());
            contentValues.put("source", phone.source);
            contentValues.put("cmnd", phone.registeredCmnd);
            contentValues.put("last_active_at", phone.lastActiveAt);
            contentValues.put("price", phone.price);
            contentValues.put("status", phone.status.getStatus());
            contentValues.put("updated_at", new Date().getTime());
            contentValues.put("deleted", phone.deleted);
            contentValues.put("provider", phone.provider);

            // check available isdn
            Sim dbSim = getSimByISDN(phone.isdn);
            // An existing ISDN is overwritten only when the incoming lastActiveAt is strictly
            // greater. For example, a stored value of 1000 and an incoming value of 900 leave the
            // row unchanged, but its id is still returned.
            if (null != dbSim) {

                // update sim if lastActiveAt is newer than the one in db
                if (dbSim.lastActiveAt < phone.lastActiveAt) {
                    database.update("sims", contentValues, "_id" + "= ?",
                            new String[]{dbSim.id + ""});
                }
                id = dbSim.id;
            } else {
                // Reached only when no row has this ISDN, so a new row is created.
                id = database.insertOrThrow("sims", null, contentValues);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error while trying to add phone to database: " + phone);
        } finally {
            database.endTransaction();
        }
        return id;
    }

    /**
     * Each SIM's provider is recomputed by updateMobileOperator and only the provider column of
     * its row is written, all in one transaction.
     */
    public void updateProvider(ArrayList<Sim> sims) {
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();

        // An exception for one SIM is printed and that SIM is skipped; the remaining SIMs are
        // still written and the transaction is still committed.
        for (Sim sim: sims) {
            try {
                ContentValues contentValues = new ContentValues();
                sim.updateMobileOperator();
                contentValues.put("provider", sim.provider);

                Log.d(TAG, "updateProvider: " + sim.id + " -  " + sim.provider);
                database.update("sims", contentValues, "_id" + "= ?", new String[]{sim.id + ""});
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Inserts the SIM only if no matching row exists, and returns the matching row's id, the new
     * row id, or -1 when the insert fails.
     */
    public long addIfNotExist(Sim phone) {
        long id = -1;
        database = dbHelper.getWritableDatabase();

        // check available isdn

        Log.d(TAG, "addOrUpdateCheckISDN: " + phone.isdn);

        String where = "isdn" + " = ?";
        String[] wherePrams = {phone.isdn};

        // When the SIM carries an id, a match needs both that id and the ISDN. For example, id 5
        // with ISDN X does not match a row holding X under id 7, so a second row with X is
        // inserted.
        if (phone.id > -1) {
            where += " AND " + "_id" + " = ?";
            wherePrams = new String[]{phone.isdn, "" + phone.id};
        }

        // The limit of "1" stops the query at the first matching row.
        Cursor cursor = database.query("sims", null, where, wherePrams, null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        // The ISDN already exists, so the method returns here without opening a transaction.
        if (id > -1) {
            return id;
        }

        database.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isdn", phone.isdn);
            contentValues.put("price", phone.price);
            contentValues.put("type", phone.type.getType());
            contentValues.put("registered_phone", phone.registeredPhone);
            contentValues.put("type", phone.type.getType());
            contentValues.put("source", phone.source);
            contentValues.put("cmnd", phone.registeredCmnd);
            contentValues.put("last_active_at", phone.lastActiveAt);
            contentValues.put("price", phone.price);
            contentValues.put("status", phone.status.getStatus());
            contentValues.put("updated_at", new Date().getTime());
            contentValues.put("deleted", phone.deleted);
            contentValues.put("provider", phone.provider);

            //Insert
            id = database.insertOrThrow("sims", null, contentValues);

            // Marking success after the insert commits it in endTransaction; if insertOrThrow
            // threw, the insert is rolled back and -1 is returned.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error while trying to add phone to database: " + phone);
        } finally {
            database.endTransaction();
        }
        return id;

    }

    /**
     * Needs an exact match on ISDN, unlike the like filter in getAllSims, and returns the first
     * matching row or null when there is none or an error occurs.
     */
    public Sim getSimByISDN(String isdn) {
        Sim sim = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            String query = "select * from " + "sims" + " where " + "isdn" + " = ?";
            Cursor cursor = db.rawQuery(query, new String[]{isdn});
            if (cursor.moveToFirst()) {
                sim = parseCursorToSim(cursor);
                Log.d(TAG, "Status: " + sim.isdn + "::" + sim.status);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error while trying to register phone to database: " + isdn);
        }
        return sim;
    }

    /**
     * update sim's last active time and set its status to ACTIVED
     */
    public Sim updateSimActiveStatus(String isdn) {
        // Updates every row with the given ISDN but returns only the first one read back.
        Sim sim = null;
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            final String TABLE = "sims";
            final String COL_ISDN = "isdn";
            final String COL_UPDATED_AT = "updated_at";
            final String COL_LAST_ACTIVE_AT = "last_active_at";
            final String COL_STATUS = "status";
            // One timestamp is used for both last_active_at and updated_at, so the two columns
            // hold the same value.
            final long NOW = new Date().getTime();

            ContentValues values = new ContentValues();
            values.put(COL_LAST_ACTIVE_AT, NOW);
            // update status to actived
            values.put(COL_STATUS, Sim.SimStatus.ACTIVED.getStatus());
            values.put(COL_UPDATED_AT, NOW);
            int update = database.update(TABLE, values, COL_ISDN + " = ?", new String[]{isdn});
            if (update > 0) {
                // Success is marked before the read-back, so an error while reading the row still
                // commits the update, but the method then returns null.
                database.setTransactionSuccessful();

                //Check sim
                Cursor cursor = database.rawQuery("select * from " + "sims" + " where " + "isdn" + " = ?", new String[]{isdn});
                if (cursor.moveToFirst()) {
                    sim = parseCursorToSim(cursor);
                    Log.d(TAG, "Status: " + sim.isdn + "::" + sim.status);
                }
                cursor.close();
            } else {
                // Throwing here jumps to the catch block, which skips setTransactionSuccessful, so
                // nothing is committed and null is returned.
                throw new Exception("Sim " + isdn + " not found");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error while trying to register phone to database: " + isdn);
        } finally {
            database.endTransaction();
        }
        return sim;
    }

    /**
     * Update sim status = LOCKED
     */
    public Sim updateSimLockStatus(String isdn) {
        Sim sim = null;
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            final String TABLE = "sims";
            final String COL_ISDN = "isdn";
            final String COL_UPDATED_AT = "updated_at";
            final String COL_STATUS = "status";
            final long NOW = new Date().getTime();

            ContentValues values = new ContentValues();
            // update status to locked
            values.put(COL_STATUS, Sim.SimStatus.LOCKED.getStatus());
            values.put(COL_UPDATED_AT, NOW);
            // Only status and updated_at change; last_active_at keeps its old value.
            int update = database.update(TABLE, values, COL_ISDN + " = ?", new String[]{isdn});
            if (update > 0) {
                database.setTransactionSuccessful();

                //Check sim
                Cursor cursor = database.rawQuery("select * from " + "sims" + " where " + "isdn" + " = ?", new String[]{isdn});
                if (cursor.moveToFirst()) {
                    sim = parseCursorToSim(cursor);
                    Log.d(TAG, "Status: " + sim.isdn + "::" + sim.status);
                }
                cursor.close();
            } else {
                // No row had this ISDN, so the transaction ends without commit and null is
                // returned.
                throw new Exception("Sim " + isdn + " not found");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error while trying to register phone to database: " + isdn);
        } finally {
            database.endTransaction();
        }
        return sim;
    }

    /**
     * Sets the SIM to ACTIVED and refreshes last_active_at, but only when exactly one row matches
     * both the id and the ISDN. Returns the row read back afterwards, or null.
     */
    public Sim registerSimStatus(long id, String isdn) {

        Sim sim = null;
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            // update last active
            contentValues.put("last_active_at", new Date().getTime());
            contentValues.put("status", Sim.SimStatus.ACTIVED.getStatus());
            contentValues.put("updated_at", new Date().getTime());

            int numRowUpdate = database.update("sims", contentValues, "_id" + "= ? AND " + "isdn" + " = ?", new String[]{id + "", isdn});
            // Zero matching rows, or more than one, counts as not found and the transaction is
            // rolled back.
            if (numRowUpdate == 1) {
                database.setTransactionSuccessful();

                //Check sim
                Cursor cursor = database.rawQuery("select * from " + "sims" + " where " + "isdn" + " = ?", new String[]{isdn});
                // The read-back looks up the ISDN alone, so it returns the first row with that
                // ISDN, which need not be the row with this id.
                if (cursor.moveToFirst()) {
                    sim = parseCursorToSim(cursor);
                    Log.d(TAG, "Status: " + sim.isdn + "::" + sim.status);
                }
                cursor.close();
            } else {
                throw new Exception("Sim " + isdn + " not found");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error while trying to register phone to database: " + isdn);
        } finally {
            database.endTransaction();
        }
        return sim;
    }

    /**
     * Builds a Sim from the current cursor row. type and status are stored as integer codes and
     * turned back into enum values through the SimType and SimStatus lookup methods.
     */
    private Sim parseCursorToSim(Cursor cursor) {
        Sim phone = new Sim();
        phone.id = cursor.getLong(cursor.getColumnIndex("_id"));
        phone.isdn = cursor.getString(cursor.getColumnIndex("isdn"));
        phone.price = cursor.getLong(cursor.getColumnIndex("price"));
        phone.type = Sim.SimType.getSimType(cursor.getInt(cursor.getColumnIndex("type")));
        phone.registeredPhone = cursor.getString(cursor.getColumnIndex("registered_phone"));
        phone.source = cursor.getString(cursor.getColumnIndex("source"));
        phone.registeredCmnd = cursor.getString(cursor.getColumnIndex("cmnd"));
        phone.lastActiveAt = cursor.getLong(cursor.getColumnIndex("last_active_at"));
        phone.status = Sim.SimStatus.getSimStatus(cursor.getInt(cursor.getColumnIndex("status")));
        phone.updatedAt = cursor.getLong(cursor.getColumnIndex("updated_at"));
        phone.deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
        // The provider goes through setProvider instead of being assigned to the field directly,
        // as the other columns are.
        phone.setProvider(cursor.getString(cursor.getColumnIndex("provider")));
        return phone;
    }

}
