/*
 * Defines the SQLite schema: the create statements, table names and column-name constants that the
 * data sources import statically. The default constructor opens a fixed file name at schema
 * version 4. SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when the stored
 * version is lower than that number. onCreate builds seven tables, while onUpgrade runs only the
 * three keeper table statements. The data sources build queries and ContentValues from the
 * constants alone, so each constant must equal the column name written inside its create string.
 */
package com.fenvevan.simpro.repository.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Create database and handle change database
 *
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    /**
     * Changing this name makes the helper open a different file; data in the old file is not
     * carried over.
     */
    private static final String DATABASE_NAME = "simsodep.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, passing the
     * stored version and this one.
     */
    private static final int DATABASE_VERSION = 4;


    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lets callers supply the file name, cursor factory and version instead of the fixed ones.
     */
    public MySQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public MySQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version, DatabaseErrorHandler errorHandler) {
        // The error handler is passed to the framework, which calls it when it finds the database
        // corrupt.
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Called once, on the first open of a new file, inside a transaction that SQLiteOpenHelper
        // opens, so a failing statement leaves no partial schema.
        database.execSQL(CREATE_CUSTOMERS_TABLE);
        database.execSQL(CREATE_SIMS_TABLE);
        database.execSQL(CREATE_PHONE_RULES_TABLE);
        database.execSQL(CREATE_CALL_LOGS_TABLE);
        // The three keeper tables are dropped if present, so the create statements below do not
        // meet a table of the same name.
        database.execSQL("DROP TABLE IF EXISTS keeper_files");
        database.execSQL("DROP TABLE IF EXISTS keeper_sims");
        database.execSQL("DROP TABLE IF EXISTS keeper_files_sims");
        database.execSQL(CREATE_TABLE_ACTIVED_FILES);
        database.execSQL(CREATE_TABLE_ACTIVED_SIMS);
        database.execSQL(CREATE_TABLE_FILES_SIMS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {

        // Runs the same statements for every oldVersion without checking it; customers, sims,
        // phone_rules and call_logs are not touched on upgrade.
        database.execSQL(CREATE_TABLE_ACTIVED_FILES);
        database.execSQL(CREATE_TABLE_ACTIVED_SIMS);
        database.execSQL(CREATE_TABLE_FILES_SIMS);
    }

    /**************************Keeper files*******************************/
    private static final String CREATE_TABLE_ACTIVED_FILES = "create table keeper_files( "
            + "_id integer not null primary key autoincrement, " +
            "sheet_id text not null unique, " +
            "file_name text, " +
            "status integer default 0," +
            "updated_at integer not null," +
            "deleted integer default 0" +
            ");";
    /**
     * Must equal the name in CREATE_TABLE_ACTIVED_FILES. sheet_id is unique there, so two rows
     * cannot share a sheet id.
     */
    public static final String TABLE_KEEPER_FILES = "keeper_files";
    public static final String KEEPER_FILES_ID = "_id";
    public static final String KEEPER_FILES_NAME = "file_name";
    public static final String KEEPER_FILES_SHEETID = "sheet_id";
    public static final String KEEPER_FILES_STATUS = "status";
    public static final String KEEPER_FILES_UPDATED_AT = "updated_at";
    public static final String KEEPER_FILES_DELETED = "deleted";

    /********************Keeper sim*****************/
    public static final String TABLE_KEEPER_SIMS = "keeper_sims";
    /**
     * Columns of keeper_sims. The timestamps are stored as integers, discount is the only float
     * column, and provider is free text.
     */
    public static final String KEEPER_SIMS_ID = "_id";
    public static final String KEEPER_SIMS_ISDN = "isdn";
    public static final String KEEPER_SIMS_SERI = "seri";
    public static final String KEEPER_SIMS_PRICE = "price";
    public static final String KEEPER_SIMS_DISCOUNT = "discount";
    public static final String KEEPER_SIMS_LAST_ACTIVE_AT = "last_active_at";
    public static final String KEEPER_SIMS_ACTIVE_AT = "active_at";
    public static final String KEEPER_SIMS_PROVIDER = "provider";
    public static final String KEEPER_SIMS_UPDATED_AT = "updated_at";
    public static final String KEEPER_SIMS_STATUS = "status";
    public static final String KEEPER_SIMS_DELETED = "deleted";

    /***********KEEPER FILE - SIM***********/
    public static final String TABLE_KEEPER_FILES_SIMS = "keeper_files_sims";
    /**
     * Columns of the link table that pairs a keeper file _id with a keeper sim _id.
     */
    public static final String KEEPER_FILES_SIMS_ID = "_id";
    public static final String KEEPER_FILES_SIMS_FILE_ID = "file_id";
    public static final String KEEPER_FILES_SIMS_SIM_ID = "sim_id";

    /**
     * isdn is required and unique, while seri is unique but nullable. SQLite allows many NULLs in
     * a unique column, so several sims without a serial do not clash.
     */
    private static final String CREATE_TABLE_ACTIVED_SIMS = "create table keeper_sims( "
            + "_id integer not null primary key autoincrement, " +
            "isdn text not null unique, " +
            "seri text unique, " +
            "price integer," +
            "discount float," +
            "last_active_at integer," +
            "active_at integer default 0," +
            "status integer default 0," +
            "updated_at integer not null," +
            "deleted integer default 0," +
            "provider text" +
            ");";

    /**
     * No foreign key and no unique constraint are declared, so nothing checks that the ids exist,
     * and the same file–sim pair can be stored twice.
     */
    private static final String CREATE_TABLE_FILES_SIMS = "create table keeper_files_sims( "
            + "_id integer not null primary key autoincrement, " +
            "file_id integer not null," +
            "sim_id integer not null" +
            ");";

    /**************************Simsodep customers*******************************/
    private static final String CREATE_CUSTOMERS_TABLE = "create table customers( "
            + "cmnd text not null primary key," +
            "name text not null," +
            "phone text not null," +
            "birthday integer not null," +
            "cmnd_date integer not null," +
            "cmnd_place text," +
            "used_count integer default 0," +
            "cmnd_max_used integer default 0," +
            "updated_at integer not null," +
            "deleted integer default 0" +
            ");";
    /**
     * cmnd is the text primary key, so there is one row per value. name, phone, birthday,
     * cmnd_date and updated_at are not null, so an insert missing any of them fails.
     */
    public static final String TABLE_CUSTOMERS = "customers";
    public static final String CUSTOMERS_CMND = "cmnd";
    public static final String CUSTOMERS_NAME = "name";
    public static final String CUSTOMERS_PHONE = "phone";
    public static final String CUSTOMERS_BIRTHDAY = "birthday";
    public static final String CUSTOMERS_CMND_DATE = "cmnd_date";
    public static final String CUSTOMERS_CMND_PLACE = "cmnd_place";
    public static final String CUSTOMERS_USED_COUNT = "used_count";
    /**
     * The constant name drops the cmnd prefix, but the column is cmnd_max_used.
     */
    public static final String CUSTOMERS_MAX_USED = "cmnd_max_used";
    public static final String CUSTOMERS_UPDATED_AT = "updated_at";
    public static final String CUSTOMERS_DELETED = "deleted";

    /**************************Simsodep sims*******************************/
    private static final String CREATE_SIMS_TABLE = "create table sims( "
            + "_id integer not null primary key autoincrement, " +
            "isdn text not null unique, " +
            "seri text unique, " +
            "registered_phone text not null," +
            "type integer not null," +
            "price integer," +
            "source text," +
            "cmnd text," +
            "last_active_at integer," +
            "active_at integer default 0," +
            "status integer default 0," +
            "updated_at integer not null," +
            "deleted integer default 0," +
            "provider text" +
            ");";

    /**
     * Besides isdn and updated_at, sims also requires registered_phone and type. The cmnd column
     * holds text and can be matched against customers.cmnd, though no foreign key ties them.
     */
    public static final String TABLE_SIMS = "sims";
    public static final String SIMS_ID = "_id";
    public static final String SIMS_ISDN = "isdn";
    public static final String SIMS_SERI = "seri";
    public static final String SIMS_PRICE = "price";
    public static final String SIMS_SOURCE = "source";
    public static final String SIMS_LAST_ACTIVE_AT = "last_active_at";
    public static final String SIMS_ACTIVE_AT = "active_at";
    public static final String SIMS_REGISTERED_PHONE = "registered_phone";
    public static final String SIMS_PROVIDER = "provider";
    public static final String SIMS_CMND = "cmnd";
    public static final String SIMS_TYPE = "type";
    public static final String SIMS_UPDATED_AT = "updated_at";
    public static final String SIMS_STATUS = "status";
    public static final String SIMS_DELETED = "deleted";


    /**************************Simsodep phone rules*******************************/
    private static final String CREATE_PHONE_RULES_TABLE = "create table phone_rules( "
            + "_id integer not null primary key autoincrement, " +
            "name text, " +
            "regex text not null, " +
            "exclude_47 integer default 0," +
            "auto_order integer default 0," +
            "priority integer," +
            "status integer default 0," +
            "updated_at integer not null," +
            "deleted integer default 0" +
            ");";
    /**
     * phone_rules requires regex and updated_at. exclude_47, auto_order and status default to 0,
     * and priority has no default, so it stays NULL unless set.
     */
    public static final String TABLE_PHONE_RULES = "phone_rules";
    public static final String PHONE_RULES_ID = "_id";
    public static final String PHONE_RULES_NAME = "name";
    public static final String PHONE_RULES_REGEX = "regex";
    public static final String PHONE_RULES_EXCLUDE_47 = "exclude_47";
    public static final String PHONE_RULES_AUTO_ORDER = "auto_order";
    public static final String PHONE_RULES_PRIORITY = "priority";
    public static final String PHONE_RULES_UPDATED_AT = "updated_at";
    public static final String PHONE_RULES_STATUS = "status";
    public static final String PHONE_RULES_DELETED = "deleted";

    /**************************Simsodep call logs*****************************/
    private static final String CREATE_CALL_LOGS_TABLE = "create table call_logs( "
            + "_id integer not null primary key autoincrement, " +
            "name varchar(100), " +
            "number text not null, " +
            "type integer default 0," +
            "status integer default 0," +
            "notes text," +
            "duration integer default 0," +
            "time integer not null," +
            "deleted integer default 0" +
            ");";
    /**
     * call_logs has no updated_at column; time is its required timestamp. name is declared
     * varchar(100), but SQLite does not enforce that length.
     */
    public static final String TABLE_CALL_LOGS = "call_logs";
    public static final String CALL_LOGS_ID = "_id";
    public static final String CALL_LOGS_NAME = "name";
    public static final String CALL_LOGS_NUMBER = "number";
    public static final String CALL_LOGS_TYPE = "type";
    public static final String CALL_LOGS_STATUS = "status";
    public static final String CALL_LOGS_NOTES = "notes";
    public static final String CALL_LOGS_DURATION = "duration";
    public static final String CALL_LOGS_TIME = "time";
    public static final String CALL_LOGS_DELETED = "deleted";
}
