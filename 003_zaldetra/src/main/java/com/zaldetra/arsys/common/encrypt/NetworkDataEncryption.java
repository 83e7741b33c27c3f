package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.ARCommonConfig;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import org.slf4j.Logger;

/**
 * This class is used to (en|de)crypt the packet data on the wire.
 * 
 * Data encryption and decryption is performed with the encryption() / encryptData()
 * and decryption() / decryptData() methods.
 *  
 * Most errors are reported through the exceptions mechanism.
 *
 */
public class NetworkDataEncryption extends SymmetricCipherBase {
	private static Logger logger = PlatformLogFactory.getCommonLogger(NetworkDataEncryption.class);

	/** 
	 * Tells you if debugging is enabled in the log.
	 */
	@Override
	protected boolean isDebugEnabled() {
		return ARCommonConfig.getInstance().getLogBytes() && logger.isDebugEnabled();
	}
	
	/**
	 * Creates a new instance and will set whether the data should be Base64 encoded/decoded.
	 * @param base64EncodeNeeded if true, Base64 encodes/decodes the encrypted data
	 * @param debug debug log
	 */
	public NetworkDataEncryption(boolean base64EncodeNeeded, boolean debug) {
		super(base64EncodeNeeded,debug);
	}
	
	/**
	 * Decrypts data received on the wire.
	 * @param clntKeyInfo client key
	 * @param encryptedData data which need to be decrypted
	 * @return decrypted byte data to be used further
	 * @throws AREncryptionException
	 */
	public byte[] decryption(final NetWorkDataKeyInfo clntKeyInfo, final byte[] encryptedData) throws AREncryptionException {
		if(logFlag)	logger.debug("NetworkDataEncryption.decryption:");
		return decryptData(clntKeyInfo.getSvrDataKey(), encryptedData);  
	}

	/**
	 * Encrypts data to be sent on the wire
	 * @param clntKeyInfo client key
	 * @param orgData the byte data which need to be encrypted
	 * @return encrypted byte data to be sent on the wire
	 * @throws AREncryptionException
	 */
	public byte[] encryption(final NetWorkDataKeyInfo clntKeyInfo, final byte[] orgData) throws AREncryptionException {
		return encryptData(clntKeyInfo.getCntDataKey(), orgData);  
	}
	
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.common.encrypt.SymmetricCipherBase#encryptData(com.zaldetra.arsys.common.encrypt.ARDataKey, byte[])
	 */
	@Override
	public byte[] encryptData(ARDataKey arDataKey, byte[] dataToEncrypt)
			throws AREncryptionException {
		if(logFlag)	logger.debug("NetworkDataEncryption.encryption:");
		return super.encryptData(arDataKey, dataToEncrypt);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.common.encrypt.SymmetricCipherBase#decryptData(com.zaldetra.arsys.common.encrypt.ARDataKey, byte[])
	 */
	@Override
	public byte[] decryptData(ARDataKey arDataKey, byte[] encryptedData)
			throws AREncryptionException {
		if(logFlag)	logger.debug("NetworkDataEncryption.decryption:");
		return super.decryptData(arDataKey, encryptedData);
	}
}
