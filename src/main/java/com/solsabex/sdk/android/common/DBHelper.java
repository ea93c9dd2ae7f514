/*
 * SQLiteOpenHelper for the tracker's database at schema version 1. onUpgrade reuses onCreate.
 */
package com.solsabex.sdk.android.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The tracker's database: table System keeps the device id, table Message keeps the messages
 * that could not be delivered until the liveness loop sends them again. key is not unique:
 * identical payloads share a key.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String NAME = "solsabex_analytics.db";
    private static final int VERSION = 1;

    public DBHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, NAME, factory, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call onCreate again without failing, and existing rows are
        // kept.
        db.execSQL("CREATE TABLE IF NOT EXISTS System (key TEXT, value TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Message (key INTEGER, value TEXT, number INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only creates tables that are missing; the columns of existing tables are
        // never altered.
        onCreate(db);
    }
}
