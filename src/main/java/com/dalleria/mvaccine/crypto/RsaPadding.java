package com.dalleria.mvaccine.crypto;

/**
 * RSA PKCS#1 v1.5 sign, verify, encrypt and decrypt.
 */
public final class RsaPadding {

    public static final int MAX_WORDS = 64;

    // ---- RSAES-PKCS1-v1_5 Encryption ----

    /**
     * Encrypt data using RSA public key (RSAES-PKCS1-v1_5).
     *
     *   1. emeLen = modulus length - 1
     *   2. Apply encryption padding
     *   3. RSA public operation
     *   4. Return the result as emeLen + 1 bytes
     */
    public byte[] encryptWithPublic(RsaPublicKey pubKey, byte[] plaintext)
            throws CertParseException {
        int emeLen = ErrorText.bitLength(pubKey.modulus, pubKey.modulusWords) - 1;
        byte[] padded = padRandomBlock(plaintext, emeLen);

        int[] paddedInt = bytesToInts(padded);
        int[] result = rawPublicOp(pubKey, paddedInt);

        return intsToBytes(result, emeLen + 1);
    }

    /**
     * Apply RSAES-PKCS1-v1_5 encoding padding.
     * Format: 0x02 || PS (random non-zero bytes) || 0x00 || M
     */
    public byte[] padRandomBlock(byte[] data, int targetLen)
            throws CertParseException {
        int dataLen = data.length;
        if (dataLen > targetLen - 10) {
            throw new CertParseException(DerParser.decode("")
                    + dataLen + MessagePrefixes.decode("") + targetLen);
        }

        // PS: random non-zero bytes to fill the padding
        int psLen = targetLen - dataLen - 2;

        RandomSource csprng = new RandomSource((short) 1);
        byte[] ps = csprng.nextBytes(psLen);
        for (int i = 0; i < psLen; i++) {
            if (ps[i] == 0) {
                byte[] single = csprng.nextBytes(1);
                ps[i] = single[0];
                while (ps[i] == 0) {
                    ps[i] = csprng.nextBytes(1)[0];
                }
            }
        }

        // Build padded block: 0x02 || PS || 0x00 || M
        byte[] block = new byte[targetLen];
        block[0] = 0x02;
        System.arraycopy(ps, 0, block, 1, psLen);
        block[1 + psLen] = 0x00;
        System.arraycopy(data, 0, block, 2 + psLen, dataLen);

        return block;
    }

    // ---- RSAES-PKCS1-v1_5 Decryption ----

    /**
     * Decrypt data using RSA private key (RSAES-PKCS1-v1_5):
     * performs the private operation and strips the padding.
     */
    public byte[] decryptWithPrivate(RsaPrivateKey privKey, byte[] ciphertext)
            throws CertParseException {
        int modBits = ErrorText.bitLength(privKey.modulus, privKey.modulusWords);
        int modBytes = modBits;

        if (ciphertext.length != modBytes) {
            throw new CertParseException(DerParser.decode(""));
        }

        int[] cipherInt = bytesToInts(ciphertext);
        int[] result = rawPrivateOp(privKey, cipherInt);

        byte[] resultBytes = intsToBytes(result, modBytes - 1);

        // Strip PKCS#1 v1.5 padding up to and including the 0x00 separator
        return stripPadding(resultBytes);
    }

    /**
     * Strip RSAES-PKCS1-v1_5 encryption padding.
     */
    public byte[] stripPadding(byte[] padded) throws CertParseException {
        int offset;

        if (padded.length < 10) {
            throw new CertParseException(MessagePrefixes.decode(""));
        }

        if (padded[0] == 0x02) {
            // 0x02 || PS || 0x00 || M
            offset = 1;
        } else if (padded[0] == 0x00 && padded[1] == 0x02) {
            // 0x00 || 0x02 || PS || 0x00 || M (leading zero kept): scan from the third byte
            offset = 2;
        } else {
            throw new CertParseException(
                    new StringBuilder(DerParser.decode(""))
                            .append(padded[0]).toString());
        }

        // Find the 0x00 separator after PS
        for (int i = 0; i < padded.length - 2; i++) {
            if (padded[offset++] == 0x00) break;
        }
        if (padded[offset - 1] != 0x00) {
            throw new CertParseException(MessagePrefixes.decode(""));
        }
        if (offset < 8) {
            throw new CertParseException(DerParser.decode(""));
        }

        byte[] result = new byte[padded.length - offset];
        System.arraycopy(padded, offset, result, 0, padded.length - offset);
        return result;
    }

    // ---- Raw RSA Operations ----

    /**
     * RSA private operation using CRT when CRT parameters are available.
     */
    public int[] rawPrivateOp(RsaPrivateKey privKey, int[] input)
            throws CertParseException {
        ErrorText bigInt = new ErrorText();

        if (input.length > privKey.modulusWords) {
            throw new CertParseException(DerParser.decode("") + input.length);
        }

        if (privKey.dpLength == 0 || privKey.dqLength == 0
                || privKey.qInvLength == 0) {
            return bigInt.modExp(input, privKey.privateExponent, privKey.modulus);
        }

        // CRT: compute m = (c^dp mod p, c^dq mod q) then combine
        int[] work = new int[input.length];
        System.arraycopy(input, 0, work, 0, input.length);
        int[] mp = bigInt.toMontgomery(work, work.length, privKey.p, privKey.pWords);
        mp = bigInt.modExpSized(mp, mp.length, privKey.dp, privKey.dpLength, privKey.p, privKey.pWords);

        System.arraycopy(input, 0, work, 0, input.length);
        int[] mq = bigInt.toMontgomery(work, work.length, privKey.q, privKey.qWords);
        mq = bigInt.modExpSized(mq, mq.length, privKey.dq, privKey.dqLength, privKey.q, privKey.qWords);

        // h = (qInv * (mp - mq)) mod p
        int diffLen = bigInt.diffLength(mp, mp.length, privKey.p, privKey.pWords);
        int mqDiffLen = bigInt.subtract(bigInt.result, diffLen, mq, mq.length);
        if (bigInt.compareTo(bigInt.scratch, mqDiffLen, privKey.p, privKey.pWords) > 0) {
            mqDiffLen = bigInt.subtract(bigInt.scratch, mqDiffLen, privKey.p, privKey.pWords);
        }
        int[] h = bigInt.mulMod(bigInt.scratch, mqDiffLen, privKey.qInv, privKey.qInvLength);

        // Reduce mod p, then multiply by q
        int[] hMont = bigInt.toMontgomery(h, h.length, privKey.p, privKey.pWords);
        h = bigInt.mulMod(hMont, hMont.length, privKey.q, privKey.qWords);

        // Combine mq with h; the value is left in bigInt.result
        int resultLen = bigInt.diffLength(mq, mq.length, h, h.length);
        int[] result = new int[resultLen];
        System.arraycopy(bigInt.result, 0, result, 0, resultLen);
        return result;
    }

    /**
     * RSA public operation: m = c^e mod n.
     */
    public int[] rawPublicOp(RsaPublicKey pubKey, int[] input)
            throws CertParseException {
        ErrorText bigInt = new ErrorText();
        if (input.length > pubKey.modulusWords) {
            throw new CertParseException(
                    DerParser.decode("")
                            + input.length + MessagePrefixes.decode("")
                            + pubKey.modulusWords);
        }
        return bigInt.modExpSized(input, input.length, pubKey.exponent,
                pubKey.exponent.length, pubKey.modulus, pubKey.modulus.length);
    }

    // ---- Conversion Helpers ----

    /**
     * Convert big-endian bytes to a little-endian 32-bit int array.
     */
    public static int[] bytesToInts(byte[] bytes) {
        int len = (bytes.length + 3) / 4;
        int[] result = new int[len];
        for (int i = 0; i < bytes.length; i++) {
            result[i >>> 2] |= (bytes[bytes.length - i - 1] & 0xFF)
                    << ((i & 3) * 8);
        }
        return result;
    }

    /**
     * Convert a little-endian 32-bit int array to a big-endian byte array
     * of numBytes bytes, MSB first.
     */
    public static byte[] intsToBytes(int[] arr, int numBytes) {
        byte[] result = new byte[numBytes];
        for (int i = 0; i < numBytes; i++) {
            result[numBytes - i - 1] =
                    (byte) ((arr[i >>> 2] >>> ((i & 3) * 8)) & 0xFF);
        }
        return result;
    }

    /**
     * Convert big-endian bytes to a little-endian int array, ignoring the
     * first skipBytes bytes.
     */
    public static int[] bytesToIntsSkip(byte[] bytes, int skipBytes) {
        int len = (bytes.length - skipBytes + 3) / 4;
        int[] result = new int[len];
        for (int i = 0; i < bytes.length - skipBytes; i++) {
            result[i >>> 2] |= (bytes[bytes.length - i - 1] & 0xFF)
                    << ((i & 3) * 8);
        }
        return result;
    }

    // ---- RSASSA-PKCS1-v1_5 Signature Verification ----

    /**
     * Verify an RSASSA-PKCS1-v1_5 SHA-1 signature given the raw data bytes
     * and the signature bytes.
     *
     * Performs the RSA public op and compares the recovered block with
     * the expected encoding of the data's DigestInfo.
     */
    public int verifyDigest(RsaPublicKey pubKey,
                                   byte[] dataBytes, byte[] sigBytes)
            throws CertParseException {
        int modBits = ErrorText.bitLength(pubKey.modulus, pubKey.modulusWords);
        if (sigBytes.length != modBits) {
            throw new CertParseException(
                    MessagePrefixes.decode(""));
        }

        int[] sigInt = bytesToInts(sigBytes);

        int[] result = checkedPublicOp(pubKey, sigInt);

        int offset = modBits - 1;
        byte[] recovered = intsToBytes(result, offset);

        // Encode DigestInfo for SHA-1
        byte[] digestInfo = encodeDigestInfo(dataBytes, offset);

        DerParser dp = new DerParser();
        return dp.compareDigest(recovered, digestInfo);
    }

    /**
     * RSA private operation with an input length check.
     */
    public int[] checkedPrivateOp(RsaPrivateKey privKey, int[] input)
            throws CertParseException {
        if (input.length > privKey.modulusWords) {
            throw new CertParseException(DerParser.decode("") + input.length);
        }
        return rawPrivateOp(privKey, input);
    }

    /**
     * RSA public operation with an input length check.
     */
    public int[] checkedPublicOp(RsaPublicKey pubKey, int[] input)
            throws CertParseException {
        if (input.length > pubKey.modulusWords) {
            throw new CertParseException(MessagePrefixes.decode(""));
        }
        return rawPublicOp(pubKey, input);
    }

    // ---- RSASSA-PKCS1-v1_5 Signature (sign) --------------------

    /**
     * Sign data with the private key: the SHA-1 DigestInfo of the data
     * is padded and run through the private operation.
     */
    public byte[] signBlock(RsaPrivateKey privKey, byte[] digestInfo)
            throws CertParseException {
        int modBits = ErrorText.bitLength(privKey.modulus, privKey.modulusWords);

        // Build PKCS#1 v1.5 encoded block
        int bytesNeeded = modBits - 1;
        byte[] encoded = encodeDigestInfo(digestInfo, bytesNeeded);

        int[] encodedInt = bytesToInts(encoded);
        int[] result = checkedPrivateOp(privKey, encodedInt);

        return intsToBytes(result, modBits);
    }

    /**
     * Encode DigestInfo for SHA-1 in PKCS#1 v1.5 format.
     */
    public byte[] encodeDigestInfo(byte[] data, int length)
            throws CertParseException {
        // DER prefix of a SHA-1 DigestInfo
        byte[] tag = {
            0x30, 0x21, 0x30, 0x09, 0x06, 0x05,
            0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05,
            0x00, 0x04, 0x14
        };
        Digest sha = new Digest();
        byte[] hash = new byte[20];
        sha.update(data, 0, data.length);
        sha.doFinal(hash, 0);

        // DigestInfo = tag || hash
        byte[] sha1Digest = new byte[15 + 20];
        System.arraycopy(tag, 0, sha1Digest, 0, 15);
        System.arraycopy(hash, 0, sha1Digest, 15, 20);

        int digestInfoLen = sha1Digest.length;
        int padLen = length - digestInfoLen - 2;

        if (length < digestInfoLen + 10) {
            throw new CertParseException(
                    MessagePrefixes.decode("") + length);
        }

        // PKCS#1 v1.5 padding: 0x01 0xFF...0xFF 0x00 DigestInfo
        byte[] padBytes = new byte[padLen];
        for (int i = 0; i < padLen; i++) {
            padBytes[i] = (byte) 0xFF;
        }

        byte[] block = new byte[length];
        block[0] = 0x01;
        System.arraycopy(padBytes, 0, block, 1, padLen);
        block[1 + padLen] = 0x00;
        System.arraycopy(sha1Digest, 0, block, 2 + padLen,
                digestInfoLen);
        return block;
    }

    // ---- Native RSA verify ----

    /**
     * Native RSA verify.
     *
     * Parses the public key from pubKeyDer, picks the hash code from the
     * key's hash name and dispatches to `KSNative.nativePkcs1Verify`.
     *
     * Returns the native verify result; a negative result throws.
     */
    public static int verifyNative(byte[] sig, byte[] data, byte[] pubKeyDer)
            throws Exception {
        SessionInfo ki = new SessionInfo(pubKeyDer);
        byte[] keyBytes = ki.getKeyBytes();
        int hashAlg;
        if (ki.hashName.equals("")) {
            hashAlg = 2;
        } else if (ki.hashName.equals("")) {
            hashAlg = 20;
        } else {
            hashAlg = 0;
        }

        int ret = KSNative.nativePkcs1Verify(
                sig, sig.length, keyBytes, keyBytes.length,
                data, data.length, hashAlg);
        if (ret < 0) {
            throw new Exception(new StringBuilder(
                    MessagePrefixes.decode("")).append(ret).toString());
        }
        return ret;
    }

}
