/*
 * Turns a password into key material: the password is padded or cut to exactly 30 bytes, hashed
 * with ChecksumDigest, Base64-encoded and handed to initDataKey.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.ARCommonConfig;
import com.zaldetra.arsys.utils.StringByteUtil;

import org.apache.log4j.Logger;

public class PaddedPasswordEncryption extends CharDataEncryption
{

	private static Logger logger7 = Logger.getLogger(PaddedPasswordEncryption.class);

	@Override
	protected boolean isAvailable()
	{
		// True only when byte logging is configured and debug logging is on for this class.
		return ARCommonConfig.getInstance().getLogBytes() && logger7.isDebugEnabled();
	}
	
	
	public PaddedPasswordEncryption(boolean fipsFlag, boolean debugFlag )
	{
		super(fipsFlag, debugFlag);
	}

	@Override
	public void setPasswordKeyForEncryption(byte[] materials) throws AREncryptionException 
	{
		byte[] paddedpasswd = paddedPasswordHash(materials);
		initDataKey(paddedpasswd);
	}

	protected byte[] paddedPasswordHash(byte[] clearTextPasswordByte) throws AREncryptionException
	{
		byte[] tmp;
		int len = clearTextPasswordByte.length;
		// Example: a 10-byte password is followed by 20 bytes of OPAQUE_TABLE_DATA starting at
		// offset 10; a 40-byte one keeps its first 30.
		if (len < 30)
		{
			tmp = StringByteUtil.concatenateByteArrays(clearTextPasswordByte,
					StringByteUtil.getByteArrays(ARCryptoConstants.OPAQUE_TABLE_DATA, len,
							(30 - len)));
		} 
		else
		{
			tmp = StringByteUtil
					.getByteArrays(clearTextPasswordByte, 0, 30);
		}

		ChecksumDigest sha = new ChecksumDigest();
		byte[] shaHash = sha.hash(tmp);
		byte[] paddedpasswd;
		paddedpasswd = StringByteUtil.base64Encode(shaHash);
		return paddedpasswd;
	}

}
