package com.ellazo.android.fido.client;

import android.content.Intent;

import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;

import java.util.Vector;

/**
 * The ASMs found by discovery, one AsmChannel each in discovery order, and the counters that
 * tell when every ASM has answered.
 */
public class AsmManager {
	/**
	 * Static, so the counts are shared by every caller in the process.
	 */
	public static int availableASMCount;
	public static int currentASMCount;
	public static int availableAppRegisterCount;
	public static int appRegisterRecvCount;

	private static final Vector<AsmChannel> channels = new Vector<AsmChannel>();

	public static Vector<AsmChannel> getChannels() {
		return channels;
	}

	/**
	 * Keeps the intent of a discovery request as the channel to that ASM. Request codes count up
	 * from 0x8000000, so the first one starts a new list.
	 */
	public static void putPendingIntent(int requestCode, Intent intent) {
		// Only this exact code clears the list; requests whose codes start anywhere else are
		// appended to the old one.
		if (requestCode == 0x8000000)
			channels.clear();
		channels.add(new AsmChannel(intent));
	}

	/** The channel whose ASM reported this authenticator. */
	public static AsmChannel findChannel(AuthenticatorInfo info) {
		for (AsmChannel channel : channels) {
			// contains relies on AuthenticatorInfo's equals; the first matching channel wins.
			if (channel.getAuthenticators().contains(info))
				return channel;
		}
		return null;
	}

	public static AsmChannel findChannelByAAID(String aaid) {
		for (AsmChannel channel : channels) {
			// The Short unboxes for the compare with -1.
			if (channel.getAuthenticatorIndexByAaid(aaid) != -1)
				return channel;
		}
		return null;
	}
}
