package com.ellazo.android.fido.asm;

/** Confirms the transaction image, like ConfirmClickListener does the text. */
public class ImageConfirmListener extends ConfirmClickListener {
	/**
	 * Sends the same userconfirm true to stage 6 as the text dialog.
	 */
	public ImageConfirmListener(ASMActivity activity) {
		super(activity);
	}
}
