/*
 * Abstract base for public/private keys that exchange a data key. setAlgorithmParam validates the
 * id against the policy, then fills the algorithm, modulus size, an RSA OAEP transformation, the
 * key name and the JCE provider from ARCryptoConstants tables. Subclasses supply getRsaKey, while
 * getBigModulus and getBigExponent turn the stored key bytes and the exponent string, default "3",
 * into BigIntegers. Equality and hashing add the modulus-size name and keyID to the base fields.
 */
package com.zaldetra.arsys.arencrypt;

import java.math.BigInteger;
import java.security.Key;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Class ARPPKey defines parent public private Key that used to share data key
 * between each other.
 * 
 */
public abstract class ARPPKey extends AREncKeyBase {
	
	/**
	 * Transient fields are skipped by Java serialization, while keyID and debug are kept.
	 */
	private transient int modulusBitSize;
	private transient String modulusBitSizeStr;
	private transient String exponent = "3";
	protected transient Key encKey;
	protected String keyID = "PPKey";
	protected boolean debug = false;

	/**
	 * Constructor
	 */
	protected ARPPKey() {
		// This overridable call runs before a subclass's own field initializers.
		this.setKeyID();
	}
	
	public void setAlgorithmParam(int algorithmId) throws AREncryptionException {
		
		if(!this.checkValidKeyEncAlgorithm(algorithmId)){
			throw new AREncryptionException(9006);
		}	
		this.setAlgorithmId(algorithmId);
		// The algorithm table uses algorithmId-1, but the modulus and provider tables use
		// algorithmId-4, so any id that passes validation must be 4 or more for those lookups to
		// stay in range.
		this.setAlgorithm(ARCryptoConstants.KEY_ALGORITHMS[algorithmId-1]);
		this.setModulusBitSize(ARCryptoConstants.MODULUS_BIT_SIZES[algorithmId-4]);
		this.setModulusBitSizeStr(ARCryptoConstants.MODULUS_BIT_SIZE_NAMES[algorithmId-4]);
		this.setTransformation("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
		// The key name comes from getKeyID, so a subclass that overrides setKeyID changes the name
		// too.
		this.setKeyName(this.getKeyID());
		this.setProvider(ARCryptoConstants.KEY_PROVIDERS[this.getJCEProviderIdx()][algorithmId-4]);
		
	}

	/**
	 * @return the jCEProviderIdx
	 */
	protected int getJCEProviderIdx() {
		int jCEProviderIdx;
		// A positive alternate index takes precedence over PROVIDER_INDEX.
		if (ARCryptoConstants.ALTERNATE_PROVIDER_INDEX > 0) {
			jCEProviderIdx = ARCryptoConstants.ALTERNATE_PROVIDER_INDEX;
		} else {
			jCEProviderIdx = ARCryptoConstants.PROVIDER_INDEX;
		}
		return jCEProviderIdx;
	}

	protected int getModulusBitSize() {
		return modulusBitSize;
	}

	protected BigInteger getBigModulus() {
		// Signum 1 reads the key bytes as an unsigned big-endian magnitude, so a first byte of
		// 0x80 or more still gives a positive modulus.
		return new BigInteger(1, this.getKey());
	}

	protected BigInteger getBigExponent() {
		return new BigInteger(exponent);
	}
	
	protected String getBigExponentStr() {
		return exponent;
	}

	/**
	 * @param exponent the exponent to set
	 */
	protected void setBigExponent(String exponent) {
		this.exponent = exponent;
	}

	/**
	 * @param modulusBitSize the modulus bit size to set
	 */
	protected void setModulusBitSize(int modulusBitSize) {
		this.modulusBitSize = modulusBitSize;
	}
	
	protected abstract Key getRsaKey() throws AREncryptionException ;
	

	/**
	 * @param keyAlgbt the modulus bit size text to set
	 */
	protected void setModulusBitSizeStr(String keyAlgbt) {
		this.modulusBitSizeStr = keyAlgbt;
	}
	
	protected boolean checkValidKeyEncAlgorithm(int algorithmId) throws AREncryptionException {
		boolean isValid = false;
		// With a policy set and the static FipsPolicy.encryptionPolicy equal to 2, only
		// RESTRICTED_KEY_ALGORITHMS pass; otherwise VALID_KEY_ALGORITHMS decides.
		if(policy != null && 2 ==  FipsPolicy.encryptionPolicy){
			for (int i = 0; i < ARCryptoConstants.RESTRICTED_KEY_ALGORITHMS.length ; i++) {
				if (ARCryptoConstants.RESTRICTED_KEY_ALGORITHMS[i] == algorithmId) {
					isValid = true;
					break;				
				}
			}
		}else{
			isValid = isValidKeyAlg(algorithmId);
		}		
		
		return isValid;
	}
	
	static boolean isValidKeyAlg(int algorithmId) {
		boolean isValid = false;
		for (int i = 0; i < ARCryptoConstants.VALID_KEY_ALGORITHMS.length ; i++) {
			if (ARCryptoConstants.VALID_KEY_ALGORITHMS[i] == algorithmId) {
				isValid = true;
				break;				
			}
		}
		return isValid;
	}	

	protected void setKeyID() {
		this.keyID = "PPKey";
	}

	protected String getKeyID() {
		return this.keyID;
	}

	
	public String toString(){
		StringBuilder comKey = new StringBuilder(super.toString());
		// The suffixes are appended only when set, giving for example the base text followed by
		// "_P_" and the provider, then "_M_" and the size name.
		if(this.getProvider() != null)
			comKey.append("_P_").append(this.getProvider());
		if(this.modulusBitSizeStr != null)
			comKey.append("_M_").append(this.modulusBitSizeStr);
		return comKey.toString();
	}
	
	public int hashCode() {
		// The same two fields as in equals, so equal keys hash alike.
		return new HashCodeBuilder(17, 37).
			appendSuper(super.hashCode()).
			append(this.modulusBitSizeStr).
			append(this.keyID).
			toHashCode();
	}
	
 	public boolean equals (Object obj) {
 		if  (!(obj instanceof ARPPKey)) {
 			return false;
 		}
 		if (this == obj) {
 			return true;
 		}
 		ARPPKey key = (ARPPKey) obj;
 		return new EqualsBuilder().
 			appendSuper(super.equals(obj)).
 			append(this.modulusBitSizeStr, key.modulusBitSizeStr).
 			append(this.keyID, key.keyID).
 			isEquals();
	 }

}
