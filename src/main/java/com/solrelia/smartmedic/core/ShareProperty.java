/*
 * Keeps a key/value property file in app storage: it is loaded into memory at construction and
 * rewritten whole on each setAndSave. The file, map, streams and lock are static, so constructing
 * another instance reloads the file and replaces the map that every instance reads. getInstance
 * creates one instance lazily and does no locking of its own. The ReentrantLock covers
 * construction and writes, while getProperty reads the map without it.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

public final class ShareProperty {

	Context context;
	String filePath;
	private static File propertyFile;
	private static Properties properties;
	private static FileInputStream inputStream;
	private static FileOutputStream outputStream;
	private final static String fileNameSuffix = "property";
	public static ShareProperty instance;
	private static ReentrantLock lock = new ReentrantLock();

	public ShareProperty(Context context) {
		lock.lock();
		this.context = context;
		// The suffix is appended with no separator, so a files directory of /x/files gives
		// /x/filesproperty.
		filePath = context.getFilesDir().getAbsolutePath()
				+ fileNameSuffix;
		propertyFile = new File(filePath);
		properties = new Properties();
		// A missing file is created empty, so the first load yields an empty map; a failure at
		// either step is only printed, which also leaves the map empty.
		if (!propertyFile.exists()) {
			try {
				propertyFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try {
			inputStream = new FileInputStream(propertyFile);
			properties.load(inputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		lock.unlock();
	}

	/**
	 * store rewrites the entire file from the in-memory map, adding header comment lines, so every
	 * earlier key is written back too.
	 */
	public void setAndSave(String key, String value) {
		lock.lock();
		properties.setProperty(key, value);

		try {
			outputStream = new FileOutputStream(propertyFile);
			properties.store(outputStream, "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		lock.unlock();
	}

	public static ShareProperty getInstance(Context ctx) {
		if (instance == null)
			instance = new ShareProperty(ctx);
		return instance;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

}
