/*
 * Holds an activity result's request code, result code and Intent. It also offers a static string
 * decoder.
 */
package com.ai.mcard;

import android.content.Intent;

public class NfcStrings {
    private int requestCode;
    private int resultCode;
    private Intent data;

    public NfcStrings(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    // Decodes a string whose characters are XOR-masked alternately with 0x11 and 0x46, starting from the end
    public static String xorDecode(Object xEnc){
        String strXorEnc = (String)xEnc;
        // Every slot is overwritten, so the output has the same length as the input; empty input
        // gives an empty string.
        char[] charArray = new char[strXorEnc.length()];

        // Two characters are handled per pass. For length 3, index 2 gets 0x11, index 1 gets 0x46,
        // and index 0 gets 0x11. The last character always uses 0x11.
        for(int i = strXorEnc.length() - 1; i >= 0; i--) {
            char encChar = strXorEnc.charAt(i); // Enc
            i--;
            char mask = 17; // 0x11;
            char decChar = (char)(encChar ^ mask); // Dec
            charArray[i+1] = decChar;

            // With an odd length, the single front character is done here and the loop stops
            // before reading index -1.
            if (i < 0) {
                break;
            }

            encChar = strXorEnc.charAt(i); // Enc
            mask = 70; // 0x46;
            decChar = (char)(encChar ^ mask); // Dec
            charArray[i] = decChar;
        }
        return new String(charArray);
    }
}
