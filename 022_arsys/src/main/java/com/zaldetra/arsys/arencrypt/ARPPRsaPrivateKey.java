/*
 * Holds an RSA private key as a modulus and a private exponent, both set inside the package, and
 * overrides the base accessors so both values come from these fields rather than from the base key
 * bytes and exponent string.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.LogBytes;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAPrivateKeySpec;

public class ARPPRsaPrivateKey extends ARPPKey {

	BigInteger privateExponent;
	BigInteger modulus; 
	
	@Override
	protected void setBigExponent(String bigExponent)  {
		super.setBigExponent(bigExponent);
	}

	protected void setPrivateExponent(BigInteger privateExp) {
		privateExponent = privateExp;
	}
	
	/**
	 * Returns the private exponent, not the string stored by setBigExponent, so that setter has no
	 * effect on the built key.
	 */
	@Override
	protected BigInteger getBigExponent() {
		return this.privateExponent;
	}
		
	@Override
	protected Key getRsaKey() throws AREncryptionException {
		// The modulus, the private exponent and the algorithm name must all be set before this
		// call; any exception raised while building the key is wrapped as error 9006.
		RSAPrivateKeySpec rsaPrivKeySpec = new RSAPrivateKeySpec(this.getBigModulus(),this.getBigExponent() );
		try {
			String alg = this.getAlgorithmName();
			KeyFactory kf = KeyFactory.getInstance(alg);
			// The generated key is stored in the inherited encKey field and is also returned.
			encKey = (RSAPrivateKey)kf.generatePrivate(rsaPrivKeySpec);
			if (debug) {
				LogBytes.printByteArrayAsHex(((RSAPrivateKey)encKey).getModulus().toByteArray(), "RSA private Modulus: \n");
				LogBytes.printByteArrayAsHex(((RSAPrivateKey)encKey).getPrivateExponent().toByteArray(), "RSA private Exponent: \n");
			}
		} catch (Exception e) {
			throw new AREncryptionException(e, 9006);
		}
		return encKey;
	}

	@Override
	protected BigInteger getBigModulus() {
		return this.modulus;
	}
	
	protected void setModulus(BigInteger modulus) {
		this.modulus  = modulus;
	}
}
