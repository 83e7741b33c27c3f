/*
 * Symmetric cipher for password and character data. Its key, IV and algorithm settings come from a
 * password key and from the constant tables, indexed by algorithm number minus 1. A key must be
 * set with setPasswordKeyForEncryption before encrypting or decrypting, because that call creates
 * encKey. Encryption pads the data, optionally salts it, encrypts it, optionally prefixes a
 * 16-byte MD5 digest and optionally Base64-encodes it; decryption undoes these steps in reverse
 * order. Subclasses change keyLen, ivSize and the algorithm through the protected accessors before
 * the key is prepared.
 */
package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.ARCommonConfig;
import com.zaldetra.arsys.common.utils.bytes.LogBytes;
import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.util.Arrays;

import org.slf4j.Logger;

/**
 * Cipher for passing password and char data, optionally salted and
 * prefixed with an MD5 checksum.
 */
public class CharDataEncryption extends SymmetricCipherBase {
  /**
   * When true, a 16-byte MD5 digest of the ciphertext is prepended on encryption and checked on
   * decryption.
   */
  private transient boolean embedCRC;
  private transient boolean saltFlag; 
  /**
   * Null until a key is set, and rebuilt on each key setting; the encrypt and decrypt calls on one
   * instance share it.
   */
  private transient ARDataKey encKey;

  /**
   * Key and IV lengths in bytes used when deriving from the password key; the default of 8 applies
   * to algorithm 1, and subclasses raise it.
   */
  private transient int keyLen = 8;
  private transient int ivSize = 8;
  private static final int MINIMUM_KEY_SIZE = 16;
  /**
   * One-based algorithm number, so algorithm 1 reads index 0 of each ARCryptoConstants table.
   */
  private int encAlgorithm = 1;

  private static Logger logger = PlatformLogFactory.getCommonLogger(CharDataEncryption.class);

  protected boolean isSaltFlag() {
    return saltFlag;
  }
  protected ARDataKey getEncKey() {
    return encKey;
  }
  protected int getKeyLen() {
    return keyLen;
  }
  protected void setKeyLen(int keyLen) {
    this.keyLen = keyLen;
  }
  protected int getIvSize() {
    return ivSize;
  }
  protected void setIvSize(int ivSize) {
    this.ivSize = ivSize;
  }
  protected int getEncAlgorithm() {
    return encAlgorithm;
  }
  protected void setEncAlgorithm(int encAlgorithm) {
    this.encAlgorithm = encAlgorithm;
  }
  
  @Override
  protected boolean isDebugEnabled() {
    // Byte dumps need both the global log-bytes setting and debug logging on this class's logger.
    return ARCommonConfig.getInstance().getLogBytes() && logger.isDebugEnabled();
  }
  
  /**
   * Salting here follows the caller's flag, while the two other constructors always salt.
   */
  public CharDataEncryption(boolean crcFlag, boolean saltData, boolean addBufLenToData) {
    super(false, addBufLenToData, false);
    embedCRC = crcFlag;
    saltFlag = saltData;
  }
  
  public CharDataEncryption(boolean crcFlag, boolean debug) {
    super(true, true, debug);
    embedCRC = crcFlag;
    saltFlag = true;
  }
  
  public CharDataEncryption(boolean debug) {
    super(true, true, debug);
    embedCRC = true;
    saltFlag = true;
  }
  
 protected void prepareDataKey(byte[] passwordKeyForEncryption) {
   // A new key object is built on each call, so settings from an earlier key never carry over.
   encKey = new ARDataKey();  
   
   encKey.setEncAlgorithm(encAlgorithm);
   encKey.setEncAlgorithmStr(ARCryptoConstants.AR_DATA_ENC_ALG_STR[encAlgorithm-1]);
   encKey.setEncType(ARCryptoConstants.AR_DATA_ENC_TYPE[encAlgorithm-1]);
   encKey.setEncXForm(ARCryptoConstants.AR_DATA_ENC_XFORM[encAlgorithm-1]);
   encKey.setKeySize(ARCryptoConstants.AR_DATA_ENC_ENC_BITS[encAlgorithm-1]);
   
   // The key is resized to keyLen, and the IV comes from the same password bytes with ivSize, so
   // both depend on the sizes set beforehand.
   encKey.setKey(StringByteUtil.resizeByteArray(passwordKeyForEncryption, keyLen));

   encKey.setIv(StringByteUtil.getOctetKey(passwordKeyForEncryption, ivSize));
   encKey.setMacKey(ARCryptoConstants.MACKEY);
  }

  public byte[] encryptCharData(byte[] bufToEncrypt) throws AREncryptionException {
    if (bufToEncrypt == null) {
      throw new AREncryptionException(9015);
    }
    byte[] encryptedData = this.encryptData(bufToEncrypt);
    
    // Base64 is applied last, after the digest, so decryptCharData decodes before the digest is
    // checked.
    return getBase64Flag() ? StringByteUtil.base64Encode(encryptedData) : encryptedData;
  }
  
  public byte[] decryptCharData(byte[] bufToDecrypt) throws AREncryptionException {
    if (bufToDecrypt == null) {
      throw new AREncryptionException(9015);
    }
    byte[] buf = getBase64Flag() ? StringByteUtil.base64Decode(bufToDecrypt) : bufToDecrypt;
    
    return this.decryptData(buf);
  }  
  
  private byte[] encryptData(byte[] data) throws AREncryptionException {
    encKey.setEncMode(1);
    //data, plus salt, plus pad
    byte[] actualEncryptBuf = setUpActualEncryptBuffer(data, this.getPadSize(data.length));
    // unsaltData in decryptData reverses this step only when saltFlag matches the flag used when
    // encrypting.
    byte[] bufToEncrypt = saltFlag ? saltData(actualEncryptBuf) : actualEncryptBuf;
    
    if (logFlag) {
      LogBytes.printByteArrayAsHex(bufToEncrypt, 
          "ARCharDataEncryption.EncryptData- after saltData() saltedData");
    }
    byte[] encryptedCipher = encryptBuffer(encKey, bufToEncrypt);
    if (logFlag) {
      LogBytes.printByteArrayAsHex(encryptedCipher, "ARCharDataEncryption.EncryptData- encryptedCiper");
    }
    return embedCRC(encryptedCipher);
  }  
  
  /**
   * When CRC embedding is on, prefixes the MD5 digest of the encrypted data.
   * @param encryptedCipher
   * @return
   * @throws AREncryptionException
   */
  private byte[] embedCRC(byte[] encryptedCipher) throws AREncryptionException {
    byte[] md = null;
    if (embedCRC) {
      ARMdCrypto mdCrypto = new ARMdCrypto();      
      md = mdCrypto.MD5(encryptedCipher); //sign
      if (logFlag) {
        LogBytes.printByteArrayAsHex(md, "ARCharDataEncryption.encryptData- md");
      }
    }  
    
    byte[] rst = null;
    // md is null only when embedding is off, and the output is then the bare ciphertext; otherwise
    // the output is 16 bytes longer.
    if (md != null) { //need to concantenate
      rst = StringByteUtil.concatenateByteArrays(md, encryptedCipher);
      if (logFlag) {
        LogBytes.printByteArrayAsHex(rst, "ARCharDataEncryption.encryptData- encryptedData");      
      }
    } else {
      rst = encryptedCipher;
    }
    return rst;
  }
  
  /**
   * 
   * @param data sign, salt, ecnrypted and padded
   * @return
   */
  private byte[] decryptData(byte[] data) throws AREncryptionException {
    encKey.setEncMode(2);
    byte[] bytesToDecrypt = verifyEmbedCRD(data);

    byte[] decryptedCipher = decryptBuffer(encKey, bytesToDecrypt);
    if (logFlag) {
      LogBytes.printByteArrayAsHex(decryptedCipher, 
          "ARCharDataEncryption.decryptData- decryptedCiper before unsalt");
    }
    byte[] decryptedMessage = saltFlag ? unsaltData(decryptedCipher) : decryptedCipher;
    if (logFlag) {
      LogBytes.printByteArrayAsHex(decryptedMessage, "ARCharDataEncryption.decryptData- decryptedMessage");
     }
    return getPlainText(decryptedMessage);
  }  
  
  protected byte[] verifyEmbedCRD(byte[] data) throws AREncryptionException {
    byte[] bytesToDecrypt = null;
    byte[] md = null;
    if (embedCRC) {
      // Example: a 10-byte buffer cannot hold the digest, so it fails with 9016, the same code as
      // a digest mismatch.
      if (data.length < 16) { //invalid size
        throw new AREncryptionException(9016);
      }
      
      ARMdCrypto mdCrypto = new ARMdCrypto();
      // The digest is recomputed over bytes 16 onward and compared with the first 16 bytes.
      md = mdCrypto.MD5(data, 16, data.length-16); //get md
      if (logFlag) {
        LogBytes.printByteArrayAsHex(md, "ARCharDataEncryption.DecryptData- md");
      }
      byte[] passingMd = StringByteUtil.getByteArrays(data, 0, 16);
      if (logFlag) {
        LogBytes.printByteArrayAsHex(passingMd, "ARCharDataEncryption.decryptData- passingMd");
      }
      boolean expected = Arrays.equals(md, passingMd);
      if (!expected) {
        logger.error("CRC check md failed");
        throw new AREncryptionException(9016);
      }
      if (logFlag) {
        LogBytes.printByteArrayAsHex(data, "ARCharDataEncryption.DecryptData full data buffer");
      }
      bytesToDecrypt = StringByteUtil.getByteArrays(data, 16, data.length-16);
    } else {
      bytesToDecrypt = data;
    }
    return bytesToDecrypt;
  }

  /**
   * Prepares the data key from the given password key bytes.
   * 
   * @param passwordKeyForEncryption  password key, at least 16 bytes
   * @throws AREncryptionException 
   */
  public void setPasswordKeyForEncryption(byte[] passwordKeyForEncryption) throws AREncryptionException {
    // A key shorter than 16 bytes is rejected with 9014 before encKey is touched, so any earlier
    // key stays in place.
    if (passwordKeyForEncryption.length < MINIMUM_KEY_SIZE) {
      throw new AREncryptionException(9014);
    }
    prepareDataKey(passwordKeyForEncryption);
  }
  /**
   * Prepares the data key from the predefined label of the given key type.
   * 
   * @param passwordKeyType  index into the predefined labels
   * @throws AREncryptionException 
   */
  public void setPasswordKeyForEncryption(int passwordKeyType) throws AREncryptionException {
    // Only types 0 and 1 pass this check and select a predefined label; a negative type reaches
    // the array index.
    if (passwordKeyType > 1) {
      throw new AREncryptionException(9014);
    }
    prepareDataKey(ARCryptoConstants.AR_DEFN_LABEL_ENCR[passwordKeyType].getBytes());
  }
  /**
   * Decrypts a web service body with CRC embedding and the first predefined key.
   * @param bufToDecrypt
   * @throws AREncryptionException 
   */
  public byte[] decryptWebServiceBody(byte[] bufToDecrypt) throws AREncryptionException {
    // Digest checking is forced on for this instance and stays on for later calls.
    embedCRC = true;
    setPasswordKeyForEncryption(0);
    return this.decryptCharData(bufToDecrypt);
  }
  
  public byte[] encryptWebServiceBody(byte[] bufToEncrypt) throws AREncryptionException {
    embedCRC = true;
    setPasswordKeyForEncryption(0);
    return this.encryptCharData(bufToEncrypt);
  }
}
