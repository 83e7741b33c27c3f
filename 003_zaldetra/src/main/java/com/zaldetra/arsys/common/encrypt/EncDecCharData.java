/*
 * Encrypts and decrypts byte data with a key given directly or chosen by a numeric seed, building
 * on the padded password cipher in its parent. Encryption first sizes the IV and key for the
 * selected algorithm, then builds the data key and encrypts; for any algorithm other than 1 it
 * prefixes a marker of the form __NN__. Decryption strips such a marker and switches to the
 * algorithm it names, then runs the digest check, decryption and unsalting. If any of those steps
 * raise an AREncryptionException, it retries with the classic layout of a 16-byte salt followed by
 * ciphertext. The algorithm number is instance state, so a decrypt can change which algorithm a
 * later encrypt on the same object uses.
 */
package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.bytes.LogBytes;
import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;

import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class EncDecCharData extends PaddedPasswordEncryption {
  /*
   * Character data encryption utilities for other components to use.
   */

  
  public EncDecCharData(boolean CRCFlag, boolean debug) {
    super(CRCFlag, debug);
    
  }
  
  /**
   * The algorithm is set after the parent constructor and takes effect the next time a key is
   * prepared, since prepareDataKey reads it then.
   */
  public EncDecCharData(int encAlgorithm, boolean CRCFlag, boolean debug) {
    super(CRCFlag, debug);    
    setEncAlgorithm(encAlgorithm);
  }
  
  public byte[] encryptCharData(byte[] dataToEncrypt, int seed) throws AREncryptionException {
    byte[] key = getKey(seed);
    return encryptCharData(dataToEncrypt, key);
  }

  /**
   * Seeds 1 to 5 map to fixed key constants; any other value, including 0 or a negative number,
   * falls back to the server-side key.
   */
  private byte[] getKey(int seed) {
    byte[] key;
    switch (seed) {
    case 1 :
        key = com.zaldetra.arsys.common.encrypt.ARCryptoConstants.keyOneJava;
        break;
    case 2 :
        key = com.zaldetra.arsys.common.encrypt.ARCryptoConstants.keyOneODBC;
        break;
    case 3 :
        key = com.zaldetra.arsys.common.encrypt.ARCryptoConstants.keyOneExport;
        break;
    case 4 :
        key = com.zaldetra.arsys.common.encrypt.ARCryptoConstants.keyOneNetwork;
        break;
    case 5 :
        key = com.zaldetra.arsys.common.encrypt.ARCryptoConstants.KEYSTORE_SEED_keyOne;
        break;
    default :
        key = com.zaldetra.arsys.common.encrypt.ARCryptoConstants.SERVER_SIDE_SEED_keyOne;
        break;
    }
    return key;
  }
  
  public byte[] decryptCharData(byte[] dataToEncrypt, int seed) throws AREncryptionException {   
    byte[] key = getKey(seed);
    return decryptCharData(dataToEncrypt, key);
  }

  /**
   * Encrypts the data with the given key; non-default algorithms are
   * prefixed with an algorithm marker.
   * 
   * @param dataToEncrypt
   * @param key
   * @return
   * @throws AREncryptionException
   */

  public byte[] encryptCharData(byte[] dataToEncrypt, byte[] key) throws AREncryptionException  {
    
    // This must run before the key is set, because it fixes the key length and IV size that
    // prepareDataKey uses to resize the key and derive the IV; algorithm 1 keeps the parent's
    // defaults.
    fillCipherData();
    
    setPasswordKeyForEncryption(key);
    
    byte[] encryptedData = encryptCharData(dataToEncrypt);
    
    // Example: with algorithm 6 the result is the bytes of "__06__" followed by the encrypted
    // output, which extractAlgo recognises on decryption. The marker goes outside any Base64 text,
    // because encryptCharData(byte[]) has already encoded the data.
    if (getEncAlgorithm() != 1) {
      return embedAlgo(encryptedData);
    } else {
      return encryptedData;
    }
  }
  
  public byte[] decryptCharData(byte[] bufToDecrypt, byte[] key) throws AREncryptionException {
    
    if (bufToDecrypt == null) {
      throw new AREncryptionException(9015);
    }

    // This must come before the key is set: a marker switches the algorithm and key sizes, and
    // setPasswordKeyForEncryption then builds the key for that algorithm.
    byte[] cipherText = extractAlgo(bufToDecrypt);

    setPasswordKeyForEncryption(key);

    byte[] buf = getBase64Flag() ? StringByteUtil
          .base64Decode(cipherText) : cipherText;
          
   // Mode 2 is the decrypt mode, the same one the parent's private decryptData sets, which this
   // path does not go through.
   getEncKey().setEncMode(2);
   
   try {
   
       // These steps repeat the parent's decrypt chain (digest check, decrypt, unsalt, plain text)
       // so that a failure in any of them can be caught and sent to the classic path.
       byte[] bytesToDecrypt = verifyEmbedCRD(buf);
       
       byte[] decryptedCipher = decryptBuffer(getEncKey(), bytesToDecrypt);
       if (logFlag) {
         LogBytes.printByteArrayAsHex(decryptedCipher,
             "ARCharDataEncryption.decryptData- decryptedCiper before unsalt");
       }
       byte[] decryptedMessage = isSaltFlag() ? unsaltData(decryptedCipher)
           : decryptedCipher;
       if (logFlag) {
         LogBytes.printByteArrayAsHex(decryptedMessage,
             "ARCharDataEncryption.decryptData- decryptedMessage");
       }
       return getPlainText(decryptedMessage);

   } catch (AREncryptionException e) {
       //on e handle as classic method, the previous algorithm
       
       return decryptClassic(buf, key);

   }

  }
  
  
  /**
   * Handles buffers laid out as a 16-byte salt followed by ciphertext. The AES key is the salt
   * followed by the password key, resized to the current key length. The IV comes from a fresh
   * 8-byte array resized to the IV size.
   */
  private byte[] decryptClassic(byte[] buf, byte[] key) throws AREncryptionException {
    final int SALT_LEN = 16;
    //salt followed by the encrypted data
    if (buf.length < SALT_LEN) {
      // A buffer shorter than 16 bytes cannot hold the salt, so error 9004 is raised before any
      // slicing.
      throw new AREncryptionException(9004);
    }

    byte[] aesTKey = StringByteUtil.getByteArrays(buf, 0, SALT_LEN); // get 0-15 ==== length 16
    byte [] aesTTKey = StringByteUtil.concatenateByteArrays(aesTKey, key);
    // Example: a 16-byte salt and a 16-byte password key give 32 bytes, which is the key length
    // fillCipherData sets for algorithms 7 and 9.
    byte [] aesKey = StringByteUtil.resizeByteArray(aesTTKey, getKeyLen());
    
    byte[] g_vectorKey = new byte[8]; 
    
    getEncKey().setIv(StringByteUtil.resizeByteArray(g_vectorKey, getIvSize()));
    getEncKey().setKey(aesKey);

    byte[] encryptedTextToDecrypt = StringByteUtil.getByteArrays(buf, SALT_LEN, (buf.length-SALT_LEN));
    
    
    Cipher cipher = null;
    try {
      cipher = (Cipher) AREncEngineFactory
          .getInstance().getEncEngineInstance(getEncKey().getEncType(), getEncKey());

      AREncEngineFactory.getInstance().initEngine(cipher, getEncKey().getEncType(),
          getEncKey());
      byte[] rst = evpEncryptDecrypt(cipher, encryptedTextToDecrypt);
      
      return rst;
    } catch (AREncryptionException e) {
      throw e;
    } finally {
      // The engine is handed back to the factory on success or failure; if creating it threw,
      // cipher is still null when it is passed here.
      AREncEngineFactory.getInstance().releaseEncEngineInstance(
          getEncKey(), cipher);
    }
    

  }

  protected void prepareDataKey(byte[] passwordKeyForEncryption) {
    super.prepareDataKey(passwordKeyForEncryption);
    
    // Algorithms 6 and 7 override the algorithm string taken from the constant tables with AES;
    // algorithm 9 keeps the table value.
    if (getEncAlgorithm() == 7
        || getEncAlgorithm() == 6  ) {
      getEncKey().setEncAlgorithmStr("AES");
    }
    

  }
  
  protected void fillCipherData() throws AREncryptionException {

    int algoNum = getEncAlgorithm();
    
    
    // Algorithm 1 keeps the parent's default 8-byte key and IV sizes.
    if (algoNum == 1) {
      return;
    }

    if (algoNum == 7 
        || algoNum == 9  ) {

      try {
        // Algorithms 7 and 9 need a 256-bit AES key. The JCE policy limit is checked first, and
        // error 9007 is raised if the limit is lower or AES is missing.
        int maxKeyLen = Cipher.getMaxAllowedKeyLength("AES");
        if (maxKeyLen < 256) {
          throw new AREncryptionException(9007);
        }  
      } catch (NoSuchAlgorithmException e) {
        throw new AREncryptionException(e, 9007);
      }
      setIvSize(16);
      setKeyLen(32);
    } else if (algoNum == 6) {
      setIvSize(16);
      setKeyLen(16);
    } else {
      // Any other number, for example from a marker __05__, is rejected with 9007.
      throw new AREncryptionException(9007);
    }

  }
  
  protected byte[] extractAlgo(byte[] bufToDecrypt) throws AREncryptionException {
    // The bytes are read as a string only to test for the marker; DOTALL lets the trailing
    // ciphertext contain line breaks.
    String cipher = new String(bufToDecrypt);
    
    Pattern pattern = Pattern.compile("__\\d\\d__.*", Pattern.DOTALL);
    Matcher matcher = pattern.matcher(cipher);
    if (matcher.matches()) {

      // The pattern makes positions 2 and 3 digits, so they parse as the algorithm number; the six
      // marker bytes are then dropped from the result.
      byte[] algoNumBuff =
        new byte[] {bufToDecrypt[2], bufToDecrypt[3]};
      int algoNum = Integer.parseInt(new String(algoNumBuff));
      
      try {
        setEncAlgorithm(algoNum);
        fillCipherData();
        byte[] rst = StringByteUtil.getByteArrays(bufToDecrypt, 6,
            (bufToDecrypt.length - 6));
        return rst;
      } catch (AREncryptionException e) {
        throw e; 
      }
    }
    // Without a marker the buffer comes back unchanged and the current algorithm is kept.
    return bufToDecrypt;
   
    
  }
  
  protected byte[] embedAlgo(byte[] buffer) {
    // %02d pads to two digits, for example 7 becomes __07__, which is the form extractAlgo
    // matches.
    String algoInfo = "__" + String.format(
        "%02d", getEncKey().getEncAlgorithm()) + "__";

    return StringByteUtil.concatenateByteArrays(
        algoInfo.getBytes(), buffer);
  }
}
