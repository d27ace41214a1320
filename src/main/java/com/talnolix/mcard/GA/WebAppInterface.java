/*
 * Receives JSON strings from page JavaScript through a bridge method, parses them and routes them
 * to one of four GAManager senders. The route is chosen by two values read from the JSON, stored
 * in page and action, whose keys and expected values come from runtime decoding calls. Each
 * instance takes its GAManager from GAManager.getInstance with the context given to the
 * constructor. A static helper reverses a per-character XOR encoding.
 */
package com.talnolix.mcard.GA;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ai.mcard.DateUtil;
import com.ai.mcard.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {
    /**
     * Set once in the constructor; every GA_DATA call forwards to this manager.
     */
    public GAManager gaManager;

    /** Instantiate the interface and set the context */
    public WebAppInterface(Context c) {
        gaManager = GAManager.getInstance(c);
    }

    /** Forwards analytics data sent from the web page to GAManager */
    @JavascriptInterface
    public void GA_DATA(String jsonString) throws JSONException {
        // Malformed JSON throws JSONException out of GA_DATA to the JavaScript caller, because
        // nothing here catches it.
        JSONObject jobj = new JSONObject(jsonString);

        // has() guards only this lookup, so an absent field becomes an empty string instead of
        // throwing.
        String page = jobj.has(DateUtil.decodeXor("")) ? jobj.getString(StringDecryptor.decrypt("")) : "";
        String action = jobj.has(DateUtil.decodeXor("")) ? jobj.getString(StringDecryptor.decrypt("")) : "";
        if(page.equals(DateUtil.decodeXor(""))) {
            if(action.equals(StringDecryptor.decrypt(""))) {
                // Each getString here throws JSONException if its field is missing, which aborts
                // the call before anything is sent; the last two arguments are always empty
                // strings.
                gaManager.sendDataLogin(
                        jobj.getString(DateUtil.decodeXor("")),
                        jobj.getString(StringDecryptor.decrypt("")),
                        "",
                        "");
            }else if(action.equals(DateUtil.decodeXor(""))) {
                gaManager.sendDataLogout(
                        jobj.getString(DateUtil.decodeXor("")),
                        jobj.getString(StringDecryptor.decrypt("")));
            }
        }

        // This is a separate if, not an else-if, so both blocks are evaluated for every payload
        // and one payload can reach both a data sender and an event sender.
        if(page.equals(DateUtil.decodeXor(""))) {
            if(action.equals(StringDecryptor.decrypt(""))) {
                // Five JSON fields are forwarded, followed by two fixed empty strings.
                gaManager.sendEventDataLogin(
                        jobj.getString(DateUtil.decodeXor("")),
                        jobj.getString(StringDecryptor.decrypt("")),
                        jobj.getString(DateUtil.decodeXor("")),
                        jobj.getString(StringDecryptor.decrypt("")),
                        jobj.getString(DateUtil.decodeXor("")),
                        "",
                        "");
            } else if(action.equals(StringDecryptor.decrypt(""))) {
                gaManager.sendEventDataLogout(
                        jobj.getString(StringDecryptor.decrypt("")),
                        jobj.getString(DateUtil.decodeXor("")),
                        jobj.getString(StringDecryptor.decrypt("")),
                        jobj.getString(DateUtil.decodeXor("")),
                        jobj.getString(StringDecryptor.decrypt("")));
            }
        }
    }

    // Decodes a string XOR-ed per character, alternating the keys 0xd and 0x32 from the last character
    public static String decodeString(Object encoded) {
        // A non-String argument throws ClassCastException here, and null throws
        // NullPointerException at length().
        String s = (String) encoded;
        int length = s.length();
        char[] chars = new char[length];
        int i = length - 1;
        // Each pass handles two characters, walking from the end, and the last character always
        // uses the first key: for length 3, index 2 uses 0xd, index 1 uses 0x32 and index 0 uses
        // 0xd; for length 2, index 1 uses 0xd and index 0 uses 0x32.
        while (i >= 0) {
            char charAt = s.charAt(i);
            int next = i - 1;
            chars[i] = (char) (charAt ^ 0xd);
            // For odd lengths the final pass has no partner character, so this break stops the
            // loop before index -1 is read.
            if (next < 0) {
                break;
            }
            i = next - 1;
            chars[next] = (char) (s.charAt(next) ^ 0x32);
        }
        // Empty input skips the loop and yields an empty string.
        return new String(chars);
    }
}
