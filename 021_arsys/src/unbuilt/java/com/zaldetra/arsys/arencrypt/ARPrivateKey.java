/*
 * Represents an RSA private key as a modulus and a private exponent and builds a JCA RSAPrivateKey
 * from them on request. getRsaKey reads both values through the overridden getters, so setModulus
 * and setPrivateExponent must be called first. equals and hashCode add the exponent, modulus and
 * key id to the inherited comparison.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.LogBytes;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAPrivateKeySpec;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Class ARPrivateKey defines private Key that can be used to decrypt data key.
 * 
 */
public class ARPrivateKey extends ARPPKey {
	
	BigInteger privateExponent;
	BigInteger modulus;

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.arencrypt.ARPPKey#setBigExponent(java.lang.String)
	 */
	@Override
	protected void setBigExponent(String exponent) {
		super.setBigExponent(exponent);
	}
	

	/**
	 * @param privateExponent the privateExponent to set
	 */
	protected void setPrivateExponent(BigInteger privateExponent) {
		this.privateExponent = privateExponent;
	}


	/**
	 * @return the privateExponent
	 */
	@Override
	protected BigInteger getBigExponent() {
		return this.privateExponent;
	}
	

	@Override
	protected Key getRsaKey() throws AREncryptionException{
		// The spec is built outside the try block from the two getters below, which return this
		// class's own fields.
		RSAPrivateKeySpec privKeySpec = new RSAPrivateKeySpec(this.getBigModulus(), this.getBigExponent());
		try {
			KeyFactory keyFactory;
			String provider = this.getProvider();
			// When a provider name is set the factory comes from it; otherwise the JCA default
			// lookup for the algorithm name chooses one.
			if(provider != null)
                keyFactory = KeyFactory.getInstance(this.getAlgorithm(), provider);
            else
                keyFactory = KeyFactory.getInstance(this.getAlgorithm());
			// The generated key is stored in the inherited encKey field and also returned.
			this.encKey = (RSAPrivateKey) keyFactory.generatePrivate(privKeySpec);
			if (debug) {
                LogBytes.printByteArrayAsHex(((RSAPrivateKey)this.encKey).getModulus().toByteArray(), "RSA private Modulus: \n");
			}
		} catch (Exception e) {
			// Any failure, such as an unknown algorithm or provider or an invalid key spec, is
			// wrapped with code 9006.
			throw new AREncryptionException(e, 9006);
		}

		return this.encKey;
	}

	/**
	 * @return the modulus
	 */
	@Override
	protected BigInteger getBigModulus() {
		return this.modulus;
	}

	/**
	 * @param modulus the modulus to set
	 */
	protected void setModulus(BigInteger modulus) {
		this.modulus = modulus;
	}
	
	protected void setKeyID() {
		// This fixed label takes part in equals and hashCode below.
		this.keyID = "PriKey";
	}

	public String toString(){
		StringBuilder comKey = new StringBuilder(super.toString());
		return comKey.toString();
	}
	
	public int hashCode(){
		// Adds the fields that equals compares to the parent hash, so the two stay consistent.
		return new HashCodeBuilder(17, 37).
			appendSuper(super.hashCode()).
			append(this.privateExponent).
			append(this.modulus).
			append(this.keyID).
			toHashCode();
	}

 	public boolean equals (Object obj) {
 		// It requires an ARPrivateKey, so it returns false for any other key type even where the
 		// parent equals would match.
 		if  (!(obj instanceof ARPrivateKey)) {
 			return false;
 		}
 		if (this == obj) {
 			return true;
 		}
 		ARPrivateKey prikey = (ARPrivateKey) obj;
 		return new EqualsBuilder().
 			appendSuper(super.equals(obj)).
 			append(this.privateExponent, prikey.privateExponent).
 			append(this.modulus, prikey.modulus).
 			append(this.keyID, prikey.keyID).
 			isEquals();
	 }

}
