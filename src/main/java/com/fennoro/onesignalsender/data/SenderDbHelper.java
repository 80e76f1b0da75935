/*
 * Opens the local SQLite file and exposes create, read and update operations on the single table
 * that SenderContract defines. SQLiteOpenHelper opens the database lazily on the first
 * getReadableDatabase or getWritableDatabase call and runs onCreate only when the file does not
 * exist yet. Reads hand back raw cursors. Writes take values from an Items object or from plain
 * strings.
 */
package com.fennoro.onesignalsender.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

@SuppressWarnings("WeakerAccess")
public class SenderDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DB_VERSION = 1;
    /**
     * File name under the app's database directory. Changing it starts a fresh, empty database.
     */
    public static final String DB_NAME = "onesignal_sender.db";

    public SenderDbHelper(Context context) {
        // A null cursor factory makes queries return the default cursor type.
        super(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    //This only runs if there is no database yet
    public void onCreate(SQLiteDatabase db) {
        //Create the database in the first run
        db.execSQL(SenderContract.ItemsEntry.CREATE_TABLE_Items);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Returns every row, with all four columns, in whatever order SQLite yields, because no
     * order-by is given. The caller owns the cursor and must close it.
     */
    public Cursor readItems() {


        // The first call in a fresh install creates the file, and this runs onCreate to build the
        // table.
        SQLiteDatabase db = this.getReadableDatabase();

        //All columns
        String[] projection = {
                SenderContract.ItemsEntry._ID,
                SenderContract.ItemsEntry.COLUMN_NAME,
                SenderContract.ItemsEntry.COLUMN_APP,
                SenderContract.ItemsEntry.COLUMN_KEY
        };

        Cursor cursor = db.query(
                SenderContract.ItemsEntry.TABLE_NAME,   // table to query
                projection,            // projection
                null,                  // selection
                null,                  // selection args
                null,                  // group by
                null,                 // having
                null              // order by
        );

        return cursor;
    }

    /**
     * The cursor holds zero rows or one row, since _ID is the primary key. For example, id 7 binds
     * as "7" in "_id=?".
     */
    public Cursor readItem(long currentItemId) {

        SQLiteDatabase db = this.getReadableDatabase();

        String[] projection = {
                SenderContract.ItemsEntry._ID,
                SenderContract.ItemsEntry.COLUMN_NAME,
                SenderContract.ItemsEntry.COLUMN_APP,
                SenderContract.ItemsEntry.COLUMN_KEY
        };

        String selection = SenderContract.ItemsEntry._ID + "=?";
        // The id is passed as a bound argument rather than joined into the SQL text.
        String[] selectionArgs = {String.valueOf(currentItemId)};

        Cursor cursor = db.query(
                SenderContract.ItemsEntry.TABLE_NAME,   // table to query
                projection,            // projection
                selection,                  // selection
                selectionArgs,                  // selection args
                null,                  // group by
                null,                 // having
                null              // order by
        );

        return cursor;
    }


    /**
     * Stores one Items object as a new row. The row id comes from AUTOINCREMENT, so it is never
     * taken from the object.
     */
    public void insertItem(Items clase) {

        SQLiteDatabase db = this.getWritableDatabase();

        //Data to insert
        ContentValues values = new ContentValues();

        values.put(SenderContract.ItemsEntry.COLUMN_NAME, clase.getAppName());
        values.put(SenderContract.ItemsEntry.COLUMN_APP, clase.getAppId());
        values.put(SenderContract.ItemsEntry.COLUMN_KEY, clase.getAppKey());

        // insert returns -1 instead of throwing on failure, such as a null field hitting a NOT
        // NULL column. The result is only logged, so callers cannot tell whether the save worked.
        long newRowId = db.insert(SenderContract.ItemsEntry.TABLE_NAME, null, values);


        if (newRowId == -1) {
            Log.i("Error with saving in DB", " -1");
        } else {
            Log.i("Saving ok with ID: ", String.valueOf(newRowId));
        }
    }

    /**
     * Overwrites all three text columns of the row whose _ID matches. The affected-row count is
     * ignored, so an id with no row changes nothing and is not reported.
     */
    public void updateItem(long currentItemId, String app_name, String app_id, String app_key) {

        SQLiteDatabase db = this.getWritableDatabase();

        //Data to update
        ContentValues values = new ContentValues();

        values.put(SenderContract.ItemsEntry.COLUMN_NAME, app_name);
        values.put(SenderContract.ItemsEntry.COLUMN_APP, app_id);
        values.put(SenderContract.ItemsEntry.COLUMN_KEY, app_key);


        String selection = SenderContract.ItemsEntry._ID + "=?";
        String[] selectionArgs = {String.valueOf(currentItemId)};

        db.update(
                SenderContract.ItemsEntry.TABLE_NAME,
                values,
                selection,
                selectionArgs);
    }

}
