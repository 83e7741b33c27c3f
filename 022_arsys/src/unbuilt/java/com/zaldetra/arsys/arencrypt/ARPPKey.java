/*
 * Base for RSA-style keys. setAlgorithmParam maps a key type to an algorithm name, a modulus bit
 * size and an OAEP transformation, and the getters return the modulus and exponent as BigIntegers
 * for subclasses that build a java.security.Key in getRsaKey.
 */
package com.zaldetra.arsys.arencrypt;

import java.math.BigInteger;
import java.security.Key;

public abstract class ARPPKey extends AREncKeyBase {

	protected boolean debug = false;
	protected transient Key encKey = null;
	private transient int modulusBitSize = 0;
	private transient String modulusBitSizeStr = null;
	//by default
	private transient String bigExponentStr = "3";

	protected ARPPKey() {
	}
	 
	/**
	 * Only types 4 to 6 are accepted. Names are indexed by type minus one and the size tables by
	 * type minus four, so type 5 reads ALGORITHM_NAMES[4] and MODULUS_BIT_SIZES[1].
	 */
	public void setAlgorithmParam(int rpKeyType) throws AREncryptionException {
		if (rpKeyType < 4 ||
			rpKeyType > 6 ) {
			throw new AREncryptionException(9006);
		}

		this.setKeyType(rpKeyType);
		this.setAlgorithmName(ARCryptoConstants.ALGORITHM_NAMES[rpKeyType - 1]);
		this.setModulusBitSize(ARCryptoConstants.MODULUS_BIT_SIZES[rpKeyType-4]);
		this.setModulusBitSizeStr(ARCryptoConstants.MODULUS_BIT_SIZE_STRINGS[rpKeyType-4]);
		this.setTransformation("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
	}
	
	protected int getModulusBitSize() {
		return modulusBitSize;
	}

	protected BigInteger getBigModulus() {
		// Signum 1 reads the key bytes as an unsigned big-endian magnitude, so a leading byte of
		// 0x80 or above still gives a positive modulus.
		return new BigInteger(1, this.getKey());
	}

	protected BigInteger getBigExponent() {
		// The string is parsed as a decimal on every call, so a non-numeric value stored through
		// setBigExponent throws NumberFormatException here.
		return new BigInteger(bigExponentStr);
	}

	protected String getBigExponentStr() {
		return bigExponentStr;
	}
	
	protected void setBigExponent(String bigExponent)  {
		this.bigExponentStr  = bigExponent;
	}

	protected void setModulusBitSize(int modulusBitSize) {
		this.modulusBitSize = modulusBitSize;
	}

	protected abstract Key getRsaKey() throws AREncryptionException;

	protected void setModulusBitSizeStr(String modulusBitSizeStr) {
		this.modulusBitSizeStr = modulusBitSizeStr;
	}

	@Override
	public String toString() {
		// The suffix gives keys with different modulus sizes different strings, which matters
		// because EngineCache uses toString as its cache key.
		StringBuilder sb = new StringBuilder(super.toString());
		if (modulusBitSizeStr != null) {
			sb.append("_P_").append(modulusBitSizeStr);
		}
		return sb.toString();
	}
}
