/*
 * Opens the SQLite file smartmedic.db in the app's files directory in read-write mode, and closes
 * databases and cursors quietly. OPEN_READWRITE without CREATE_IF_NECESSARY means the file must
 * already exist, or opening throws. The close methods return on null and ignore close exceptions,
 * so they are safe to call from finally blocks.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class DatabaseManager {
	private static final String DB_SUFFIX = "/smartmedic.db";

	public static SQLiteDatabase openDatabase(Context context) {
		final String dbPath = context.getFilesDir().getAbsolutePath();
		// DB_SUFFIX starts with a slash, so the file sits inside the files directory.
		final File databaseFile = new File( dbPath + DB_SUFFIX );
		return SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE );		
	}

	public static void closeDatabaseQuietly( SQLiteDatabase db ) {

		if ( db == null )
			return;

		try {
			db.close();
		} catch ( Exception e ) {
		}
	}

	public static void closeDatabase(SQLiteDatabase db) {
		closeDatabaseQuietly(db);
	}

	public static void closeCursorQuietly(Cursor cursor) {
		if (cursor == null) 
			return;		
		try {
			cursor.close();
		} catch ( Exception e ) {
		}
	}

	public static void closeCursor(Cursor cursor) {
		closeCursorQuietly(cursor);
	}
	
	
	
}
