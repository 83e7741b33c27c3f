package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.ARCommonConfig;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import javax.crypto.Cipher;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.slf4j.Logger;

/**
* ARDataKey - the encryption data keys.
*
*/

public class ARDataKey extends AREncKeyBase {
    
    // the mac key
    private byte[] macKey;  

    
    // the salt iv
    private byte[] saltIv; 

    
    /*
     * size of the block info stored when doing auth encryption:
     * 20 for FIPS algorithms, 16 otherwise.
     */
    private int encBlockInfoSize = 16; 

    /**
     * enables debug logging of the seed type
     */
    private boolean logFlag = false;
    private static Logger logger = PlatformLogFactory.getCommonLogger(ARDataKey.class);

    
    /* 
     * show the debug information depends on 2 flags
     */
    private static final boolean _DEBUG_CONFIG_ON = isDebugEnabled();
    private static boolean isDebugEnabled(){
    	return logger.isDebugEnabled() && ARCommonConfig.getInstance().getLogBytes();
	}
    
    /**
     * Constructor with the encryption type and the algorithm name
     * 
     */

    public ARDataKey(String encType, String encAlgorithmStr) {
        super(encType, encAlgorithmStr);
        macKey = ARCryptoConstants.MACKEY;
    }

    /**
     * Default Constructor
     * 
     */
    public ARDataKey() {
         setMacKey(new byte[0]);
         logFlag = _DEBUG_CONFIG_ON;
    }
    
    /**
     * Set the private fields from the algorithm Index.
     * @param encAlgorithm
     * 
     */
    public void setAlgorithmParam(final int encAlgorithm) throws AREncryptionException {
    	setEncAlgorithm(encAlgorithm);
        setEncAlgorithmStr(ARCryptoConstants.AR_DATA_ENC_ALG_STR[encAlgorithm - 1]);
        setEncType(ARCryptoConstants.AR_DATA_ENC_TYPE[encAlgorithm - 1]);
        setEncXForm(ARCryptoConstants.AR_DATA_ENC_XFORM[encAlgorithm - 1]);
        setEncMode(Cipher.DECRYPT_MODE);
        setKeySize(ARCryptoConstants.AR_DATA_ENC_ENC_BITS[encAlgorithm -1]); 
        setEncBlockInfoSize( isFIPSAlg() ? 20 : 16);
        setProvider(ARCryptoConstants.ENC_CIPHER_PROVIDERS[ARCryptoConstants.JCE_PROVIDER_IDX][encAlgorithm - 1]);
    }
    
    /**
     * Set Seed type
     * @param seedType the seedType
     * 
     */
    void setSeedType(final int seedType) {
        switch (seedType) {
        case 1:
        {
            logDebug(" JAVA_SEED ");
            setKey(ARCryptoConstants.keyOneJava);
            setIv(ARCryptoConstants.keyTwoJava);
            setSaltIv(ARCryptoConstants.keyThreeJava);
            break;
        }
        case 2:
        {
            logDebug(" ODBC_SEED ");
            setKey(ARCryptoConstants.keyOneODBC);
            setIv(ARCryptoConstants.keyTwoODBC);
            setSaltIv(ARCryptoConstants.keyThreeODBC);
            break;
        }
        case 3:
        {
            logDebug(" EXPORT_SEED ");
            setKey(ARCryptoConstants.keyOneExport);
            setIv(ARCryptoConstants.keyTwoExport);
            setSaltIv(ARCryptoConstants.SERVER_SIDE_SEED_octet);
            break;
        }
        case 4:
        {
            logDebug(" NETWORK_SEED ");
            setKey(ARCryptoConstants.keyOneNetwork);
            setIv(ARCryptoConstants.keyTwoNetwork);
            setSaltIv(ARCryptoConstants.keyThreeNetwork);
            break;
        }
        case 5:
        {
            logDebug(" KEYSTORE_SEED ");
            setKey(ARCryptoConstants.KEYSTORE_SEED_keyOne);
            setIv(ARCryptoConstants.KEYSTORE_SEED_octet);
            setSaltIv(ARCryptoConstants.KEYSTORE_SEED_salt_iv);
            break;
        }
        default:
        {
            // server side seed
            setKey(ARCryptoConstants.SERVER_SIDE_SEED_keyOne);
            setIv(ARCryptoConstants.SERVER_SIDE_SEED_octet);
            setSaltIv(ARCryptoConstants.SERVER_SIDE_SEED_salt_iv);
          break;
        }
        }
    }
    
    /* 
     * Distinguish one key(include this class) from another.
     * 
     */ 
    public String toString() {
    	StringBuilder sb = new StringBuilder(super.toString());
        if (macKey != null) {
            sb.append("_").append("mac");
        }
        return sb.toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(macKey).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ARDataKey)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        ARDataKey rhs = (ARDataKey) obj;
        return new EqualsBuilder().appendSuper(super.equals(obj)).append(macKey, rhs.macKey).isEquals();
    }

    /**
     * Provide the string representation of the key
     * @param title - the key type
     * @param detailLevel - the verbosity of the key display Optional
     * @return String - representation of the key
     */
    @Override
    protected String getKeyDetail(String title, int detailLevel){
        StringBuilder sb = new StringBuilder(super.getKeyDetail(title, detailLevel));
        if(detailLevel > 0) {
            if (getMacKey() != null) {
                sb.append("\n");
                sb.append("Mackey len : " + getMacKey().length + " MacKey: " + new String(getMacKey()));
            }
            if (getSaltIv() != null) {
                sb.append("\n");
                sb.append("SaltIv len : " + getSaltIv().length + " SaltIV: " + new String(getSaltIv()));
            }
            sb.append("\n");
            sb.append("encBlockInfoSize : " + getEncBlockInfoSize());
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Called to get the key
     * @return byte[] - containing the bytes
     * 
     */
    byte[] getMacKey() {
        return macKey;
    }

    /**
     * Called to set the key
     * @param macKey byte[] containing the bytes
     * 
     */
    void setMacKey(byte[] macKey) {
        this.macKey = macKey;
    }
    
    /**
     * Called to get the salt
     * @return byte[] - containing the bytes
     * 
     */
    byte[] getSaltIv() {
        return saltIv;
    }

    /**
     * Called to set the salt
     * @param saltIv byte[] containing the bytes
     * 
     */
    void setSaltIv(byte[] saltIv) {
        this.saltIv = saltIv;
    }
    
    /**
     * Called to get the encryption mac field , to be added before enc body field
     * @return int containing the length
     * 
     */
    int getEncBlockInfoSize() {
        return encBlockInfoSize;
    }

    /**
     * Called to set the block info size
     * @param encBlockInfoSize of auth encryption
     * 
     */
    private void setEncBlockInfoSize(int encBlockInfoSize) {
        this.encBlockInfoSize = encBlockInfoSize;
    }

    /*
     * checkValidDataEncAlgorithm(int alg, int encryptPolicy)
     *   encryptPolicy: -1 for un-knowed; 0/1/2 as conf file setting 
     * return true or false
     */
    protected boolean checkValidDataEncAlgorithm(int alg, int encryptPolicy) throws AREncryptionException {
    	boolean flag  =  checkValidNoneFipsDataEncAlgorithm( alg );

        if (encryptPolicy != -1) {
        	boolean   validFipsDataEncAlg =  encryptPolicy == 1 ?  checkValidFipsDataEncAlgorithm(alg) : false;
            if (validFipsDataEncAlg || flag) {
            	flag =  isCurrentModeSupportedAlg(alg , validFipsDataEncAlg);
            }
        }
        return  flag;
    }
    
    private boolean isCurrentModeSupportedAlg(int alg , boolean validFipsDataEncAlg){
    	boolean flag  =  true;
    	ARFips arFips = ARFips.getInstance();
    	if(ARFips.getInstance() != null){
    		flag = arFips.isCurrentModeSupportedAlg(alg,  validFipsDataEncAlg);
    	}
		return flag;
    }

    /********************************************************FIPS mode  check start ***********************************************************/
    
    /** 
     * When client connect to those servers, it will validate those servers whether they enforce FIPS, if not ,will return error.
     * validateAlgAndPolicyForFipsModeCheck: if alg is not supported , it throw Exception ;else return the given alg .
     * @param encAlgorithm
     * @param encryptPolicy
     * @param serverName
     */
    public int validateAlgAndPolicyForFipsModeCheck(int encAlgorithm, int encryptPolicy, final String serverName) throws AREncryptionException {
        int newAlg = encAlgorithm;
        int algToCheck = encAlgorithm;
        
        if (encryptPolicy == 2) {
            algToCheck = 1;
        }
        
            if (!checkValidDataEncAlgorithm(algToCheck, encryptPolicy)) {
                String msg ;
                int errorCode ;
                if ( ARFips.enabledFipsSupportAlg.contains(algToCheck)) {
                	// this client enforces FIPS, the server does not
                	errorCode = 9018;
                	msg = "error:" + errorCode  + " Client cannot connect to this server because it enforces FIPS and the client is connected to a server that does not enforce FIPS. Connection failed to" + serverName;
                }else{
                	// the server requires FIPS, this client does not enforce it
                	errorCode = 9019;
                	msg = "error:" + errorCode  + " Client cannot connect to this server because the server does not enforce FIPS and the client is connected to a server that requires its clients to enforce FIPS. Connection failed to" + serverName;
                }
                logger.debug(msg);
                throw new AREncryptionException(errorCode, serverName);
        }
            return  newAlg ;
    }
    
    /**
     * checkValidNoneFipsDataEncAlgorithm
     * @param alg   = algorithm to be checked
     */
    static boolean checkValidNoneFipsDataEncAlgorithm(final int alg) {
        for (int algorithm : ARCryptoConstants.AR_DATA_ENC_NONE_FIPS_VALID_RMOD) {
            if (algorithm == alg)
                return true;
        }

        return false;
    }
    
    boolean isFIPSAlg(){
    	return  checkValidFipsDataEncAlgorithm(getEncAlgorithm());
    }
    
    /**
     * checkValidFipsDataEncAlgorithm
     * @param alg   = algorithm to be checked
     */
    static boolean checkValidFipsDataEncAlgorithm(final int alg) {
        for (int algorithm : ARCryptoConstants.AR_DATA_FIPS_CAPABLE_ENC_RMOD) {
            if (algorithm == alg)
                return true;
        }
        return false;
    }

    
    /**
     * validateNetworkDataEncConfigSetting - validates the policy and the key and data algorithms,
     * returns the policy to be used.
     * @param policy  = the encryption policy
     * @param keyAlg  = public key algorithm to be checked
     * @param dataAlg = data encryption algorithm to be checked
     */
    public static int validateNetworkDataEncConfigSetting(int policy, int keyAlg, int dataAlg) throws AREncryptionException {
    	int errorCode = 0;
        if(ARFips.checkValidFipsEnabledDataEncAlgorithm( dataAlg )){
        		if(policy ==  0) {
        			errorCode = 9020;
        			String msg = String.format("can not set encryption policy to =%s for FIPS. errorCode = %s", policy, errorCode);
        			logger.error(msg);
                	throw new AREncryptionException(errorCode, msg);
        		}else if(policy < 0 || policy > 2){
        			policy = 1 ;
        			String msg = "encryptionPolicy will be enforced to required.";
        			logger.info(msg);
        		}
        }else if(policy < 0 || policy > 2){
        	policy = 2 ;
        	String msg = "encryptionPolicy will be enforced to disallowed.";
			logger.info(msg);
        }
        if (policy != 2) {
            if ( ! ARPPKey.isValidKeyEncAlg(keyAlg) ) {
            	errorCode = 9006;
            	String msg = String.format("publicKeyAlg=%s is not supported. errorCode = %s", keyAlg, errorCode);
            	logger.error(msg);
            	throw new AREncryptionException(errorCode, msg);
            }else if ( !ARDataKey.checkValidNoneFipsDataEncAlgorithm( dataAlg ) && !(ARDataKey.checkValidFipsDataEncAlgorithm( dataAlg ) && ARFips.checkIfFIPSProviderRegistered()) ) {
            	errorCode = 9007;
            	String msg = String.format("dataEncryptionAlg=%s is not supported. errorCode = %s", dataAlg, errorCode);
            	logger.error(msg);
            	throw new AREncryptionException(errorCode, msg);
            }
        }
    	return policy;
    }
    /********************************************************FIPS mode  check end *************************************************************/
    private void logDebug(String message) {
		if(logFlag){
			logger.debug(message);
		}
	}
}
