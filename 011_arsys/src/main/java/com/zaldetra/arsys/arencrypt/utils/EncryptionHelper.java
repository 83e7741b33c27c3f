package com.zaldetra.arsys.arencrypt.utils;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordEncryption;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts a password with the API's password cipher (arencrypt.PasswordEncryption) for the
 * configuration files the monitor writes. A value that is already encrypted is left as it is.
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
	 * True for a value with one of the encryption prefixes, or of the length of a legacy
	 * encrypted value.
	 */
	public static boolean isEncrypted(String text) {
		if (text == null) return false;
		return text.startsWith(ENCRYPTION_PREFIX) || text.startsWith(ENCRYPTION_AES_256_PREFIX)
				|| text.length() >= ENCRYPTED_LENGTH;
	}
}
