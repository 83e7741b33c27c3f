/*
 * Holds the settings for a public-key encryption key. setAlgorithmParam checks an algorithm
 * number, then uses it to pick the cipher name, modulus size, OAEP transform, tag and JCE provider
 * from ARCryptoConstants tables. Subclasses supply the actual key through getRsaKey. Equality and
 * hashing combine the base class's result with the modulus size string and key ID.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;

import java.math.BigInteger;
import java.security.Key;

public abstract class ARPPKey extends AREncKeyBase
{
    /**
     * These transient fields are excluded from Java serialization and are filled in by
     * setAlgorithmParam.
     */
    private transient int modulusBitSize;
    private transient String modulusBitSizeStr;
    private transient String bigExponentStr = "3";

    protected transient Key encKey;

    protected String keyID = "PPKey";

    protected boolean debug;

    protected ARPPKey()
    {
        // The keyID initializer has already run, so an overriding setKeyID in a subclass decides
        // the final ID.
        this.setKeyID();
    }

    public void setAlgorithmParam(int pubKeyAlgorithm)
        throws AREncryptionException
    {
        // The tables below are indexed by offsets of pubKeyAlgorithm, so the check must come
        // first.
        if (!checkValidKeyEncAlgorithm(pubKeyAlgorithm)) {
            throw new AREncryptionException(9006);
        }

        this.setAlgIndex(pubKeyAlgorithm);
        // Cipher names are indexed from 1 and the size and provider tables from 4. For example,
        // algorithm 5 reads keyCipherNames[4] and modulusBitSizes[1].
        this.setCipherName(ARCryptoConstants.keyCipherNames[pubKeyAlgorithm - 1]);
        this.setModulusBitSize(ARCryptoConstants.modulusBitSizes[pubKeyAlgorithm - 4]);
        this.setModulusBitSizeStr(ARCryptoConstants.modulusBitSizeStrs[pubKeyAlgorithm - 4]);
        this.setCipherTransform("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
        this.setEncTag(this.getKeyID());
        // The provider table's row comes from getJCEProviderIdx and its column from the algorithm
        // offset.
        this.setProvider(ARCryptoConstants.keyProviders[getJCEProviderIdx()][(pubKeyAlgorithm - 4)]);
    }

    protected int getJCEProviderIdx()
    {
        int idx = 0;
        // A positive defaultProviderIndex wins. For example, a default of 0 and a providerIndex of
        // 2 give 2.
        if (ARCryptoConstants.defaultProviderIndex > 0)
            idx = ARCryptoConstants.defaultProviderIndex;
        else {
            idx = ARCryptoConstants.providerIndex;
        }
        return idx;
    }

    protected int getModulusBitSize() {
      return this.modulusBitSize;
    }

    protected BigInteger getBigModulus()
    {
        // Signum 1 reads the key bytes as a non-negative magnitude, even when the first byte has
        // its high bit set.
        return new BigInteger(1, getKey());
    }

    protected BigInteger getBigExponent() {
      // Parsed from the decimal string on every call, so a non-numeric value set through
      // setBigExponent throws NumberFormatException here.
      return new BigInteger(this.bigExponentStr);
    }

    protected String getBigExponentStr() {
      return this.bigExponentStr;
    }

    protected void setBigExponent(String bigExponentStr) {
      this.bigExponentStr = bigExponentStr;
    }

    protected void setModulusBitSize(int modulusBitSize) {
      this.modulusBitSize = modulusBitSize;
    }

    protected abstract Key getRsaKey()
        throws AREncryptionException;

    protected void setModulusBitSizeStr(String bitSizeStr)
    {
        this.modulusBitSizeStr = bitSizeStr;
    }

    @Override
    protected boolean checkValidKeyEncAlgorithm(int pubKeyAlgorithm) throws AREncryptionException
    {
        boolean isSupport = false;
        // In FIPS mode 2 with fipsSupport present, only numbers in midHighModes are accepted.
        if ((this.fipsSupport != null) && (2 == FipsSupport.fipsMode))
        {
            for (int index = 0; index < ARCryptoConstants.midHighModes.length; index++) {
                if (ARCryptoConstants.midHighModes[index] == pubKeyAlgorithm) {
                    isSupport = true;
                    break;
                }
            }
        }
        else {
            isSupport = isValidKeyAlg(pubKeyAlgorithm);
        }
        return isSupport;
    }

    static boolean isValidKeyAlg(int pubKeyAlgorithm)
    {
        boolean found = false;

        // A linear search that returns false for any number not in encRmodModes.
        for (int index = 0; index < ARCryptoConstants.encRmodModes.length; index++) {
            if (ARCryptoConstants.encRmodModes[index] == pubKeyAlgorithm) {
                found = true;
                break;
            }
        }
        return found;
    }

    protected void setKeyID() {
      this.keyID = "PPKey";
    }

    protected String getKeyID() {
      return this.keyID;
    }

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder(super.toString());
        if (getPubKeyLabel() != null) {
          buf.append("_P_").append(getPubKeyLabel());
        }
        if (this.modulusBitSizeStr != null) {
          buf.append("_M_").append(this.modulusBitSizeStr);
        }
        return buf.toString();
    }

    @Override
    public int hashCode()
    {
        // Uses the same values as equals, so equal keys hash equally.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(this.modulusBitSizeStr).append(this.keyID).toHashCode();
    }

    @Override
    public boolean equals(Object other)
    {
        // The instanceof test also returns false for null.
        if (!(other instanceof ARPPKey)) {
            return false;
        }
        if (this == other) {
            return true;
        }

        ARPPKey rhs = (ARPPKey)other;
        return new EqualsBuilder().appendSuper(super.equals(other)).append(this.modulusBitSizeStr, rhs.modulusBitSizeStr).append

        (this.keyID, rhs.keyID).isEquals();
    }
}
