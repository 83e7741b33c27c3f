/*
 * Holds a symmetric data key for field and network encryption, extending AREncKeyBase with a MAC
 * key, an IV and a key length. setAlgorithmParam fills algorithm, name, transformation, size and
 * salt from ARCryptoConstants tables, and loadSeed then sets key, salt and IV from ARKeyMask for a
 * seed type, marking the key checked, initialized and verify-enabled. The static checks and the
 * policy methods decide whether an algorithm and encryption policy pair may be used, and throw
 * AREncryptionException with codes 9006, 9007, 9018, 9019 or 9020 when it may not.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.ARCommonConfig;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

/**
 * Class ARDataKey defines data key used to encrypt/decrypt field values.
 *
 */
public class ARDataKey extends AREncKeyBase {
	
	private byte[] macKey;
	private byte[] iv;
	private int keyLength = 16;

	private static Logger logger = Logger.getLogger(ARDataKey.class);
 	/**
 	 * Computed once at class load, so later changes to the log level or the byte-logging setting
 	 * are not seen by this class.
 	 */
 	private static boolean debugLogBytes = computeDebugLogBytes();
	
 	private static boolean computeDebugLogBytes() {
 		return logger.isDebugEnabled() && ARCommonConfig.getInstance().getLogBytes();
 	}
 	
    protected boolean seeded = false;
    protected boolean verifyEnabled = false;
    private boolean debugSeed = false;

    /**
     * Constructor
     */
    public ARDataKey(String keyName, String algorithm) {
    	super(keyName, algorithm);
		// The named constructor unmasks the MAC key at index 0 and marks the key seeded, but
		// leaves debugSeed false, so loadSeed logs nothing for such keys.
		this.macKey = ARKeyMask.unmask(0, ARKeyMask.Part.M, true);
    	this.seeded = true;    	
    }
    
    public ARDataKey(){
    	// An empty but non-null MAC key still makes toString append "_mac" and takes part in
    	// equals and hashCode.
    	this.macKey = new byte[0];
    	this.debugSeed = debugLogBytes;
    }

    public void setAlgorithmParam(int algorithmId) throws AREncryptionException {
        this.setAlgorithmId(algorithmId);
        // Every table here is indexed by algorithmId-1, so ids start at 1, and an id of 0 or one
        // past a table's end throws ArrayIndexOutOfBoundsException.
        this.setAlgorithm(ARCryptoConstants.DATA_ALGORITHMS[algorithmId-1]);
    	this.setKeyName(ARCryptoConstants.DATA_KEY_NAMES[algorithmId-1]);
    	this.setTransformation(ARCryptoConstants.DATA_TRANSFORMATIONS[algorithmId-1]);
        this.setMode(2);
        this.setKeySize(ARCryptoConstants.DATA_KEY_SIZES[algorithmId-1] );
        // This must follow setAlgorithmId, because usesExtendedKey reads the stored id: algorithms
        // in DATA_ENC_ALGORITHMS get 20, all others 16.
        this.setKeyLength((usesExtendedKey())? 20 : 16);
        // The salt row is picked by PROVIDER_INDEX before the column is picked by the algorithm.
        this.setSalt(ARCryptoConstants.DATA_SALTS[ARCryptoConstants.PROVIDER_INDEX][algorithmId-1]);
    }
    
    void loadSeed(int seedType){
    	boolean isChecked = true;
    	boolean isInitialized = true;
    	boolean isVerified = true;
    	this.setChecked(isChecked);
    	this.setInitialized(isInitialized);
    	this.setVerifyEnabled(isVerified);
        
        // Seed types 1 to 4 use the matching ARKeyMask index; any other value, including 0 or a
        // negative, falls to index 0. The flags passed to unmask are the same true values stored
        // above.
        switch (seedType) {
   		case 1:
   			if(this.debugSeed) logger.debug(" JAVA_SEED ");
   			this.setKey(ARKeyMask.unmask(1, ARKeyMask.Part.K, isChecked));
   			this.setSalt(ARKeyMask.unmask(1, ARKeyMask.Part.I, isInitialized));
   			this.setIv(ARKeyMask.unmask(1, ARKeyMask.Part.S, isVerified));
   			break;
   		case 2:
   			if(this.debugSeed) logger.debug(" ODBC_SEED ");
   			this.setKey(ARKeyMask.unmask(2, ARKeyMask.Part.K, isChecked));
   			this.setSalt(ARKeyMask.unmask(2, ARKeyMask.Part.I, isInitialized));
   			this.setIv(ARKeyMask.unmask(2, ARKeyMask.Part.S, isVerified));
   			break;
   		case 3:
   			if(this.debugSeed) logger.debug(" EXPORT_SEED ");
   			this.setKey(ARKeyMask.unmask(3, ARKeyMask.Part.K, isChecked));
   			this.setSalt(ARKeyMask.unmask(3, ARKeyMask.Part.I, isInitialized));
   			this.setIv(ARKeyMask.unmask(3, ARKeyMask.Part.S, isVerified));
   			break;
   		case 4:
   			if(this.debugSeed) logger.debug(" NETWORK_SEED ");
   			this.setKey(ARKeyMask.unmask(4, ARKeyMask.Part.K, isChecked));
   			this.setSalt(ARKeyMask.unmask(4, ARKeyMask.Part.I, isInitialized));
   			this.setIv(ARKeyMask.unmask(4, ARKeyMask.Part.S, isVerified));
   			break;    				   			
		default:
			this.setKey(ARKeyMask.unmask(0, ARKeyMask.Part.K, isChecked));
			this.setSalt(ARKeyMask.unmask(0, ARKeyMask.Part.I, isInitialized));
			this.setIv(ARKeyMask.unmask(0, ARKeyMask.Part.S, isVerified));
			break;
            		
        } // switch end
    }
    
    
    public String toString(){
    	StringBuilder comKey = new StringBuilder(super.toString());
    	// Only a null MAC key, which arises after setMacKey(null), drops the "_mac" suffix.
    	if(this.macKey != null){
    		comKey.append("_").append("mac");
    	}
    	return comKey.toString();
    }
    
	/**
	 * HashCodeBuilder and EqualsBuilder compare byte arrays by content, so equal keys give equal
	 * hashes as long as both methods use the same fields.
	 */
	public int hashCode() {
		return new HashCodeBuilder(17, 37).
			appendSuper(super.hashCode()).
			append(this.macKey).
			toHashCode();
	}
	
	public boolean equals (Object obj) {
		// The instanceof test also returns false for null before the cast below.
		if  (!(obj instanceof ARDataKey)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		ARDataKey key = (ARDataKey) obj;
		return new EqualsBuilder().
			appendSuper(super.equals(obj)).
			append(this.macKey, key.macKey).
			isEquals();
	}

	byte[] getMacKey() {
		return macKey;
	}

	void setMacKey(byte[] macKey) {
		this.macKey = macKey;
	}

	byte[] getIv() {
		return iv;
	}

	void setIv(byte[] iv) {
		this.iv = iv;
	}


	int getKeyLength() {
		return keyLength;
	}


	private void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}

	@Override
	protected boolean checkAlgorithmPolicy(int algorithmId, int encryptionPolicy) throws AREncryptionException {
		boolean supportsAlgorithm = isFipsAlgorithm(algorithmId);
		if (-1 != encryptionPolicy) {
			boolean useForDataEnc = (1 == encryptionPolicy) &&
				isDataEncAlgorithm(algorithmId);
			if (useForDataEnc || supportsAlgorithm) {
				supportsAlgorithm = applyFipsPolicy(algorithmId, useForDataEnc);
			}
		}			
		return supportsAlgorithm;
	}


	private boolean applyFipsPolicy(int id, boolean isForDataEnc) {
		boolean supportsAlgorithm = true;
		// With no policy object set, every algorithm that reaches this point is allowed.
		if (null != policy) {
			supportsAlgorithm = policy.isAllowed(id, isForDataEnc);
		}
		return supportsAlgorithm;
	}


	public int validateAlgAndPolicyForFipsModeCheck(final int inAlgorithmId,
			final int encPolicy, final String address)
			throws AREncryptionException {
		int algToCheck = inAlgorithmId;
		// Policy 2 checks algorithm id 1 in place of the requested id; on success the requested id
		// is returned unchanged.
		algToCheck =  2 == encPolicy ? 1 : algToCheck;
		boolean supported = checkAlgorithmPolicy(algToCheck, encPolicy);
		if(!supported) {
			int errorcode;
			String errorMessageBase;
			String errorMessage;
			// The error code depends on whether the checked id is in FipsPolicy.fipsAlgorithms.
			// The full message is only logged at debug level, and the exception carries just the
			// code and the address.
			if (FipsPolicy.fipsAlgorithms.contains(algToCheck)) {
				// this algorithm option is fips
				errorcode = 9018;
				errorMessageBase = " Client cannot connect to this server because it enforces FIPS and the client is connected to a server that does not enforce FIPS. Connection failed to";
			} else {
				// this algorithm option is non-fips
				errorcode = 9019;
				errorMessageBase = " Client cannot connect to this server because the server does not enforce FIPS and the client is connected to a server that requires its clients to enforce FIPS. Connection failed to";
			}

			errorMessage = "error:" + errorcode + errorMessageBase;
			logger.debug(errorMessage + address);
			throw new AREncryptionException(errorcode, address);
		}
		return inAlgorithmId;
	}



	static boolean isFipsAlgorithm(int algorithmID) {
		boolean fipsAlgorithm = false;
		for (int i = 0;i < ARCryptoConstants.FIPS_DATA_ALGORITHMS.length;i++) {
			if (ARCryptoConstants.FIPS_DATA_ALGORITHMS[i] == algorithmID) {
				fipsAlgorithm = true;
				break;
			}
		}
		return fipsAlgorithm;
	}


	boolean usesExtendedKey() {
		return isDataEncAlgorithm(this.getAlgorithmId());
	}


	static boolean isDataEncAlgorithm(int algorithmID) {
		boolean valid = false;
		for (int i = 0;i < ARCryptoConstants.DATA_ENC_ALGORITHMS.length;i++) {
			if (ARCryptoConstants.DATA_ENC_ALGORITHMS[i] == algorithmID) {
				valid = true;
				break;
			}
		}
		return valid;
	}


	/**
	 * Validates the passed in network data encryption configuration setting
	 * and returns the encryption policy to use.
	 */
	public static int validateNetworkDataEncConfigSetting(
			int encryptionPolicy, int publicKeyAlg, int dataEncryptionAlg) throws AREncryptionException {
		// Out-of-range policies are coerced by mode: a FIPS algorithm with policy 5 becomes 1, a
		// non-FIPS one with policy -1 becomes 2, and a FIPS algorithm with policy 0 throws 9020.
		if(FipsPolicy.isFipsAlgorithm(dataEncryptionAlg)){
			// fips mode
			if(0 == encryptionPolicy){
				int errorcode = 9020;
				String errorMessage = "can not set encryption policy to =" + encryptionPolicy
				+ " for FIPS. errorCode = "  + errorcode;
				logger.error(errorMessage);
				throw new AREncryptionException(errorcode, errorMessage);
			} else {
				if(encryptionPolicy < 0
					|| encryptionPolicy > 2){
					encryptionPolicy = 1;
					logger.info("encryptionPolicy will be enforced to required.");
				}
			}
		} else {
			// non fips mode
			if(encryptionPolicy < 0
				|| encryptionPolicy > 2){
				encryptionPolicy = 2;
				logger.info("encryptionPolicy will be enforced to disallowed.");
			}
		}

		// Policy 2 returns without checking the algorithms; otherwise the public key id must be in
		// VALID_KEY_ALGORITHMS and the data id must be in the FIPS list or the data-enc list.
		if(2 != encryptionPolicy){
			if(!ARPPKey.isValidKeyAlg(publicKeyAlg)){
				int errorcode = 9006;
				String errorMessage = "publicKeyAlg=" + publicKeyAlg + " is not support." +
					" errorCode = "  + errorcode;
				logger.error(errorMessage);
				throw new AREncryptionException(errorcode, errorMessage);
			}
			if(!ARDataKey.isFipsAlgorithm(dataEncryptionAlg) && !ARDataKey.isDataEncAlgorithm(dataEncryptionAlg)){
				int errorcode = 9007;
				String errorMessage = "dataEncryptionAlg" + dataEncryptionAlg + " is not support." +
					" errorCode = "  + errorcode;
				logger.error(errorMessage);
				throw new AREncryptionException(errorcode, errorMessage);
			}

		}
		return encryptionPolicy;
	}

	boolean isSeeded() {
		return seeded;
	}


	void setSeeded(boolean seeded) {
		this.seeded = seeded;
	}


	boolean isVerifyEnabled() {
		return this.verifyEnabled;
	}


	void setVerifyEnabled(boolean verifyEnabled) {
		this.verifyEnabled = verifyEnabled;
	}

}
