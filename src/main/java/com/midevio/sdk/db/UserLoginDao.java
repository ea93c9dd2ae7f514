/*
 * Stores remembered logins, each a username and password, in the userlogin SQLite table and reads
 * them back. A single lazily created instance wraps one UserLoginDbHelper. Every method opens the
 * database, runs one statement and closes it, so nothing stays open between calls.
 */
package com.midevio.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midevio.sdk.domain.WancmsUserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserLoginDao {
    public UserLoginDbHelper helper = null;
    public static UserLoginDao instance;

    public UserLoginDao(Context context) {
        helper = new UserLoginDbHelper(context, "userlogin.db", null, 1);
    }

    /**
     * Not synchronized. The first caller's context is kept for the helper, and later contexts are
     * ignored.
     */
    public static UserLoginDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserLoginDao(context);
        }
        return instance;
    }

    /**
     * Takes the last row of an unordered select. On an empty table it returns a new WancmsUserInfo
     * with no fields set, never null.
     */
    public WancmsUserInfo getLastUser() {
        SQLiteDatabase database = helper.getReadableDatabase();
        WancmsUserInfo user = new WancmsUserInfo();
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery("select * from  userlogin", null);
            if (cursor.moveToLast()) {
                String username = cursor.getString(cursor.getColumnIndex("username"));
                String password = cursor.getString(cursor.getColumnIndex("password"));

                user.username = username;
                user.password = password;
            }
            cursor.close();
        }
        database.close();
        return user;
    }

    /**
     * Removes every row with that username, not just one.
     */
    public void deleteUser(String username){
        SQLiteDatabase database = helper.getWritableDatabase();
        if (database.isOpen()){
            database.execSQL("delete from userlogin where username=?",new String[]{username});
        }
        database.close();
    }

    /**
     * Inserts a new row on every call. Check hasUser first to avoid duplicate usernames.
     */
    public void saveUser(String username, String password) {
        SQLiteDatabase database = helper.getWritableDatabase();
        if (database.isOpen()) {
            database.execSQL("insert into userlogin(username,password) values(?,?)", new Object[]{username, password});
        }
        database.close();
    }

    /**
     * Walks the cursor backward from the last row, so rows returned as a, b, c come out as [c, b,
     * a]. It returns null only when the database is not open, and an empty list for an empty
     * table.
     */
    public List<WancmsUserInfo> getAllUsers() {
        List<WancmsUserInfo> infoList = null;
        SQLiteDatabase database = helper.getReadableDatabase();
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery("select * from userlogin", null);
            infoList = new ArrayList<>();
            try {
                if (cursor.moveToLast()) {
                    WancmsUserInfo user = new WancmsUserInfo();
                    String username = cursor.getString(cursor.getColumnIndex("username"));
                    String password = cursor.getString(cursor.getColumnIndex("password"));

                    user.username = username;
                    user.password = password;
                    infoList.add(user);
                }
            }catch (Exception e){

            }
            while (cursor.moveToPrevious()) {
                WancmsUserInfo user = new WancmsUserInfo();
                String username = cursor.getString(cursor.getColumnIndex("username"));
                String password = cursor.getString(cursor.getColumnIndex("password"));

                user.username = username;
                user.password = password;
                infoList.add(user);
            }
            cursor.close();
        }
        database.close();
        return infoList;
    }

    public boolean hasUser(String username) {
        boolean found = false;
        SQLiteDatabase database = helper.getReadableDatabase();
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery("select * from userlogin where username=?", new String[]{username});

            // moveToNext is true when at least one row matches.
            found = cursor.moveToNext();
            cursor.close();
        }
        database.close();
        return found;
    }
}
