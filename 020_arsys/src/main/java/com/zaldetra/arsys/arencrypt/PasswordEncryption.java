/*
 * Encrypts passwords in two layers around a DES/CBC data key built in the constructor: the padded
 * password is salted, encrypted with the salt key, then encrypted with the data key. Decryption
 * undoes the same steps in reverse order. An optional key version feeds applySeedConfig on that
 * key.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.ARCommonConfig;
import com.zaldetra.arsys.utils.LogBytes;

import org.apache.log4j.Logger;

public class PasswordEncryption extends SymmetricCipherBase 
{
	private ARDataKey arDataKey;

	private static Logger logger8 = Logger.getLogger(PasswordEncryption.class);

	@Override
	protected boolean isAvailable()
	{
		return ARCommonConfig.getInstance().getLogBytes() && logger8.isDebugEnabled();
	}

	/**
	 * This is used for password instantiation
	 */
	public PasswordEncryption(boolean debugFlag) 
	{
		super(true, debugFlag);
		initDesKey();
	}

	public PasswordEncryption(int keyVersion, boolean debugFlag) 
	{
		this(debugFlag);
		setKeyVersion(keyVersion);
	}

	public byte[] encryptPasswordEx(byte[] paddedPasswd) throws AREncryptionException 
	{
		return encryptPasswordEx(this.getArDataKey(), paddedPasswd);
	}

	public byte[] encryptPasswordEx(ARDataKey arDataKey, byte[] paddedPasswd) throws AREncryptionException 
	{
		if (debug)
			LogBytes.printByteArrayAsHex(paddedPasswd,
					"PasswordEncryption.encryptPasswordEx-orgData");
		
		// Example: a 28-byte padded password gives offset 8.
		int encodeOffset = getOffset(paddedPasswd.length);
		byte[] saltedData = saltData2(paddedPasswd, encodeOffset);

		// The key passed in is modified, so a shared key keeps index 1 after this call; decryption
		// switches it to 2.
		arDataKey.setKeyIndex(1);

		byte[] innerSaltedData = encryptWithSaltKey(saltedData);
		if (debug)
			LogBytes.printByteArrayAsHex(innerSaltedData,
					"PasswordEncryption.encryptPasswordEx- after saltData() saltedData");
		return encryptData(arDataKey, innerSaltedData);
	}

	public byte[] decryptPasswordEx(byte[] crypttedPasswd) throws AREncryptionException 
	{
		return decryptPasswordEx(this.getArDataKey(), crypttedPasswd);
	}

	public byte[] decryptPasswordEx(ARDataKey arDataKey, byte[] crypttedPasswd) throws AREncryptionException 
	{
		arDataKey.setKeyIndex(2);
		byte[] saltedBuffer = decryptData(arDataKey, crypttedPasswd);
		if (debug)
			LogBytes.printByteArrayAsHex(saltedBuffer,
					"PasswordEncryption.decryptPasswordEx- decrypted-salted-buffer");
		byte[] paddedPasswd = decryptWithSaltKey(saltedBuffer);
		if (debug)
			LogBytes.printByteArrayAsHex(paddedPasswd,
					"PasswordEncryption.decryptPasswordEx- after unsaltData() paddedPasswd");
		return unsaltData2(paddedPasswd);
	}

	public ARDataKey getArDataKey() 
	{
		return arDataKey;
	}

	public void setArDataKey(ARDataKey arDataKey) 
	{
		this.arDataKey = arDataKey;
	}

	@Override
	protected int getOffset(int len) 
	{
		return 36 - len;
	}

	@Override
	protected byte[] getFixedKey() 
	{
		// Where the base class asks for a fixed key, the data key's salt IV is supplied, so it
		// depends on the seed config applied to that key.
		return getArDataKey().getSaltIv();
	}

	private void initDesKey() 
	{
		arDataKey=new ARDataKey();
		arDataKey.setAlgorithmName("DES");
		arDataKey.setKeyName("Enc");
		arDataKey.setTransform("DES/CBC/PKCS5Padding");
		arDataKey.setMode(56);
		arDataKey.setMacKey(ARCryptoConstants.ZERO_BLOCK);
	}

	/**
	 * Needs arDataKey, so it can only run after the constructor has called initDesKey.
	 */
	protected void setKeyVersion(int v) 
	{
		arDataKey.applySeedConfig(v);
	}
}
