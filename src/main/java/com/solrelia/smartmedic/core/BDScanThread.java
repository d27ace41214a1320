package com.solrelia.smartmedic.core;

import android.os.Handler;

import com.bitdefender.antimalware.BDAVException;
import com.bitdefender.antimalware.BDAVScanner;

/**
 * One scan worker of AVScanThread: scans one file at a time and posts a message with what = the
 * scan result (minus the error code when the scan failed), arg1 = percent done, obj = the app name.
 */
public final class BDScanThread extends Thread {
	/**
	 * Set to 1 by scan() and back to 0 only after the result message is posted.
	 */
	private int state; // 0 idle, 1 scanning
	private String path;
	private BDAVScanner scanner;
	private String appname;
	private int percent;
	private Handler handler;

	public BDScanThread() {
		// A daemon thread, so an idle worker does not keep the process alive.
		setDaemon(true);
	}

	public synchronized int getScanState() {
		return state;
	}

	/**
	 * Give it a job only while getScanState() is 0. run() reads these fields during a scan.
	 */
	public synchronized void scan(String path, BDAVScanner scanner, String appname, int percent, Handler handler) {
		this.path = path;
		this.scanner = scanner;
		this.appname = appname;
		this.percent = percent;
		this.handler = handler;
		state = 1;
		notifyAll();
	}

	@Override
	public void run() {
		while (true) {
			synchronized (this) {
				while (state == 0) {
					try {
						wait();
					} catch (InterruptedException e) {
						// An interrupt while idle ends the worker for good.
						return;
					}
				}
			}
			int result;
			try {
				result = scanner.scanFile(path, 0);
			} catch (BDAVException e) {
				// Errors are posted as the negative engine code, which keeps them apart from the
				// scan results.
				result = -e.getCode();
			}
			handler.sendMessage(handler.obtainMessage(result, percent, 0, appname));
			synchronized (this) {
				state = 0;
			}
		}
	}
}
