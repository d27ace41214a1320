package com.ellazo.android.fido.asm;

import android.os.Bundle;
import android.view.View;

/** The user's answer to the transaction content dialog; the task goes on at stage 6. */
public class CancelClickListener implements View.OnClickListener {
	private final ASMActivity activity;

	public CancelClickListener(ASMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		// false marks a refusal; ConfirmClickListener sends true to the same stage 6.
		bundle.putBoolean("userconfirm", false);
		activity.task.executeTask(6, bundle);
	}
}
