/*
 * Runs a BackWork_Type's doWork on a WorkThread, then sends empty message 0 to the inherited
 * handler; updateGUI forwards to the same object.
 */
package com.quarira.transkey.cmvp;

import android.content.Context;
import android.os.Message;

public class CMVPWork extends WorkThread {
	BackWork_Type work = null;
	public Boolean finished = false;
	
	public CMVPWork(Context context, BackWork_Type bw) {
		super(context);
		work = bw;
	}
	
	public void doHandleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			break;
		case 2:
			break;
		}
	}

	/**
	 * Leaves work null, so setWork must be called before doWork or updateGUI.
	 */
	public CMVPWork(Context context) {
		super(context);
	}
	
	public void StartWork(boolean useHandler){
		super.StartWork(useHandler);
	}
	
	public void setWork(BackWork_Type bw){
		work = bw;
	}
	
	public void updateGUI(){
		work.updateGUI();
	}
	
	public void doWork(){
		finished = false;
		work.doWork();
		handler.sendEmptyMessage(0);
	}
}
