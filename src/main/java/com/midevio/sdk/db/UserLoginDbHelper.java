/*
 * Creates and opens userlogin.db, which holds one table of auto-numbered username and password
 * rows.
 */
package com.midevio.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserLoginDbHelper extends SQLiteOpenHelper{


    public UserLoginDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is ignored and null is always passed.
        super(context, name, null, version);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table if not exists userlogin(_id integer primary key autoincrement,username TEXT,password TEXT)");
    }

    /**
     * Does nothing, so raising the version keeps the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
