package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SaveItemDatabase extends SQLiteOpenHelper {

    /**
     * Creates a new instance of SaveItemDatabase.
     * Parameters:
     * - context: the application context
     */
    public SaveItemDatabase(Context context) {
        super(context, "SaveItem", null, 1);
    }

    /**
     * Inserts a new record into the database.
     * Parameters:
     * - waname: the WhatsApp filename
     * - savedname: the saved filename
     */
    public void insertSavedItem(String waname, String savedname) {
        // Get a writable database
        SQLiteDatabase db = getWritableDatabase();
        // Create a new ContentValues object
        ContentValues values = new ContentValues();
        // Put the WhatsApp filename into the ContentValues object
        values.put("waname", waname);
        // Put the saved filename into the ContentValues object
        values.put("savedname", savedname);
        // Insert the record into the database
        db.insert("imagelist", null, values);
        // Close the database
        db.close();
    }

    /**
     * Deletes a record from the database.
     * Parameters:
     * - path: the saved filename
     */
    public void deleteSavedItem(String path) {
        // Get a writable database
        SQLiteDatabase db = getWritableDatabase();
        // Delete the record from the database
        db.delete("imagelist", "savedname=?", new String[]{path});
        // Close the database
        db.close();
    }

    /**
     * Checks if a WhatsApp filename exists in the database.
     * Parameters:
     * - waname: the WhatsApp filename
     * Returns:
     * - true if the WhatsApp filename exists, false otherwise
     */
    public boolean isWaNameSaved(String waname) {
        boolean status = false;
        try {
            // Get a readable database
            SQLiteDatabase db = getReadableDatabase();
            // Query the database for the WhatsApp filename
            Cursor cursor = db.rawQuery("SELECT * FROM imagelist WHERE waname =?", new String[]{waname});
            // If the query returns any rows, the WhatsApp filename exists
            if (cursor.moveToFirst()) {
                status = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Creates the database table.
     * Parameters:
     * - sqLiteDatabase: the database object
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Create the table
        sqLiteDatabase.execSQL("CREATE TABLE imagelist(_id INTEGER PRIMARY KEY AUTOINCREMENT,waname TEXT ,savedname TEXT )");
    }

    /**
     * Upgrades the database table.
     * Parameters:
     * - sqLiteDatabase: the database object
     * - oldVersion: the old version
     * - newVersion: the new version
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Checks if a saved filename exists in the database.
     * Parameters:
     * - savedname: the saved filename
     * Returns:
     * - true if the saved filename exists, false otherwise
     */
    public boolean isSavedNameExists(String savedname) {
        boolean status = false;
        try {
            // Get a readable database
            SQLiteDatabase db = getReadableDatabase();
            // Query the database for the saved filename
            Cursor cursor = db.rawQuery("SELECT * FROM imagelist WHERE savedname =?", new String[]{savedname});
            // If the query returns any rows, the saved filename exists
            if (cursor.moveToFirst()) {
                status = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }
}
