package com.zaldetra.arsys.artools.ccu;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Generic class used for hashing a string
 *
 */
public class HashGenerator {

	/**
	 * Digest state is per instance and MessageDigest is not thread-safe, so one instance must not
	 * be shared between builder threads.
	 */
	private MessageDigest digester = null;

	/*
	 * constructor which instantiates the MD5 message digest
	 */
	public HashGenerator() throws Exception{
		digester = MessageDigest.getInstance("MD5");
	}
	
	/**
	 * computes the MD5 hash of the string as 32 hex characters,
	 * left padded with zeros
	 *
	 * @param uncryptedStringValue
	 * @return hashed string value
	 * @throws UnsupportedEncodingException
	 */
	public String computeHash(String uncryptedStringValue) throws UnsupportedEncodingException {
		// digest() resets the digester, so each call hashes only its own input. A null input
		// throws.
		digester.update(uncryptedStringValue.getBytes("UTF-8"));
		final byte[] bytes = digester.digest();
		final BigInteger bigInt = new BigInteger(1, bytes);
		String hashString = bigInt.toString(16);

		String builtString = new String("");
		
		int n = 0;
		// BigInteger drops leading zero nibbles. A digest starting with byte 0x0a gives 31 hex
		// chars, padded here with one "0".
		if (hashString.length() < 32) {
			n = 32 - hashString.length();
			for (int i = 0; i < n; i++) {
				builtString = builtString.concat("0");
			}
			builtString = builtString.concat(hashString);
		} else {
			builtString = hashString;
		}

		return builtString;
	}
}
