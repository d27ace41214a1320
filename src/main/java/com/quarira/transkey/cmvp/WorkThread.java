package com.quarira.transkey.cmvp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs doWork() on a worker thread; message 0 on the handler then runs updateGUI() on the main thread. */
public abstract class WorkThread {
	/**
	 * updateGUI runs only for message 0 and only when StartWork was given true. Other codes always
	 * go to doHandleMsg on the main thread.
	 */
	protected Context context;
	protected Handler handler;
	private boolean useHandler;

	public WorkThread(Context context) {
		this.context = context;
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					if (useHandler) updateGUI();
				} else {
					doHandleMsg(msg);
				}
			}
		};
	}

	public void StartWork(boolean useHandler) {
		// Stored before the thread starts. With false, message 0 is dropped instead of calling
		// updateGUI.
		this.useHandler = useHandler;
		new Thread(this::doWork).start();
	}

	public abstract void doWork();

	public abstract void updateGUI();

	public abstract void doHandleMsg(Message msg);
}
