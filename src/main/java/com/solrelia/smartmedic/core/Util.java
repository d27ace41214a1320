package com.solrelia.smartmedic.core;

import com.bitdefender.antimalware.BDAVException;
import com.bitdefender.antimalware.BDAVSDK;

public final class Util {
	// the anti-malware engine from its files under path, with the licence
	public static BDAVSDK createSdk(String path, String license) throws BDAVException {
		// Any BDAVException from the engine goes straight to the caller.
		return new BDAVSDK(path, license);
	}
}
