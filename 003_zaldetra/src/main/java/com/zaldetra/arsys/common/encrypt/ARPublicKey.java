/*
 * Builds a JCE RSA public key from the base class's modulus and exponent: the stored key bytes
 * read as an unsigned number, and the exponent string, which defaults to "3". getRsaKey wraps them
 * in an RSAPublicKeySpec and picks a KeyFactory, naming the provider when one is configured. It
 * stores the result in encKey and returns it.
 */
package com.zaldetra.arsys.common.encrypt;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ARPublicKey  extends ARPPKey{
	@Override
	protected Key getRsaKey() throws AREncryptionException  {
		KeyFactory keyFactory=null;
        try
        {
        	RSAPublicKeySpec PubKey=new RSAPublicKeySpec(this.getBigModulus(),this.getBigExponent());
        	String provider = this.getProvider();
			if(provider !=null)
			{
				keyFactory=KeyFactory.getInstance(this.getEncAlgorithmStr(), provider);
			}
			else
			{
				keyFactory=KeyFactory.getInstance(this.getEncAlgorithmStr());
		  	}
		  	encKey = keyFactory.generatePublic(PubKey);
        }
        catch (Exception e)
        {
        	// Lookup or generation failures are rethrown as code 9006 with the cause kept.
        	throw new AREncryptionException(e, 9006);
        }
        
        return encKey;
	}
	@Override
	protected void setKeyID(){
		keyID="PubKey";
		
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
				append(keyID).
				toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ARPublicKey)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		ARPublicKey rhs = (ARPublicKey) obj;
		return new EqualsBuilder().
				appendSuper(super.equals(obj)).
				append(keyID, rhs.keyID).
				isEquals();
	}
}
