/*
 * Emulates a contactless card through Android host card emulation. Each command APDU is turned
 * into a hex string and dispatched on its instruction byte, and the hex answer is turned back into
 * bytes. A start command resets the session and picks one of two paths: a short form answered
 * locally, or a full form that builds a signed session payload and forwards some commands to a
 * server through NetworkProcessor. Forwarded commands block the APDU thread on a CountDownLatch,
 * while listener callbacks on a separate executor fill responseApdu, sessionPayload, pTokenInfo
 * and statusOk for the commands that follow.
 */
package com.talnolix.mcard.hce;

import android.app.Activity;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.Vibrator;

import com.ai.mcard.SessionManager;
import com.ai.mcard.StringDecoder;
import com.ai.mcard.StringDeobfuscator;
import com.ai.mcard.StringUtils;
import com.android.volley.ExecutorDelivery;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.network.DecryptException;
import com.talnolix.mcard.network.EncryptException;
import com.talnolix.mcard.network.InitCypherException;
import com.talnolix.mcard.network.MCardParseException;
import com.talnolix.mcard.network.NetworkListener;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA31;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.lormeria.crypto.VICCCryptoUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class HyundaiHostApduService extends HostApduService implements NetworkListener {

	/**
	 * Used by requestAndWait as the await limit. A reply arriving after it is dropped, and an
	 * error answer is returned.
	 */
	public static final long responseTimeoutMs = 5000L;

	public static final String APDU_STRING_01 = StringDecoder.decode("");
	public static final String APDU_STRING_02 = StringDeobfuscator.decode("");
	public static final String APDU_STRING_03 = StringDecoder.decode("");
	public static final String APDU_STRING_04 = StringDeobfuscator.decode("");
	public static final String APDU_STRING_05 = StringDecoder.decode("");
	public static final String APDU_STRING_06 = StringDeobfuscator.decode("");
	public static final String APDU_STRING_07 = StringDecoder.decode("");
	public static final String APDU_STRING_08 = StringDeobfuscator.decode("");
	public static final String APDU_STRING_09 = StringDecoder.decode("");
	public static final String APDU_STRING_10 = StringDeobfuscator.decode("");
	public static final String APDU_STRING_11 = StringDecoder.decode("");
	public static final String APDU_STRING_12 = StringDeobfuscator.decode("");
	public static final String APDU_STRING_13 = StringDecoder.decode("");
	public static final String APDU_STRING_14 = StringDeobfuscator.decode("");
	public static final String APDU_STRING_15 = StringDecoder.decode("");
	public static final String APDU_STRING_16 = StringDeobfuscator.decode("");
	public static final String APDU_STRING_17 = StringDecoder.decode("");
	public static final String APDU_STRING_18 = StringDeobfuscator.decode("");
	public static final String APDU_STRING_19 = StringDecoder.decode("");
	public static final String APDU_STRING_20 = StringDeobfuscator.decode("");
	public static final String APDU_STRING_21 = StringDecoder.decode("");
	public static final String APDU_STRING_22 = StringDeobfuscator.decode("");
	public static final String APDU_STRING_23 = StringDecoder.decode("");
	public static final String APDU_STRING_24 = StringDeobfuscator.decode("");
	public static final String APDU_STRING_25 = StringDecoder.decode("");

	public static final String emptyValue;
	public static final String suffixValue;

	static {
		emptyValue = "";
		// Evaluated once, when the class is initialised, so memberOnly must already be set by
		// then. Later changes to it do not alter the suffix.
		suffixValue = SessionManager.memberOnly ? StringDeobfuscator.decode("") : StringDecoder.decode("");
	}

	/**
	 * A new latch is made for each forwarded request. onSuccess or onError counts it down, and so
	 * does the next request if the previous one is still pending.
	 */
	private CountDownLatch responseLatch;
	// the MA31 being waited for; a reply to an earlier one, after its timeout, is dropped
	private MA31 pendingRequest;

	@Override
	public void onCreate() {
		SessionManager.init(this);
		// If the cipher cannot be initialised, networkProcessor stays null, and buildStartResponse
		// then answers every start command with an error.
		try {
			// Android calls processCommandApdu on the main thread, and requestAndWait blocks that
			// thread. Callbacks are therefore delivered on their own single thread, so they can
			// count down the latch while the main thread waits.
			networkProcessor = new NetworkProcessor(this, new ExecutorDelivery(Executors.newSingleThreadExecutor()));
			networkProcessor.setListener(this);
		} catch (InitCypherException e) {
		}
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		if (networkProcessor != null) networkProcessor.finish();
		super.onDestroy();
	}

	@Override
	public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
		// Hex string of the command APDU
		String commandApduHexString = StringUtils.toHexString(commandApdu);

		// Initializing response APDU
		responseApdu = null;

		// Fewer than four hex characters means fewer than two bytes, so there is no instruction
		// byte to read. For example, the one-byte command "00" gives "00" and takes this branch.
		if (commandApduHexString.length() < 4) {
			responseApdu = StringDecoder.decode("");
		} else {
			// Characters 2–4 are the second byte of the command, the instruction byte. For
			// example, hex "0012AB" yields "12".
			commandType = commandApduHexString.substring(2, 4);
			
			// A start command clears sessionActive. It also sets useShortForm, which decides which
			// handler later commands go to.
			if (StringDeobfuscator.decode("").equalsIgnoreCase(commandType)) {
				sessionActive = false;
				responseApdu = buildStartResponse(commandApduHexString);
			} else if (useShortForm) {
				handleSecureCommand(commandApduHexString);
			} else {
				processPlainApdu(commandApduHexString);
			}
		}

		return StringUtils.fromHexString(responseApdu);
	}

	private void processPlainApdu(String cmd) {
		boolean errorFlag = false;

		// One instruction is answered from the locally stored token. A second is forwarded to the
		// server. A third stores the challenge. Any other instruction also reaches the payload
		// step below, using whichever challenge was stored before.
		if (StringDecoder.decode("").equalsIgnoreCase(commandType)) {
			responseApdu = buildResponse(cmd);
			return;
		} else if (StringDeobfuscator.decode("").equalsIgnoreCase(commandType)) {
			String command = cmd, cardno = Preference.getCSN(this);
			// The request carries the command, the card serial from preferences, the stored
			// challenge and the session payload, concatenated as hex. The method blocks until a
			// reply arrives or the timeout passes.
			responseApdu = requestAndWait(StringDeobfuscator.decode(""), command + cardno + challenge + sessionPayload);
			return;
		} else if (StringDecoder.decode("").equalsIgnoreCase(commandType)) {
			// 42 hex characters are 21 bytes. After the five-byte header, characters 10–42 give a
			// 32-character challenge, which is 16 bytes.
			if (cmd.length() < 42) {
				responseApdu = StringDeobfuscator.decode("");
				errorFlag = true;
			} else {
				challenge = cmd.substring(10, 42);
			}
		}

		if (!errorFlag) {
			try {
				// The session payload is a prefix, a fresh value from getARN(16), and the genS
				// result over the card serial, challenge and that value. It is kept for the next
				// forwarded request. Any exception here gives an error answer instead.
				randomNumber = Preference.getARN(16);

				sessionPayload = StringDeobfuscator.decode("")
						+ randomNumber
						+ VICCCryptoUtil.genS(Preference.getCSN(this), challenge, randomNumber);
				responseApdu = sessionPayload + StringDecoder.decode("");
			} catch (Exception e) {
				responseApdu = StringDeobfuscator.decode("");
			}
		}
	}

	private void handleSecureCommand(String cmd) {
		// In the short form, a command with the given prefix opens the session only when it
		// matches the expected command exactly. Any other command with that prefix closes the
		// session.
		if (cmd.startsWith(StringDecoder.decode(""))) {
			if (StringDeobfuscator.decode("").equalsIgnoreCase(cmd)) {
				sessionActive = true;
				responseApdu = StringDecoder.decode("");
			} else {
				sessionActive = false;
				responseApdu = StringDeobfuscator.decode("");
			}
		} else {
			if (StringDecoder.decode("").equalsIgnoreCase(commandType)) {
				// Eight hex characters, four bytes, are needed to read the fourth byte at
				// characters 6–8.
				if (cmd.length() < 8) {
					responseApdu = StringDeobfuscator.decode("");
					return;
				}
				
				String type = cmd.substring(6, 8);
				if (StringDecoder.decode("").equalsIgnoreCase(type)) {
					// While a session is active, the answer is built from the customer number in
					// preferences followed by fixed text. Otherwise a refusal is returned.
					if (sessionActive) {
						responseApdu = SessionManager.memberOnly ? Preference.getCustNo(this) + StringDeobfuscator.decode("") + StringDecoder.decode("")
								: StringDeobfuscator.decode("");
						responseApdu = Preference.getCustNo(this) + StringDecoder.decode("") + StringDeobfuscator.decode("");
					} else {
						responseApdu = StringDecoder.decode("");
					}
				} else {
					responseApdu = StringDeobfuscator.decode("");
				}
			} else {
				responseApdu = StringDecoder.decode("");
			}
		}
	}

	// Sends an MA31 request and blocks until the response arrives or the timeout passes
	private String requestAndWait(String network, String param) {
		// Any latch still pending from an earlier request is released, so a waiter on it cannot
		// hang. pendingRequest then marks the new request as the only one whose reply counts.
		if (responseLatch != null) {
			responseLatch.countDown();
			responseLatch = null;
		}
		responseLatch = new CountDownLatch(1);
		MA31 p = new MA31(networkProcessor, network, param);
		pendingRequest = p;
		networkProcessor.request(p);
		try {
			// On timeout, clearing pendingRequest under the same lock as the callbacks stops a
			// late reply from overwriting the error answer set here.
			if (!responseLatch.await(responseTimeoutMs, TimeUnit.MILLISECONDS)) {
				synchronized (this) {
					pendingRequest = null;
					responseApdu = StringDeobfuscator.decode("");
				}
			}
		} catch (Exception e) {
			// If the wait is interrupted, responseApdu is returned as it stands.
			e.printStackTrace();
		}

		return responseApdu;
	}

	@Override
	public synchronized void onSuccess(IProtocol msg) {
		// Replies for requests that are no longer pending are ignored.
		if (msg != pendingRequest) return;
		responseApdu = ((MA31) msg).getResponseAPDU();

		if (StringDecoder.decode("").equalsIgnoreCase(commandType)) {
			// The last four hex characters are the two-byte status word. For example, "AABB1234"
			// keeps "AABB" as data.
			sessionPayload = responseApdu.substring(0, responseApdu.length() - 4);
		} else if (StringDeobfuscator.decode("").equalsIgnoreCase(commandType)) {
			String pbocResponseData = responseApdu.substring(0, responseApdu.length() - 4);
			// The data part is turned into token info by the processor's cipher. responseApdu is
			// left holding only the status word, and statusOk records whether that word matched
			// the expected value.
			pTokenInfo = networkProcessor.getVICCCipher().getPTokenInfo(pbocResponseData);

			responseApdu = responseApdu.substring(responseApdu.length() - 4, responseApdu.length());
			if (StringDecoder.decode("").equalsIgnoreCase(responseApdu)) {
				statusOk = true;
			} else {
				statusOk = false;
			}
		}
		responseLatch.countDown();
	}

	@Override
	public void onError(McardResponse msg) {

	}

	@Override
	public synchronized void onError(IProtocol msg, MCardException error) {
		// Encryption, decryption, parse and other failures each map to their own answer. The latch
		// is then released so the waiting thread returns it.
		if (msg != pendingRequest) return;
		if (error instanceof EncryptException) {
			responseApdu = StringDeobfuscator.decode("");
		} else if (error instanceof DecryptException) {
			responseApdu = StringDecoder.decode("");
		} else if (error instanceof MCardParseException) {
			responseApdu = StringDeobfuscator.decode("");
		} else {
			responseApdu = StringDecoder.decode("");

		}
		responseLatch.countDown();
		
	}

	/**
	 * Session fields are not cleared here; they persist until the next start command.
	 */
	@Override
	public void onDeactivated(int reason) {
	}

	/**
	 * A service has no task of its own, so the activity must be started with
	 * FLAG_ACTIVITY_NEW_TASK. The device vibrates for 500 ms either way.
	 */
	private void vibrateAndShowSign(boolean withCall) {
		if (withCall) {
			Intent dialogIntent = new Intent(this, CardSignatureActivity.class);
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(dialogIntent);
		}
		
		Vibrator v = getSystemService(Vibrator.class);
		v.vibrate(500);
	}

	private String buildResponse(String cmd) {
		if (cmd.length() < 8)
			return StringDecoder.decode("");
		
		// The choice depends on the fourth command byte, characters 6–8. The two token answers
		// need statusOk from an earlier successful forward, and only one of them opens the
		// signature screen.
		String type = cmd.substring(6, 8);
		if (StringDeobfuscator.decode("").equalsIgnoreCase(type)) {
			
			return Preference.getCSN(this) + StringDecoder.decode("");
			
		} else if (StringDeobfuscator.decode("").equalsIgnoreCase(type)) {
			
			if (statusOk) {
					
				String resp = pTokenInfo + StringDecoder.decode("");
				
				vibrateAndShowSign(true);
				return resp;
			} else
				return StringDeobfuscator.decode("");
			
		} else if (StringDecoder.decode("").equalsIgnoreCase(type)) {
			
			if (statusOk) {
					
				String resp = pTokenInfo + StringDeobfuscator.decode("");
				vibrateAndShowSign(false);
				return resp;
			} else
				return StringDecoder.decode("");
			
		} else if (StringDeobfuscator.decode("").equalsIgnoreCase(type)) {
			
			return StringDecoder.decode("");
			
		} else if (StringDeobfuscator.decode("").equalsIgnoreCase(type)) {
			
			return StringDecoder.decode("");
			
		} else if (StringDeobfuscator.decode("").equalsIgnoreCase(type)) {
			
			return StringDecoder.decode("");
		} else {
			
			return StringDeobfuscator.decode("");
		}
	}

	private String buildStartResponse(String cmd) {
		if (SessionManager.memberOnly) {
			// In member-only mode, three conditions must all hold: the user is a member, bit 0 of
			// the customer type is set, and a card is present. For example, type 3 passes (3 & 1 =
			// 1) but type 2 fails.
			if (!Preference.isMember(this) || (Preference.getCustType(this) & 0x01) != 0x01 || !Preference.hasCard(this)) {
				return StringDecoder.decode("");
			}
		}

		// statusOk is reset so that token info from an earlier transaction cannot be answered in
		// this one.
		statusOk = false;
		if (networkProcessor == null) {
			return StringDeobfuscator.decode("");
		}

		if (Preference.isUsedNFC(this)) {
			return StringDecoder.decode("");
		}

		String authority;
		// Whether the start command contains the marker decides between the full and short forms
		// for this session.
		if (cmd.indexOf(StringDeobfuscator.decode("")) >= 0) {
			useShortForm = false;
			authority = StringDecoder.decode("");
		} else {
			useShortForm = true;
			authority = StringDeobfuscator.decode("");
		}
		String makeStartPostingResponse = wrapPayload(authority) + StringDecoder.decode("");
		return makeStartPostingResponse;
	}

	private String wrapPayload(String payload) {
		// The payload's byte count, its hex length halved, is written before the payload. For
		// example, 14 hex characters give a length of 7.
		return StringDeobfuscator.decode("")
				+ formatNumber(2, payload.length() / 2) + payload
						+ StringDecoder.decode("")
						+ padHex(16, StringDeobfuscator.decode(""))
						+ 
						StringDecoder.decode("")
						+ suffixValue
                        + StringDeobfuscator.decode("");
	}

	public String formatNumber(int len, int value) {
		// The format string is built around len, which sets the width of the printed value.
		String fmt = StringDecoder.decode("") + len + StringDeobfuscator.decode("");
		return String.format(fmt, value);
	}

	public String padHex(int number, String pad) {
		String hex = StringUtils.toHexString(pad.getBytes());
		// The pad field's width is number*2 minus the hex length. For number 16 and a five-byte
		// pad, the hex is 10 characters and the width 22, aiming at 32 characters in total.
		return hex + String.format(StringDecoder.decode("") + (number * 2 - hex.length()) + StringDeobfuscator.decode(""), 0);
	}

	/**
	 * Null when the cipher failed to initialise in onCreate.
	 */
	private NetworkProcessor networkProcessor;
	
    private String challenge;

	private String pTokenInfo;

	/**
	 * Set only by a successful forwarded reply, and cleared on each start command.
	 */
	private boolean statusOk = false;
	
	private boolean useShortForm = false;

	private String commandType;

	private String randomNumber;

	private String sessionPayload;

	private boolean sessionActive = false;

	/**
	 * Shared between the APDU thread and the callback thread. It is read as the answer once the
	 * latch is released or times out.
	 */
	private String responseApdu = null;

	/**
	 * The service has no activity behind it, so it returns null.
	 */
	@Override
	public Activity getCallerActivity() {
		return null;
	}
}
