/*
 * Builds a JCE RSA private key from a modulus and private exponent held in its own BigInteger
 * fields, which replace the key-byte modulus and exponent string that the base class otherwise
 * supplies. Callers set both values through the BigInteger setters before calling getRsaKey.
 * getRsaKey wraps them in an RSAPrivateKeySpec and gets a KeyFactory for the algorithm, naming the
 * provider when one is configured. The result is kept in the shared encKey field, and equality and
 * hashing add both numbers and keyID to the base fields.
 */
package com.zaldetra.arsys.common.encrypt;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateKeySpec;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ARPrivateKey extends ARPPKey {
	BigInteger privateBigExponent;
	BigInteger privateBigModulus;



	@Override
	protected void setBigExponent(String exp)
	{
		// Only updates the base class string, which getBigExponent here never reads, so the
		// private exponent has to arrive through the BigInteger overload.
		super.setBigExponent(exp);
	}

	protected void setBigExponent (BigInteger exp){
		this.privateBigExponent = exp;
	}
	@Override
	protected BigInteger getBigExponent()
	{
		return privateBigExponent;
	}
	@Override
	protected Key getRsaKey() throws AREncryptionException {
		KeyFactory keyFactory=null;
		
		try{
			RSAPrivateKeySpec privateKeySpec=new RSAPrivateKeySpec(this.getBigModulus(),this.getBigExponent());
			String provider = this.getProvider();
			if(provider !=null)
			{
				keyFactory=KeyFactory.getInstance(this.getEncAlgorithmStr(), provider);
			}
			else
			{
				keyFactory=KeyFactory.getInstance(this.getEncAlgorithmStr());
		  	}
			encKey = keyFactory.generatePrivate(privateKeySpec);
			
		}
		catch (Exception e){
			// Any failure from the key spec, the factory lookup or key generation surfaces as code
			// 9006 with the cause attached.
			throw new AREncryptionException(e, 9006);
		}
		
        return encKey;
	}
	@Override
	protected BigInteger getBigModulus()
	{
		return privateBigModulus;
	}

	protected void setBigModulus(BigInteger privateBigModulus) {
		this.privateBigModulus = privateBigModulus;
	}
	
	@Override
	protected void setKeyID(){
		keyID="PriKey";
	}

	@Override
	public String toString() {
		return new StringBuilder(super.toString()).
				toString();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).
				appendSuper(super.hashCode()).
				append(privateBigExponent).
				append(privateBigModulus).
				append(keyID).
				toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ARPrivateKey)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		ARPrivateKey rhs = (ARPrivateKey) obj;
		return new EqualsBuilder().
				appendSuper(super.equals(obj)).
				append(privateBigExponent, rhs.privateBigExponent).
						append(privateBigModulus, rhs.privateBigModulus).
				append(keyID, rhs.keyID).
				isEquals();
	}
}
