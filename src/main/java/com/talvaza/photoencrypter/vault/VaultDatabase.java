/*
 * Keeps the vault's records in one SQLite table through SQLiteOpenHelper, with one row per hidden
 * image holding its owner, image bytes, name, extension, folder and restore path. Items are
 * inserted with addVaultFile, listed per owner and folder with getAllDetails, and removed by id
 * with deleteFile. addVaultFile and deleteFile close the database after each call, and the helper
 * opens it again on the next request for a handle.
 */
package com.talvaza.photoencrypter.vault;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VaultDatabase extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "PhotoEncrypterVault.db";

    // Table name
    public static final String TABLE_VAULT_DETAILS = "vault_details";

    // Table column names
    public static final String KEY_ID = "id";
    private static final String KEY_VAULT_USER_ID = "vault_user_id";
    private static final String KEY_VAULT_IMAGE = "vault_image";
    private static final String KEY_VAULT_IMAGE_NAME = "vault_image_name";
    private static final String KEY_VAULT_IMAGE_EXTENSION = "vault_image_extension";
    private static final String KEY_VAULT_IMAGE_FOLDER_NAME = "vault_image_folder_name";
    private static final String KEY_VAULT_IMAGE_PATH = "vault_image_path";

    public VaultDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the cursor indices that getAllDetails reads: 0 id, 1 user id, 2
        // image blob, 3 name, 4 extension, 5 folder, 6 path. As an INTEGER PRIMARY KEY, id gets a
        // fresh value on insert when none is given.
        String CREATE_VAULT_DETAILS_TABLE = "CREATE TABLE " + TABLE_VAULT_DETAILS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_VAULT_USER_ID + " TEXT,"
                + KEY_VAULT_IMAGE + " BLOB,"
                + KEY_VAULT_IMAGE_NAME + " TEXT,"
                + KEY_VAULT_IMAGE_EXTENSION + " TEXT,"
                + KEY_VAULT_IMAGE_FOLDER_NAME + " TEXT,"
                + KEY_VAULT_IMAGE_PATH + " TEXT" + ")";

        db.execSQL(CREATE_VAULT_DETAILS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VAULT_DETAILS);

        // Create tables again
        onCreate(db);
    }


    // Adding new vault file
    public void addVaultFile(VaultDBItem vaultDBItem) {

        // The values put below leave out id, so the database picks it and the item's own id is
        // ignored.
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_VAULT_USER_ID, vaultDBItem.getVault_user_id());
        values.put(KEY_VAULT_IMAGE, vaultDBItem.getVault_image());
        values.put(KEY_VAULT_IMAGE_NAME, vaultDBItem.getVault_image_name());
        values.put(KEY_VAULT_IMAGE_EXTENSION, vaultDBItem.getVault_image_extension());
        values.put(KEY_VAULT_IMAGE_FOLDER_NAME, vaultDBItem.getVault_folder_name());
        values.put(KEY_VAULT_IMAGE_PATH, vaultDBItem.getVault_image_path());

        // Inserting Row
        db.insert(TABLE_VAULT_DETAILS, null, values);
        Log.i("Querry",String.valueOf(values));
        db.close(); // Closing database connection


    }

    // Getting all vault entries of a user in a folder, newest first
    public List<VaultDBItem> getAllDetails(String uid, String folder) {

        List<VaultDBItem> vaultList = new ArrayList<>();


        // Both filters are bound as ? arguments rather than concatenated into the SQL, so uid and
        // folder are compared as plain text values.
        String selectQuery = "SELECT  * FROM vault_details where vault_user_id = ? AND vault_image_folder_name = ? ORDER BY id DESC ";

        SQLiteDatabase db = this.getWritableDatabase();

        // String.valueOf turns a null uid or folder into the text "null", which matches only rows
        // that store that exact text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid), String.valueOf(folder)});

        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                VaultDBItem vaultItem = new VaultDBItem();
                // The id column is read as text and parsed back to an int.
                vaultItem.setVault_id(Integer.parseInt(cursor.getString(0)));
                vaultItem.setVault_user_id(cursor.getString(1));
                vaultItem.setVault_image(cursor.getBlob(2));
                vaultItem.setVault_image_name(cursor.getString(3));
                vaultItem.setVault_image_extension(cursor.getString(4));
                vaultItem.setVault_folder_name(cursor.getString(5));
                vaultItem.setVault_image_path(cursor.getString(6));
                // Adding entry to list
                vaultList.add(vaultItem);


            } while (cursor.moveToNext());
        }

        // Only the cursor is closed here; the database handle stays open.
        cursor.close();
        return vaultList;
    }



    // Deleting single vault entry
    public void deleteFile(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes at most one row because id is the primary key; an id with no row deletes
        // nothing.
        db.delete(TABLE_VAULT_DETAILS, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
        db.close();
    }

}
