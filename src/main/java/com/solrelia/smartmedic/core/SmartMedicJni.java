/*
 * Wraps a natively loaded scanning library: Java methods forward to native methods, and
 * callbackEvent and callbackElfCheckList take results back. One ReentrantLock per instance
 * serializes most native entry points, so a long checkAll holds cancel, checkFile, lastDbLog and
 * the root checks on other threads until it returns. loadLibrary should run before construction,
 * because the constructor's native path setup needs the library. If that setup fails to link, the
 * constructor reloads from SmartMedic.libraryPath and retries once. Most wrappers swallow link
 * errors and return their default value.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;

import com.dalleria.mvaccine.crypto.RsaPublicKey;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class SmartMedicJni {
	
	/**
	 * onEvent receives the status and file that callbackEvent forwards.
	 */
	public static interface Callback {
		public void onEvent(int event, String str);
		public void onCheckLog(int logLv,String String);
	}
	/**
	 * Set true after a successful System.load and cleared when native path setup fails to link in
	 * the constructor.
	 */
	public static boolean loaded;
	public static SmartMedicJni smartMedicJni;
	/**
	 * Set by disableCallbacks and reset at the start of every checkAll, so disabling lasts only
	 * until the next scan starts.
	 */
	boolean callbacksDisabled;
	boolean isChecking;
	/**
	 * Static, so shared by all instances; checkRootAndReturnPackage passes this and checkSUFile to
	 * nativeOptionSetup before each check.
	 */
	public static int rooting_DelayExit=0;
	public static int checkSUFile=0;
	public static int CB_START		= 0;
	public static int CB_FILE_START	= 1;
	public static int CB_FILE_END	= 2;
	public static int CB_END		= 3;
	/**
	 * Per instance, so two SmartMedicJni objects do not serialize against each other.
	 */
	private ReentrantLock lock = new ReentrantLock();
	Context context;
	Callback callback;
	/**
	 * Returns false instead of throwing. UnsatisfiedLinkError is an Error, not an Exception, so it
	 * needs its own catch. On success the path is stored so the constructor can reload from it.
	 */
	public static boolean loadLibrary(String path)
	{
		boolean result = true;
		try{
			System.load(path);
			loaded = true;
			SmartMedic.libraryPath = path;
			VLog.log(RsaPublicKey.decode(""),RsaPublicKey.decode(""));
		}catch(Exception e){
			VLog.log(RsaPublicKey.decode(""),e.getMessage());result = false;
		}catch(UnsatisfiedLinkError ule){
			VLog.log(RsaPublicKey.decode(""),ule.getMessage());result = false;
		}
		return result;
	}

	public SmartMedicJni(Context c, Callback cb, String dbDir, String dbFile)
	{
		context = c;
		callback = cb;
		ElfCheckFile = new StringBuilder(RsaPublicKey.decode(""));
		String opensslPath;
		// useAltPath only changes the suffix appended to the app files directory for the first
		// native path argument.
		if(SmartMedic.useAltPath)
			opensslPath = new StringBuilder(String.valueOf(c.getFilesDir().getAbsolutePath())).append(RsaPublicKey.decode("")).toString();
		else
			opensslPath = new StringBuilder(String.valueOf(c.getFilesDir().getAbsolutePath())).append("").toString();
		String dbPath = new StringBuilder(String.valueOf(c.getFilesDir().getAbsolutePath())).append("").toString();

		lock.lock();
		try{			
			nativeSetDbPathReload(c, opensslPath,dbPath);
		}catch(UnsatisfiedLinkError ule){
			VLog.log(null, ule.getMessage());
			loaded = false;
			// reload the library from the last known path and retry once
			if(SmartMedic.libraryPath.length()>0){
				loadLibrary(SmartMedic.libraryPath);
			}
			try {
				nativeSetDbPathReload(c, opensslPath,dbPath);
			} catch (UnsatisfiedLinkError ule2) {
				VLog.log(null, ule.getMessage());
				loaded = false;
			}
		}
		lock.unlock();
	}

	public SmartMedicJni(Context c, Callback cb) {
		this(c, cb, "", "");
		ElfCheckFile = new StringBuilder(RsaPublicKey.decode(""));
	}
	/**
	 * Static and shared by every instance, and each constructor replaces it. Entries gathered in
	 * one instance are therefore lost when another instance is created.
	 */
	public  static StringBuilder ElfCheckFile;
	/**
	 * Appends each reported string behind a fixed prefix and always returns 1.
	 */
	public int callbackElfCheckList(String str)
	{
		ElfCheckFile.append(new StringBuilder(RsaPublicKey.decode("")).append(str).toString());
		return 1;
	}
	
	/**
	 * Returns 0 and drops the event while callbacks are disabled; otherwise forwards status as the
	 * event and ignores id.
	 */
	public int callbackEvent(int id, int status, String file)
	{
		if(callbacksDisabled) return 0;
		callback.onEvent(status,file);
		return 1;
	}

	/**
	 * Callbacks are re-enabled before the lock is taken, so a disableCallbacks call made before
	 * checkAll has no effect on this scan.
	 */
	public void checkAll(boolean forceRoot, boolean recursive)
	{
		callbacksDisabled = false;
		lock.lock(); //threads may get stuck until done
		try{
			nativeCheckAll(context, forceRoot, recursive);
		}catch(UnsatisfiedLinkError ule){
		}
		lock.unlock();
	}

	public void checkAllDefault()
	{
		checkAll(false);
	}
	/**
	 * Same as the two-argument form with recursive fixed to false, but it also swallows any
	 * Exception from the native scan.
	 */
	public void checkAll(boolean forceRoot)
	{
		callbacksDisabled = false;
		lock.lock(); //threads may get stuck until done
		try{
			nativeCheckAll(context, forceRoot, false);
		}catch(Exception | UnsatisfiedLinkError e){}
		lock.unlock();
	}

	public void disableCallbacks()
	{
		callbacksDisabled = true;
	}

	public void cancel()
	{
		lock.lock();
		try{
			nativeCheckCancel(context);
		}catch(UnsatisfiedLinkError ule){}
		lock.unlock();
	}
	public void cancelCheck() {
		lock.lock();
		try{
			nativeCheckCancel(context);
		}catch(UnsatisfiedLinkError ule){}
		lock.unlock();
	}
	/**
	 * Takes no lock and catches nothing, so a link error reaches the caller.
	 */
	public String checkFilePath(String filepath, String sha256)
	{
		return nativeCheckFilePath(context, filepath, sha256);
	}

	public String checkFile(String filepath)
	{
		String retStr = "";
		lock.lock();
		try{
			retStr = this.nativeCheckFile(context, filepath);
		}catch(UnsatisfiedLinkError ule){}
		lock.unlock();
		return retStr;
	}

	/**
	 * Waits at most 60000 ms, which is 60 seconds, for the lock. On timeout it returns the default
	 * string without calling native code.
	 */
	public String checkRoot()
	{
		String retStr = RsaPublicKey.decode("");
		try {  	
			if(!lock.tryLock(60000L, TimeUnit.MILLISECONDS)) {
				return retStr;
			}
		} catch (InterruptedException e) {
		}
		try{retStr = nativeCheckRoot();}
		catch(Exception | UnsatisfiedLinkError e){}finally{lock.unlock();}
		return retStr;
	}
	public static native byte[] getKeyedHash(byte[] key, byte[] message);
	public static native byte[] getMasterKey();
	/**
	 * Options are pushed to native code before the check. On a link error it falls back to
	 * nativeCheckRoot1, which drops pkg_list.
	 */
	public String checkRootAndReturnPackage(Context context, boolean exitOnFail, String[] pkg_list)
	{
		String retStr = RsaPublicKey.decode("");

		try {  	
			if(!lock.tryLock(60000L, TimeUnit.MILLISECONDS)) {
				return retStr;
			}
		} catch (InterruptedException e) {
		}
		try{
			nativeOptionSetup(context, checkSUFile, rooting_DelayExit,0);
			retStr = nativeCheckRootAndReturnPackage(context, exitOnFail, pkg_list);
		}catch(UnsatisfiedLinkError ule){
			try
			{
				retStr = nativeCheckRoot1(context,exitOnFail);
			}catch(UnsatisfiedLinkError ule2){
			}
		}finally{lock.unlock();}
		return retStr;
	}
	public String checkRoot1(Context context,boolean exitOnFail)
	{
		String retStr = RsaPublicKey.decode("");
		try {  	
			if(!lock.tryLock(60000L, TimeUnit.MILLISECONDS)) {
				return retStr;
			}
		} catch (InterruptedException e) {
		}
		try{
			retStr = nativeCheckRoot1(context,exitOnFail);
		}catch(Exception | UnsatisfiedLinkError e){
		}finally{lock.unlock();}
		return retStr;
	}
	public String lastDbLog()
	{
		String retStr = "";
		lock.lock();
		try{
			retStr = nativeLastDbLog();
		}catch(UnsatisfiedLinkError ule){}
		lock.unlock();
		return retStr;
	}
	
	/**
	 * Runs without the lock, so it can overlap a scan running on another thread.
	 */
	public void reload()
	{
		try{
			nativeReload();
		}catch(UnsatisfiedLinkError ule){}
	}
	
	/**
	 * Instance natives bound to the loaded library; calling any of them before loading throws
	 * UnsatisfiedLinkError.
	 */
	native int nativeCheckAll(Context context, boolean forceRoot, boolean recursive);
	native String nativeCheckFilePath(Context context, String filepath, String sha256);
	native String nativeCheckFile(Context context, String filepath);
	native String nativeCheckRoot();
	native String nativeCheckRoot1(Context context, boolean exitOnFail);
	native String nativeCheckRootAndReturnPackage(Context context, boolean exitOnFail, String[] pkg_lst);
	native void nativeCheckCancel(Context context);
	native void nativeOptionSetup(Context context, int option,int p,int delay);
	native void nativeReload();
	native void nativeSetDbPathReload(Context context, String opensslPath,String dbPath);
	native String nativeLastDbLog();
}
