/*
 * Turns hex-encoded keypad cipher text into characters and, in the PBKDF2 methods, encrypts those
 * characters again under the instance key. Each 16-byte block decrypts, through SeedCipher or the
 * CMVP_Wrapper chosen by Global.useModule, to a 1-based row and column. The KeypadView table entry
 * at that row and column passes through DEC_WORD to give one character. The key lives in config
 * and must be set by generateSecureKey, setSecureKey or the Serializable constructor before any
 * decrypt or encrypt call, because only those create cipher. The PBKDF2 methods stage characters
 * in one static buffer and wipe it after use, and the Ex methods first check a 40-hex-char HMAC
 * prefix.
 */
package com.quarira.transkey;

import com.quarira.transkey.cmvp.CMVP_Wrapper;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

public class TransKeyCipher {
  public static final String ALGORITHM = "SEED";
  /**
   * Empty array handed as the IV to every SeedCipher call in this class.
   */
  private static byte[] iv = {};
  /**
   * Holds the algorithm name and the key, and is the whole state the Serializable constructor
   * restores.
   */
  CipherConfig config;
  /**
   * Null until generateSecureKey, setSecureKey or the Serializable constructor runs, so one of
   * those must come first.
   */
  SeedCipher cipher;


  /**
   * Staging area shared by every instance for the PBKDF2 methods; its 256 bytes cap decoding at
   * 256 blocks, since a 257th block index throws inside the loop and yields null.
   */
  static byte[] buffer = new byte[256];

  /**
   * Records the algorithm name only; no key or cipher exists yet.
   */
  public TransKeyCipher(String algo) {
    config = new CipherConfig();
    config.algorithm = algo;
  }

  /**
   * Decodes every block to one character and concatenates them, so 64 hex chars give 32 bytes, two
   * blocks and two characters. Unlike the other decoders it has no end-marker check: a block with
   * both coordinates zero falls to the default case and appends DEC_WORD(0), which is 0.
   */
  public String getDecryptCipherDataOld(String cipherData) {
    // Needs whole 16-byte blocks in hex, so 48 characters fail and 64 pass.
    if (cipherData == null || cipherData.length() < 32 || cipherData.length() % 32 != 0) {
      return "";
    }

    byte[] cipherDataArr = toByteArray(cipherData);
    byte[] dataBlock = new byte[16];


    // Block count, since one block is 16 bytes or 32 hex characters.
    int bufferSize = cipherData.length() / 32;

    String accumulatedString = "";
    for (int i = 0; i < bufferSize; i++) {
      int offset = i * 16;
      try {
        System.arraycopy(cipherDataArr, offset, dataBlock, 0, 16);
        byte[] decryptResult = new byte[16];
        if (Global.useModule == 0) {
          cipher.decrypt(iv, dataBlock, 16, decryptResult);
        } else if (Global.useModule == 1) {
          decryptResult = CMVP_Wrapper.getInstance()
                  .decryptData(dataBlock, 16, config.key);
        }

        // Coordinates are stored 1-based, so a row byte of 5 selects case 4; with a useModule
        // other than 0 or 1 the result stays all zeros and decodes as row -1.
        int rowIndex = decryptResult[0] - 1;
        int columnIndex = decryptResult[1] - 1;

        int scrambledValue = 0;

        // Only rows 4 to 9 select a table; any other row leaves scrambledValue at 0.
        switch (rowIndex) {
          case 4 :
            scrambledValue = KeypadView.keyCodesNumeric[columnIndex];
            break;
          case 5 :
            scrambledValue = KeypadView.keyCodesLetters[columnIndex];
            break;
          case 6 :
            scrambledValue = KeypadView.keyCodesUpper[columnIndex];
            break;
          case 7 :
            scrambledValue = KeypadView.keyCodesSymbol[columnIndex];
            break;
          case 8 :
            scrambledValue = KeypadView.keyCodesSpecial[columnIndex];
            break;
          case 9 :
            scrambledValue = KeypadView.keyCodesExtra[columnIndex];
            break;
          default :
            break;
        }

        char descramble = (char) DEC_WORD(scrambledValue);
        accumulatedString += descramble;
      } catch (Exception e) {
        return "";
      }
    }

    return accumulatedString;
  }

  /**
   * Decodes like getDecryptCipherDataOld into the static buffer, one byte per character, then
   * CBC-encrypts the padded bytes under config.key and returns lowercase hex. Returns null on a
   * bad length, on any exception, or on a block whose coordinates are both zero.
   */
  public String getPBKDF2DataEncryptCipherData(String cipherData) {
    if (cipherData == null || cipherData.length() < 32 || cipherData.length() % 32 != 0) {
      return null;
    }
    // Clears leftovers so the padding bytes past the decoded characters are zero.
    Arrays.fill(buffer, (byte) 0);
    byte[] cipherDataArr = toByteArray(cipherData);
    byte[] dataBlock = new byte[16];


    int bufferSize = cipherData.length() / 32;

    for (int i = 0; i < bufferSize; i++) {
      int offset = i * 16;
      try {
        System.arraycopy(cipherDataArr, offset, dataBlock, 0, 16);
        byte[] decryptResult = new byte[16];
        if (Global.useModule == 0) {
          cipher.decrypt(iv, dataBlock, 16, decryptResult);
        } else if (Global.useModule == 1) {
          decryptResult = CMVP_Wrapper.getInstance()
                  .decryptData(dataBlock, 16, config.key);
        }

        int rowIndex = decryptResult[0] - 1;
        int columnIndex = decryptResult[1] - 1;

        if (rowIndex == -1 && columnIndex == -1) {
          return null;
        }

        int scrambledValue = 0;

        switch (rowIndex) {
          case 4 :
            scrambledValue = KeypadView.keyCodesNumeric[columnIndex];
            break;
          case 5 :
            scrambledValue = KeypadView.keyCodesLetters[columnIndex];
            break;
          case 6 :
            scrambledValue = KeypadView.keyCodesUpper[columnIndex];
            break;
          case 7 :
            scrambledValue = KeypadView.keyCodesSymbol[columnIndex];
            break;
          case 8 :
            scrambledValue = KeypadView.keyCodesSpecial[columnIndex];
            break;
          case 9 :
            scrambledValue = KeypadView.keyCodesExtra[columnIndex];
            break;
          default :
            break;
        }

        char descramble = (char) DEC_WORD(scrambledValue);
        // Keeps only the low 8 bits of the 16-bit character.
        buffer[i] = (byte) descramble;
        // Wipes the coordinates from the decrypted block once they are used.
        decryptResult[0] = 0x00;
        decryptResult[1] = 0x00;
      } catch (Exception e) {
        return null;
      }
    }
    // Rounds up to whole 16-byte blocks: 5 characters become 16, 16 stay 16, and 17 become 32.
    if (bufferSize % 16 != 0) {
      bufferSize = ((bufferSize / 16) * 16);
      bufferSize += 16;
    }

    byte[] encryptedData = new byte[bufferSize];
    // Resets the SeedCipher to config.key before the CBC pass.
    cipher.setKey(getSecureKey());
    // Copies the staged bytes, zero padding included, so the CBC input is exactly bufferSize long.
    byte[] literalBuffer = Utils.copyOfRange(buffer,0,bufferSize);
    cipher.encryptCbc(iv, literalBuffer, bufferSize, encryptedData);
    // Wipes the shared buffer and then the copy so the decoded characters do not stay in memory.
    Arrays.fill(buffer, (byte) 0);
    Arrays.fill(literalBuffer, (byte) 0);
    return bytesToHex(encryptedData);

  }

  /**
   * Fills a new 16-byte config.key and builds a SeedCipher on it; with useModule 0 the bytes come
   * from SecureRandom.generateSeed, and with 1 they come from the CMVP wrapper.
   */
  public void generateSecureKey() {
    config.key = new byte[16];
    if (Global.useModule == 0) {
      try {
        SecureRandom random = SecureRandom.getInstance(MessageDecoder.decode(""));
        byte[] seed = new byte[16];
        random.nextBytes(seed);
        byte[] ran = random.generateSeed(16);
        System.arraycopy(ran, 0, config.key, 0, 16);
      } catch (NoSuchAlgorithmException e) {
        // fall back to the platform's default secure generator
        new SecureRandom().nextBytes(config.key);
      }
    } else if (Global.useModule == 1) {
      try {
        byte[] ran = CMVP_Wrapper.getInstance().GenerateSecureKey();
        System.arraycopy(ran, 0, config.key, 0, 16);
      } catch (NullPointerException e) {
        for (int i = 0; i < 16; i++) {
          config.key[i] =
                  (byte) CMVP_Wrapper.getInstance().getRandomIntData(256);
        }
      }
    }
    // Built for both modules, because the PBKDF2 methods call cipher directly whatever useModule
    // is.
    cipher = new SeedCipher();

    cipher.setKey(config.key);
  }

  /**
   * Restores an instance from a CipherConfig and rebuilds the SeedCipher on its key; any other
   * state type throws.
   */
  public TransKeyCipher(Serializable state) throws Exception {

    if (state instanceof CipherConfig) {
      this.config = ((CipherConfig) state);
      cipher = new SeedCipher();
      cipher.setKey(config.key);
    } else {
      throw new Exception(MessageDecoder.decode(""));
    }
  }

  public TransKeyCipher() {
    config = new CipherConfig();
    config.algorithm = ALGORITHM;
  }

  /**
   * Parses two hex digits per byte, high digit first, so "0aff" gives {0x0a, (byte) 0xff}; an odd
   * length throws at the last charAt.
   */
  public static byte[] toByteArray(String s) {
    int len = s.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      data[i / 2] =
              (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(
                      s.charAt(i + 1), 16));
    }
    return data;
  }

  /**
   * Long.toString gives lowercase digits with no leading zero, so values below 0x10 get the
   * decoded prefix first; 0xab gives "ab".
   */
  public static String asHexString(byte[] buf) {
    StringBuffer strbuf = new StringBuffer(buf.length * 2);
    int i;
    for (i = 0; i < buf.length; i++) {
      if (((int) buf[i] & 0xff) < 0x10) {
        strbuf.append(MessageDecoder.decode(""));
      }
      strbuf.append(Long.toString((int) buf[i] & 0xff, 16));
    }
    return strbuf.toString();
  }


  /**
   * Encrypts one block into a new 16-byte array with SeedCipher when useModule is 0, or returns
   * the CMVP wrapper's array when it is 1; a null cipher throws here.
   */
  public byte[] encryptData(byte[] dataBlock, int length) throws NullPointerException {
    byte[] encryptResult = new byte[16];
    if (Global.useModule == 0) {
      cipher.encrypt(iv, dataBlock, length, encryptResult);
    } else if (Global.useModule == 1) {
      encryptResult = CMVP_Wrapper.getInstance().encryptData(dataBlock, length, config.key);
    }
    return encryptResult;

  }

  /**
   * Keeps the caller's array itself, not a copy, so later changes to it alter the key; the
   * SeedCipher is rebuilt on it at once.
   */
  public void setSecureKey(byte[] key) {
    config.key = key;
    cipher = new SeedCipher();

    cipher.setKey(config.key);
  }

  public byte[] getSecureKey() {
    return config.key;
  }

  /**
   * Works like getPBKDF2DataEncryptCipherData, but the input starts with a 40-hex-char MAC that
   * must match an HMAC of the rest under config.key before anything is decrypted.
   */
  public String getPBKDF2DataEncryptCipherDataEx(String cipherData) {
    // After the MAC the rest must be whole blocks: 104 characters split into a 40-char MAC and 64
    // characters, or two blocks.
    if (cipherData == null || cipherData.length() < 72 || cipherData.length() % 32 != 8) {
      return null;
    }
    String cipherDataWithoutMac = "";
    cipherDataWithoutMac = cipherData.substring(0, 40);
    cipherData = cipherData.substring(40);
    // The HMAC is taken over the lowercased hex text, so the case of the cipher hex does not
    // change the check.
    byte[] hmac = MessageDecoder.computeHmac(cipherData.toLowerCase(), config.key,
            16);
    String hex = asHexString(hmac);
    // Case-insensitive, so an uppercase MAC prefix also matches.
    if (!hex.equalsIgnoreCase(cipherDataWithoutMac)) {
      return null;
    }

    Arrays.fill(buffer, (byte) 0);
    byte[] cipherDataArr = toByteArray(cipherData);
    byte[] dataBlock = new byte[16];


    int bufferSize = cipherData.length() / 32;

    for (int i = 0; i < bufferSize; i++) {
      int offset = i * 16;
      try {
        System.arraycopy(cipherDataArr, offset, dataBlock, 0, 16);
        byte[] decryptResult = new byte[16];
        if (Global.useModule == 0) {
          cipher.decrypt(iv, dataBlock, 16, decryptResult);
        } else if (Global.useModule == 1) {
          decryptResult = CMVP_Wrapper.getInstance()
                  .decryptData(dataBlock, 16, config.key);
        }

        int rowIndex = decryptResult[0] - 1;
        int columnIndex = decryptResult[1] - 1;

        if (rowIndex == -1 && columnIndex == -1) {
          return null;
        }

        int scrambledValue = 0;

        switch (rowIndex) {
          case 4 :
            scrambledValue = KeypadView.keyCodesNumeric[columnIndex];
            break;
          case 5 :
            scrambledValue = KeypadView.keyCodesLetters[columnIndex];
            break;
          case 6 :
            scrambledValue = KeypadView.keyCodesUpper[columnIndex];
            break;
          case 7 :
            scrambledValue = KeypadView.keyCodesSymbol[columnIndex];
            break;
          case 8 :
            scrambledValue = KeypadView.keyCodesSpecial[columnIndex];
            break;
          case 9 :
            scrambledValue = KeypadView.keyCodesExtra[columnIndex];
            break;
          default :
            break;
        }

        char descramble = (char) DEC_WORD(scrambledValue);
        buffer[i] = (byte) descramble;
        decryptResult[0] = 0x00;
        decryptResult[1] = 0x00;
      } catch (Exception e) {
        return null;
      }
    }
    if (bufferSize % 16 != 0) {
      bufferSize = ((bufferSize / 16) * 16);
      bufferSize += 16;
    }

    byte[] encryptedData = new byte[bufferSize];
    cipher.setKey(getSecureKey());
    byte[] literalBuffer = Utils.copyOfRange(buffer,0,bufferSize);
    cipher.encryptCbc(iv, literalBuffer, bufferSize, encryptedData);
    Arrays.fill(buffer, (byte) 0);
    return bytesToHex(encryptedData);

  }

  /**
   * Makes the same MAC check as getPBKDF2DataEncryptCipherDataEx, but a block with both
   * coordinates zero ends decoding instead of failing. Only the characters before that block are
   * padded and encrypted.
   */
  public String getPBKDF2DataEncryptCipherDataExWithPadding(String cipherData) {
    if (cipherData == null || cipherData.length() < 72 || cipherData.length() % 32 != 8) {
      return null;
    }
    String cipherDataWithoutMac = "";
    cipherDataWithoutMac = cipherData.substring(0, 40);
    cipherData = cipherData.substring(40);
    byte[] hmac = MessageDecoder.computeHmac(cipherData.toLowerCase(), config.key,
            16);
    String hex = asHexString(hmac);
    if (!hex.equalsIgnoreCase(cipherDataWithoutMac)) {
      return null;
    }

    Arrays.fill(buffer, (byte) 0);
    byte[] cipherDataArr = toByteArray(cipherData);
    byte[] dataBlock = new byte[16];


    int bufferSize = cipherData.length() / 32;

    // counts the characters decoded before the terminating block
    int i = 0;
    for (; i < bufferSize; i++) {
      int offset = i * 16;
      try {
        System.arraycopy(cipherDataArr, offset, dataBlock, 0, 16);
        byte[] decryptResult = new byte[16];
        if (Global.useModule == 0) {
          cipher.decrypt(iv, dataBlock, 16, decryptResult);
        } else if (Global.useModule == 1) {
          decryptResult = CMVP_Wrapper.getInstance()
                  .decryptData(dataBlock, 16, config.key);
        }

        int rowIndex = decryptResult[0] - 1;
        int columnIndex = decryptResult[1] - 1;

        // End marker: stop here and keep what was decoded.
        if (rowIndex == -1 && columnIndex == -1) {
          break;
        }

        int scrambledValue = 0;

        switch (rowIndex) {
          case 4 :
            scrambledValue = KeypadView.keyCodesNumeric[columnIndex];
            break;
          case 5 :
            scrambledValue = KeypadView.keyCodesLetters[columnIndex];
            break;
          case 6 :
            scrambledValue = KeypadView.keyCodesUpper[columnIndex];
            break;
          case 7 :
            scrambledValue = KeypadView.keyCodesSymbol[columnIndex];
            break;
          case 8 :
            scrambledValue = KeypadView.keyCodesSpecial[columnIndex];
            break;
          case 9 :
            scrambledValue = KeypadView.keyCodesExtra[columnIndex];
            break;
          default :
            break;
        }

        char descramble = (char) DEC_WORD(scrambledValue);
        buffer[i] = (byte) descramble;
        decryptResult[0] = 0x00;
        decryptResult[1] = 0x00;
      } catch (Exception e) {
        return null;
      }
    }
    // Pads the decoded count to whole blocks, so 3 characters give 16 bytes; if the first block is
    // the marker, i stays 0 and a zero-length array is encrypted.
    if (i % 16 != 0) {
      i = ((i / 16) * 16);
      i += 16;
    }

    byte[] encryptedData = new byte[i];
    cipher.setKey(getSecureKey());
    byte[] literalBuffer = Utils.copyOfRange(buffer,0,i);
    cipher.encryptCbc(iv, literalBuffer, i, encryptedData);
    Arrays.fill(buffer, (byte) 0);
    return bytesToHex(encryptedData);

  }

  /**
   * Reads a version tag, a 16-byte root key and cipher text from one hex string, then decodes the
   * cipher text with a temporary TransKeyCipher. Returns an empty string when the input is too
   * short or the version differs.
   */
  public static String decryptSecureData(String data) {
    if (data == null || data.length() < 32) {
      return "";
    }

    // 8 hex chars of version, 32 hex chars of key, then the cipher data
    byte[] versionData = toByteArray(data.substring(0, 8));
    // Reads the tag's bytes in the platform default charset and compares them with the decoded
    // expected version, ignoring case.
    if (!(new String(versionData).equalsIgnoreCase(
            MessageDecoder.decode("")))) {
      System.out.println(MessageDecoder.decode(""));
      return "";
    }
    // Hex characters 8 to 39 give the 16-byte key.
    byte[] rootKeyData = toByteArray(data.substring(8, 40));

    String cipherData = data.substring(40);

    TransKeyCipher transKeyCipher = new TransKeyCipher(ALGORITHM);
    transKeyCipher.setSecureKey(rootKeyData);
    String originalData = transKeyCipher.getDecryptCipherDataOld(cipherData);
    return originalData;
  }

  /**
   * Decodes blocks into the caller's buffer, one byte per character, and returns true; a block
   * with both coordinates zero stops decoding early. Returns false on a bad length or any
   * exception, including a buffer too short for the characters decoded.
   */
  public boolean getDecryptCipherData(String cipherData, byte[] buffer) {
    if (cipherData == null || cipherData.length() < 32 || cipherData.length() % 32 != 0) {
      return false;
    }

    byte[] cipherDataArr = toByteArray(cipherData);
    byte[] dataBlock = new byte[16];


    int bufferSize = cipherData.length() / 32;

    for (int i = 0; i < bufferSize; i++) {
      int offset = i * 16;
      try {
        System.arraycopy(cipherDataArr, offset, dataBlock, 0, 16);
        byte[] decryptResult = new byte[16];
        if (Global.useModule == 0) {
          cipher.decrypt(iv, dataBlock, 16, decryptResult);
        } else if (Global.useModule == 1) {
          decryptResult = CMVP_Wrapper.getInstance()
                  .decryptData(dataBlock, 16, config.key);
        }

        int rowIndex = decryptResult[0] - 1;
        int columnIndex = decryptResult[1] - 1;

        // Bytes of buffer from this index on are left as they were.
        if (rowIndex == -1 && columnIndex == -1) {
          break;
        }

        int scrambledValue = 0;

        switch (rowIndex) {
          case 4 :
            scrambledValue = KeypadView.keyCodesNumeric[columnIndex];
            break;
          case 5 :
            scrambledValue = KeypadView.keyCodesLetters[columnIndex];
            break;
          case 6 :
            scrambledValue = KeypadView.keyCodesUpper[columnIndex];
            break;
          case 7 :
            scrambledValue = KeypadView.keyCodesSymbol[columnIndex];
            break;
          case 8 :
            scrambledValue = KeypadView.keyCodesSpecial[columnIndex];
            break;
          case 9 :
            scrambledValue = KeypadView.keyCodesExtra[columnIndex];
            break;
          default :
            break;
        }

        char descramble = (char) DEC_WORD(scrambledValue);
        // This is the parameter, which hides the static buffer field.
        buffer[i] = (byte) descramble;
        decryptResult[0] = 0x00;
        decryptResult[1] = 0x00;
      } catch (Exception e) {
        return false;
      }
    }

    return true;
  }

  /**
   * Decrypts length bytes of one block with the module chosen by Global.useModule; unlike the
   * block loops it does not catch failures.
   */
  public byte[] decryptData(byte[] dataBlock, int length) {
    byte[] decryptResult = new byte[16];
    if (Global.useModule == 0) {
      cipher.decrypt(iv, dataBlock, length, decryptResult);
    } else if (Global.useModule == 1) {
      decryptResult = CMVP_Wrapper.getInstance()
              .decryptData(dataBlock, length, config.key);
    }
    return decryptResult;
  }

  /**
   * Swaps the two bytes of the word and runs each one through permuteByteForward twice; bits above
   * 15 are dropped.
   */
  static int permuteWordForward(int index) {
    int ret = (permuteByteForward(permuteByteForward(index)) << 8) |
            permuteByteForward(permuteByteForward(index >> 8));
    ret &= 0xFFFF;
    return ret;
  }

  /**
   * Checks the 40-hex-char MAC prefix in the same way as the PBKDF2 Ex method, then hands the
   * remaining hex to getDecryptCipherData.
   */
  public boolean getDecryptCipherDataEx(String cipherData, byte[] buffer) {
    if (cipherData == null || cipherData.length() < 72 || cipherData.length() % 32 != 8) {
      return false;
    }
    String cipherDataWithoutMac = "";
    cipherDataWithoutMac = cipherData.substring(0, 40);
    cipherData = cipherData.substring(40);
    byte[] hmac = MessageDecoder.computeHmac(cipherData.toLowerCase(), config.key,
            16);
    String hex = asHexString(hmac);
    if (!hex.equalsIgnoreCase(cipherDataWithoutMac)) {
      return false;
    }
    return getDecryptCipherData(cipherData, buffer);
  }

  /**
   * Makes the same MAC check and delegation as getDecryptCipherDataEx, so the end-marker handling
   * in getDecryptCipherData applies to both.
   */
  public boolean getDecryptCipherDataExWithPadding(String cipherData, byte[] buffer) {
    if (cipherData == null || cipherData.length() < 72 || cipherData.length() % 32 != 8) {
      return false;
    }
    String cipherDataWithoutMac = "";
    cipherDataWithoutMac = cipherData.substring(0, 40);
    cipherData = cipherData.substring(40);
    byte[] hmac = MessageDecoder.computeHmac(cipherData.toLowerCase(), config.key,
            16);
    String hex = asHexString(hmac);
    if (!hex.equalsIgnoreCase(cipherDataWithoutMac)) {
      return false;
    }
    return getDecryptCipherData(cipherData, buffer);
  }

  /**
   * Undoes permuteWordForward: swaps the bytes back and applies permuteByteInverse twice to each.
   */
  static int permuteWordInverse(int index) {
    int ret = (permuteByteInverse(permuteByteInverse(index)) << 8) |
            permuteByteInverse(permuteByteInverse(index >> 8));
    ret &= 0xFFFF;
    return ret;
  }

  /**
   * Reverses the nibble order and then applies permuteWordForward. For example 0x0001 becomes
   * 0x1000, and its high byte 0x10 passes through permuteByteForward to 0x04 and then 0x20,
   * landing in the low byte to give 0x0020.
   */
  public static int DEC_WORD(int index) {
    index = swapNibbles(index);
    index = permuteWordForward(index);
    index &= 0xFFFF;
    return index;
  }

  private static String byteToHex(byte b) {
    // Returns hex String representation of byte b
    char hexDigit[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f'
    };
    // The & 0x0f drops the sign bits that >>> keeps after a byte widens to int, so (byte) 0xAB
    // gives "ab".
    char[] array = {
            hexDigit[(b >>> 4) & 0x0f], hexDigit[b & 0x0f]
    };
    return new String(array);
  }



  /**
   * Inverse of DEC_WORD: it undoes the byte permutation first and then restores the nibble order,
   * so unscrambleWord(DEC_WORD(x)) equals x for any 16-bit x.
   */
  static int unscrambleWord(int index) {
    index = permuteWordInverse(index);
    index = swapNibbles(index);
    index &= 0xFFFF;
    return index;
  }

  /**
   * Gives two lowercase digits per byte, so the string is twice the array length.
   */
  private static String bytesToHex(byte[] a) {
    String out = "";
    for (int i = 0; i < a.length; i++) {
      out += byteToHex(a[i]);
    }
    return out;
  }

  /**
   * Reverses the order of the four nibbles, so 0x1234 becomes 0x4321; applying it twice restores
   * the input.
   */
  static int swapNibbles(int index) {
    int ret =
            (index & 0x000F) << 12 | (index & 0x00F0) << 4 | (index & 0x0F00) >> 4 |
                    (index & 0xF000) >> 12;
    ret &= 0xFFFF;
    return ret;
  }

  /**
   * Moves bit 0 to 7, 1 to 4, 2 to 5, 3 to 6, 4 to 2, 5 to 3, 6 to 0 and 7 to 1, ignoring higher
   * bits; for example 0x01 becomes 0x80.
   */
  static int permuteByteForward(int index) {
    int ret = (index & 0x30) >> 2 | (index & 0xC0) >> 6 | (index & 0x08) << 3 |
            (index & 0x06) << 3 | (index & 0x01) << 7;
    ret &= 0xFF;
    return ret;
  }

  /**
   * Exact inverse of permuteByteForward: it moves bit 7 to 0, 4 to 1, 5 to 2, 6 to 3, 2 to 4, 3 to
   * 5, 0 to 6 and 1 to 7.
   */
  static int permuteByteInverse(int index) {
    int ret = (index & 0x30) >> 3 | (index & 0x40) >> 3 | (index & 0x0C) << 2 |
            (index & 0x03) << 6 | (index & 0x80) >> 7;
    ret &= 0xFF;
    return ret;
  }
}
