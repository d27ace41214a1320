/*
 * Keeps a single enabled flag (1 or 0) in a SQLite table opened through DatabaseHelper and exposes
 * it through content URIs. onCreate seeds the table from Preference.isEnabledQuickMenu only when
 * the table has no rows. insert with a matching first path segment reads the stored flag into
 * isEnabled and returns a URI that carries the flag. update with a matching segment writes the new
 * flag. Each operation opens the writable database into the shared database field and closes it in
 * its finally block, so no connection stays open between calls.
 */
package com.talnolix.mcard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.ai.mcard.DatabaseHelper;
import com.ai.mcard.PointMapper;
import com.ai.mcard.DateUtil;

import java.util.List;

public class Provider extends ContentProvider {
	public static final String TAG = DateUtil.decodeXor("");
	public static final Uri CONTENT_URI = Uri.parse(PointMapper.decodeXorString(""));


	private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
	/**
	 * Holds the flag most recently read by insert; it stays false until an insert with the
	 * matching action has run.
	 */
	private boolean isEnabled = false;
	public boolean isEnabled() {
		return this.isEnabled;
	}
	public void setEnabled(boolean enabled) {
		isEnabled = enabled;
	}

	@Override
	public boolean onCreate() {
		Log.e(DateUtil.decodeXor(""),PointMapper.decodeXorString(""));
		this.dbHelper = new DatabaseHelper(this.getContext(), DateUtil.decodeXor(""), null,1);
		// The preference becomes 1 or 0 to fit an integer column; because seeding happens only on
		// an empty table, a value already stored wins over the preference.
		setQuickMenuState(Preference.isEnabledQuickMenu(this.getContext()) ? 1 : 0);
		return false;
	}

	// Inserts the initial state row only when the table is still empty.
	private void setQuickMenuState(int enabled)
	{
		// Declared outside the try so the finally block can close it even when the query throws.
		Cursor cursor = null;
		try {
			this.database = this.dbHelper.getWritableDatabase();
			cursor = this.database.query(PointMapper.decodeXorString(""),null, null, null, null, null, null);

			if (!cursor.moveToNext()){
				ContentValues values = new ContentValues();
				values.put(DateUtil.decodeXor(""), enabled);
				this.database.insert(PointMapper.decodeXorString(""), null, values);
			}

		} catch(Exception e) {
			// Errors are printed and swallowed, so provider creation goes on without a seeded row.
			e.printStackTrace();
		} finally {
			if(this.database != null) this.database.close();
			if (cursor != null) cursor.close();
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, 	String sortOrder) {
		// Returns no cursor, so callers get the flag back from insert instead.
		return null;
	}


	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Log.e(DateUtil.decodeXor(""), PointMapper.decodeXorString(""));
		List<String> segments = uri.getPathSegments();
		if (segments.size() > 0) {
			String action = segments.get(0);
			if (action.equals(DateUtil.decodeXor(""))) {
				Cursor cursor = null;
				try {
					this.database = this.dbHelper.getWritableDatabase();

					cursor = this.database.query(PointMapper.decodeXorString(""), null, null, null, null, null, null);

					int enabled = 0;
					// Keeps the last row's value; with no rows it stays 0, so the flag becomes
					// false, and rows holding 1 then 0 also give false.
					while (cursor.moveToNext()) {
						enabled = cursor.getInt(cursor.getColumnIndex(DateUtil.decodeXor("")));
						Log.e(PointMapper.decodeXorString(""),DateUtil.decodeXor("") + enabled);
					}
                    if (enabled == 1) setEnabled(true);
					else setEnabled(false);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (this.database != null) this.database.close();
                    if (cursor != null) cursor.close();
				}
				// If the read threw before setEnabled ran, the URI carries whatever isEnabled held
				// before this call.
				return Uri.parse(new StringBuilder().insert(0, CONTENT_URI).append(PointMapper.decodeXorString("")).
						append(action).append(DateUtil.decodeXor("")).append(isEnabled()).toString());
			}
		}
		// URIs with no path segments or another first segment come back unchanged, with no
		// database access.
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Log.e(PointMapper.decodeXorString(""), DateUtil.decodeXor(""));
		List<String> segments = uri.getPathSegments();
		if (segments.size() > 0) {
			String action = segments.get(0);

			if (action.equals(PointMapper.decodeXorString(""))) {
				boolean enabled = values.getAsBoolean(DateUtil.decodeXor(""));
				try {
					this.database = this.dbHelper.getWritableDatabase();
					ContentValues updateValues = new ContentValues();

					if (enabled)
						updateValues.put(PointMapper.decodeXorString(""), 1);
					else
						updateValues.put(DateUtil.decodeXor(""), 0);
					// A null where clause updates every row, which after seeding is the single
					// state row.
					this.database.update( PointMapper.decodeXorString(""),updateValues, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (this.database != null) this.database.close();
				}
			}
		}
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

}
