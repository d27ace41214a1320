package com.nortevia.xecure.ui.crypto;

import java.util.HashMap;

/** Objects handed to a screen by key (an Intent extra), such as its CallBack. */
public class ActivityData {
	/**
	 * Static: an object stays here, visible to every screen, until its key is removed.
	 */
	public static final HashMap<String, Object> parameters = new HashMap<>();
}
