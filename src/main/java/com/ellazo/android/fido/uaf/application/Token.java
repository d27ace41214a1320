package com.ellazo.android.fido.uaf.application;

/** Token dictionary of a server response (additional tokens). */
public class Token {
	/**
	 * There are no accessors, so these fields are reached only by reflection, as Gson does.
	 */
	private String type;
	private String value;
}
