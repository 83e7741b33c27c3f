package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.ARCommonConfig;
import com.zaldetra.arsys.common.utils.bytes.LogBytes;
import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.slf4j.Logger;

/**
 * This class has method to validate and generate Hashed Password.
 * 
 */
public class PasswordFieldEncryption {

  private static Logger logger = PlatformLogFactory.getCommonLogger(PasswordFieldEncryption.class);

  // true when byte logging is configured and the logger is at debug level
  protected boolean _DEBUG_CONFIG_ON = isDebugEnabled();

  protected boolean isDebugEnabled() {
    return ARCommonConfig.getInstance().getLogBytes() && logger.isDebugEnabled();
  }

  // need to init flag by call setLogFlag(debug)
  protected boolean logFlag = false;

  public PasswordFieldEncryption(boolean debug) {
    setLogFlag(debug);
  }

  // update logFlag from the debug parameter, the byte logging config and logger.isDebugEnabled
  protected boolean setLogFlag(boolean debug) {
    logFlag = debug && logger.isDebugEnabled() && _DEBUG_CONFIG_ON;
    return logFlag;
  }

  public boolean isEncryptionNeededField(int fieldId) {
    if (fieldId == 102) {
      return true;
    }
    if ((fieldId >= 50) && (fieldId <= 70)) {
      return true;
    }
    return false;
  }

  /**
   * Check if the byte buffer is hashed value byte array.
   * 
   * @param orgBuf
   * @return boolean
   */
  public boolean isEncryptedPasswordBytes(byte[] orgBuf) {
    boolean encrypted = false;
    if (orgBuf == null) {
      encrypted = false;
      return encrypted;
    }
    if (orgBuf.length == 28) { // default mech: Base64 of 5 byte salt + 16 byte MD5
      encrypted = true;
    }
    if (orgBuf.length == 67) {// sha256 mech
      encrypted = true;
    }
    if (orgBuf.length == 169) {// PBKDF2Str
      encrypted = true;
    }
    return encrypted;
  }

  /**
   * Returns the salted MD5 hash of the password, Base64 encoded.
   * 
   * @param fromBuf
   * @return byte[]
   * @throws AREncryptionException
   */
  public byte[] hashPassword(byte[] fromBuf) throws AREncryptionException {
    byte[] hashed = StringByteUtil.base64Encode(arHashPassword(fromBuf));
    if (this.logFlag) {
      LogBytes.printByteArrayAsHex(hashed, "FormPasswordFieldEncryption.hashPassword- rst");
      LogBytes.printByteArrayAsString(hashed, "FormPasswordFieldEncryption.hashPassword - rst");
    }
    return hashed;
  }

  /**
   * Using SHA 256 to hash the password
   * 
   * @param fromBuf
   * @return byte array
   */
  public byte[] hashPasswordUsingSha256(byte[] fromBuf) throws AREncryptionException {
    Sha256 sha256 = new Sha256();
    String hashed = null;

    if (fromBuf.length > 30) {
      fromBuf = StringByteUtil.resizeByteArray(fromBuf, 30);
    }
    int psdLen = fromBuf.length;
    byte[] buf1 = new byte[30 - psdLen];
    for (int i = 0; i < 30 - psdLen; i++) {
      buf1[i] = 9; // complete with tab
    }
    byte[] hashbuf = StringByteUtil.concatenateByteArrays(fromBuf, buf1);

    try {
      hashed = sha256.hashPasswordForStorage(new String(hashbuf, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      throw new AREncryptionException(e, 9026,
              e.getLocalizedMessage());
    }
    byte[] hashBytes = hashed.getBytes();
    if (this.logFlag) {
      LogBytes.printByteArrayAsHex(hashBytes,
              "FormPasswordFieldEncryption.hashPassword- rst");
      LogBytes.printByteArrayAsString(hashBytes,
              "FormPasswordFieldEncryption.hashPassword - rst");
    }
    return hashBytes;
  }

  /**
   * Using pbkdf2 algorithm to hash and salt the password
   * 
   * @param suppliedPwd
   * @return hashed password string as UTF-8 byte array
   * @throws AREncryptionException
   */
  public byte[] hashPasswordUsingPbkdf2(String suppliedPwd) throws AREncryptionException {

    ARPbkdf2 arPbkdf2 = new ARPbkdf2();
    String hashed = arPbkdf2.hashPasswordForStorage(suppliedPwd);
    return hashed.getBytes(StandardCharsets.UTF_8);
  }

  /**
   * create a hashed password from the given text buffer.
   * 
   * @param fromBuf challenge password string in UTF-8.
   * @return byte[] string<salt 5><MD5 password 16>
   */
  private byte[] arHashPassword(byte[] fromBuf) throws AREncryptionException {
    if (fromBuf.length > 30) {
      fromBuf = StringByteUtil.resizeByteArray(fromBuf, 30);
    }
    int psdLen = fromBuf.length;

    // padding with tab up to 30 bytes
    byte[] buf1 = new byte[30 - psdLen];
    byte[] saltBuffer;
    // 5 random salt bytes
    saltBuffer = StringByteUtil.generateRandomBytes(5);
    for (int i = 0; i < 30 - psdLen; i++) {
      buf1[i] = 9;
    }
    // will complete 30 charactor
    byte[] hashbuf = StringByteUtil.concatenateByteArrays(saltBuffer, fromBuf, buf1);
    ARMdCrypto md = new ARMdCrypto();

    byte[] hashValue = md.MD5(hashbuf);

    byte[] saltedHashBuf = StringByteUtil.concatenateByteArrays(saltBuffer, hashValue);
    if (this.logFlag) {
      LogBytes.printByteArrayAsHex(saltedHashBuf,
              "FormPasswordFieldEncryption.arHashPassword- saltedHashBuf");
    }
    return saltedHashBuf;
  }

  /**
   * To verify the hashed password is matched with the original String...
   * 
   * @param orgBuf original byte array
   * @param hashedBuf hashed byte array in UTF-8.
   * @return true or false
   */
  public boolean validatePassword(byte[] orgBuf, byte[] hashedBuf) throws AREncryptionException {

    if (this.logFlag) {
      LogBytes.printByteArrayAsHexArray(hashedBuf,
              "FormPasswordFieldEncryption.validatePassword- returned hash buffer");
    }

    boolean useSha256 = false;
    boolean usePBKDF2 = false;
    String str = null;
    try {
      str = new String(hashedBuf, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new AREncryptionException(e, 9026,
              e.getLocalizedMessage());
    }
    // The stored hash names its own scheme; anything else is the salted MD5 form.
    useSha256 = new Sha256().isHashedBy(str);
    usePBKDF2 = new ARPbkdf2().isHashedBy(str);
    boolean expected = false;
    expected = arValidatePassword(orgBuf, hashedBuf, useSha256, usePBKDF2);
    String spaceStr = " ";
    if (false == expected) {
      byte[] spaceBuf = spaceStr.getBytes();
      expected = arValidatePassword(spaceBuf, hashedBuf, useSha256, usePBKDF2);
    }
    return expected;
  }

  private boolean arValidatePassword(byte[] orgBuf, byte[] hashedBuf, boolean bUseSha256,
          boolean usePBKDF2) throws AREncryptionException {

    if (usePBKDF2) {
      ARPbkdf2 arPbkdf2 = new ARPbkdf2();
      return arPbkdf2.isPasswordValid(new String(orgBuf, StandardCharsets.UTF_8),
              new String(hashedBuf, StandardCharsets.UTF_8));
    }

    if (bUseSha256) {

      int psdLen = 0;
      if (null != orgBuf) {
        if (orgBuf.length > 30) {
          orgBuf = StringByteUtil.resizeByteArray(orgBuf, 30);
        }
        psdLen = orgBuf.length;
      }
      byte[] buf = new byte[30 - psdLen];
      for (int i = 0; i < 30 - psdLen; i++) {
        buf[i] = 9; // complete with tab
      }

      byte[] hashbuf = null;
      if (null != orgBuf) {
        hashbuf = StringByteUtil.concatenateByteArrays(orgBuf, buf);
      } else {
        hashbuf = buf;
      }
      Sha256 sha256 = new Sha256();
      try {
        return sha256.isPasswordValid(new String(hashbuf, "UTF-8"),
                new String(hashedBuf, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        throw new AREncryptionException(e, 9026,
                e.getLocalizedMessage());
      }
    } else {
      byte[] hashed = StringByteUtil.base64Decode(hashedBuf);
      return arValidatePasswordUsingMD5(orgBuf, hashed);
    }
  }

  private boolean arValidatePasswordUsingMD5(byte[] orgBuf, byte[] hashedBuf) throws AREncryptionException {
    // hashedBuf byte array of salt + message digest(MD5),therefore
    // dividing such array in their subparts
    byte[] saltBuffer = StringByteUtil.getByteArrays(hashedBuf, 0, 5);

    int psdLen = 0;
    if (null != orgBuf) {
      if (orgBuf.length > 30) {
        orgBuf = StringByteUtil.resizeByteArray(orgBuf, 30);
      }
      psdLen = orgBuf.length;
    }
    byte[] buf1 = new byte[30 - psdLen];
    for (int i = 0; i < 30 - psdLen; i++) {
      buf1[i] = 9; // complete with tab
    }

    byte[] hashbuf;
    if (null != orgBuf) {
      hashbuf = StringByteUtil.concatenateByteArrays(saltBuffer, orgBuf, buf1);
    } else {
      hashbuf = StringByteUtil.concatenateByteArrays(saltBuffer, buf1);
    }

    ARMdCrypto md = new ARMdCrypto();
    byte[] hashValue = md.MD5(hashbuf);

    byte[] oldHashValue = StringByteUtil.getByteArrays(hashedBuf, 5, 16);
    boolean expected = Arrays.equals(hashValue, oldHashValue);
    return expected;
  }
}
