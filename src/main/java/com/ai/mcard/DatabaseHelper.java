/*
 * Creates and upgrades the app's SQLite database through SQLiteOpenHelper, with the schema SQL
 * built from DateUtil and TextUtil string helpers.
 */
package com.ai.mcard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(
            Context context,
            String name,
            SQLiteDatabase.CursorFactory factory,
            int version
    ) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(
                new StringBuffer()
                        .append(DateUtil.decodeXor(""))
                        .append(TextUtil.xorDecode(""))
                        .toString()
        );
    }

    /**
     * Any version change runs one statement from DateUtil.decodeXor and then re-runs onCreate;
     * oldVersion and newVersion are not consulted.
     */
    @Override
    public void onUpgrade(
            SQLiteDatabase db,
            int oldVersion,
            int newVersion
    ) {
        db.execSQL(DateUtil.decodeXor(""));

        onCreate(db);
    }
}
