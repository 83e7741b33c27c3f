package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.ARCommonConfig;
import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import org.slf4j.Logger;

/**
 * This class is used to provide password-based access to the CharDataEncryption class. 
 * 
 * Most errors are reported through the exceptions mechanism.
 * 
 * 
 */
public class PaddedPasswordEncryption extends CharDataEncryption {

	private static Logger logger = PlatformLogFactory.getCommonLogger(PaddedPasswordEncryption.class);

	/** 
	 * Tells you if debugging is enabled in the log.
	 */
	@Override
	protected boolean isDebugEnabled() {
		return ARCommonConfig.getInstance().getLogBytes() && logger.isDebugEnabled();
	}
	
	
	/**
	 * Creates a new instance.
	 * @param CRCFlag flag determining if CRC checking should be done.
	 * @param debug debug log
	 */
	public PaddedPasswordEncryption(boolean CRCFlag, boolean debug) {
		super(CRCFlag, debug);
	}
	/**
	 * Sets the key to be used within this instances of the encryption class for encryption, decryption.
	 * It can be specified explicitly.
	 * @param passwordKeyForEncryption the password key 
	 * @throws AREncryptionException
	 */
	@Override
	public void setPasswordKeyForEncryption(byte[] passwordKeyForEncryption) throws AREncryptionException {
		byte[] internalPasswordKey = obfuscatePassword(passwordKeyForEncryption);
		prepareDataKey(internalPasswordKey);
	}
	
	/**
	 * Pads or truncates the password to 30 bytes and returns the Base64 encoded MD5 hash of it, to be used as the key.
	 * @param passwordBytes
	 * @return
	 * @throws AREncryptionException
	 */
	protected byte[] obfuscatePassword(byte[] passwordBytes) throws AREncryptionException {
		final int strLen = passwordBytes.length;		
		byte[] pswdInternal = passwordBytes;
		if (strLen < 30)
		{
			byte[] pswdInternalSufix = StringByteUtil.getByteArrays(ARCryptoConstants.AR_ENCRYPT_DECRYPT_FUCTION_COMBINATION, strLen, 30 - strLen);
			pswdInternal = StringByteUtil.concatenateByteArrays(passwordBytes,pswdInternalSufix);
		}
		else
		{			
			pswdInternal = StringByteUtil.getByteArrays(passwordBytes, 0, 30);
		}
		final ARMdCrypto mdCrypto = new ARMdCrypto(); 
	    final byte[] md = mdCrypto.MD5(pswdInternal);
	    return StringByteUtil.base64Encode(md);
	}
	
		

	
}
