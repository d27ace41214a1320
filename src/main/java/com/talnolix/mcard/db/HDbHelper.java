package com.talnolix.mcard.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import androidx.collection.SparseArrayCompat;

import com.ai.mcard.BaseItem;
import com.ai.mcard.MapKeyStrings;
import com.ai.mcard.ProgressDialogHelper;
import com.talnolix.mcard.db.data.CustomMembership;
import com.talnolix.mcard.network.data.NotificationData;
import com.google.zxing.client.android.encode.BarcodeEncoder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class HDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = ProgressDialogHelper.decode("");

    public HDbHelper(Context context) {
        super(context, BarcodeEncoder.decodeString("") , null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL(ProgressDialogHelper.decode(""));
        db.execSQL(BarcodeEncoder.decodeString(""));
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	db.execSQL(ProgressDialogHelper.decode(""));
        db.execSQL(BarcodeEncoder.decodeString(""));
        onCreate(db);
    }

    /*----------------------------------------------------------------------------------------------
     *  통합카드
     *---------------------------------------------------------------------------------------------*/

    private static final String INTEGER_TYPE = BarcodeEncoder.decodeString("");
    private static final String TEXT_TYPE = ProgressDialogHelper.decode("");
    private static final String COMMA_SEP = BarcodeEncoder.decodeString("");

    private static final String SQL_CREATE_MEMBERSHIP = ProgressDialogHelper.decode("");

    private static final String SQL_DELETE_MEMBERSHIP = BarcodeEncoder.decodeString("");

    public long insertMembership(CustomMembership membership) {
        SQLiteDatabase db = null;
        long id = 0;
        try {
            db = this.getWritableDatabase();

            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put(ProgressDialogHelper.decode(""), membership.getCardIndex());
            values.put(BarcodeEncoder.decodeString(""), membership.getCardName());
            values.put(ProgressDialogHelper.decode(""), membership.getCardNo());
            values.put(BarcodeEncoder.decodeString(""), membership.getBgIndex());
            values.put(ProgressDialogHelper.decode(""), membership.getChgDt());
            values.put(BarcodeEncoder.decodeString(""), membership.getRegDt());

            // Insert the new row, returning the primary key value of the new row
            id = db.insert(ProgressDialogHelper.decode(""), null, values);
        } catch (Exception e) {
            // Error in between database transaction
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return id;
    }

    public long updateMembership(CustomMembership membership) {
        SQLiteDatabase db = null;
        long id = 0;
        try {
            db = this.getWritableDatabase();

            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put(BarcodeEncoder.decodeString(""), membership.getCardIndex());
            values.put(ProgressDialogHelper.decode(""), membership.getCardName());
            values.put(BarcodeEncoder.decodeString(""), membership.getCardNo());
            values.put(ProgressDialogHelper.decode(""), membership.getBgIndex());
            values.put(BarcodeEncoder.decodeString(""), membership.getChgDt());
            values.put(ProgressDialogHelper.decode(""), membership.getRegDt());

            // Which row to update, based on the ID
            String selection = ProgressDialogHelper.decode("") + membership.get_id();
            id = db.update(
                    BarcodeEncoder.decodeString(""),
                    values,
                    selection,
                    null);
        } catch (Exception e) {
            // Error in between database transaction
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return id;
    }

    public long updateMembershipPosition(int id, int position, boolean isClose) {
        SQLiteDatabase db = null;
        long rows = 0;
        try {
            db = this.getWritableDatabase();

            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put(BarcodeEncoder.decodeString(""), position);

            // Which row to update, based on the ID
            String selection = BarcodeEncoder.decodeString("") + id;
            rows = db.update(
                    ProgressDialogHelper.decode(""),
                    values,
                    selection,
                    null);
        } catch (Exception e) {
            // Error in between database transaction
        } finally {
            if (isClose && db != null) {
                db.close();
            }
        }

        return rows;
    }

    public long deleteMembership(int id, boolean isClose) {
        SQLiteDatabase db = null;
        long rows = 0;
        try {
            db = this.getWritableDatabase();

            // Define 'where' part of query.
            String selection = BarcodeEncoder.decodeString("") + id;
            // Issue SQL statement.
            rows = db.delete(ProgressDialogHelper.decode(""), selection, null);
        } catch (Exception e) {
            // Error in between database transaction
        } finally {
            if (isClose && db != null) {
                db.close();
            }
        }

        return rows;
    }

    public long deleteAllMembership() {
        SQLiteDatabase db = null;
        long rows = 0;
        try {
            db = this.getWritableDatabase();
            rows = db.delete(ProgressDialogHelper.decode(""), null, null);
        } catch (Exception e) {
            // Error in between database transaction
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return rows;
    }

    public Cursor getMembership() {
        SQLiteDatabase db = this.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
            BarcodeEncoder.decodeString(""),
            ProgressDialogHelper.decode(""),
            BarcodeEncoder.decodeString(""),
            ProgressDialogHelper.decode(""),
            BarcodeEncoder.decodeString("")
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder = ProgressDialogHelper.decode("");

        Cursor c = db.query(
        		BarcodeEncoder.decodeString(""),  // The table to query
                projection,             // The columns to return
                null,                   // The columns for the WHERE clause
                null,                   // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order
        );

        return c;
    }

    public CustomMembership getMembership(int id) {
        SQLiteDatabase db = null;
        CustomMembership membership = null;
        try {
            db = this.getReadableDatabase();

            // Define a projection that specifies which columns from the database
            // you will actually use after this query.
            String[] projection = {
                ProgressDialogHelper.decode(""),
                BarcodeEncoder.decodeString(""),
                ProgressDialogHelper.decode(""),
                BarcodeEncoder.decodeString(""),
                ProgressDialogHelper.decode("")
            };
            String selection = ProgressDialogHelper.decode("") + id;
            // How you want the results sorted in the resulting Cursor
            String sortOrder = null;

            Cursor c = db.query(
            		BarcodeEncoder.decodeString(""),  // The table to query
                    projection,             // The columns to return
                    selection,              // The columns for the WHERE clause
                    null,                   // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            if (c.moveToFirst()) {
                membership = new CustomMembership();
                membership.set_id(c.getInt(c.getColumnIndex(BarcodeEncoder.decodeString(""))));
                membership.setCardName(c.getString(c.getColumnIndex(ProgressDialogHelper.decode(""))));
                membership.setCardNo(c.getString(c.getColumnIndex(BarcodeEncoder.decodeString(""))));
                membership.setCardIndex(c.getInt(c.getColumnIndex(ProgressDialogHelper.decode(""))));
                membership.setBgIndex(c.getInt(c.getColumnIndex(BarcodeEncoder.decodeString(""))));
            }

            c.close();
        } catch (Exception e) {
            // Error in between database transaction
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return membership;
    }

    public CustomMembership getMembershipByIndex(int index) {
        SQLiteDatabase db = null;
        CustomMembership membership = null;
        try {
            db = this.getReadableDatabase();

            // Define a projection that specifies which columns from the database
            // you will actually use after this query.
            String[] projection = {
                    ProgressDialogHelper.decode(""),
                    BarcodeEncoder.decodeString(""),
                    ProgressDialogHelper.decode(""),
                    BarcodeEncoder.decodeString(""),
                    ProgressDialogHelper.decode("")
            };
            String selection = ProgressDialogHelper.decode("") + index;
            // How you want the results sorted in the resulting Cursor
            String sortOrder = null;

            Cursor c = db.query(
                    BarcodeEncoder.decodeString(""),  // The table to query
                    projection,             // The columns to return
                    selection,              // The columns for the WHERE clause
                    null,                   // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            if (c.moveToFirst()) {
                membership = new CustomMembership();
                membership.set_id(c.getInt(c.getColumnIndex(BarcodeEncoder.decodeString(""))));
                membership.setCardName(c.getString(c.getColumnIndex(ProgressDialogHelper.decode(""))));
                membership.setCardNo(c.getString(c.getColumnIndex(BarcodeEncoder.decodeString(""))));
                membership.setCardIndex(c.getInt(c.getColumnIndex(ProgressDialogHelper.decode(""))));
                membership.setBgIndex(c.getInt(c.getColumnIndex(BarcodeEncoder.decodeString(""))));
            }

            c.close();
        } catch (Exception e) {
            // Error in between database transaction
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return membership;
    }

    /*----------------------------------------------------------------------------------------------
     *  알림함
     *---------------------------------------------------------------------------------------------*/
    public static class NotificationEntry implements BaseColumns {
        public static final String TABLE_NAME = BaseItem.decodeString("");
        public static final String COLUMN_NAME_NOTIFICATION_ID = MapKeyStrings.decode("");
        public static final String COLUMN_NAME_TYPE = BaseItem.decodeString("");
        public static final String COLUMN_NAME_OPEN_DT = MapKeyStrings.decode("");
        public static final String COLUMN_NAME_IS_READ = BaseItem.decodeString("");
        public static final String COLUMN_NAME_REG_DT = MapKeyStrings.decode("");
    }

    private static final String SQL_CREATE_NOTIFICATION = ProgressDialogHelper.decode("");

    private static final String SQL_DELETE_NOTIFICATION = BarcodeEncoder.decodeString("");

    public void insertNotification(List<NotificationData> list, int days) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            SimpleDateFormat sdf = new SimpleDateFormat(ProgressDialogHelper.decode(""));

            // 보관기간 계산
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -days);

            long registDate = Long.parseLong(sdf.format(c.getTime()));

            for (NotificationData notification : list) {

                String[] projection = {
                        BarcodeEncoder.decodeString("")
                };

                // 보관기간 내들만 db insert
                try {
                    if (Long.parseLong(notification.getOpenDt()) < registDate) {
                        continue;
                    }

                    String selection = BarcodeEncoder.decodeString("") + Long.valueOf(notification.getId());
                    String sortOrder = null;

                    Cursor cursor = db.query(
                    		ProgressDialogHelper.decode(""),  // The table to query
                            projection,             // The columns to return
                            selection,              // The columns for the WHERE clause
                            null,                   // The values for the WHERE clause
                            null,                   // don't group the rows
                            null,                   // don't filter by row groups
                            sortOrder               // The sort order
                    );

                    if (cursor.getCount() == 0) {

                        // Create a new map of values, where column names are the keys
                        ContentValues values = new ContentValues();
                        values.put(ProgressDialogHelper.decode(""), Long.valueOf(notification.getId()));
                        values.put(BarcodeEncoder.decodeString(""), Integer.valueOf(notification.getType()));
                        values.put(ProgressDialogHelper.decode(""), notification.getOpenDt());
                        values.put(BarcodeEncoder.decodeString(""), 0);
                        values.put(ProgressDialogHelper.decode(""), notification.getRegDt());

                        try {
                            // Insert the new row
                            db.insert(
                            		BarcodeEncoder.decodeString(""),
                                    null,
                                    values);
                        } catch (Exception e) {
                            // Error in between database transaction
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    // Skip this notification
                }
            }
        } catch (Exception e) {
            // Error in between database transaction
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public int removeNotification(int days) {

        SQLiteDatabase db = null;

        int removeCount = 0;
        try {
            db = this.getReadableDatabase();

            // 보관기간 계산
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -days);

            SimpleDateFormat sdf = new SimpleDateFormat(ProgressDialogHelper.decode(""));

            String openDate = sdf.format(c.getTime());

            // DB 삭제
            removeCount = db.delete(BarcodeEncoder.decodeString(""),
                      ProgressDialogHelper.decode(""),
                      null);

	        String whereClauseOpenDt = ProgressDialogHelper.decode("") + openDate;

	        removeCount = db.delete(BarcodeEncoder.decodeString(""),
			          whereClauseOpenDt,
			          null);
        } catch (Exception e) {
            // Error in between database transaction
        } finally {
        	if(db != null) db.close();
        }

        return removeCount;
    }

    public int getAllNotifications(int days) {
        int[] types = new int[] {2, 1};
        return getNewNotifications(types, days);
    }

    public int getNewNotifications(int[] types, int days) {
        SQLiteDatabase db = null;

        int newNotificationCount = 0;
        try {
            db = this.getReadableDatabase();

             String[] projection = {
                    BarcodeEncoder.decodeString("")
            };

            SimpleDateFormat sdf = new SimpleDateFormat(ProgressDialogHelper.decode(""));

            // 보관기간 계산
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -days);

            String openDate = sdf.format(c.getTime());

            String selection = BarcodeEncoder.decodeString("") + openDate +
                    ProgressDialogHelper.decode("") + BarcodeEncoder.decodeString("") + ProgressDialogHelper.decode("");

            if (types != null) {

                String typeSelection = "";

                for (int type : types) {
                    if (typeSelection.length() > 0) {
                        typeSelection = typeSelection + BarcodeEncoder.decodeString("");
                    }
                    typeSelection = typeSelection + ProgressDialogHelper.decode("") + type;
                }

                if (typeSelection.length() > 0) {
                    selection += BarcodeEncoder.decodeString("") + typeSelection + ProgressDialogHelper.decode("");
                }
            }

            String sortOrder = null;

            Cursor cursor = db.query(
            		BarcodeEncoder.decodeString(""),  // The table to query
                    projection,             // The columns to return
                    selection,              // The columns for the WHERE clause
                    null,                   // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            newNotificationCount = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            // Error in between database transaction
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return newNotificationCount;
    }

    public SparseArrayCompat<Long> getNewNotificationList(int[] types, int days) {

        SparseArrayCompat<Long> sparseArray = new SparseArrayCompat<Long>();

        SQLiteDatabase db = null;

        try {
            db = this.getReadableDatabase();

            String[] projection = {
            		ProgressDialogHelper.decode(""),
                    BarcodeEncoder.decodeString("")
            };

            SimpleDateFormat sdf = new SimpleDateFormat(ProgressDialogHelper.decode(""));

            // 보관기간 계산
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -days);

            String openDate = sdf.format(c.getTime());

            String selection = BarcodeEncoder.decodeString("") + openDate +
                    ProgressDialogHelper.decode("") + BarcodeEncoder.decodeString("") + ProgressDialogHelper.decode("");

            if (types != null) {

                String typeSelection = "";

                for (int type : types) {
                    if (typeSelection.length() > 0) {
                        typeSelection = typeSelection + BarcodeEncoder.decodeString("");
                    }
                    typeSelection = typeSelection + ProgressDialogHelper.decode("") + type;
                }

                if (typeSelection.length() > 0) {
                    selection += BarcodeEncoder.decodeString("") + typeSelection + ProgressDialogHelper.decode("");
                }
            }

            String sortOrder = null;

            Cursor cursor = db.query(
            		BarcodeEncoder.decodeString(""),  // The table to query
                    projection,             // The columns to return
                    selection,              // The columns for the WHERE clause
                    null,                   // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(ProgressDialogHelper.decode("")));
                sparseArray.put((int)id, Long.valueOf(id));
            }

            cursor.close();
        } catch (Exception e) {
            // Error in between database transaction
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return sparseArray;
    }

    public long insertNotificationData(NotificationData data) {
        SQLiteDatabase db = null;
        long id = 0;
        try {
            db = this.getWritableDatabase();

            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put(BarcodeEncoder.decodeString(""), Long.valueOf(data.getId()));
            values.put(ProgressDialogHelper.decode(""), Integer.valueOf(data.getType()));
            values.put(BarcodeEncoder.decodeString(""), data.getOpenDt());
            values.put(ProgressDialogHelper.decode(""), 0);

            values.put(BarcodeEncoder.decodeString(""), data.getRegDt());
            // Insert the new row, returning the primary key value of the new row
            id = db.insert(
            		ProgressDialogHelper.decode(""),
                    null,
                    values);
        } catch (Exception e) {
            // Error in between database transaction
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return id;
    }

    public void updateNotification(NotificationData data) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put(BarcodeEncoder.decodeString(""), 1);

            // Which row to update, based on the ID
            String selection = BarcodeEncoder.decodeString("") + Long.valueOf(data.getId());

            db.update(
            		ProgressDialogHelper.decode(""),
                    values,
                    selection,
                    null);
        } catch (Exception e) {
            // Error in between database transaction
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
    
    @Override
	public synchronized void close() {
		super.close();
	}
}
