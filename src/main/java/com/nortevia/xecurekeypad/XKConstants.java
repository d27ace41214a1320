package com.nortevia.xecurekeypad;

/**
 * The sender and XKKeypadFullView must use this exact key for the params.
 */
public class XKConstants {
	// Intent extra that carries the XKParcelableParams to XKKeypadFullView
	public static final String XKKeypadParcelableParams = "XKKeypadParcelableParams";
}
