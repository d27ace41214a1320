package com.ellazo.android.fido.client;

import android.content.Intent;

import com.ellazo.android.fido.asm.api.obj.AppRegistration;
import com.ellazo.android.fido.client.uafprocess.UafProcessState;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * One ASM: the intent that starts it (shared by all its requests) and the authenticators it
 * reported in GetInfo.
 */
public class AsmChannel {
	private final Intent intent;
	/**
	 * Starts empty so that loadAuthenticators works before any GetInfo.
	 */
	private AuthenticatorInfo[] reported = new AuthenticatorInfo[0];
	private Vector<AuthenticatorInfo> authenticators = new Vector<AuthenticatorInfo>();
	private AuthenticatorInfo selected;

	AsmChannel(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setAuthenticators(AuthenticatorInfo[] infos) {
		reported = infos;
		loadAuthenticators();
	}

	/** Starts over from the GetInfo list, with no registrations known. */
	public void loadAuthenticators() {
		// Clears the key IDs on the reported objects themselves, which the new vector shares.
		for (AuthenticatorInfo info : reported)
			info.setKeyID(null);
		// A new vector each time, so positions follow the GetInfo order, as storeRegistrations
		// expects.
		authenticators = new Vector<AuthenticatorInfo>(Arrays.asList(reported));
	}

	public Vector<AuthenticatorInfo> getAuthenticators() {
		return authenticators;
	}

	/** The authenticator the next request of this channel is for. */
	public void selectAuthenticator(AuthenticatorInfo info) {
		selected = info;
	}

	/**
	 * Keeps, for the authenticator at position index, the key IDs registered under the running
	 * operation's AppID.
	 */
	public void storeRegistrations(int index, AppRegistration[] appRegs) {
		ArrayList<String> keyIDs = new ArrayList<String>();
		for (AppRegistration reg : appRegs) {
			// Registrations under other AppIDs are dropped. With no match, the authenticator gets
			// an empty array, not null.
			if (reg.getAppID().equals(UafProcessState.getAppID()) && reg.getKeyIDs() != null)
				keyIDs.addAll(Arrays.asList(reg.getKeyIDs()));
		}
		// index is a position in the current vector, not the ASM's authenticator index.
		authenticators.get(index).setKeyID(keyIDs.toArray(new String[0]));
	}

	/** The ASM's authenticator index for the AAID, or -1. */
	public Short getAuthenticatorIndexByAaid(String aaid) {
		for (AuthenticatorInfo info : authenticators) {
			if (aaid.equals(info.getAAID()))
				return info.getAuthenticatorIndex();
		}
		// The -1 comes back boxed, so callers compare it with != -1, which unboxes it, not by
		// reference.
		return (short) -1;
	}
}
