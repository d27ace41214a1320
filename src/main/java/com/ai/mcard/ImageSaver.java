/*
 * Saves a bitmap as a JPEG in the shared image store and returns the new entry's URI as a string,
 * or null on failure. saveImage inserts a row with title, description and timestamp columns,
 * writes the compressed bitmap into it, and on older APIs also stores a scaled thumbnail row
 * through createThumbnail. Column names come from the two decode helpers.
 */
package com.ai.mcard;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class ImageSaver {
    public static final String saveImage(ContentResolver contentResolver, Bitmap bitmap, String title, String description) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(PushNotifier.decode(""), title);
        contentValues.put(decodeString(""), title);
        contentValues.put(PushNotifier.decode(""), description);
        contentValues.put(decodeString(""), PushNotifier.decode(""));
        // One timestamp is stored in seconds and one in milliseconds; for example, 5500 ms becomes
        // 5 here.
        contentValues.put(decodeString(""), Long.valueOf(System.currentTimeMillis() / 1000));
        contentValues.put(PushNotifier.decode(""), Long.valueOf(System.currentTimeMillis()));
        Uri uri = null;
        try {
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (bitmap != null) {
                OutputStream openOutputStream = contentResolver.openOutputStream(uri);
                try {
                    // Quality 50 trades size for fidelity; the stream is closed in finally even if
                    // compress throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, openOutputStream);
                } finally {
                    openOutputStream.close();
                }
                // Up to API 28 a separate thumbnail entry is stored as well
                if (Build.VERSION.SDK_INT <= 28) {
                    long parseId = ContentUris.parseId(uri);
                    // Kind 1 (MINI_KIND) is read back and rescaled to a 50×50 entry of kind 3
                    // (MICRO_KIND).
                    createThumbnail(contentResolver, MediaStore.Images.Thumbnails.getThumbnail(contentResolver, parseId, 1, null), parseId, 50.0f, 50.0f, 3);
                }
            } else {
                // A null bitmap leaves an empty row behind, so the row is removed and null is
                // returned.
                contentResolver.delete(uri, null, null);
                uri = null;
            }
        } catch (Exception e) {
            // Any failure after the insert removes the partly written row so no empty entry
            // remains.
            if (uri != null) {
                contentResolver.delete(uri, null, null);
                uri = null;
            }
        }
        return uri != null ? uri.toString() : null;
    }

    /**
     * Scales the source to the target size. For example, 200×100 gives scale factors 0.25 and 0.5,
     * giving 50×50. The result is written as a full-quality JPEG into a new thumbnail row that
     * links to imageId. On an IOException it returns null.
     */
    private static final Bitmap createThumbnail(ContentResolver contentResolver, Bitmap source, long imageId, float width, float height, int type) {
        Matrix matrix = new Matrix();
        matrix.setScale(width / source.getWidth(), height / source.getHeight());
        Bitmap thumbnail = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        ContentValues contentValues = new ContentValues(4);
        contentValues.put(decodeString(""), Integer.valueOf(type));
        // The image id is narrowed to int, so ids above Integer.MAX_VALUE would wrap.
        contentValues.put(PushNotifier.decode(""), Integer.valueOf((int) imageId));
        contentValues.put(decodeString(""), Integer.valueOf(thumbnail.getHeight()));
        contentValues.put(PushNotifier.decode(""), Integer.valueOf(thumbnail.getWidth()));
        Uri uri = contentResolver.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, contentValues);
        try {
            OutputStream openOutputStream = contentResolver.openOutputStream(uri);
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, openOutputStream);
            openOutputStream.close();
            return thumbnail;
        } catch (IOException e) {
            return null;
        }
    }

    // Decodes a string by XOR-ing its characters with two alternating keys, starting from the end
    public static String decodeString(Object param) {
        // As in BaseItem's decoder, pairs are walked from the end, but with this class's own pair
        // of keys.
        String s = (String) param;
        int length = s.length();
        char[] chars = new char[length];
        int i = length - 1;
        while (i >= 0) {
            char c = s.charAt(i);
            int next = i - 1;
            chars[i] = (char) (c ^ 0x23);
            if (next < 0) {
                break;
            }
            i = next - 1;
            chars[next] = (char) (s.charAt(next) ^ 0x76);
        }
        return new String(chars);
    }
}
