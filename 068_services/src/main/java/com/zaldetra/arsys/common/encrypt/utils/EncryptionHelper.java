package com.zaldetra.arsys.common.encrypt.utils;

import com.zaldetra.arsys.common.encrypt.ARDataKey;
import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.Aes256GcmPasswordEncryption;
import com.zaldetra.arsys.common.encrypt.AesGcmPasswordEncryption;
import com.zaldetra.arsys.common.encrypt.AesGcmPasswordReserveFieldEncryption;
import com.zaldetra.arsys.common.encrypt.PasswordEncryption;
import com.zaldetra.arsys.common.encrypt.PasswordFieldEncryption;
import com.zaldetra.arsys.common.encrypt.PasswordReserveFieldEncryption;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

public class EncryptionHelper {

	/**
	 * This is a static utility and is never instantiated.
	 */
	private EncryptionHelper(){}

	/**
	 * Both prefixes are 11 characters long. The AES-256 prefix is stripped using
	 * ENCRYPTION_PREFIX.length() in several places, so the two lengths must stay equal.
	 */
	private final static String ENCRYPTION_PREFIX = "!=!{enc}!=!";

	private final static String ENCRYPTION_AES_256_PREFIX = "!={ecpv2}=!";

	public static String decrypt(String text) {
		// A null charset means the platform default in getBytes.
		return decrypt(text, (Charset) null);
	}

	/**
	 * Decrypt value without seed.
	 * @param text
	 * @param charset
	 * @return
	 */
	public static String decrypt(String text, String charset) {
		// Charset.forName rejects a null name. Use the Charset overload to fall back on the
		// platform default.
		return decrypt(text, Charset.forName(charset));
	}

	public static String decryptThrowException(String text, Charset charset) throws AREncryptionException {

		// Text with neither prefix but at least 120 characters goes to the reserve-field
		// decryptor.
		if(isEncrypted(text)){
			// At most one of these can be true, because the prefixes differ at the third
			// character.
			boolean isPrefixPresent = validateEncryptionPrefix(text);
			boolean isAes256PrefixPresent = validateEncryptionAes256Prefix(text);
			PasswordEncryption fieldEncryption = getPasswordReserveFieldEncryptor(isPrefixPresent,
					isAes256PrefixPresent);
			text = getEncryptedTextWithoutPrefix(text, isPrefixPresent, isAes256PrefixPresent);
			byte[] encryptedBytes = getBytes(text, charset);
			byte[] decryptedBytes = fieldEncryption.decryptPasswordEx(encryptedBytes);

			// The result is decoded with the platform default charset, whatever charset was used
			// to read the ciphertext.
			text = new String(decryptedBytes);
		}

		return text;
	}

	/**
	 * Decrypt value, possible to specify charset. If value not encrypted then original value will be returned.
	 * @param text
	 * @param charset
	 * @return
	 */
	public static String decrypt(String text, Charset charset) {
		try {
			// Any AREncryptionException yields the input unchanged, so a failed decryption looks
			// the same as plain text. Call decryptThrowException to see the error.
			return decryptThrowException(text, charset);
		} catch (AREncryptionException e) {
			return text;
		}
	}

	public static String decrypt(String text, int encryptSeed) throws AREncryptionException {
		return decrypt(text, encryptSeed, true);
	}

	public static String decrypt(String text, int encryptSeed, boolean checkEncryption) throws AREncryptionException {
		return decrypt(text, StandardCharsets.UTF_8, encryptSeed, checkEncryption);
	}

	public static String decrypt(String text, Charset charset, int encryptSeed, boolean checkEncryption)
			throws AREncryptionException {

		// With checkEncryption false, plain text is still run through a decryptor, and anything
		// without the AES prefix is treated as legacy ciphertext.
		if (checkEncryption && !isEncrypted(text)) return text;

		byte[] bytes = null;
		if (validateEncryptionPrefix(text)) {
			text = text.substring(ENCRYPTION_PREFIX.length());
			byte[] encryptedBytes = getBytes(text, charset);
			bytes = decryptAesAsBytes(encryptedBytes, encryptSeed);
		} else {
			byte[] encryptedBytes = getBytes(text, charset);
			bytes = decryptAsBytes(encryptedBytes, encryptSeed);
		}
		return new String(bytes);
	}

	/**
	 * Decrypt {@link String} value to {@link Byte} value.
	 * @param text
	 * @param encryptSeed
	 * @return
	 */
	public static byte[] decryptAsBytes(String text, String charsetStr, int encryptSeed) throws AREncryptionException {
		Charset charset = Charset.forName(charsetStr);
		return decryptAsBytes(text, charset, encryptSeed);
	}

	/***
	 * Decrypt  value to an array of bytes.
	 * @param text
	 * @param charsetStr
	 * @param encryptSeed
	 * @param checkEncrypted
	 * @return
	 * @throws AREncryptionException
	 */
	public static byte[] decryptAsBytes(String text, String charsetStr, int encryptSeed, boolean checkEncrypted) throws AREncryptionException {
		Charset charset = Charset.forName(charsetStr);
		return decryptAsBytes(text, charset, encryptSeed, checkEncrypted);
	}

	/***
	 * Decrypt {@link String} value to {@link Byte} value.
	 * @param text
	 * @param charset
	 * @param encryptSeed
	 * @return
	 * @throws AREncryptionException
	 */
	public static byte[] decryptAsBytes(String text, Charset charset, int encryptSeed) throws AREncryptionException {
		// checkEncrypted is false, so the text is always decrypted. Text without the AES prefix
		// goes to the legacy decryptor.
		return decryptAsBytes(text, charset, encryptSeed, false);
	}

	/**
	 * Decrypt {@link String} value to {@link Byte} value.
	 * @param text
	 * @param charset
	 * @param encryptSeed
	 * @param dataKey
	 * @return
	 * @throws AREncryptionException
	 */
	public static byte[] decryptAsBytes(String text, Charset charset, int encryptSeed, ARDataKey dataKey)
			throws AREncryptionException {
		return decryptAsBytes(text, charset, encryptSeed, false , dataKey);
	}

	/**
	 * Decrypt {@link String} value to {@link Byte} value.
	 * @param text
	 * @param charset
	 * @param encryptSeed
	 * @param checkEncrypted
	 * @return
	 * @throws AREncryptionException
	 */
	public static byte[] decryptAsBytes(String text, Charset charset, int encryptSeed, boolean checkEncrypted)
			throws AREncryptionException {

		// The charset applies only to the pass-through case. Ciphertext is always read as UTF-8
		// bytes.
		if (checkEncrypted && !isEncrypted(text)) return text.getBytes(charset);

		byte[] bytes = null;
		if (validateEncryptionPrefix(text)) {
			text = text.substring(ENCRYPTION_PREFIX.length());
			bytes = decryptAesAsBytes(getUTF8Bytes(text), encryptSeed);
		} else {
			bytes = decryptAsBytes(getUTF8Bytes(text), encryptSeed);
		}
		return bytes;
	}

	/**
	 * Decrypt {@link String} value to {@link Byte} value.
	 * @param text
	 * @param charset
	 * @param encryptSeed
	 * @param checkEncrypted
	 * @param dataKey
	 * @return
	 * @throws AREncryptionException
	 */
	public static byte[] decryptAsBytes(String text, Charset charset, int encryptSeed, boolean checkEncrypted, ARDataKey dataKey)
			throws AREncryptionException {

		// dataKey is used only for the AES-256 prefix branch. The other branches use the seed.
		if (checkEncrypted && !isEncrypted(text)) return text.getBytes(charset);

		byte[] bytes = null;
		if(validateEncryptionAes256Prefix(text)){
			bytes = decryptAes256(text, dataKey);
		}else if (validateEncryptionPrefix(text)) {
			text = text.substring(ENCRYPTION_PREFIX.length());
			bytes = decryptAesAsBytes(getUTF8Bytes(text), encryptSeed);
		} else {
			bytes = decryptAsBytes(getUTF8Bytes(text), encryptSeed);
		}
		return bytes;
	}

	/**
	 * Decrypt {@link Byte} value to {@link Byte} value.
	 * @param bytes
	 * @param encryptSeed
	 * @return
	 * @throws AREncryptionException
	 */
	public static byte[] decryptAsBytes(byte[] bytes, int encryptSeed) throws AREncryptionException {

		PasswordEncryption passwordEncrypt = new PasswordEncryption(encryptSeed, false);

		return passwordEncrypt.decryptPasswordEx(bytes);
	}

	/**
	 * Decrypt {@link Byte} value to {@link Byte} value.
	 * @param bytes
	 * @param encryptSeed
	 * @return
	 */
	public static byte[] decryptAesAsBytes(byte[] bytes, int encryptSeed) throws AREncryptionException {

		PasswordEncryption passwordEncrypt = new AesGcmPasswordEncryption(encryptSeed, false);

		return passwordEncrypt.decryptPasswordEx(bytes);
	}

	/**
	 * Decrypt {@link String} value to {@link Byte} value.
	 * @param text
	 * @param encryptSeed
	 * @return
	 */
	public static byte[] decryptAsBytes(String text, int encryptSeed) throws AREncryptionException {
		// A null text passes through decrypt unchanged, so the result is null.
		String decryptedString = decrypt(text, encryptSeed);
		return decryptedString == null ? null : getUTF8Bytes(decryptedString);
	}

	/**
	 * Decrypt value. If value not encrypted then original value will be returned.
	 * @param text text to decrypt
	 * @param encryptSeed cryption seed
	 * @return
	 */
	public static String decryptPassword(String text, int encryptSeed) throws AREncryptionException {
		// Null and empty input both return an empty string.
		if(StringUtils.isEmpty(text)) return "";

		byte[] byteArray;
		PasswordEncryption passwordEncrypt = null;
		// This must be tested before isEncrypted. The lengths 224, 152 and 132 are all 120 or
		// more, so a double-encrypted value would otherwise be decrypted only once.
		if(isDoubleEncrypted(text)) {
			boolean isPrefixPresent = validateEncryptionPrefix(text);
			passwordEncrypt = getPasswordEncryptor(isPrefixPresent, encryptSeed);
			text = getEncryptedTextWithoutPrefix(text, isPrefixPresent, false);

			// Bytes here come from the platform default charset, not UTF-8.
			byteArray = passwordEncrypt.decryptPasswordEx(text.getBytes());

			String encryptedText = new String(byteArray);

			// The outer layer decrypts to another encrypted string, which may or may not carry the
			// AES prefix, so the decryptor is chosen again for it.
			isPrefixPresent = validateEncryptionPrefix(encryptedText);

			passwordEncrypt = getPasswordEncryptor(isPrefixPresent, encryptSeed);
			encryptedText = getEncryptedTextWithoutPrefix(encryptedText, isPrefixPresent, false);

			byteArray = passwordEncrypt.decryptPasswordEx(encryptedText.getBytes());
		} else if(isEncrypted(text)) {
			boolean isPrefixPresent = validateEncryptionPrefix(text);
			passwordEncrypt = getPasswordEncryptor(isPrefixPresent, encryptSeed);
			text = getEncryptedTextWithoutPrefix(text, isPrefixPresent, false);

			byteArray = passwordEncrypt.decryptPasswordEx(text.getBytes());
		} else {
			byteArray = text.getBytes();
		}
		// A null decryption result is returned as an empty string.
		return byteArray == null ? "" : new String(byteArray);
	}

	public static String encryptLegacy(String text, int encryptSeed) throws AREncryptionException {
		return encryptLegacy(text, encryptSeed, true);
	}

	/**
	 * Encrypt {@link java.lang.String} value to {@link String} value.
	 * @param text
	 * @param encryptSeed
	 * @return
	 */
	public static String encryptLegacy(String text, int encryptSeed, boolean checkEncryption) throws AREncryptionException {
		if (text == null) return null;
		// Already-encrypted text is returned as is, so a value is never wrapped twice.
		if (checkEncryption && isEncrypted(text)) return text;
		// Legacy output has no prefix. Readers recognise it only by its length of 120 characters
		// or more.
		return encryptLegacy(getUTF8Bytes(text), encryptSeed);
	}

	public static String encryptLegacy(byte[] bytes, int encryptSeed) throws AREncryptionException {
		byte[] encrypted = encryptLegacyAsBytes(bytes, encryptSeed);
		String encryptedString = new String(encrypted);
		return encryptedString;
	}

	public static String encryptLegacy(String text, int encryptSeed, byte[] key) throws AREncryptionException {
		PasswordEncryption passwordEncryption = new PasswordEncryption(encryptSeed,false);

		// The key replaces the data key of this fresh instance only.
		passwordEncryption.getArDataKey().setKey(key);

		// The plain text is encoded with the platform default charset.
		byte[] encryptPassword = passwordEncryption.encryptPasswordEx(text.getBytes());
		String encryptedString = new String(encryptPassword);
		return encryptedString;
	}

	public static byte[] encryptLegacyAsBytes(byte[] bytes, int encryptSeed) throws AREncryptionException {
		return encryptLegacyAsBytes(bytes, encryptSeed, false);
	}

	/**
	 * Encrypt {@link String} value to {@link Byte} value.
	 * @param text
	 * @param encryptSeed
	 * @return
	 */
	public static byte[] encryptLegacyAsBytes(String text, String charset, int encryptSeed, boolean debug)
			throws AREncryptionException, UnsupportedEncodingException {
		return encryptLegacyAsBytes(text.getBytes(charset), encryptSeed, debug);
	}

	public static byte[] encryptLegacyAsBytes(byte[] bytes, int encryptSeed, boolean debug) throws AREncryptionException {
		PasswordEncryption converter = new PasswordEncryption(encryptSeed, debug);
		return converter.encryptPasswordEx(bytes);
	}

	public static byte[] encryptLegacyAsBytes(byte[] bytes) throws AREncryptionException {
		PasswordEncryption converter = new PasswordEncryption(false);
		return converter.encryptPasswordEx(bytes);
	}

	/**
	 * Method to encrypt given string with seed.
	 *
	 * @param text
	 * @param encryptSeed
	 * @return
	 * @throws AREncryptionException
	 */
	public static String encrypt(String text, int encryptSeed) throws AREncryptionException {
		return encrypt(text, encryptSeed, true);
	}

	/**
	 * Encrypt {@link java.lang.String} value to {@link String} value.
	 * @param text
	 * @param encryptSeed
	 * @param dataKey
	 * @return
	 * @throws AREncryptionException
	 */
	public static String encrypt(String text, int encryptSeed, ARDataKey dataKey) throws AREncryptionException {
		return encrypt(text, true,  dataKey);
	}

	/**
	 * Encrypt {@link java.lang.String} value to {@link String} value.
	 * @param text
	 * @param encryptSeed
	 * @param checkEncryption
	 * @return
	 */
	public static String encrypt(String text, int encryptSeed, boolean checkEncryption) throws AREncryptionException {
		if (text == null) return null;
		if (checkEncryption && isEncrypted(text)) return text;
		return encrypt(getUTF8Bytes(text), encryptSeed);
	}

	/**
	 * Encrypt {@link java.lang.String} value to {@link String} value.
	 * @param text
	 * @param checkEncryption
	 * @param dataKey
	 * @return
	 */
	public static String encrypt(String text, boolean checkEncryption, ARDataKey dataKey) throws AREncryptionException {
		if (text == null) return null;
		if (checkEncryption && isEncrypted(text)) return text;
		// dataKey must not be null, because its key is read directly.
		return encryptAes256(getUTF8Bytes(text), dataKey.getKey());
	}

	/**
	 * Convert {@link Byte} value to {@link String} value with encryption.
	 * @param bytes
	 * @param encryptSeed
	 * @return
	 */
	public static String encrypt(byte[] bytes, int encryptSeed) throws AREncryptionException {
		byte[] encrypted = encryptAsBytes(bytes, encryptSeed);
		String encryptedString = new String(encrypted);
		// The prefix tells the decrypt methods to use the AES-GCM decryptor instead of the legacy
		// one.
		return ENCRYPTION_PREFIX + encryptedString ;
	}

	/**
	 * Convert {@link String} value to {@link String} value with encryption.
	 * @param text
	 * @param encryptSeed
	 * @param key
	 * @return
	 * @throws AREncryptionException
	 */
	public static String encrypt(String text, int encryptSeed, byte[] key) throws AREncryptionException {
		PasswordEncryption passwordEncryption = new AesGcmPasswordEncryption(encryptSeed,false);

		passwordEncryption.getArDataKey().setKey(key);

		// The plain text is encoded with the platform default charset.
		byte[] encryptPassword = passwordEncryption.encryptPasswordEx(text.getBytes());
		String encryptedString = new String(encryptPassword);
		return ENCRYPTION_PREFIX + encryptedString ;
	}

	/**
	 * Encrypt {@link Byte} value to {@link Byte} value.
	 * @param bytes
	 * @param encryptSeed
	 * @return
	 */
	public static byte[] encryptAsBytes(byte[] bytes, int encryptSeed) throws AREncryptionException {
		return encryptAsBytes(bytes, encryptSeed, false);
	}

	/**
	 * Encrypt {@link String} value to {@link Byte} value.
	 * @param text
	 * @param encryptSeed
	 * @return
	 */
	public static byte[] encryptAsBytes(String text, String charset, int encryptSeed, boolean debug)
			throws AREncryptionException, UnsupportedEncodingException {
		return encryptAsBytes(text.getBytes(charset), encryptSeed, debug);
	}

	public static byte[] encryptAsBytes(byte[] bytes, int encryptSeed, boolean debug) throws AREncryptionException {
		PasswordEncryption converter = new AesGcmPasswordEncryption(encryptSeed, debug);
		return converter.encryptPasswordEx(bytes);
	}

	public static byte[] encryptAsBytes(byte[] bytes) throws AREncryptionException {
		PasswordEncryption converter = new AesGcmPasswordEncryption(false);
		return converter.encryptPasswordEx(bytes);
	}

	/**
	 * Checks whether the value has one of the lengths of a double-encrypted value.
	 */
	public static boolean isDoubleEncrypted(String value) {
		// Every one of these lengths also passes validateEncryptionLength, so a match here always
		// implies isEncrypted.
		return (StringUtils.length(value) == 224) || (StringUtils.length(value) == 152) || (StringUtils.length(value) == 132);
	}
	/**
	 * If value is encrypted or not.
	 * @param text
	 * @return
	 */
	public static boolean isEncrypted(String text) {
		// A null value is never treated as encrypted. Any string of 120 characters or more counts
		// as encrypted even without a prefix, so the encrypt methods return long plain text
		// unchanged when they check first.
		return (validateEncryptionAes256Prefix(text) || validateEncryptionPrefix(text) || validateEncryptionLength(text));
	}

	/**
	 * To verify password having encryption prefix.
	 *
	 * @param text
	 * @return
	 */
	public static boolean validateEncryptionPrefix(String text) {
		return StringUtils.startsWith(text, ENCRYPTION_PREFIX);
	}

	/**
	 * To verify password having encryption prefix.
	 *
	 * @param text
	 * @return
	 */
	public static boolean validateEncryptionAes256Prefix(String text) {
		return StringUtils.startsWith(text, ENCRYPTION_AES_256_PREFIX);
	}

	/**
	 * To verify password of proper length.
	 *
	 * @param text
	 * @return
	 */
	public static boolean validateEncryptionLength(String text) {
		return (StringUtils.length(text) >= 120);
	}

	public static boolean isHashed(byte[] bytes) {
		PasswordFieldEncryption passFieldEncrypt = new PasswordFieldEncryption(false);

		return passFieldEncrypt.isEncryptedPasswordBytes(bytes);
	}

	/**
	 * Method to get the password encryptor.
	 * @param isEncryptedWithPrefix
	 * @param seedType
	 * @return
	 */
	private static PasswordEncryption getPasswordEncryptor(boolean isEncryptedWithPrefix, int seedType) {
		return isEncryptedWithPrefix ? new AesGcmPasswordEncryption(seedType, false) :
				new PasswordEncryption(seedType, false);
	}

	/**
	 * Method to get the reserve field encryptor
	 * @param isEncryptedWithPrefix
	 * @param isAes256PrefixPresent
	 * @return
	 */
	private static PasswordEncryption getPasswordReserveFieldEncryptor(boolean isEncryptedWithPrefix, boolean isAes256PrefixPresent) {
		// The AES-256 prefix takes precedence. With no prefix at all, the legacy reserve-field
		// decryptor is used.
		return isAes256PrefixPresent ? new Aes256GcmPasswordEncryption(false) :
				isEncryptedWithPrefix ? new AesGcmPasswordReserveFieldEncryption(false) :
						new PasswordReserveFieldEncryption(false);
	}

	private static byte[] getBytes(String text, Charset charset) {
		byte[] bytes;
		if (charset == null) {
			// A null charset falls back to the platform default.
			bytes = text.getBytes();
		} else {
			bytes = text.getBytes(charset);
		}
		return bytes;
	}

	public static String appendEncryptionPrefix(String encryptedText) {
		// Null and empty values are returned unchanged. An existing prefix is not checked for, so
		// a second call adds the prefix again.
		if (StringUtils.isNotEmpty(encryptedText)) {
			return ENCRYPTION_PREFIX + encryptedText;
		}
		return encryptedText;
	}

	public static String removeEncryptionPrefix(String encryptedText) {
		// Only the AES prefix is removed. A value with the AES-256 prefix is returned unchanged.
		if (validateEncryptionPrefix(encryptedText)) {
			return encryptedText.substring(ENCRYPTION_PREFIX.length());
		}
		return encryptedText;
	}

	private static byte[] getUTF8Bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static String getEncryptedTextWithoutPrefix(String text, boolean isPrefixPresent, boolean isAes256PrefixPresent) {
		// At most one prefix is removed. The AES prefix is checked before the AES-256 one.
		if (isPrefixPresent) {
			text = text.substring(ENCRYPTION_PREFIX.length());
		} else if (isAes256PrefixPresent) {
			text = text.substring(ENCRYPTION_AES_256_PREFIX.length());
		}
		return text;
	}

	/**
	 * Method to encrypt given string with AES256.
	 *
	 * @param plainText
	 * @param scrt
	 * @return
	 * @throws AREncryptionException
	 */
	public static String encryptAes256(String plainText, byte[] scrt) throws AREncryptionException {
		if (plainText == null) return null;
		// Text that already counts as encrypted is returned unchanged, which includes any text of
		// 120 characters or more.
		if (isEncrypted(plainText)) return plainText;
		else
			return encryptAes256(getUTF8Bytes(plainText), scrt);
	}

	private static String encryptAes256(byte[] plainTextBytes, byte[] scrt) throws AREncryptionException {
		PasswordEncryption converter = new Aes256GcmPasswordEncryption(false);
		// A new ARDataKey wraps the given key bytes, so the caller's key object is not involved.
		ARDataKey dataKey = new ARDataKey();
		dataKey.setKey(scrt);
		byte[] encrypted = converter.encryptPasswordEx(dataKey, plainTextBytes);
		String encryptedString = new String(encrypted);
		return ENCRYPTION_AES_256_PREFIX + encryptedString ;
	}

	public static String decryptAes256(String text, ARDataKey dataKey, int encryptSeed) throws AREncryptionException {
		// Non-encrypted text is returned as is.
		if(isEncrypted(text)) {
			byte[] bytes = null;
			// This uses the same three-way dispatch as decryptAsBytes with a data key.
			if(validateEncryptionAes256Prefix(text)){
				bytes = decryptAes256(text, dataKey);
			}else if (validateEncryptionPrefix(text)) {
				text = text.substring(ENCRYPTION_PREFIX.length());
				byte[] encryptedBytes = getBytes(text, StandardCharsets.UTF_8);
				bytes = decryptAesAsBytes(encryptedBytes, encryptSeed);
			} else {
				byte[] encryptedBytes = getBytes(text, StandardCharsets.UTF_8);
				bytes = decryptAsBytes(encryptedBytes, encryptSeed);
			}
			// Unlike decrypt, the result is decoded as UTF-8.
			return new String(bytes, StandardCharsets.UTF_8);
		}

		return text;
	}

	public static String decryptAes256ForReEncrypt(String text, ARDataKey dataKey, int seed) throws AREncryptionException {
		if(validateEncryptionAes256Prefix(text)) {
			byte[] encryptedBytes;
			// remove prefix from text
			String enCopiedText = text.substring(ENCRYPTION_PREFIX.length());
			encryptedBytes = getBytes(enCopiedText, StandardCharsets.UTF_8);
			Aes256GcmPasswordEncryption gcmPasswordEncryption = new Aes256GcmPasswordEncryption(seed, false);
			encryptedBytes = gcmPasswordEncryption.decryptPasswordExForReEncrypt(dataKey, encryptedBytes, seed);
			return new String(encryptedBytes, StandardCharsets.UTF_8);
		}

		return text;
	}

	private static byte[] decryptAes256(String text, ARDataKey dataKey) throws AREncryptionException {
		byte[] encryptedBytes;
		// This is reached only after the AES-256 prefix check. It works because both prefixes have
		// the same length, 11 characters.
		text = text.substring(ENCRYPTION_PREFIX.length());
		encryptedBytes = getBytes(text, StandardCharsets.UTF_8);
		PasswordEncryption converter = new Aes256GcmPasswordEncryption(false);
		return converter.decryptPasswordEx(dataKey, encryptedBytes);
	}

}
