/*
 * Declares the schema of the single onesignal_records table, with a generated id and three
 * required text columns, as constants that SenderDbHelper shares for creating, querying, inserting
 * and updating.
 */
package com.fennoro.onesignalsender.data;

import android.provider.BaseColumns;

public class SenderContract {

    public static final class ItemsEntry implements BaseColumns {

        public final static String TABLE_NAME = "onesignal_records";

        /**
         * Redeclares the BaseColumns id name so every column can be referenced through ItemsEntry.
         */
        public final static String _ID = BaseColumns._ID;
        public final static String COLUMN_NAME = "name";
        public final static String COLUMN_APP = "app";
        /**
         * Each of these three columns is NOT NULL, so a row must supply all of them.
         */
        public final static String COLUMN_KEY = "key";

        //Create table query
        public static final String CREATE_TABLE_Items =
                "CREATE TABLE " + TABLE_NAME + "(" +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        COLUMN_NAME + " TEXT NOT NULL," +
                        COLUMN_APP + " TEXT NOT NULL," +
                        COLUMN_KEY + " TEXT NOT NULL " +
                        ");";
    }
}
