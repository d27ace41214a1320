/*
 * Gives Volley's ImageLoader two cache levels that work independently. putBitmap stores a bitmap
 * in an in-memory LRU sized by byte count and, when disk caching is on, as a PNG file named by a
 * hash of the URL. getBitmap looks in memory first and then decodes the disk file. A disk hit is
 * not copied back into memory.
 */
package com.talnolix.mcard.network.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Image cache for Volley's ImageLoader: an optional memory cache and an optional disk cache of PNG
 * files, one per URL, in the folder given to ImageCacheParams.
 */
public class HImageCache implements ImageLoader.ImageCache {

    public static class ImageCacheParams {
        public boolean memoryCacheEnabled = true;
        public boolean diskCacheEnabled = true;
        public boolean initDiskCacheOnCreate = false;
        final File diskCacheDir;

        public ImageCacheParams(Context context, String diskCacheDir) {
            this.diskCacheDir = new File(diskCacheDir);
        }
    }

    private final ImageCacheParams params;
    private LruCache<String, Bitmap> memoryCache;

    public HImageCache(ImageCacheParams params) {
        this.params = params;
        if (params.memoryCacheEnabled) {
            // Caps the memory cache at one eighth of the heap limit, counted in bytes because
            // sizeOf returns each bitmap's byte count; a 256 MB heap allows 32 MB of bitmaps.
            memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
        // If this is off, the folder is created on the first putBitmap instead.
        if (params.diskCacheEnabled && params.initDiskCacheOnCreate) {
            params.diskCacheDir.mkdirs();
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        // A hit also moves the entry to the most recently used end of the LRU.
        if (memoryCache != null && memoryCache.get(url) != null) {
            return memoryCache.get(url);
        }
        if (params.diskCacheEnabled) {
            File file = fileFor(url);
            if (file.exists()) {
                return BitmapFactory.decodeFile(file.getPath());
            }
        }
        return null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (memoryCache != null) {
            memoryCache.put(url, bitmap);
        }
        if (params.diskCacheEnabled) {
            params.diskCacheDir.mkdirs();
            // When the write fails, the image stays cached in memory only.
            try (FileOutputStream out = new FileOutputStream(fileFor(url))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                // not cached on disk
            }
        }
    }

    private File fileFor(String url) {
        String name;
        try {
            // The name is the MD5 digest as unsigned hex, and BigInteger drops leading zeros, so a
            // name can be shorter than 32 characters. If MD5 or UTF-8 is unavailable, the hex of
            // String.hashCode is used instead, and different URLs can share that value.
            name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
        } catch (Exception e) {
            name = Integer.toHexString(url.hashCode());
        }
        return new File(params.diskCacheDir, name);
    }
}
