package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.ARCommonConfig;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import javax.crypto.Cipher;

import org.slf4j.Logger;

/**
 * Encrypts and decrypts passwords: the plain text password is padded and salted,
 * then encrypted with the data key (DES in CBC mode by default).
 *  
 * Most errors are reported through the exceptions mechanism.
 *
 */
public class PasswordEncryption extends SymmetricCipherBase {
	private ARDataKey arDataKey;
	
	private static Logger logger = PlatformLogFactory.getCommonLogger(PasswordEncryption.class);

	/** 
	 * Tells you if debugging is enabled in the log.
	 */
	@Override
	protected boolean isDebugEnabled() {
		return ARCommonConfig.getInstance().getLogBytes() && logger.isDebugEnabled();
	}
	/**
	 * Creates a new instance with the default DES data key.
	 * @param debug debug log
	 */
	public PasswordEncryption(boolean debug) {
		super(true, debug);
		prepareDataKey();
	}
	/**
	 * Creates a new instance with the default DES data key and the given seed type.
	 * @param seedType the type of iv to use.
	 * @param debug debug log
	 */
	public PasswordEncryption(int seedType, boolean debug) {
		this(debug);
		setSeedType(seedType); 
	}
	
	/**
	 * Pads the plain text password and encrypts it using the predefined key.
	 * @param plainMessage bytes representation of the password.
	 * @return encoded bytes.
	 * @throws AREncryptionException encryption exception.
	 */
	public byte[] encryptPasswordEx(byte[] plainMessage) throws AREncryptionException {
		return encryptPasswordEx(getArDataKey(), plainMessage);
	}
	/**
	 * Pads the plain text password and encrypts it using the specified dataKey.
	 * @param arDataKey the dataKey to use to encrypt the data.
	 * @param plainMessage bytes representation of the password.
	 * @return encoded password bytes.
	 * @throws AREncryptionException encryption exception.
	 */
	public byte[] encryptPasswordEx(ARDataKey arDataKey, byte[] plainMessage) throws AREncryptionException {
		logByteArrayAsHex(plainMessage, "PasswordEncryption.encryptPasswordEx-orgData");

		 // add padding to the plainText & aligned byte array
		final byte[] actureBuf = setUpActualEncryptBuffer(plainMessage, getPadSize(plainMessage.length));
		
		arDataKey.setEncMode(Cipher.ENCRYPT_MODE);
		final byte[] saltedData = saltData(actureBuf);
		logByteArrayAsHex(saltedData, "PasswordEncryption.encryptPasswordEx- after saltData() saltedData");
		return encryptData(arDataKey,saltedData);
	}

	/**
	 * Decrypts the input data using the predefined dataKey that is set in the constructor.
	 * @param fromBuf the buffer to decrypt
	 * @return plain text of the password.
	 * @throws AREncryptionException encryption exception.
	 */
	public byte[] decryptPasswordEx(final byte[] fromBuf) throws AREncryptionException {
		return decryptPasswordEx(getArDataKey(), fromBuf);
	}

	/**
	 * Decrypts the input data using the specified dataKey, then removes the salt and the padding.
	 * @param arDataKey the dataKey to use to decrypt the data.
	 * @param fromBuf the buffer to decrypt
	 * @return plain text of the password.
	 * @throws AREncryptionException encryption exception.
	 */
	public byte[] decryptPasswordEx(ARDataKey arDataKey, byte[] fromBuf) throws AREncryptionException {
		arDataKey.setEncMode(Cipher.DECRYPT_MODE);
		
		final byte[] saltedBuf = decryptData(arDataKey, fromBuf);

		logByteArrayAsHex(saltedBuf, "PasswordEncryption.decryptPasswordEx- decrypted-salted-buffer");
		
		final byte[] decryptedMessage = unsaltData(saltedBuf);
			
		logByteArrayAsHex(decryptedMessage, "PasswordEncryption.decryptPasswordEx- after unsaltData() paddedPasswd");
		return getPlainText(decryptedMessage);
	}
	
	/**
	 * Return the dataKey to be used for data encryption.
	 * @return the dataKey to be used for data encryption.
	 */
	public ARDataKey getArDataKey() {
		return arDataKey;
	}
	
	
	public void setArDataKey(ARDataKey arDataKey) {
		this.arDataKey = arDataKey;
	}
	@Override
	protected int getPadSize(int passwdStrLen) {
		return 36 - passwdStrLen; // Pad the password to 36 bytes
	}
	@Override
	protected byte[] getSaltIv() {
		return getArDataKey().getSaltIv();
	}
	private void prepareDataKey(  ) {
		arDataKey = new ARDataKey();
		arDataKey.setEncAlgorithmStr("DES");
		arDataKey.setEncType("Enc");
		arDataKey.setEncXForm("DES/CBC/PKCS5Padding");
		arDataKey.setKeySize(56);
		arDataKey.setMacKey(ARCryptoConstants.MACKEY);
	}
	protected void setSeedType(int seedType) {
		arDataKey.setSeedType(seedType);
	}
	

}
