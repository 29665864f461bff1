/*
 * Stores registered users in a SQLite table of id, mobile and passcode. addUser writes one row.
 * Lookups match the mobile exactly: checkUser counts the rows from getUserData, and
 * getUserPassCode selects only the passcode column. getUserData and getUserPassCode return open
 * cursors that the caller must close.
 */
package com.talvaza.photoencrypter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Registered users; mobiles arrive here as stored (reversed).
 */
public class UserDatabase extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "PhotoEncrypterUser.db";

    // Table name
    private static final String TABLE_USER = "user";

    // Table column names
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_USER_MOBILE = "user_mobile";
    private static final String COLUMN_USER_PASSCODE = "user_passcode";

    public UserDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; SQLite assigns user_id.
        db.execSQL("CREATE TABLE " + TABLE_USER + "("
                + COLUMN_USER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_USER_MOBILE + " TEXT,"
                + COLUMN_USER_PASSCODE + " TEXT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every stored user is lost before it is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    public void addUser(UserItem user) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_MOBILE, user.getMobile());
        values.put(COLUMN_USER_PASSCODE, user.getPasscode());
        // No column is unique, so registering the same mobile twice gives two rows.
        db.insert(TABLE_USER, null, values);
        // After this close, the next getReadableDatabase call opens the database again.
        db.close();
    }

    public Cursor getUserData(String mobile) {
        // The mobile is bound as the ? argument rather than pasted into the SQL.
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_USER + " WHERE " + COLUMN_USER_MOBILE + " = ?", new String[]{mobile});
    }

    public boolean checkUser(String mobile) {
        Cursor cursor = getUserData(mobile);
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    public Cursor getUserPassCode(String mobile) {
        // One passcode per matching row; an unknown mobile gives an empty cursor.
        return getReadableDatabase().rawQuery("SELECT " + COLUMN_USER_PASSCODE + " FROM " + TABLE_USER + " WHERE " + COLUMN_USER_MOBILE + " = ?", new String[]{mobile});
    }
}
