/*
 * Turns the stored modulus bytes and exponent into a JCA RSA public key. It uses a KeyFactory from
 * the key's provider when one is set and the default lookup otherwise. The result is also kept in
 * encKey. Equality and hashing add the "PubKey" ID to the inherited fields.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.LogBytes;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;

import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

/**
 * RSA public key built from the stored modulus and exponent.
 */

public class ARPublicKey extends ARPPKey {

	@Override
	protected Key getRsaKey()  throws AREncryptionException{


		KeyFactory keyFactory;
		RSAPublicKeySpec keySpec;

		keySpec = new RSAPublicKeySpec(getBigModulus(),
				getBigExponent());

		// Any failure, whether an unknown algorithm or provider or a rejected spec, is rethrown as
		// AREncryptionException 9006 with the cause attached.
		try {
			String provider = this.getProvider();
			if (provider != null) {
				keyFactory = KeyFactory.getInstance(getAlgorithmName(), provider);
			}
			else {
				keyFactory = KeyFactory.getInstance(getAlgorithmName());
			}

			encKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);

			// Logs the modulus and exponent read back from the generated key; toByteArray may add
			// a leading zero byte that the stored key bytes lack.
			if (debug) {
				LogBytes.printByteArrayAsHex(
						((RSAPublicKey)encKey).getModulus().toByteArray(),
				"RSA public Modulus: \n");

				LogBytes.printByteArrayAsHex(
						((RSAPublicKey)encKey).getPublicExponent().toByteArray(),
				"RSA public Exponent: \n");
			}

		} catch (Exception e) {
			throw new AREncryptionException(e, 9006);
		}
		return encKey;
	}

	@Override
	protected void setKeyID (){
		keyID = "PubKey";
	}

	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder(super.toString());

		return ret.toString();
	}


	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(keyID).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ARPublicKey))
			return false;
		if (this == obj)
			return true;
		ARPublicKey rhs = (ARPublicKey) obj;
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(keyID, rhs.keyID).isEquals();
	}
}
