package com.midanix.connection.model;

import com.midanix.RemedyToolbox;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the connection passwords stored in the local database encrypted, with AES-GCM under a
 * key of this installation kept in a file beside the database file, made on first use.
 */
public class PWManager {
	private static final String CIPHER = "AES/GCM/NoPadding";
	private static final int KEY_BYTES = 16;
	private static final int IV_BYTES = 12;
	private static final int TAG_BITS = 128;
	private static final SecureRandom random = new SecureRandom();
	private static SecretKeySpec key;

	/**
	 * @param password the plain password; null or empty stays so
	 * @return Base64 of the random IV followed by the encrypted password
	 */
	public static String encrypt(String password) throws Exception {
		if (password == null || password.isEmpty()) {
			return password;
		}
		byte[] iv = new byte[IV_BYTES];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, iv));
		byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
		return Base64.getEncoder().encodeToString(out);
	}

	/**
	 * @param encrypted what encrypt returned
	 * @return the plain password
	 */
	public static String decrypt(String encrypted) throws Exception {
		if (encrypted == null || encrypted.isEmpty()) {
			return encrypted;
		}
		byte[] in = Base64.getDecoder().decode(encrypted);
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, in, 0, IV_BYTES));
		return new String(cipher.doFinal(in, IV_BYTES, in.length - IV_BYTES), StandardCharsets.UTF_8);
	}

	private static synchronized SecretKeySpec getKey() throws Exception {
		if (key == null) {
			Path keyFile = Paths.get(RemedyToolbox.dbFile + ".key");
			byte[] bytes;
			if (Files.exists(keyFile)) {
				bytes = Base64.getDecoder().decode(Files.readAllBytes(keyFile));
			} else {
				bytes = new byte[KEY_BYTES];
				random.nextBytes(bytes);
				Files.write(keyFile, Base64.getEncoder().encode(bytes));
			}
			key = new SecretKeySpec(bytes, "AES");
		}
		return key;
	}
}
