package com.ellazo.android.fido.asm;

/** Refuses the transaction image, like CancelClickListener does the text. */
public class ImageCancelListener extends CancelClickListener {
	/**
	 * Sends the same userconfirm false to stage 6 as the text dialog.
	 */
	public ImageCancelListener(ASMActivity activity) {
		super(activity);
	}
}
