package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.ARCommonConfig;
import com.zaldetra.thirdparty.org.apache.commons.codec.binary.Base64;

import org.apache.log4j.Logger;

/**
 * One-way protection of the password field: its value is sent as the padded password hash,
 * never as clear text. Values that already have the hash's form pass unchanged.
 */
public class PasswordFieldEncryption extends PaddedPasswordEncryption
{
	/** Id of the password field. */
	private static final int PASSWORD_FIELD_ID = 102;

	/** Length of a hashed password: the base64 form of a 16 byte digest. */
	private static final int HASHED_LENGTH = 24;

	private static Logger logger10 = Logger.getLogger(PasswordFieldEncryption.class);

	@Override
	protected boolean isAvailable()
	{
		return ARCommonConfig.getInstance().getLogBytes() && logger10.isDebugEnabled();
	}

	public PasswordFieldEncryption(boolean debugFlag)
	{
		super(true, debugFlag);
	}

	public boolean isEncryptionNeededField(int id)
	{
		return id == PASSWORD_FIELD_ID;
	}

	public boolean isEncryptedPasswordBytes(byte[] value)
	{
		if (value == null || value.length != HASHED_LENGTH)
			return false;
		if (value[HASHED_LENGTH - 2] != '=' || value[HASHED_LENGTH - 1] != '=')
			return false;
		for (int i = 0; i < HASHED_LENGTH - 2; i++)
		{
			if (value[i] == '=' || !Base64.isBase64(value[i]))
				return false;
		}
		byte last = value[HASHED_LENGTH - 3];
		return last == 'A' || last == 'Q' || last == 'g' || last == 'w';
	}

	/** The padded password hash of the clear text password bytes. */
	public byte[] hashPassword(byte[] clearTextPassword) throws AREncryptionException
	{
		return paddedPasswordHash(clearTextPassword == null ? new byte[0] : clearTextPassword);
	}
}
