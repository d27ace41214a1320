/*
 * Runs an antivirus scan on its own thread in one of three modes: installed apps, running apps, or
 * files under external storage. App scans pass each package's APK to a pool of 100 BDScanThread
 * workers through dispatchScan, while storage scans walk directories and scan matching files
 * directly on this thread with scanFile. Progress and results reach the UI Handler as Bundles
 * carried in Message.obj. init must run before start, because it creates the SDK and starts the
 * workers. run waits until every worker is idle before posting its final message, and stopScan
 * raises a flag that the scan loops check.
 */
package com.solrelia.smartmedic.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bitdefender.antimalware.BDAVException;
import com.bitdefender.antimalware.BDAVSDK;
import com.bitdefender.antimalware.BDAVScanner;
import com.dalleria.mvaccine.crypto.PacketChannel;
import com.dalleria.mvaccine.crypto.RsaPublicKey;

import java.io.File;
import java.util.List;

public final class AVScanThread extends Thread {

	private Handler handler;
	/**
	 * Fixed worker slots filled by init, with one slot for each index below MAX_THREADS, so the
	 * two sizes must stay equal.
	 */
	BDScanThread[] scanThreads = new BDScanThread[100];
	private Activity activity = null;
	private BDAVSDK sdk = null;
	/**
	 * Written under this object's monitor by stopScan; checkNotStopped reads it under the same
	 * lock, and scanApplications reads it directly.
	 */
	private boolean stopRequested = false;

	private int scanMode = AVScanThread.MODE_INSTALLED_APPS;
	public static final int MODE_INSTALLED_APPS = 1;
	public static final int MODE_RUNNING_APPS = 2;
	public static final int MODE_STORAGE = 3;

	public static final int MAX_THREADS = 100;

	/**
	 * Each level first checks for a stop request, and the plain Exception thrown then unwinds
	 * every recursion level back to scanExternalStorage. Matching files are those whose lowercased
	 * name ends with the decoded suffix, and each is scanned synchronously with a fixed progress
	 * value of 1.
	 */
	private void scanDirectory(final File path) throws Exception {
		checkNotStopped();

		if (null == path)
			return;

		// listFiles returns null for unreadable paths or non-directories, so those are skipped
		// without error.
		final File[] files = path.listFiles();
		if (files == null)
			return;

		for (final File file : files) {
			if (file.isDirectory()) {
				// recursion
				scanDirectory(file.getAbsoluteFile());
			} else if (file.isFile()
					&& file.getName().toLowerCase()
							.endsWith(RsaPublicKey.decode(""))) {

				scanFile(file.getAbsolutePath(),
						new StringBuilder(

						PacketChannel.decode("")).append(
								file.getAbsolutePath()).toString(),

						1);
			}
		}

	}

	/**
	 * A new scanner is created for each file. Result codes 2 and 3 build a label, add a text for
	 * threat types 2, 5, 3 or 4 (any other type gets a fallback text) and then add the threat
	 * name. Code 1 and every other code each map to one fixed text. An SDK exception becomes a
	 * text followed by its error code.
	 */
	private void scanFile(final String path, final String appname,
			int percent_done) {
		String result = "";
		try {
			final BDAVScanner scanner = sdk.createScanner();
			final int scanResult = scanner.scanFile(path, 0);
			if (scanResult == 2
					|| scanResult == 3) {
				String str = scanResult == 2 ? PacketChannel
						.decode("")
						: RsaPublicKey.decode("");
				final int threatType = scanner.getThreatType();
				if (threatType == 2) {
					str += PacketChannel.decode("");
				} else if (threatType == 5) {
					str += RsaPublicKey.decode("");
				} else if (threatType == 3) {
					str += PacketChannel.decode("");
				} else if (threatType == 4) {
					str += RsaPublicKey.decode("");
				} else {
					
					str += PacketChannel.decode("");
				}
				result = str + scanner.getThreatName();
			} else {
				result = scanResult == 1 ? RsaPublicKey.decode("")
						: PacketChannel.decode("");
			}
		} catch (final BDAVException e) {
			result = RsaPublicKey.decode("") + e.getCode();
		}
		final String msg = appname + PacketChannel.decode("") + result;

		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString(RsaPublicKey.decode(""), msg);
		bundle.putInt(PacketChannel.decode(""), percent_done);
		// The Bundle travels in obj rather than setData, so the receiving handler has to read obj.
		message.obj = bundle;
		handler.sendMessage(message);
	}

	/**
	 * Checks the slots in order from 0 and gives the job to the first worker whose state is 0,
	 * then returns. If every worker is busy, it sleeps 100 ms and checks again with no limit, so
	 * this thread blocks until a slot frees up. An interrupt is only printed.
	 */
	private void dispatchScan(final String path, BDAVScanner scanner,
			final String appname, int percent_done) {
		while (true) {
			for (int i = 0; i < MAX_THREADS; i++) {

				if (scanThreads[i].getScanState() == 0) {
					scanThreads[i]
							.scan(path, scanner, appname, percent_done, handler);

					Log.d(RsaPublicKey.decode(""),

					new StringBuilder(PacketChannel.decode(
							"")).append(i).append(
							RsaPublicKey.decode("")).append(appname)
							.toString());

					return;
				}
			}

			// all workers busy, wait for one to become idle
			try {
				sleep(100L);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * In running-apps mode, an app stays only if its package appears in some running process's
	 * pkgList. The index is decremented after each removal so that the element shifted into slot i
	 * is checked next.
	 */
	private void scanApplications() {

		PackageManager pm = activity.getPackageManager();
		
		List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_ACTIVITIES);

		if (scanMode == MODE_RUNNING_APPS) {
			ActivityManager am = (ActivityManager) activity.getSystemService( PacketChannel.decode("") );
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			
			for ( int i = 0; i < apps.size(); i++ ) {
				String packageName = apps.get(i).packageName;
				boolean remove = true;
				
				for ( ActivityManager.RunningAppProcessInfo process : processes )
					for ( String p : process.pkgList )
						if ( p.equals( packageName ) ) { remove = false; break; }
				
				if ( remove ) { apps.remove(i); i--; }
			}

		}	
		
		final int totalApps = apps.size();	
		final Message message = new Message();
		final Bundle bundle = new Bundle();		
		bundle.putInt( RsaPublicKey.decode(""), totalApps );
		message.obj = bundle;
		// The total count goes out first, before any per-app results.
		handler.sendMessage( message );		

		int done = 1;
		for ( ApplicationInfo info : apps ) {

			if ( stopRequested )
				return;

			// Progress runs 25, 50, 75, 100 for four apps, because done starts at 1 and integer
			// division is used; an empty list never enters the loop, so there is no division by
			// zero.
			int percentage = done++ * 100 / totalApps;

			scanApk(
					info.publicSourceDir,
					PacketChannel.decode("") + info.packageName,
					percentage
					);
			
		}

	}

	/**
	 * The completion message is posted only after allThreadsIdle has polled true every 100 ms, so
	 * it follows every in-flight worker scan.
	 */
	@Override
	public void run() {
		stopRequested = false;
		if ( scanMode == MODE_INSTALLED_APPS
				|| scanMode == MODE_RUNNING_APPS )
			scanApplications();
		else
			scanExternalStorage();

		while (!allThreadsIdle()) {
			try {
				sleep(100L);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}

		final Message message = new Message();
		final Bundle bundle = new Bundle();
		bundle.putString( RsaPublicKey.decode(""),
				PacketChannel.decode("")
		);
		message.obj = bundle;
		handler.sendMessage(message);
	}

	/**
	 * Requires init, since sdk is used directly; an SDK failure while stopping active scans is
	 * ignored.
	 */
	public void stopScan() {
		synchronized (AVScanThread.this) {
			stopRequested = true;
		}

		try {
			sdk.stopActiveScans();
		} catch (final BDAVException e) {
		}

	}

	/**
	 * If createScanner fails, only the stack trace is printed, and that app produces no result or
	 * progress message.
	 */
	private void scanApk(final String path, final String appname,
			int percent_done) {
		try {	
			dispatchScan(path, sdk.createScanner(), appname, percent_done);
		} catch (final BDAVException e1) {
			e1.printStackTrace();
		}
	}

	public void setScanMode(final int mode) {
		scanMode = mode;
	}

	public AVScanThread(final Handler handler, Activity act) {
		super();
		this.handler = handler;
		activity = act;
	}

	private void checkNotStopped() throws Exception {
		synchronized (AVScanThread.this) {
			if (stopRequested)
				throw new Exception();
		}
	}

	/**
	 * Must be called before start; the 100 workers begin running here, before any scan is
	 * dispatched.
	 */
	public void init(final String path, final String license)
			throws BDAVException, UnsatisfiedLinkError {
		sdk = Util.createSdk(path, license);
		for (int i = 0; i < MAX_THREADS; i++) {
			scanThreads[i] = new BDScanThread();
			scanThreads[i].start();
		}
	}

	/**
	 * True only when every slot reports state 0.
	 */
	boolean allThreadsIdle() {
		for (int i = 0; i < MAX_THREADS; i++) {
			if (scanThreads[i].getScanState() != 0)
				return false;
		}
		return true;

	}

	/**
	 * Swallows every Exception, including the stop signal from checkNotStopped, so a stopped
	 * storage scan simply ends.
	 */
	private void scanExternalStorage() {
		try {
			scanDirectory(Environment.getExternalStorageDirectory());
		} catch (final Exception e) {
		}
	}

}
