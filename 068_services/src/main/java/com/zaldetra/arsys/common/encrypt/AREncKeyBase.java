/*
 * Holds the settings of one encryption key: algorithm name and number, transform, type, mode,
 * provider, key size, IV and key bytes. Two keys are equal, and hash alike, when algorithm name,
 * transform, type, mode and provider match. Key bytes, IV, key size and algorithm number play no
 * part in that comparison. Each constructor makes sure the shared static arFips exists once a FIPS
 * provider is registered. Both algorithm checks return false unless overridden.
 */
package com.zaldetra.arsys.common.encrypt;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

class AREncKeyBase {

    private String encType;

    private String encAlgorithmStr;

    private int encAlgorithm;

    private String encXForm;

    private int encMode;

    // initial vector
    private byte[] iv;

    private byte[] key;

    protected int keySize;

    protected String provider;

    /**
     * Shared by every key. It stays null while checkIfFIPSProviderRegistered reports no provider,
     * so each new key checks again, though that check is itself cached.
     */
    protected static ARFips arFips;

    /**
     * Computed once at class load by comparing the runtime simple name with the literal; when
     * true, toString leaves out the transform and type.
     */
    protected static boolean obfuscated = !"AREncKeyBase".equals(AREncKeyBase.class.getSimpleName());

    /**
     * No code here ever sets it to false, so isEngineCacheable returns true.
     */
    private boolean engineCachable = true;

    AREncKeyBase() {
        initFips();
    }

    protected AREncKeyBase(String encType, String encAlgorithmStr) {
        this.encType = encType;
        this.encAlgorithmStr = encAlgorithmStr;
        initFips();
    }

    private void initFips() {
        if (arFips == null) {
            if (ARFips.checkIfFIPSProviderRegistered()) {
                arFips = new ARFips();
            }
        }
    }

    protected String getEncAlgorithmStr() {
        return encAlgorithmStr;
    }

    protected void setEncAlgorithmStr(String encAlgorithmStr) {
        this.encAlgorithmStr = encAlgorithmStr;
    }

    protected int getEncAlgorithm() {
        return encAlgorithm;
    }

    protected void setEncAlgorithm(int encAlgorithm) {
        this.encAlgorithm = encAlgorithm;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    protected int getKeySize() {
        return keySize;
    }

    protected void setKeySize(int keySize) {
        this.keySize = keySize;
    }

    protected int getEncMode() {
        return encMode;
    }

    protected void setEncMode(int encMode) {
        this.encMode = encMode;
    }

    protected String getEncType() {
        return encType;
    }

    protected void setEncType(String encType) {
        this.encType = encType;
    }

    protected byte[] getIv() {
        return iv;
    }

    protected void setIv(byte[] iv) {
        this.iv = iv;
    }

    protected String getEncXForm() {
        return encXForm;
    }

    protected void setEncXForm(String encXForm) {
        this.encXForm = encXForm;
    }

    protected boolean isEngineCacheable() {
        return engineCachable;
    }

    @Override
    public String toString() {
        // Builds name_number[_xform][_type]_mode[_provider]. For example, name AES, number 4,
        // xform null, type Data, mode 1 and no provider give AES_4_Data_1. With a null algorithm
        // name the string starts with the underscore before the mode.
        StringBuilder sb = new StringBuilder();
        if (encAlgorithmStr != null)
            sb.append(encAlgorithmStr).append("_").append(encAlgorithm);
        if (!obfuscated) {
            if (encXForm != null)
                sb.append("_").append(encXForm);
            if (encType != null)
                sb.append("_").append(encType);
        }
        sb.append("_").append(encMode);
        if (provider != null)
            sb.append("_").append(provider);
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares, so equal keys always hash alike.
        return new HashCodeBuilder(17, 37).append(encAlgorithmStr).append(encXForm).append(encType).append(encMode)
                .append(provider).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also makes a null argument return false.
        if (!(obj instanceof AREncKeyBase))
            return false;
        if (this == obj)
            return true;
        AREncKeyBase rhs = (AREncKeyBase) obj;
        return new EqualsBuilder().append(encAlgorithmStr, rhs.encAlgorithmStr).append(encXForm, rhs.encXForm)
                .append(encType, rhs.encType).append(encMode, rhs.encMode).append(provider, rhs.provider).isEquals();
    }

    protected boolean checkValidDataEncAlgorithm(int alg, int encryptPolicy) throws AREncryptionException {
        return false;
    }

    protected boolean checkValidKeyEncAlgorithm(int alg) throws AREncryptionException {
        return false;
    }

    boolean checkValidEncAlgorithm(int alg) throws AREncryptionException {
        // Valid if either check accepts; the data check gets -1 as its encryptPolicy. In this
        // class both return false, so the result is false unless they are overridden.
        return checkValidKeyEncAlgorithm(alg) || checkValidDataEncAlgorithm(alg, -1);
    }

    String getProvider() {
        return provider;
    }

    void setProvider(String provider) {
        this.provider = provider;
    }

    // detailLevel > 0 also appends the IV and key bytes
    protected String getKeyDetail(String title, int detailLevel) {
        // With title K, no provider, algorithm 3, xform X and detailLevel 0, this returns K,
        // algorithm : 3 and xform : X on separate lines plus a trailing newline. IV and key bytes
        // are turned into text with the platform default charset.
        StringBuilder sb = new StringBuilder();
        sb.append(title);
        if (getProvider() != null) {
            sb.append("\n");
            sb.append("provider : " + getProvider());
        }
        sb.append("\n");
        sb.append("algorithm : " + getEncAlgorithm());
        sb.append("\n");
        sb.append("xform : " + getEncXForm());
        if (detailLevel > 0) {
            if (getIv() != null) {
                sb.append("\n");
                sb.append("Iv len : " + getIv().length + " Iv: " + new String(getIv()));
            }
            if (getKey() != null) {
                sb.append("\n");
                sb.append("DataKey len : " + getKey().length + " DataKey: " + new String(getKey()));
            }
        }
        sb.append("\n");
        return sb.toString();
    }

}
