package com.zaldetra.arsys.arencrypt.utils;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordEncryption;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Encrypts a password with the API's password cipher (arencrypt.PasswordEncryption) for the
 * configuration files the monitor writes, and decrypts such values again. A value that is already
 * encrypted is left as it is by encrypt; a value that is not encrypted is left as it is by decrypt.
 */
public class EncryptionHelper {

	/**
	 * Prefix of values encrypted with the AES cipher of the server. Such values are never
	 * encrypted again.
	 */
	private final static String ENCRYPTION_PREFIX = "!=!{enc}!=!";

	private final static String ENCRYPTION_AES_256_PREFIX = "!={ecpv2}=!";

	/**
	 * The length from which a value without prefix counts as encrypted by the legacy cipher.
	 */
	private final static int ENCRYPTED_LENGTH = 120;

	private EncryptionHelper() {
	}

	/**
	 * Encrypts the text with the given key version (seed). Null stays null, and text that is
	 * already encrypted comes back unchanged.
	 */
	public static String encrypt(String text, int encryptSeed) throws AREncryptionException {
		if (text == null) return null;
		if (isEncrypted(text)) return text;
		PasswordEncryption converter = new PasswordEncryption(encryptSeed, false);
		byte[] encrypted = converter.encryptPasswordEx(text.getBytes(StandardCharsets.UTF_8));
		return new String(encrypted);
	}

	/**
	 * Decrypts a value that encrypt wrote with key version 0, decoding the decrypted bytes in the
	 * given charset (null for the platform default). Null stays null, and a value that is not
	 * encrypted, or that the cipher cannot decrypt, comes back unchanged.
	 */
	public static String decrypt(String text, Charset charset) {
		if (text == null || !isEncrypted(text)) return text;
		Charset cs = (charset == null) ? Charset.defaultCharset() : charset;
		try {
			return new String(decryptAsBytes(text, 0), cs);
		} catch (AREncryptionException e) {
			// A failed decryption looks the same as plain text; decryptAsBytes reports the error.
			return text;
		}
	}

	/**
	 * Decrypts a value that encrypt wrote with the given key version (seed) to the bytes of the
	 * password. The text is always run through the cipher; null gives null.
	 */
	public static byte[] decryptAsBytes(String text, int encryptSeed) throws AREncryptionException {
		if (text == null) return null;
		// encrypt made the text from the cipher's bytes with the platform charset; this reverses it.
		return decryptAsBytes(text.getBytes(), encryptSeed);
	}

	private static byte[] decryptAsBytes(byte[] encrypted, int encryptSeed) throws AREncryptionException {
		PasswordEncryption converter = new PasswordEncryption(encryptSeed, false);
		return converter.decryptPasswordEx(encrypted);
	}

	/**
	 * True for a value with one of the encryption prefixes, or of the length of a legacy
	 * encrypted value.
	 */
	public static boolean isEncrypted(String text) {
		if (text == null) return false;
		return text.startsWith(ENCRYPTION_PREFIX) || text.startsWith(ENCRYPTION_AES_256_PREFIX)
				|| text.length() >= ENCRYPTED_LENGTH;
	}
}
