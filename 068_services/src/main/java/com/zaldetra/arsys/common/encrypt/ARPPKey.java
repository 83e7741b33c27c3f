/*
 * Shared base for the RSA key types. It turns an algorithm code into the algorithm name, modulus
 * size, OAEP transformation, encryption type and cipher provider. It also supplies the modulus and
 * exponent that subclasses feed to a KeyFactory: the modulus comes from the raw key bytes and the
 * exponent from a decimal string defaulting to "3", and subclasses may override both getters.
 * Validation depends on FIPS mode, and equality and hashing cover the modulus size string and
 * keyID on top of the base class.
 */
package com.zaldetra.arsys.common.encrypt;

import java.math.BigInteger;
import java.security.Key;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class ARPPKey extends AREncKeyBase
{

	private transient int modulusBitSize;
	private transient String modulusBitSizeStr;
	private transient String exponent = "3";

	protected transient Key encKey;
	protected String keyID = "PPKey";

	protected ARPPKey() {
		super();
        // Runs the subclass override, so keyID is already "PriKey", "PubKey" or "PPKey" when
        // setAlgorithmParam passes getKeyID to setEncType.
        setKeyID();
	}

	public void setAlgorithmParam(int encAlgorithm) throws AREncryptionException {
		
		if(checkValidKeyEncAlgorithm(encAlgorithm)) {
			setEncAlgorithm(encAlgorithm);
			// The name table is indexed from code 1, while the modulus and provider tables are
			// indexed from code 4: for example, code 4 reads name index 3 and modulus index 0.
			setEncAlgorithmStr(ARCryptoConstants.AR_KEY_ENC_ALG_STR[encAlgorithm-1]);
			setModulusBitSize( ARCryptoConstants.AR_ENC_RMOD_MODULUS_BIT_SIZE[encAlgorithm-4]);
			setModulusBitSizeStr( ARCryptoConstants.AR_ENC_RMOD_MODULUS_BIT_SIZE_STR[encAlgorithm-4]);
			setEncXForm("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
			setEncType(getKeyID());

			//Setting Provider
			setProvider(ARCryptoConstants.PPK_CIPHER_PROVIDERS[getJCEProviderIdx()][encAlgorithm -4 ]);

		} else
			throw new AREncryptionException(9006);
	}

	protected int getJCEProviderIdx() {
		int idx;
		// A positive JRE vendor index takes precedence; a value of zero or below falls back to the
		// JCE provider index.
		if(ARCryptoConstants.JRE_VENDER_IDX > 0) {
			idx = ARCryptoConstants.JRE_VENDER_IDX;
		}
		else{
			idx = ARCryptoConstants.JCE_PROVIDER_IDX;
		}
		return idx;
	}


	protected int getModulusBitSize(){
		return modulusBitSize;
	}

	protected BigInteger getBigModulus(){
		// Signum 1 keeps the bytes unsigned, so a single 0xFF byte gives 255, not -1.
		return new BigInteger(1, getKey());
	}

	protected BigInteger getBigExponent()
	{
		return new BigInteger(exponent);
	}

	protected String getBigExponentStr() {
		return exponent;
	}

	protected void setBigExponent(String exp)
	{
		exponent = exp;
	}

	protected void setModulusBitSize(int modulus){
		modulusBitSize = modulus;
	}

	protected abstract Key getRsaKey() throws AREncryptionException;

	protected void setModulusBitSizeStr(String modulusBitSizeStr) {
		this.modulusBitSizeStr = modulusBitSizeStr;
	}

	@Override
	protected boolean checkValidKeyEncAlgorithm(int alg) throws AREncryptionException {
		boolean validFlag = false;
		// FIPS mode 2 allows only FIPS capable algorithms
		if(ARFips.getInstance()!=null &&
				2 == ARFips.getCurrentFipsMode()){
			for(int element: ARCryptoConstants.AR_KEY_ENC_FIPS_CAPABLE_RMOD)
			{
				if(element == alg)
				{
					validFlag = true;
					break;
				}

			}
		}
		else {
			// With no ARFips instance, or outside mode 2, any code in the general valid list is
			// accepted.
			validFlag = isValidKeyAlg(alg);
		}
		return validFlag;
	}

	static boolean isValidKeyAlg(int alg) {
		boolean validFlag = false;
		for(int element: ARCryptoConstants.AR_KEY_ENC_VALID_RMOD)
		{
			if(element == alg)
			{
				validFlag = true;
				break;
			}
		}
		return validFlag;
	}
	static boolean isValidKeyEncAlg (int alg){
		boolean validFlag = false;
		boolean FIPSRegistered = ARFips.checkIfFIPSProviderRegistered();
		// Code 4 is accepted without a FIPS provider; any other code needs both a registered FIPS
		// provider and a place in the FIPS capable list.
		if(4 != alg) {
			for(int element : ARCryptoConstants.AR_KEY_ENC_FIPS_CAPABLE_RMOD)
			{
				if(element == alg && FIPSRegistered)
				{
					validFlag = true;
					break;
				}
			}
		}
		else {
			validFlag = true;
		}
		return validFlag;
	}

	protected void setKeyID(){
		keyID = "PPKey";

	}
	protected String getKeyID() {

		return keyID;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(super.toString());
		if (getProvider() != null)
			sb.append("_P_")
					.append(getProvider());
		if (modulusBitSizeStr != null)
			sb.append("_M_").
					append(modulusBitSizeStr);
		return sb.toString();

	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).
				appendSuper(super.hashCode()).
				append(modulusBitSizeStr).
				append(keyID).
				toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ARPPKey)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		ARPPKey rhs = (ARPPKey) obj;
		return new EqualsBuilder().
				appendSuper(super.equals(obj)).
				append(modulusBitSizeStr, rhs.modulusBitSizeStr).
				append(keyID, rhs.keyID).
				isEquals();
	}

}
