/*
 * Holds the parameters that describe an encryption key (algorithm name and id, key and salt bytes,
 * mode, size, transformation, provider and name) and a FIPS policy that all instances share. The
 * constructors create that policy only when FipsPolicy reports it enabled. toString, hashCode and
 * equals build the key's identity from algorithm, transformation, name, mode and provider, and
 * leave out the key bytes, salt and size. supportsAlgorithm combines two checks that return false
 * here and that subclasses can override.
 */
package com.zaldetra.arsys.arencrypt;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Class AREncKeyBase defines key used to perform encryption/decryption
 *
 */
class AREncKeyBase {
	
	private String algorithm;
	private String keyName;
	private int algorithmId;
	private byte[] salt;
	private byte[] key;
	private int mode;
	protected int keySize;
	private String transformation;
	protected String provider;
	private boolean active = true;
	/**
	 * This is static, so one policy serves every instance; it stays null while
	 * FipsPolicy.isEnabled() is false, so each new instance checks again.
	 */
	protected static FipsPolicy policy;
	protected boolean checked = false;
	protected boolean initialized = false;
	/**
	 * The literal equals this class's own simple name, so this is false in every instance,
	 * including subclass instances.
	 */
	protected boolean subclassed = !("AREncKeyBase".equals(AREncKeyBase.class.getSimpleName()));


	/**
	 * Constructor
	 */
	AREncKeyBase() {
		this.initEngine();
	}
	/**
	 * Constructor
	 */
	protected AREncKeyBase(String keyName, String algorithm) {
		this.keyName = keyName;
		this.algorithm = algorithm;
		this.initEngine();
	}
	
	private void initEngine() {
		
	    // Once a policy exists no further check is made, so it is kept even if the enabled state
	    // later changes.
	    if(null != policy) return;
	    
	    if(FipsPolicy.isEnabled()) policy = new FipsPolicy();
		
	}

	protected String getAlgorithm() {
		return algorithm;
	}

	protected void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	protected int getAlgorithmId() {
		return algorithmId;
	}

	protected void setAlgorithmId(int algorithmId) {
		this.algorithmId = algorithmId;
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
	
	protected int getMode() {
		return mode;
	}
	
	protected void setMode(int mode) {
		this.mode = mode;
	}

	protected String getKeyName() {
		return keyName;
	}

	protected void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	protected byte[] getSalt() {
		return salt;
	}

	protected void setSalt(byte[] salt) {
		this.salt = salt;
	}

	protected String getTransformation() {
		return transformation;
	}

	protected void setTransformation(String transformation) {
		this.transformation = transformation;
	}

	protected boolean isActive() {
		return active;
	}
	
    public String toString(){
        // For example algorithm "AES", id 2, no transformation, key name "k1", mode 1 and no
        // provider give "AES_2_k1_1"; with a null algorithm the text starts with an underscore.
        StringBuilder comKey = new StringBuilder();
        if(algorithm != null)
                comKey.append(algorithm).append("_").append(algorithmId);
        if(!this.subclassed){
                if(transformation != null)
                        comKey.append("_").append(transformation);
                if(keyName != null)
                        comKey.append("_").append(keyName);
        }
        comKey.append("_").append(mode);
        if(provider != null)
                comKey.append("_").append(provider);
        return comKey.toString();
   }
   
    /**
     * Uses the same five fields as equals, so equal keys hash alike; key bytes, salt, algorithm id
     * and size affect neither.
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37).
                append(this.algorithm).
                append(this.transformation).
                append(this.keyName).
                append(this.mode).
                append(this.provider).
                toHashCode();
    }
	
	public boolean equals (Object obj) {
        // A null argument fails this test, and a subclass instance with matching fields passes it.
        if  (!(obj instanceof AREncKeyBase)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        AREncKeyBase key = (AREncKeyBase) obj;
        return new EqualsBuilder().
                append(this.algorithm, key.algorithm).
                append(this.transformation, key.transformation).
                append(this.keyName, key.keyName).
                append(this.mode, key.mode).
                append(this.provider, key.provider).
                isEquals();
   }

	protected boolean checkAlgorithmPolicy(int algorithmId, int encryptionPolicy) throws AREncryptionException {
		return false;
	}
	
	
	protected boolean checkValidKeyEncAlgorithm(int algorithmId) throws AREncryptionException {
		return false;
	}

	boolean supportsAlgorithm(int algorithmID) throws AREncryptionException {
		// Each base check returns false, so this is false unless a subclass overrides one; the
		// policy check is called with -1 only when the first check fails.
		return checkValidKeyEncAlgorithm(algorithmID) || checkAlgorithmPolicy(algorithmID,-1);
	}
	
	/**
	 * @return the provider
	 */
	String getProvider() {
		return provider;
	}

	/**
	 * @param provider the provider to set
	 */
	void setProvider(String provider) {
		this.provider = provider;
	}


	boolean isChecked() {
		return checked;
	}


	void setChecked(boolean checked) {
		this.checked = checked;
	}


	boolean isInitialized() {
		return initialized;
	}


	void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
	


}
