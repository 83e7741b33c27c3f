/*
 * Shared RSA key logic. setAlgorithmParam checks an algorithm ID against the accepted set, then
 * fills the name, modulus size, transform, key name and signing provider from ARCryptoConstants
 * tables. The stored key bytes are read as the RSA modulus, and a decimal exponent string, "3" by
 * default, completes the public values. Subclasses turn these into JCA keys through getRsaKey.
 * When the shared FIPS support exists and its mode is 2, fewer IDs are accepted. Identity adds the
 * modulus size label and the key ID to the base fields.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;

import java.math.BigInteger;
import java.security.Key;

/**
 * Base class of the RSA keys.
 */

public abstract class ARPPKey extends AREncKeyBase {

	// RSA public exponent
	private transient String bigExponentStr = "3";

	protected transient Key encKey;

	protected String keyID = "PPKey";

	protected boolean debug;

	protected ARPPKey() {
		super();
		setKeyID();
	}

	/**
	 * The ID is offset by 1 into the name table but by 4 into the size, size-name and provider
	 * tables, so ID 4 reads PUBLIC_KEY_ALG_NAMES[3] and KEY_SIZES[0]. An ID that is not accepted
	 * throws 9006 before any field changes.
	 */
	public void setAlgorithmParam (int algorithmId)  throws AREncryptionException{
		if (checkValidKeyEncAlgorithm(algorithmId) == false)
			throw new AREncryptionException (9006);
		setAlgorithmId(algorithmId);
		setAlgorithmName (ARCryptoConstants.PUBLIC_KEY_ALG_NAMES[algorithmId-1]);
		setModulusBitSize (ARCryptoConstants.KEY_SIZES[algorithmId-4]);
		setModulusBitSizeStr (ARCryptoConstants.KEY_SIZE_NAMES[algorithmId-4]);
		setTransform("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
		setKeyName(getKeyID());
		setProvider(ARCryptoConstants.PROVIDER_TABLE_SIGN[this.getJCEProviderIdx()][algorithmId-4]);
	}

	/** The cipher transformation of the key exchange. */
	protected String for_() {
		return getTransform();
	}

	/**
	 * A positive IS_IBM_JVM value is itself the provider table row; otherwise PROVIDER_INDEX is
	 * used.
	 */
	protected int getJCEProviderIdx() {
		return ARCryptoConstants.IS_IBM_JVM > 0 ? ARCryptoConstants.IS_IBM_JVM : 
			ARCryptoConstants.PROVIDER_INDEX;
	}

	private transient int modulusBits;
	private transient String modulusBitsStr;

	protected int getModulusBitSize() {
		return modulusBits;
	}

	/**
	 * Signum 1 reads the key bytes as an unsigned big-endian number, so a leading 0xFF byte still
	 * gives a positive modulus.
	 */
	protected BigInteger getBigModulus() {

		return new BigInteger(1,getKey());
	}

	protected BigInteger getBigExponent() {
		return new BigInteger(bigExponentStr);
	}

	protected String getBigExponentStr() {
		return bigExponentStr;
	}

	protected void setBigExponent(String exp) {
		bigExponentStr  = exp;
	}

	protected void setModulusBitSize (int n){
		modulusBits = n;
	}

	protected abstract Key getRsaKey() throws AREncryptionException;

	protected void setModulusBitSizeStr (String n){
		modulusBitsStr = n;
	}

	/**
	 * With the shared provider present and fipsMode 2, only IDs in RMOD_IDS_5_6 pass; in every
	 * other case the RMOD_IDS_4_6 list applies.
	 */
	@Override
	protected boolean checkValidKeyEncAlgorithm(int algorithmId) throws AREncryptionException{
		boolean ret = false;

		if (sharedProvider == null || JsafeFipsSupport.fipsMode != 2) {
			ret = isValidKeyAlg(algorithmId);
		}
		else {
			for (int i=0; i < ARCryptoConstants.RMOD_IDS_5_6.length; ++i) {
				if (ARCryptoConstants.RMOD_IDS_5_6[i] == algorithmId) {
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * 
	 * @param algorithmId
	 * @return true if the ID is one of the supported RSA algorithm IDs
	 */
	static boolean isValidKeyAlg (int algorithmId){
		boolean ret = false;

		for (int i = 0; i < ARCryptoConstants.RMOD_IDS_4_6.length; ++i) {
			if (ARCryptoConstants.RMOD_IDS_4_6[i] == algorithmId) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Called from the constructor and overridable, so a subclass override decides which ID each
	 * instance ends up with.
	 */
	protected void setKeyID (){
		keyID = "PPKey";
	}

	protected String getKeyID(){
		return keyID;
	}

	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder(super.toString());

		if (this.getProvider() != null)
			ret.append ("_P_").append(this.getProvider());
		if (modulusBitsStr != null)
			ret.append ("_M_").append(modulusBitsStr);

		return ret.toString();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(modulusBitsStr).append(keyID).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ARPPKey))
			return false;
		if (this == obj)
			return true;
		ARPPKey rhs = (ARPPKey) obj;
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(modulusBitsStr, rhs.modulusBitsStr).append(keyID, rhs.keyID).isEquals();
	}

}
