package com.zaldetra.arsys.server.domain.util.encrypt;

import com.zaldetra.arsys.common.encrypt.ARDataKey;
import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.ARPbkdf2;
import com.zaldetra.arsys.common.encrypt.EncDecCharData;
import com.zaldetra.arsys.common.encrypt.PasswordFieldEncryption;
import com.zaldetra.arsys.common.encrypt.PasswordReserveFieldEncryption;
import com.zaldetra.arsys.common.encrypt.Sha256;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.validation.PasswordValidator;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Use this Class to perform encryption utility operations.
 *
 */
public final class EncryptionUtil {

  private static final PasswordFieldEncryption PASSWORD_FIELD_ENCRYPTOR = new PasswordFieldEncryption(false);

  private static final String PLUGIN_PREFIX = "Plug-in";
  private static final String ALERT_PART = "Alert";
  private static final String DOLLAR_PART = "$";
  private static final String MSG_PART = "Msg";

  private static final int PASSWORD_CHAR_SIZE = 30;

  public static final int PASSWORD_CHAR_ENCRYPTED_SIZE = 120;

  private static volatile ARDataKey dataKeyForAES256 = null;

  private static Logger logger = PlatformLogFactory.getLogger(EncryptionUtil.class);
  private EncryptionUtil() {}


  /**
   * Description:This function will decrypt the text and return the byte buffer. This small function shall allow us to
   * decrypt passwords and with no seed and a hard coded keyType
   *
   * @param text          the String to decrypt
   * @param encryptSeed   this is a seed offset for the encryption
   * @param charset       This is the String Charset WE may need to upgrade this to generic charset encoding.
   * @return byte         Byte Array decrypted data, or null if decryption fails;
   */
  public static byte[] decryptAsBytes(String text, int encryptSeed, String charset) {
    byte[] bytes = null;
    try {
      bytes = EncryptionHelper.decryptAsBytes(text, charset, encryptSeed, true);
    } catch (AREncryptionException e) {
    }
    return bytes;
  }

  /**
   * Description:This function will decrypt the text, Data-at-rest encryption uses AES-256 also, The AES-128 & AES-256.
   *
   * @param text
   * @param encryptSeed
   * @return  decrypted data with AES-128 & AES-256 as a String.
   * @throws ARException
   */
  public static String decryptData(String text, int encryptSeed) throws ARException {
    return decryptData(text, encryptSeed, false);
  }

  /**
   * Description:This function will decrypt the text, Data-at-rest encryption uses AES-256 also, The AES-128 & AES-256.
   *
   * @param text            Data that needs to be decrypted
   * @param encryptSeed     this is a seed offset for the encryption
   * @param throwException  Throw exception if decryption fails
   * @return                decrypted String data with AES-128 & AES-256 key type.
   * @throws ARException
   */
  public static String decryptData(String text, int encryptSeed, boolean throwException) throws ARException {
    if (text != null) {
      try {
        if (EncryptionHelper.validateEncryptionAes256Prefix(text)) {
          ARDataKey dataKey = getDataKeyForAes256();
          return EncryptionHelper.decryptAes256(text, dataKey, encryptSeed);
        } else {
          return EncryptionHelper.decrypt(text, encryptSeed, false);
        }
      } catch (AREncryptionException e) {
        if (throwException) {
          throw new ARException(2, e.getErrorNum(), e.getLocalizedMessage());
        }
        return text;
      }
    }
    return text;
  }

  /**
   * Description: Decrypt the data before server operations.This function will check whether field should be decrypted
   * or not and then only decrypt the data if required.
   *
   * @param field  get the field object whose value may need to be decrypted.
   * @param value  The value that needs to be decrypted.
   * @throws ARException
   */
  public static void decryptDataAtRest(Field field, Value value) throws ARException {

    if (shouldEncryptOrDecryptFieldValue(field, value)) {
      decryptDataAtRest(value);
    }
  }

  /**
   * Description: Decrypt the data before server operations.
   *
   * @param value  The value that needs to be decrypted.
   * @throws ARException
   */
  public static void decryptDataAtRest(Value value) throws ARException {

    if (isNotNull(value)) {
      String charValue = value.getStringValue();

      ARKeyStoreManager keyStoreManager = ARKeyStoreManager.getInstance();
      ARDataKey dataKey = null;
      boolean useAES256 = false;
      String keyVal = "";
      if (keyStoreManager != null) {
        if (EncryptionHelper.validateEncryptionAes256Prefix(charValue)) {
          dataKey = getDataKeyForAes256();
          useAES256 = true;
        } else {
          keyVal = keyStoreManager.getKey(ARKeyStoreManager.KeyType.keyAES128);
        }
      }

      try {
        if (useAES256) {
          String encrypted = EncryptionHelper.decryptAes256(charValue, dataKey, 0);
          value.setValue(new String(encrypted));
        } else {
          EncDecCharData converter = new EncDecCharData(6, true, false);
          byte[] encrypted = converter.decryptCharData(
              charValue.getBytes(StandardCharsets.UTF_8), keyVal.getBytes(StandardCharsets.UTF_8));
          value.setValue(new String(encrypted));
        }
      } catch (Exception e) {
        //No need to throw exception
        //If decryption fails its a plain text and just keep on processing.
      }
    }
  }

  /**
   * Description:This function will decrypt the data of encypted_string field
   *
   * @param field the field, decrypted only if it is the encrypted_string field.
   * @param value the encypted value of EncPwd field
   * @throws ARException
   */
  public static void decryptDataForEncryptedFieldString(Field field, Value value) throws ARException {

    if (shouldDecryptEncyptedFieldValue(field, value)) {
      decryptDataForEncryptedFieldString(value);
    }
  }

  /**
   * Description:This function will decrypt the data of encypted_string field
   *
   * @param value the encypted value of EncPwd field
   * @throws ARException
   */
  public static void decryptDataForEncryptedFieldString(Value value) throws ARException {

    if (shouldDecryptEncyptedFieldValue(value)) {
      String charValue = value.getStringValue();
      ARDataKey dataKey = getDataKeyForAes256();
      try {
        String reEncryptedData = EncryptionHelper.decryptAes256ForReEncrypt(charValue, dataKey, 0);
        value.setValue(new String(reEncryptedData));
      } catch (Exception e) {
        //No need to throw exception
        //If decryption fails its a plain text and just keep on processing.
      }
    }
  }

  /**
   * Description:This function will derive a String magic value from the input.
   *
   * @param input Input String value
   * @return string
   */
  public static String doMagic(String input) {
    StringBuilder builder = new StringBuilder(PASSWORD_CHAR_SIZE);
    builder.append(PLUGIN_PREFIX);
    builder.append(MSG_PART);
    builder.append(DOLLAR_PART);
    builder.append(ALERT_PART);
    builder.append(DOLLAR_PART);

    String ret = builder.toString();
    if (StringUtils.isNotEmpty(input)) {
      StringBuilder newBuilder = new StringBuilder(input).reverse();
      String conf = newBuilder.toString();
      int size = ret.length();
      if (conf.length() < (PASSWORD_CHAR_SIZE - size)) {
        builder.append(conf);
        return builder.toString();
      }

      char[] confArray = conf.toCharArray();
      char[] newArray = new char[PASSWORD_CHAR_SIZE];

      char[] tempArray = builder.toString().toCharArray();
      System.arraycopy(tempArray, 0, newArray, 0, tempArray.length);

      char[] temp = new char[PASSWORD_CHAR_SIZE];
      System.arraycopy(confArray, 0, temp, PASSWORD_CHAR_SIZE - Math.min(confArray.length, PASSWORD_CHAR_SIZE), Math.min(confArray.length, PASSWORD_CHAR_SIZE));

      char[] retArray = new char[PASSWORD_CHAR_SIZE];
      for (int i = 0; i < PASSWORD_CHAR_SIZE; i++) {
        retArray[i] = (char) (newArray[i] ^ temp[i]);
        if (retArray[i] == 0 || retArray[i] == '\n' || retArray[i] == '\r') {
          retArray[i] = temp[i];
        }
      }
      return new String(retArray);
    }
    return ret;
  }

  /**
   * Description: Use this function to get PasswordHash using SHA-256 logic
   *
   * @param suppliedPasswd
   * @return passwordHash
   * @throws ARException
   */
  public static String getPasswordHashUsingSha256(String suppliedPasswd) throws ARException {
    byte[] suppliedPwdBytes = null;
    int passwordLength = 0;

    try {
      if (suppliedPasswd != null) {
        String decryptedPwd = EncryptionHelper.decrypt(suppliedPasswd, 0);
        suppliedPwdBytes = decryptedPwd.getBytes(StandardCharsets.UTF_8);
        passwordLength = suppliedPwdBytes.length;
      }
      byte[] fromBuf = suppliedPwdBytes;
      if (passwordLength > 30) {
        fromBuf = StringByteUtil.resizeByteArray(suppliedPwdBytes, 30);
      }

      int psdLen = (fromBuf == null) ? 0 : fromBuf.length;
      byte buf[] = new byte[30 - psdLen];
      for (int i = 0; i < 30 - psdLen; i++) {
        buf[i] = (byte) 9;
      }

      byte [] hashbuf = buf;
      if (fromBuf != null) {
        hashbuf = StringByteUtil.concatenateByteArrays(fromBuf, buf);
      }

      Sha256 sha256 = new Sha256();
      return sha256.hashPasswordForStorage(new String(hashbuf, "UTF-8"));

    } catch (AREncryptionException ex) {
      throw new ARException(2, ex.getErrorNum(),
          ex.getLocalizedMessage());
    } catch (UnsupportedEncodingException e) {
      throw new ARException(2, 9026, e.getLocalizedMessage());
    }
  }

  /**
   * Description:Use this function to get PasswordHash using PBKDF2 logic
   *
   * @param suppliedPasswd
   * @return passwordHash
   * @throws ARException
   */
  public static String getPasswordHashUsingPbkdf2(String suppliedPasswd) throws ARException {
    String decryptedPwd = null;
    try {
      if (suppliedPasswd != null) {
        decryptedPwd = EncryptionHelper.decrypt(suppliedPasswd, 0);
      }

      ARPbkdf2 arPbkdf2 = new ARPbkdf2();
      return arPbkdf2.hashPasswordForStorage(decryptedPwd);

    } catch (AREncryptionException ex) {
      throw new ARException(2, ex.getErrorNum(),
          ex.getLocalizedMessage());
    }
  }

  /**
   * Description:The function will decrypt passwords and with no seed and a hard coded keyType
   * @param value
   * @return decryptedPassword
   */
  public static String decryptDBPassword(String value) {
    String decryptedPassword = null;
    if (value != null) {
      PasswordReserveFieldEncryption reserveFieldEncryption = new PasswordReserveFieldEncryption(false);
      byte[] encryptedBytes = value.getBytes();
      if (reserveFieldEncryption.isEncryptedPasswordBytes(encryptedBytes)) {
        try {
          byte [] decryptedBytes = reserveFieldEncryption.decryptPasswordEx(encryptedBytes);
          decryptedPassword = new String(decryptedBytes);
        } catch (AREncryptionException e) {
          if (logger.isDebugEnabled()) {
            logger.debug("cannot decrypt the password", e);
          } else {
            logger.error("cannot decrypt the password");
          }
        }
      } else {
        decryptedPassword = value;
      }
    }
    return decryptedPassword;
  }

  /**
   * Description: Validates the password field value against the password policy and returns it hashed, unless it is
   * already a hashed password.
   *
   * @param field
   * @param value
   * @param authConfiguration selects PBKDF2, SHA-256 or the default hashing
   * @return hashed value, the unchanged value if already hashed, or null if hashing fails.
   * @throws ARException
   */
  public static Value getPasswordHashValue(Field field, Value value, AuthConfiguration authConfiguration)
      throws ARException {
    if (field.getId() == ReservedFieldId.PASSWORD.id()) {
      PasswordValidator.validatePasswordAgainstPolicy(value == null ? null : value.getStringValue());
    }
    if (value == null) {
      return null;
    }
    byte[] originalBytes = value.getStringValue().getBytes(StandardCharsets.UTF_8);
    try {
      originalBytes = EncryptionHelper.decryptAsBytes(value.getStringValue(), StandardCharsets.UTF_8, 0, true);
    } catch (AREncryptionException e) {
      // Not encrypted, keep the plain bytes.
    }
    if (!PASSWORD_FIELD_ENCRYPTOR.isEncryptedPasswordBytes(originalBytes)) {
      try {
        byte[] passwdHashBytes;
        if (authConfiguration.isUsePBKDF2()) {
          passwdHashBytes = PASSWORD_FIELD_ENCRYPTOR.hashPasswordUsingPbkdf2(
              new String(originalBytes, StandardCharsets.UTF_8));
        } else if (authConfiguration.isUseSHA256()) {
          passwdHashBytes = PASSWORD_FIELD_ENCRYPTOR.hashPasswordUsingSha256(originalBytes);
        } else {
          passwdHashBytes = PASSWORD_FIELD_ENCRYPTOR.hashPassword(originalBytes);
        }
        String encStr = new String(passwdHashBytes);
        value = new ValueImpl(encStr, DataType.CHAR);
      } catch (AREncryptionException e) {
        value = null;
      }
    }
    return value;
  }

  /**
   * Description:Use this function to encrypt data with the given seed.
   *
   * @param text Datato be encrypted
   * @param encryptSeed   this is a seed offset for the encryption
   * @return encypted data
   * @throws ARException
   */
  public static String encryptData(String text, int encryptSeed) throws ARException {
    String data = null;
    try {
      data = EncryptionHelper.encrypt(text, encryptSeed, false);
    } catch (AREncryptionException e) {
      throw new ARException(2, 8784);
    }
    return data;
  }

  /**
   * Description:The function will encrypt data. Data-at-rest encryption uses AES-256, therefore provide option for AES-256
   *
   * @param context
   * @param formName
   * @param field
   * @param value
   * @return encrypted value.
   * @throws ARException
   */
  public static Value encryptDatatAtRest(CallContext context, String formName, Field field, Value value) throws ARException {
    Value encryptedValue = value;
    if (shouldEncryptOrDecryptFieldValue(field, value)) {
      String charValue = value.getStringValue();
      ARDataKey dataKey = getDataKeyForAes256();

      try {
        String encrypted = EncryptionHelper.encrypt(charValue, 0, dataKey);
        encryptedValue = new ValueImpl(new String(encrypted));
      } catch (AREncryptionException e) {
        throw new ARException(2, 8784,
            ARMessageFormatter.createFormAndFieldIdErrMsg(formName, field.getId()));
      }
    }
    return encryptedValue;
  }

  /**
   * Description:Use this function to check validate the encrypted account password.
   *
   * @param storedPassword
   * @param suppliedPassword
   * @return true on success otherwise false.
   * @throws ARException
   */
  public static boolean hasValidPassword(String storedPassword, String suppliedPassword,boolean maxPasswordAttemptsPassed)
      throws ARException {

    boolean isPasswordValid = false;

    try {
      byte[] suppliedPwdBytes = null;
      int passwordLength = 0;

      if (suppliedPassword != null) {
        suppliedPwdBytes = EncryptionHelper.decrypt(suppliedPassword, 0).getBytes(StandardCharsets.UTF_8);
        passwordLength = suppliedPwdBytes.length;
      }
      assert storedPassword != null;
      if ((storedPassword != null) && (storedPassword.length() == 0) && (passwordLength == 0)) {
        isPasswordValid = true;
      } else if (storedPassword != null) {

        PasswordFieldEncryption passFieldEncrypt = new PasswordFieldEncryption(false);

        isPasswordValid = passFieldEncrypt.validatePassword(suppliedPwdBytes,
            storedPassword.getBytes(StandardCharsets.UTF_8));

        if (!isPasswordValid) {
          if (EncryptionHelper.isEncrypted(storedPassword)) {
            String curPassword= EncryptionHelper.decrypt(storedPassword, 0);
            String inPassword = new String(suppliedPwdBytes);

            isPasswordValid = passwordsMatch(curPassword, inPassword);

          } else if (storedPassword.length() <= 30) {
            if (storedPassword.equals("INVALID")) {
              if (!maxPasswordAttemptsPassed) {
                throw new ARException(2, 8101);
              } else {
                throw new ARException(2, 624);
              }
            }
            String inPassword = new String(suppliedPwdBytes);

            isPasswordValid = passwordsMatch(storedPassword, inPassword);
          }
        } else {
          if (storedPassword.equals("INVALID")) {
            throw new ARException(2, 624);
          }
        }
      }
    } catch (AREncryptionException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("cannot decrypt the password", e);
      } else {
        logger.error("cannot decrypt the password");
      }
    }
    return isPasswordValid;

  }

  private static boolean passwordsMatch(String expected, String actual) {
    return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
        actual.getBytes(StandardCharsets.UTF_8));
  }

  private static boolean isNotNull(Value value) {

    if (value != null && value.getDataType() != DataType.NULL && value.getValue() != null) {
      return true;
    }
    return false;
  }

  public static boolean isPaswordField(int fieldId) {
    if (fieldId == ReservedFieldId.ENCRYPTED_STRING.id()) {
      return true;
    }
    return false;
  }

  public static boolean shouldEncryptOrDecryptFieldValue(Field field, Value value) {

    if (isNotNull(value)) {
      if (((FieldImpl) field).isEncryptionAtRestEffective() && field.getId() !=
          ReservedFieldId.ENCRYPTED_STRING.id()) {
        return true;
      }
    }
    return false;
  }

  public static boolean shouldDecryptEncyptedFieldValue(Field field, Value value) {

    if (isNotNull(value)) {
      if (field.getId() ==  ReservedFieldId.ENCRYPTED_STRING.id() &&
          EncryptionHelper.validateEncryptionAes256Prefix(value.getStringValue())) {
        return true;
      }
    }
    return false;
  }

  public static boolean shouldDecryptEncyptedFieldValue(Value value) {
    if (isNotNull(value)) {
      return EncryptionHelper.validateEncryptionAes256Prefix(value.getStringValue());
    }
    return false;
  }

  public static String toPswdString(String str, int seedType) throws ARException {

    return toPswdString(str, getServerARCharsetName(), seedType);
  }

  /**
   * Description: Use this to get the Password Value from DataAtRest AES-256 or AES-128 pre-fix.
   *
   * @param text The input to be decrypted.
   * @param charset String charset to be used.
   * @param seedType SeedType API value.
   * @return decrypted string, or an empty string if the text is not encrypted.
   * @throws ARException
   */
  public static String toPswdString(String text, String charset, int seedType) throws ARException {

    String decryptedString = "";
    if (EncryptionHelper.isEncrypted(text)) {
      byte[] decryptedBuf = null;
      try {
        decryptedBuf = EncryptionHelper.decryptAsBytes(text,
            StandardCharsets.UTF_8, seedType, getDataKeyForAes256());
        decryptedString = new String(decryptedBuf, charset);
      } catch (AREncryptionException e) {
        throw new ARException(2, e.getErrorNum(), e.getLocalizedMessage());
      } catch (UnsupportedEncodingException e) {
        decryptedString = new String(decryptedBuf);
        logger.warn(e.getLocalizedMessage());
      }
    }
    return decryptedString;
  }

  /**
   * Description: Use this get the dataKeyForAES256 key.
   *
   * @return ARDataKey.
   * @throws ARException
   */
  public static ARDataKey getDataKeyForAes256() throws ARException {

    if (dataKeyForAES256 != null) {
      return dataKeyForAES256;
    }
    else {
      synchronized (EncryptionUtil.class) {
        if (dataKeyForAES256 == null) {
          ARKeyStoreManager keyStoreManager = ARKeyStoreManager.getInstance();
          String keyVal = "";
          if (keyStoreManager != null) {
            try {
              keyVal = keyStoreManager.getKey(ARKeyStoreManager.KeyType.keyAES256);
              ARPbkdf2 pbkdf2 = new ARPbkdf2();
              byte[] aesKey = pbkdf2.hashKeyForStorage(keyVal,
                  ARKeyStoreManager.KeyType.keyAES256.getLengthBytes());

              ARDataKey dataKey = new ARDataKey();
              dataKey.setKey(aesKey);
              dataKeyForAES256 = dataKey;
            } catch (ARException | AREncryptionException ex) {
              throw new ARException(2, 8784, ex);
            }
          }
        }
      }
    }
    return dataKeyForAES256;
  }

  /**
   * Use this function to get the encrypted password string of the supplied password.
   *
   * @param suppliedPassword
   * @return encrypted password, or null if it is null or cannot be encrypted.
   */
  public static String getPasswordStr(String suppliedPassword) {

    String inPasswordStr = null;
    if (suppliedPassword != null) {
      try {
        inPasswordStr = EncryptionHelper.encrypt(suppliedPassword, 0, true);
      } catch (AREncryptionException e) {
        if (logger.isDebugEnabled()) {
          logger.debug("cannot decrypt the password", e);
        } else {
          logger.error("cannot decrypt the password");
        }
      }
    }

    return inPasswordStr;
  }


  /**
   * Description: Decrypt the given string using a <code>PasswordReserveFieldEncryption</code>.
   *
   * @param text
   * @return String is representation of bytes, which is UTF-8 charset.
   * @throws AREncryptionException
   */
  private static String decrypt(String text) throws AREncryptionException {

    if (StringUtils.isBlank(text)) {
      return text;
    }

    PasswordReserveFieldEncryption reserveFieldEncryption =
        new PasswordReserveFieldEncryption(false);

    byte[] decryptedBytes = reserveFieldEncryption.decryptPasswordEx(text.getBytes());
    return new String(decryptedBytes);
  }

  /**
   * Returns the server charset name.
   */
  private static String getServerARCharsetName() {
    return StandardCharsets.UTF_8.name();
  }

  /**
   * Description:method to handle Password Field string.
   *
   * @param context
   * @param formName
   * @param fieldId
   * @param value
   * @param encryptSeed
   *
   */
  public static void handleEncryptedFieldValue(CallContext context, String formName, int fieldId, Value value, int encryptSeed) {
    if (isNotNull(value) && isPaswordField(fieldId)) {
      String stringValue = value.getStringValue();
      boolean isAesEncrypted = EncryptionHelper.validateEncryptionPrefix(stringValue);
      boolean isAes256Encrypted = EncryptionHelper.validateEncryptionAes256Prefix(stringValue);

      // If previous checks fails that means that the data is not encrypted either AES-128 or AES-256
      if (!isAesEncrypted && !isAes256Encrypted) {
        boolean isLegacyEncrypted = false;
        boolean isDoubleEncrypted = false;

        try {
          if (StringUtils.isNotBlank(stringValue)) {
            String decryptedString = decrypt(stringValue);

            // This is to check whether the new decrypted string is already saved in legacy encrypted format.
            // If the new decrypted string is already encrypted using AES-128 or AES-256 respectively,
            // then we do not want to reEncrypt again.
            if (!stringValue.equals(decryptedString)) {
              isLegacyEncrypted = true;
              boolean aesPrefixMatches = EncryptionHelper.validateEncryptionPrefix(decryptedString);
              boolean aes256PrefixMatches = EncryptionHelper.validateEncryptionAes256Prefix(decryptedString);

              if (aesPrefixMatches || aes256PrefixMatches) {
                stringValue = decryptedString;
                isDoubleEncrypted = true;
              }
            }
          }
        } catch (Exception e) {
          // no need to do anything as further encyption handles the error.
        }

        if (isDoubleEncrypted) {
          value.setValue(stringValue);
        // 1. If already legacy encrypted, then do not re-encrypt.
        // 2. Otherwise the data is in plain form, so encrypt it with AES-256.
        } else if (!isLegacyEncrypted) {
          try {
            value.setValue(EncryptionHelper.encrypt(stringValue, encryptSeed, getDataKeyForAes256()));
          } catch (AREncryptionException | ARException e) {
            context.addMessage(2, 8784, ARMessageFormatter.createFormErrMsg(formName));
            context.setFatalError(true);
          }
        }
      }
    }
  }
}
