/*
 * Holds the decrypted contents of a key handle and converts between that form and its encrypted
 * bytes. decryptAndParse decrypts with CryptoHelper.decryptwithWrapKey and reads a flat, untagged
 * layout: a flag byte, an access token with a 1-byte length, and a private key with a 2-byte
 * length. A second key with a 2-byte length follows only when the flag is 0x02, then a user name
 * and a key id, each with a 1-byte length. encrypt builds the same layout from the fields and
 * passes it to CryptoHelper.encryptwithWrapKey, so the two methods must change together.
 */
package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.Arrays;

public class RawKeyHandle {

    private byte[] kHAccessToken;
    private byte[] uPrivKey;
    private byte[] userName;
    private byte[] keyId;
    /**
     * Second private key. Only decryptAndParse sets it, when the flag byte is 0x02, and its
     * presence makes encrypt write flag 0x02.
     */
    private byte[] optionalKey;


    /**
     * @param keyHandleKey	KeyHandle을 암호화하는데 사용된 키
     * @param keyHandleIV	KeyHandle을 암호화하는데 사용된 IV
     * @param keyHandle		KeyHandle
     * @return				복호화, 파싱 된 RawKeyHandle 객체
     */
    public static RawKeyHandle decryptAndParse(
            byte[] keyHandleKey, byte[] keyHandleIV,
            byte[] keyHandle) throws AuthException {

        byte[] rawKeyHandleBytes;

        try {

            // Decryption failures are logged with their stack trace and rethrown unchanged.
            rawKeyHandleBytes = CryptoHelper.decryptwithWrapKey(
                    keyHandleKey, keyHandleIV, keyHandle);
        } catch (AuthException ae) {											
            ae.printStackTrace();

            AsmLogger.error("KICA_AUTH", "RawKeyHandle\uc744 \ubcf5\uc6d0\ud558\ub294\ub370 \uc2e4\ud328\ud568");
            throw ae;
        }

        int marker = 0;
        // Only the value 0x02 changes the layout; any other flag value is read as the single-key
        // layout.
        byte flags = rawKeyHandleBytes[marker];			
        marker += 1;

        byte kHAccessTokenLength = rawKeyHandleBytes[marker];				
        marker += 1;

        byte[] kHAccessToken1 = ByteHelper.copyByteArray(
                rawKeyHandleBytes, marker, kHAccessTokenLength);
        marker += kHAccessTokenLength;

        short uPrivKeyLength;
        try {
            // The private key length takes two bytes, unlike the one-byte lengths of the token,
            // user name and key id.
            uPrivKeyLength = TLVHelper.getShortValue(
                    rawKeyHandleBytes, marker);						
            marker += 2;
        } catch (AuthException ae) {									
            ae.printStackTrace();

            AsmLogger.error("KICA_AUTH", "\uac1c\uc778\ud0a4 \ud06c\uae30\ub97c \uc870\ud68c\ud558\ub294\ub370 \uc2e4\ud328\ud568");
            throw ae;
        }

        byte[] uPrivKey1 = ByteHelper.copyByteArray(rawKeyHandleBytes, marker, uPrivKeyLength);
        marker += uPrivKeyLength;
        byte[] optionalKey = null;

        //개인키가 2개인 경우.
        if (flags == 0x02) {

            short optionalKeyLength;


            try {
                optionalKeyLength = TLVHelper.getShortValue(rawKeyHandleBytes, marker);						
                marker += 2;
            } catch (AuthException ae) {									
                ae.printStackTrace();

                AsmLogger.error("KICA_AUTH", "\uac1c\uc778\ud0a4 \ud06c\uae30\ub97c \uc870\ud68c\ud558\ub294\ub370 \uc2e4\ud328\ud568");
                throw ae;
            }


            optionalKey = ByteHelper.copyByteArray(rawKeyHandleBytes, marker, optionalKeyLength);
            marker += optionalKeyLength;

        }

        // The user name and key id lengths are single signed bytes read straight from the array.
        byte userNameLength = rawKeyHandleBytes[marker];				
        marker += 1;

        byte[] userName1 = ByteHelper.copyByteArray(rawKeyHandleBytes, marker, userNameLength);
        marker += userNameLength;

        byte keyIdLength = rawKeyHandleBytes[marker];					
        marker += 1;

        // Copies keyIdLength bytes for the key id and stops there; marker is not compared with the
        // decrypted length, so extra bytes are ignored.
        byte keyId1[] = ByteHelper.copyByteArray(rawKeyHandleBytes, marker, keyIdLength);

        RawKeyHandle r = new RawKeyHandle();

        r.setKHAccessToken(kHAccessToken1);
        r.setUPrivKey(uPrivKey1);
        if (optionalKey != null) {
            r.optionalKey = optionalKey;
        } 
        r.setUserName(userName1);
        r.setKeyId(keyId1);

        return r;
    }


    public final void setKeyId(byte[] keyIdBytes) {
        this.keyId = keyIdBytes;

    }

    public final byte[] getKeyId() {
        return this.keyId;
    }


    public final byte[] encrypt(byte[] keyAgreeKey, byte[] iv) throws AuthException {



        byte[] flag = new byte[1];
        // The flag starts at 0x01 and becomes 0x02 when optionalKey is set, which is the value
        // decryptAndParse checks for.
        flag[0] = 0x01;

        // Lengths are narrowed with casts: the token, user name and key id to one byte, and the
        // private keys to a short, matching the widths decryptAndParse reads.
        byte kHAccessTokenLen = (byte)(this.kHAccessToken.length);
        short uPrivKeyLen = (short)(this.uPrivKey.length);
        short uPrivKey2Len = 0;
        byte[] uPrivKey2LenBytes = null;

        if (optionalKey != null) {

            flag = new byte[1];
            flag[0] = 0x02;
            uPrivKey2Len = (short)(this.optionalKey.length);
        } 

        byte userNameLen = (byte)(this.userName.length);
        byte keyIdLen = (byte)(this.keyId.length);			

        byte[] kHAccessTokenLenBytes = new byte[1];
        kHAccessTokenLenBytes[0] = kHAccessTokenLen;

        byte[] userNameLenBytes = null;
        byte[] uPrivKeyLenBytes;
        uPrivKeyLenBytes = TLVHelper.convertBytes(uPrivKeyLen);

        if (uPrivKey2Len != 0) {
            uPrivKey2LenBytes = TLVHelper.convertBytes(uPrivKey2Len);
        } 


        userNameLenBytes = new byte[1];
        userNameLenBytes[0] = userNameLen;

        byte keyIdLenBytes[] = new byte[1];
        keyIdLenBytes[0] = keyIdLen;

        byte[] rawKeyHandleBytesforEnc = null;
        // Without a second key, its length and bytes are left out entirely, giving the layout that
        // decryptAndParse reads for a flag other than 0x02.
        if (uPrivKey2LenBytes == null) {      
            rawKeyHandleBytesforEnc = ByteHelper.mergeMultipleByteArray(
                    flag, kHAccessTokenLenBytes, kHAccessToken, 
                    uPrivKeyLenBytes, uPrivKey, userNameLenBytes, 
                    userName, keyIdLenBytes, keyId);
        } else {

            rawKeyHandleBytesforEnc = ByteHelper.mergeMultipleByteArray(
                    flag, kHAccessTokenLenBytes, kHAccessToken, 
                    uPrivKeyLenBytes, uPrivKey,
                    uPrivKey2LenBytes, optionalKey,             
                    userNameLenBytes, userName, 
                    keyIdLenBytes, keyId);
        }

        byte[] returndata;

        try {
            // The arguments go as key, plaintext, IV, whereas decryptwithWrapKey takes key, IV,
            // ciphertext.
            returndata = CryptoHelper.encryptwithWrapKey(
                    keyAgreeKey, rawKeyHandleBytesforEnc, iv);
        } catch (AuthException ae) {		
            ae.printStackTrace();
            AsmLogger.error("KICA_AUTH", "RawKeyhandle\uc744 \uc554\ud638\ud654\ud558\ub294\ub370 \uc2e4\ud328\ud568");
            throw ae;
        }
        return returndata;
    }

    public final void setKHAccessToken(byte[] kHAccessToken) {
        this.kHAccessToken = kHAccessToken;
    }


    public final byte[] getKHAccessToken() {
        return this.kHAccessToken;
    }


    public final void setUserName(byte[] userName) {
        this.userName = userName;
    }


    public final byte[] getUserName() {
        return this.userName;
    }


    public final void setUPrivKey(byte[] uPrivKey) {
        this.uPrivKey = uPrivKey;
    }

    public final byte[] getUPrivKey() {
        return this.uPrivKey;
    }

    @Override
    public String toString() {
        // The private key bytes are replaced by a marker, so the output shows only whether one is
        // set; optionalKey is not printed at all.
        return "RawKeyHandle [kHAccessToken=" + Arrays.toString(this.kHAccessToken)
        + ", uPrivKey=" + (this.uPrivKey == null ? "null" : "[redacted]") + ", userName="
        + Arrays.toString(this.userName) + ", keyId=" + Arrays.toString(this.keyId)
        + "]";
    }
}
