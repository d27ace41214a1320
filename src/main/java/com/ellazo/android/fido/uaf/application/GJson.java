package com.ellazo.android.fido.uaf.application;

import com.google.gson.Gson;

/** The Gson instance shared by the UAF JSON objects. */
public final class GJson {
	/**
	 * Gson instances are thread-safe, so this one shared instance serves every caller.
	 */
	public static final Gson gson = new Gson();
}
