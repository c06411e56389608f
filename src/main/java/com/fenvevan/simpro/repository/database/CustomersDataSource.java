/*
 * Reads and writes rows of the customers table, keyed by the cmnd text column, and maps them to
 * and from Customer objects. Writes run inside a transaction on the inherited database field. The
 * transaction commits only if setTransactionSuccessful is reached, so any exception rolls the
 * change back; the error is logged and not rethrown. Reads run raw select statements, turn each
 * row into a Customer through parseCursor, and close the cursor in a finally block. Column names
 * come from the static import of MySQLiteHelper, so the keys used here must match the columns
 * created there.
 */
package com.fenvevan.simpro.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenvevan.simpro.model.Customer;

import java.util.ArrayList;
import java.util.Date;

import static com.fenvevan.simpro.repository.database.MySQLiteHelper.*;

/**
 * Table contain all customers information.
 *
 */
public class CustomersDataSource extends DataSource {

    private static final String TAG = CustomersDataSource.class.getSimpleName();
    /**
     * Shared instance returned by sharedInstance; it is created on the first call and reused after
     * that.
     */
    private static CustomersDataSource mInstance;

    public CustomersDataSource(Context context) {
        super(context);
    }

    /**
     * Singleton
     * @param context
     * @return
     */
    public static final CustomersDataSource sharedInstance(Context context) {
        if (mInstance == null) {
            // The application context is stored so that the static instance keeps no reference to
            // a short-lived caller context such as an Activity.
            mInstance = new CustomersDataSource(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Add or update a customer to db
     *
     * @param customer
     */
    public void addOrUpdateCustomer(Customer customer) {
        // Each method reassigns the inherited database field before using it, so no method relies
        // on a handle left by an earlier call.
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(CUSTOMERS_CMND, customer.getCmnd());
            values.put(CUSTOMERS_NAME, customer.getFullName());
            values.put(CUSTOMERS_PHONE, customer.getPhoneNumber());
            values.put(CUSTOMERS_BIRTHDAY, customer.getBirthDay());
            values.put(CUSTOMERS_CMND_DATE, customer.getCmndDate());
            values.put(CUSTOMERS_CMND_PLACE, customer.getCmndPlace());
            values.put(CUSTOMERS_USED_COUNT, customer.getUsedCount());
            values.put(CUSTOMERS_MAX_USED, customer.getMaxUsed());
            // updated_at is always set to the current time in milliseconds, and any value the
            // Customer carries is ignored.
            values.put(CUSTOMERS_UPDATED_AT, new Date().getTime());
            values.put(CUSTOMERS_DELETED, customer.getDeleted());


            // Update customer, insert if it does not exist yet
            int count = database.update(TABLE_CUSTOMERS, values, CUSTOMERS_CMND + "= ?", new String[]{customer.getCmnd()});
            // cmnd is the primary key, so the update matches 0 or 1 rows. On 0 the same values are
            // inserted. insertOrThrow raises on a constraint failure, such as a null name, and the
            // catch below then ends the transaction without commit.
            if (count != 1) {
                database.insertOrThrow(TABLE_CUSTOMERS, null, values);
            }
            database.setTransactionSuccessful();


        } catch (Exception e) {
            // Only the customer is logged, not the exception. Because setTransactionSuccessful was
            // skipped, endTransaction rolls back.
            Log.d(TAG, "Error while trying to add customer to database: " + customer);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Get a customer from database by id
     * @param cmnd
     * @return customer
     */
    public Customer getCustomer(String cmnd) {
        // Stays null when no row has this cmnd or when parsing fails.
        Customer customer = null;
        String selectQuery = String.format("select * from %1$s where %2$s = ?",
                TABLE_CUSTOMERS, CUSTOMERS_CMND);
        database = dbHelper.getReadableDatabase();
        // The deleted flag is not filtered here, so a soft-deleted customer is still returned,
        // unlike in getAllCustomers.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{cmnd});
        try {
            if (cursor.moveToFirst()) {
                customer = parseCursor(cursor);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error while trying to get customers from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return customer;
    }

    /**
     * Update used count of a customer
     *
     * @param cmnd
     * @param usedCount
     */
    public boolean updateUsedCount(String cmnd, int usedCount) {
        // Only used_count and updated_at change; every other column keeps its stored value.
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        boolean result = true;
        try {
            ContentValues values = new ContentValues();
            values.put(CUSTOMERS_USED_COUNT, usedCount);
            values.put(CUSTOMERS_UPDATED_AT, new Date().getTime());

            // updating row
            int count = database.update(TABLE_CUSTOMERS, values, CUSTOMERS_CMND + "= ?", new String[]{ cmnd});

            // false when no customer has this cmnd. The empty update is still marked successful
            // and committed.
            if (count != 1) {
                result = false;
            }
            database.setTransactionSuccessful();

            // The finally block runs before this return takes effect, so endTransaction commits
            // before the caller receives the result.
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error while updating customer to database: " + cmnd);
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Delete a customer
     */
    public boolean delete(String customerId) {

        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        boolean success = true;
        try {

            // Removes the row itself rather than setting the deleted flag. success only reports
            // whether an exception was thrown, so it is still true when no row matched the id.
            database.delete(TABLE_CUSTOMERS, CUSTOMERS_CMND + "= ?",
                    new String[]{"" + customerId});
            database.setTransactionSuccessful();
        }catch (Exception e){
            success = false;
            e.printStackTrace();
        }
        finally {
            database.endTransaction();
        }

        return success;
    }

    /**
     * Get all customers
     *
     * @return customer
     */
    public ArrayList<Customer> getAllCustomers() {
        ArrayList<Customer> list = new ArrayList<>();

        // Only rows whose deleted flag is 0 are listed. An empty table gives an empty list. A
        // failure partway through returns the rows parsed before it.
        String selectQuery = String.format("select * from %1$s where %2$s = 0",
                TABLE_CUSTOMERS, CUSTOMERS_DELETED);
        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Customer customer = parseCursor(cursor);
                    list.add(customer);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error while trying to get customers from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Columns are looked up by name through getColumnIndex, so their order in the select does not
     * matter; a column absent from the result gives index -1. updatedAt is read back here, and its
     * value is the time stamped by the last write.
     */
    private Customer parseCursor(Cursor cursor) throws Exception {
        Customer customer = new Customer();
        customer.setFullName(cursor.getString(cursor.getColumnIndex(CUSTOMERS_NAME)));
        customer.setPhoneNumber(cursor.getString(cursor.getColumnIndex(CUSTOMERS_PHONE)));
        customer.setBirthDay(cursor.getLong(cursor.getColumnIndex(CUSTOMERS_BIRTHDAY)));
        customer.setCmnd(cursor.getString(cursor.getColumnIndex(CUSTOMERS_CMND)));
        customer.setCmndDate(cursor.getLong(cursor.getColumnIndex(CUSTOMERS_CMND_DATE)));
        customer.setCmndPlace(cursor.getString(cursor.getColumnIndex(CUSTOMERS_CMND_PLACE)));
        customer.setUsedCount(cursor.getInt(cursor.getColumnIndex(CUSTOMERS_USED_COUNT)));
        customer.setMaxUsed(cursor.getInt(cursor.getColumnIndex(CUSTOMERS_MAX_USED)));
        customer.setUpdatedAt(cursor.getLong(cursor.getColumnIndex(CUSTOMERS_UPDATED_AT)));
        customer.setDeleted(cursor.getInt(cursor.getColumnIndex(CUSTOMERS_DELETED)));

        return customer;
    }

}
