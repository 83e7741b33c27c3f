/*
 * Rebuilds an RSA public key from the modulus and exponent held by the ARPPKey base, stores it in
 * encKey and returns it.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.LogBytes;

import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public class ARPublicKey extends ARPPKey {

	@Override
	protected Key getRsaKey() throws AREncryptionException {

		RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(
				getBigModulus(), getBigExponent());
		KeyFactory keyFactory;
		try {
			keyFactory = KeyFactory.getInstance(getAlgorithm());
			encKey = (RSAPublicKey) keyFactory
					.generatePublic(rsaPublicKeySpec);
			if (debug) {
				LogBytes.printByteArrayAsHex(
						((RSAPublicKey) encKey).getModulus().toByteArray(),
						"RSA public Modulus: \n");
				LogBytes.printByteArrayAsHex(
						((RSAPublicKey) encKey).getPublicExponent()
								.toByteArray(), "RSA public Exponent: \n");
			}
		} catch (Exception e) {
			// Any failure from the factory lookup, key generation or cast is wrapped as error
			// number 9006 with the original cause.
			throw new AREncryptionException(e, 9006);
		}
		return encKey;
	}

}
