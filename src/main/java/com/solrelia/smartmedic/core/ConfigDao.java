/*
 * Stores key/value configuration in the database opened through DatabaseManager1 and mirrors it in
 * a static Properties that every instance shares. saveConfig runs an update that binds value and
 * then key, and it changes the cache only after execSQL succeeds. loadConfig clears the cache and
 * refills it from every returned row. Both methods print and rethrow failures and always close
 * what they opened.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleria.mvaccine.crypto.PacketChannel;
import com.dalleria.mvaccine.crypto.MessagePrefixes;

import java.util.Properties;

public final class ConfigDao {
	public static Properties properties = new Properties();

	public void saveConfig( Context context, String key, String value ) throws Exception {

		SQLiteDatabase db = null;
		try {
			String sql = PacketChannel.decode("");

			db = DatabaseManager1.openDatabase( context );

			db.execSQL(sql, new Object[] { value, key });
			
			properties.setProperty( key, value );

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			DatabaseManager1.closeDatabase(db);
		}

	}

	public Properties loadConfig(Context context) throws Exception {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sql;
		// The cache is cleared before the query, so a failed load leaves it empty or partly
		// filled.
		properties.clear();

		try {
			sql = MessagePrefixes.decode("");

			db = DatabaseManager1.openDatabase( context );

			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {

				String value = cursor.getString(cursor
						.getColumnIndex(
								PacketChannel.decode(""))
						);
				// Properties rejects null values, so a null column value is stored as an empty
				// string.
				if (value == null) {
					value = "";
				}
				properties.setProperty(
						cursor.getString(cursor
								.getColumnIndex(
										MessagePrefixes.decode(""))),
						value);
				
				
			}

			// Returns the shared static object itself, so later saves and loads change what
			// callers hold.
			return properties;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			DatabaseManager1.closeCursor(cursor);
			DatabaseManager1.closeDatabase(db);
		}

	}

}
