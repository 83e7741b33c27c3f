/*
 * Holds the descriptive and secret parts of a cipher key: algorithm name and numeric ID, cipher
 * transform, key name and index, JCE provider name, IV and raw key bytes. Subclasses fill these
 * through the protected setters. toString, hashCode and equals build identity from the algorithm,
 * transform, name, index and provider, and never from the IV or key bytes. Constructing a key sets
 * up a JsafeFipsSupport shared by all keys if that provider is installed. Both check methods
 * return false here; subclasses override them, and isValidAlgorithm combines the two.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Common state of the encryption keys: algorithm, transform, provider, IV and key bytes.
 */

class AREncKeyBase {

    private String keyName;
    private String algorithmName;
    private int algorithmId;
    private String transform;
    private int keyIndex;
    private byte[] iv;
    private byte[] dataKey;
    protected int mode;

    protected String provider;

    /**
     * Shared by every key instance and stays null while the provider is not installed; ARPPKey
     * tests it to choose which list of algorithm IDs it accepts.
     */
    protected static JsafeFipsSupport sharedProvider;

    /**
     * toString appends the transform and key name only while this is false.
     */
    protected boolean isSubclass = !AREncKeyBase.class.getSimpleName().equals("AREncKeyBase");

    private boolean ready = true;

    AREncKeyBase() {
        initProvider();
    }

    protected AREncKeyBase(String keyName, String algorithm) {
        this.keyName = keyName;
        this.algorithmName = algorithm;
        initProvider();
    }

    /**
     * Returns early once sharedProvider is set, so only constructions before that point check
     * whether the provider is installed.
     */
    private void initProvider() {
        if (sharedProvider != null)
            return;

        if (JsafeFipsSupport.isProviderInstalled()) {
            sharedProvider = new JsafeFipsSupport();
        }
    }

    protected String getAlgorithmName() {
        return algorithmName;
    }

    protected void setAlgorithmName(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    protected int getAlgorithmId() {
        return algorithmId;
    }

    protected void setAlgorithmId(int algorithmId) {
        this.algorithmId = algorithmId;
    }

    public byte[] getKey() {
        return dataKey;
    }

    public void setKey(byte[] key) {
        this.dataKey = key;
    }

    protected int getMode() {
        return mode;
    }

    protected void setMode(int mode) {
        this.mode = mode;
    }

    protected int getKeyIndex() {
        return keyIndex;
    }

    protected void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    protected String getKeyName() {
        return keyName;
    }

    protected void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    protected byte[] getIv() {
        return iv;
    }

    protected void setIv(byte[] iv) {
        this.iv = iv;
    }

    protected String getTransform() {
        return transform;
    }

    protected void setTransform(String transform) {
        this.transform = transform;
    }

    protected boolean isReady() {
        return ready;
    }

    /**
     * Builds an underscore-joined label: with algorithm "RSA", ID 4, index 0, no transform, no key
     * name and no provider, a base key gives "RSA_4_0". ARPublicPrivateKeyPair uses this label as
     * its generator cache key.
     */
    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        if (this.algorithmName != null)
            ret.append(algorithmName).append("_").append(algorithmId);

        if (!this.isSubclass) {
            if (transform != null)
                ret.append("_").append(transform);
            if (keyName != null)
                ret.append("_").append(keyName);
        }

        ret.append("_").append(keyIndex);
        if (provider != null)
            ret.append("_").append(provider);
        return ret.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal keys hash alike; the IV, key
        // bytes, mode and algorithm ID play no part.
        return new HashCodeBuilder(17, 37).append(algorithmName).append(transform).append(keyName).append(keyIndex).append(provider).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AREncKeyBase)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        AREncKeyBase rhs = (AREncKeyBase) obj;
        return new EqualsBuilder().append(algorithmName, rhs.algorithmName).append(transform, rhs.transform).append(keyName, rhs.keyName).append(keyIndex, rhs.keyIndex)
                .append(provider, rhs.provider).isEquals();
    }

    /**
     * Returns false here, so a base key accepts no ID through isValidAlgorithm; ARPPKey overrides
     * checkValidKeyEncAlgorithm.
     */
    protected boolean checkAlgorithmParams(int algorithmId, int keyLen) throws AREncryptionException {
        return false;
    }

    protected boolean checkValidKeyEncAlgorithm(int algorithmId) throws AREncryptionException {
        return false;
    }

    /**
     * True when either check accepts the ID; the parameter check gets -1 as its key length.
     */
    boolean isValidAlgorithm(int i) throws AREncryptionException {
        return checkValidKeyEncAlgorithm(i) || checkAlgorithmParams(i, -1);
    }

    String getProvider() {
        return provider;
    }

    void setProvider(String provider) {
        this.provider = provider;
    }
    
	

	/**
	 * Starts with prefix. Level 0 lists the provider (if set), the algorithm ID and the transform.
	 * A positive level adds the IV and key lengths, with their bytes decoded as text in the
	 * platform charset.
	 */
	protected String describe (String prefix, int level){
		StringBuilder sb = new StringBuilder ();
		sb.append (prefix);  
		if (this.getProvider() != null){
			sb.append ("\n");
			sb.append ("provider : " + this.getProvider()); 
		}  
		sb.append ("\n"); 
		sb.append ("algorithm : " + this.getAlgorithmId());
		sb.append ("\n"); 
		sb.append ("xform : " + this.getTransform());
		if (level > 0){
			if(this.getIv() != null) {
				sb.append ("\n"); 
				sb.append ("Iv len : " + this.getIv().length + " Iv: " + new String(this.getIv()));
			}
			sb.append ("\n");
			sb.append ("DataKey len : " + this.getKey().length + " DataKey: " + new String(this.getKey())); 
		}
		sb.append ("\n");
		return sb.toString();
	}
	
   

}
