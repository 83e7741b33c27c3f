/*
 * Extends password encryption with a version-4 current key, a version-0 primary key and a
 * version-3 fallback key built on first use, all DES/CBC keys with the same settings. Encryption
 * uses the current key only, while decryption moves on through the other two keys.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.ARCommonConfig;

import org.apache.log4j.Logger;

public class PasswordReserveFieldEncryption extends PasswordEncryption
{

	private ARDataKey primaryDataKey;
	private ARDataKey fallbackDataKey;
	
	private static Logger logger9 = Logger.getLogger(PasswordReserveFieldEncryption.class);

	@Override
	protected boolean isAvailable()
	{
		return ARCommonConfig.getInstance().getLogBytes() && logger9.isDebugEnabled();
	}

	/**
	 * Decryption tries three keys in turn:
	 *   1. The current key
	 *   2. The primary key
	 *   3. The fallback key, created on first use
	 */
	public PasswordReserveFieldEncryption(boolean debugFlag)
	{
		super(debugFlag);
		// Runs after super, so the DES key from initDesKey exists to take the version.
		setKeyVersion(4);
		initPrimaryKey(0);
	}

	protected void initPrimaryKey(int keyVersion) 
	{
		primaryDataKey =new ARDataKey();
		primaryDataKey.setAlgorithmName("DES");
		primaryDataKey.setKeyName("Enc");
		primaryDataKey.setTransform("DES/CBC/PKCS5Padding");
		primaryDataKey.setMode(56);
		primaryDataKey.setMacKey(ARCryptoConstants.ZERO_BLOCK);
		primaryDataKey.applySeedConfig(keyVersion);
	}

	protected void initFallbackKey(int keyVersion) 
	{
		fallbackDataKey=new ARDataKey();
		fallbackDataKey.setAlgorithmName("DES");
		fallbackDataKey.setKeyName("Enc");
		fallbackDataKey.setTransform("DES/CBC/PKCS5Padding");
		fallbackDataKey.setMode(56);
		fallbackDataKey.setMacKey(ARCryptoConstants.ZERO_BLOCK);
		fallbackDataKey.applySeedConfig(keyVersion);
	}

	
	@Override
	public byte[] decryptPasswordEx(byte[] crypttedPasswd) throws AREncryptionException
	{
		byte[] ret=null;
		try
		{
			ret=this.decryptPasswordEx(getArDataKey(), crypttedPasswd);
		}
		catch (AREncryptionException ex)
		{
			try
			{
				ret=this.decryptPasswordEx(getPrimaryDataKey(), crypttedPasswd);
			}
			catch(AREncryptionException ex1)
			{
				ret=this.decryptPasswordEx(getFallbackDataKey(), crypttedPasswd);									
			}						
		}
		return ret;
	}

	public boolean isEncryptionNeededField(int id)
	{
		boolean blRet=false;
		// Only field id 123 is treated as needing encryption.
		if(id==123)
			blRet=true;
		return blRet;
	}
	public boolean isEncryptedPasswordBytes(byte[] value)
	{
		boolean ret=false;
		if(value!=null)
		{
			// Any non-null array of exactly 120 bytes counts as encrypted; null gives false.
			if(value.length == 120)
				ret=true;			
		}	
		return ret;
	}

	protected ARDataKey getPrimaryDataKey()
	{
		return primaryDataKey;
	}
	private ARDataKey getFallbackDataKey()
	{
		if(fallbackDataKey==null)
			initFallbackKey(3);
		return fallbackDataKey;
	}

}
