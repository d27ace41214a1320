/*
 * Makes one HTTP request and pulls three values out of a matching response header, reporting any
 * failure as three strings instead of throwing. It also holds a character XOR decoder for encoded
 * strings.
 */
package com.ai.mcard;

import com.talnolix.mcard.GA.GAManager;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;

public class NetworkHelper {

	/**
	 * Returns a three-element array on every path. On success it holds the parsed header fields.
	 * On failure its third entry is the exception class name and message. Entries stay null if no
	 * header matches.
	 */
	public static String[] fetchVersionInfo(final String host, final String url, final String paramUriEncoded) {

		URLConnection logicException;
		String[] result = new String[3];
		try {

			URL logicUrl = new URL(host + BaseItem.decodeString("") + url + GAManager.decode("") + paramUriEncoded);
			// The connection is wrapped by Firebase Performance so its network timing is recorded.
			logicException = (URLConnection) FirebasePerfUrlConnection.instrument(logicUrl.openConnection());
			logicException.connect();

			// Reading the content makes the request finish before the header fields are scanned.
			logicException.getContent();
			// Header index 0 is the status line, so scanning starts at 1 and stops at the first
			// missing key.
			for (int i = 1; true; i++) {
				String key = logicException.getHeaderFieldKey(i);
				if (key == null) {
					break;
				}

				// Scanning goes on after a match, so a later matching header overwrites values
				// taken from an earlier one.
				if (BaseItem.decodeString("").equals(key)) {

					String out = logicException.getHeaderField(i);
					out = out.substring(0, out.indexOf(GAManager.decode("")));

					if (GAManager.decode("").equals(out.substring(0, out.indexOf(BaseItem.decodeString(""))))) {
						out = out.substring(out.indexOf(BaseItem.decodeString("")) + 1, out.length());
						out = out.replace(GAManager.decode(""), "");

						// The trimmed text must split into at least three parts for all three
						// slots to be filled.
						String[] paramStrings = out.split(BaseItem.decodeString(""));
						result[0] = paramStrings[0];
						result[1] = paramStrings[1];
						result[2] = paramStrings[2];
					}
				}
			}
		} catch (ConnectException e) {
			// Refused connections, missing resources and every other exception each fill their own
			// pair of fixed codes, then the class name and message.
			result[0] = GAManager.decode("");
			result[1] = BaseItem.decodeString("");
			result[2] = e.getClass().getName() + GAManager.decode("") + e.getMessage();
		} catch (FileNotFoundException e) {
			result[0] = BaseItem.decodeString("");
			result[1] = GAManager.decode("");
			result[2] = e.getClass().getName() + BaseItem.decodeString("") + e.getMessage();
		} catch (Exception e) {
			result[0] = GAManager.decode("");
			result[1] = BaseItem.decodeString("");
			result[2] = e.getClass().getName() + GAManager.decode("") + e.getMessage();
		}
		return result;
	}

	// XOR with keys alternating from the last character: 0x35, 0x72, 0x35, ...
	public static String decodeString(Object encodedObj) {
		// The cast throws ClassCastException for a non-String argument. Because XOR is its own
		// inverse, applying this method twice returns the input.
		String encoded = (String) encodedObj;
		char[] result = new char[encoded.length()];

		for (int i = result.length - 1; i >= 0; i--) {
			result[i] = (char) (encoded.charAt(i) ^ ((result.length - 1 - i) % 2 == 0 ? 0x35 : 0x72));
		}
		return new String(result);
	}
}
