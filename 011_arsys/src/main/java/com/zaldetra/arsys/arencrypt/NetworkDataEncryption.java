/*
 * Encrypts outgoing network data with the client data key of a NetWorkDataKeyInfo and decrypts
 * incoming data with its server data key. Each path adds debug log lines before handing off to the
 * base class routines.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.ARCommonConfig;

import org.apache.log4j.Logger;

/**
 *         Title: NetworkDataEncryption
 *         Description: This class is used to encrypt and decrypt network
 *         data with the keys of a NetWorkDataKeyInfo.
 *
 */
public class NetworkDataEncryption extends DataEncryptionBase {

    /**
     * Byte logging needs both the common-config log-bytes flag and debug level enabled on this
     * logger.
     */
    protected boolean isDebugAllowed() {
        return (ARCommonConfig.getInstance().getLogBytes() && 
        		logger.isDebugEnabled());
    }

    private static Logger logger = Logger.getLogger(NetworkDataEncryption.class);

    public NetworkDataEncryption(boolean useIndex, boolean useByteDES) {
        super(useIndex, useByteDES);

    }

    public byte[] decryption(NetWorkDataKeyInfo arKeyInfo, byte[] buffer) throws AREncryptionException {
         if (debugEnabled) {
            logger.debug("NetworkDataEncryption.decryption:");
         }
         // This goes through the overridden decryptData, so with debug on the decryption line is
         // logged twice.
         return decryptData(arKeyInfo.getSvrDataKey(), buffer);
    }

    public byte[] encryption(NetWorkDataKeyInfo arKeyInfo, byte[] buffer) throws AREncryptionException {
        // Encryption always takes the client key, the opposite of decryption's server key.
        return encryptData(arKeyInfo.getCntDataKey(), buffer);
    }
    
    @Override
    public byte[] encryptData(ARDataKey dataKey, byte[] buffer) throws AREncryptionException {
        if (debugEnabled) {
            logger.debug("NetworkDataEncryption.encryption:");
        }
        return super.encryptData(dataKey, buffer);
    }

    @Override
    public byte[] decryptData(ARDataKey dataKey, byte[] buffer) throws AREncryptionException {
        if (debugEnabled) {
            logger.debug("NetworkDataEncryption.decryption:");
        }
        return super.decryptData(dataKey, buffer);
    }

}
