package com.dalleria.mvaccine.crypto;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a request for the server: RSA PKCS#1 v1.5 (JDK) under the server's public key (DER
 * SubjectPublicKeyInfo), block by block, as Base64 text.
 */
public final class Encryptor {
    public String encrypt(byte[] data, byte[] serverKey) throws CryptoException {
        try {
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(serverKey));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 adds at least 11 bytes: a 2048-bit key gives 256 - 11 = 245 plaintext
            // bytes per block.
            int block = (key.getModulus().bitLength() + 7) / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                // Each block encrypts to a full modulus-sized block, so 300 bytes under a 2048-bit
                // key become 512. Empty data gives empty text.
                out.write(rsa.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return new String(Base64Codec.encodeBase64(out.toByteArray()));
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }
}
