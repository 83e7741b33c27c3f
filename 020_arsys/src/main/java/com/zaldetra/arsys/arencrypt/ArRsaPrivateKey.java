/*
 * Wraps an RSA modulus and private exponent and turns them into a JCA private key through
 * KeyFactory, using the provider from getProvider() when one is set and the default lookup
 * otherwise. Equality and hashing combine the superclass state with the exponent, modulus and
 * keyID.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.LogBytes;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAPrivateKeySpec;

public class ArRsaPrivateKey extends ARPPKey
{
	/**
	 * Set only through setPrivateExponent; setBigExponent below passes its hex string to the
	 * superclass and leaves this field unchanged.
	 */
	BigInteger privateExponent;	
	BigInteger modulus;
	
	@Override
	protected void setBigExponent(String hexExponent)
	{
		super.setBigExponent(hexExponent);
	}	
	protected void setPrivateExponent(BigInteger privateExponent)
	{
		this.privateExponent=privateExponent;
	}	
	@Override
	protected BigInteger getBigExponent()
	{
		return privateExponent;
	}
	@Override
	protected Key getRsaKey() throws AREncryptionException 
	{
		// Both values come from the overrides in this class, so setModulus and setPrivateExponent
		// must run before this call.
		RSAPrivateKeySpec rsaPriKeySpec= new RSAPrivateKeySpec(this.getBigModulus(), this.getBigExponent());
		KeyFactory kf=null;
		try 
		{
			String provider=getProvider();
			if(provider!=null)
				kf = KeyFactory.getInstance(getAlgorithmName(), provider);
			else
				kf = KeyFactory.getInstance(getAlgorithmName());
			// Each call builds a fresh key and also stores it in the inherited encKey field before
			// returning it.
			encKey = (RSAPrivateKey)kf.generatePrivate(rsaPriKeySpec);
			if (super.debug)
			{
				LogBytes.printByteArrayAsHex(((RSAPrivateKey)encKey).getModulus().toByteArray(), "RSA private Modulus: \n");
				LogBytes.printByteArrayAsHex(((RSAPrivateKey)encKey).getPrivateExponent().toByteArray(), "RSA private Exponent: \n");
			}	
		}
		catch (Exception e){
			// Any failure, from an unknown provider or algorithm to a rejected key spec, surfaces
			// as AREncryptionException with code 9006.
			throw new AREncryptionException(e,9006);
		}
		return encKey;
	}
	@Override
	protected BigInteger getBigModulus()
	{
		return modulus;
	}
	
	protected void setModulus(BigInteger modulus)
	{
		this.modulus=modulus;
	}
	
	@Override
	protected void setKeyID()
	{
		// This fixed ID takes part in equals and hashCode, so every instance of this class carries
		// the same value.
		keyID="PriKey";
	}
	

	@Override
	public String toString()
	{
		 StringBuilder sb = new StringBuilder(super.toString());
		 return sb.toString();
		 
	}
	@Override
	public int hashCode()
	{
		// Appends the same fields that equals compares, so equal keys share a hash code.
		HashCodeBuilder sb = new HashCodeBuilder(17, 37)
		.appendSuper(super.hashCode())
		.append(privateExponent)
		.append(modulus)
		.append(keyID);
		return sb.toHashCode();
		
	}
	@Override
	public boolean equals(final Object rhs)
	{
		 // A null argument fails this check and returns false before any cast.
		 if (!(rhs instanceof ArRsaPrivateKey))
		 {
		    return false;
		 }
		 if (this == rhs)
		 {
		   return true;
		 }
		 final ArRsaPrivateKey otherObject = (ArRsaPrivateKey) rhs;
		 EqualsBuilder eb = new EqualsBuilder()
		        .appendSuper(super.equals(rhs))
		        .append(privateExponent, otherObject.privateExponent)
		        .append(modulus, otherObject.modulus)
		        .append(keyID,otherObject.keyID);
		 
		return eb.isEquals();
		
	}	
}
