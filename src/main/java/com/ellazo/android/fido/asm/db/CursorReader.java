/*
 * Static helpers that each read one text column, found by name, from the cursor's current row, so
 * the cursor must already be on a row. If the column is absent, getColumnIndex returns -1 and that
 * index is passed to getString as is.
 */
package com.ellazo.android.fido.asm.db;

import android.database.Cursor;

public final class CursorReader {
   public static String readAaid(Cursor cursor) {
      String ret = cursor.getString(cursor.getColumnIndex("aaid"));
      return ret;
   }

   public static String readAppId(Cursor cursor) {
      String ret = cursor.getString(cursor.getColumnIndex("appid"));
      return ret;
   }

   public static String readKeyHandle(Cursor cursor) {
      String ret = cursor.getString(cursor.getColumnIndex("keyhandle"));
      return ret;
   }

   public static String readKeyId(Cursor cursor) {
      String ret = cursor.getString(cursor.getColumnIndex("keyid"));
      return ret;
   }

   public static String readSignCert(Cursor cursor) {
      String ret = cursor.getString(cursor.getColumnIndex("signcert"));
      return ret;
   }
}
