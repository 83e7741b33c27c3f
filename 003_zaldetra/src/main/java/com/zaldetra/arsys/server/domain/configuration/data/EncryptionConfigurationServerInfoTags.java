/*
 * Picks the ServerInfo tags used to look up encryption settings for a given encryption level and
 * FIPS mode. Every tag starts at its NEW_ variant. Only a level above DEFAULT_ENC_LEVEL with
 * fipsMode 1 swaps the data algorithm tags and the public key string tag to FIPS ones. The two
 * expiry tags change only through their setters.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.common.encrypt.ARCryptoConstants;
import com.zaldetra.arsys.domain.constants.ServerInfo;

public class EncryptionConfigurationServerInfoTags
{
	/**
	 * The lowest accepted level, and a level equal to it keeps every default tag.
	 */
	public static final int DEFAULT_ENC_LEVEL = 1;

	private ServerInfo encLevelIndexServerInfo = ServerInfo.NEW_ENC_LEVEL_INDEX;
	private ServerInfo pubKeyIndexServerInfo = ServerInfo.NEW_ENC_PUB_KEY_INDEX;
	private ServerInfo pubKeyStrServerInfo = ServerInfo.NEW_ENC_PUB_KEY;
	private ServerInfo dataAlgIndexServerInfo = ServerInfo.NEW_ENC_DATA_ALG;
	private ServerInfo dataAlgStrServerInfo = ServerInfo.NEW_ENC_ALGORITHM;
	private ServerInfo policyIndexServerInfo = ServerInfo.NEW_ENC_SEC_POLICY;

	private ServerInfo fipsModeServerInfo = ServerInfo.NEW_FIPS_MODE_INDEX;
	
	private ServerInfo dataKeyExpInfo = ServerInfo.NEW_ENC_DATA_KEY_EXP;
	private ServerInfo pubKeyExpInfo = ServerInfo.NEW_ENC_PUB_KEY_EXP;

	private int level = DEFAULT_ENC_LEVEL;

	/**
	 * The field keeps the level as passed, while the range check resets only the parameter, which
	 * decides whether defineDefaultServerKey runs. A level of 0, or one at or past
	 * encryptionLevelName.length, skips the call. Level 2, when within encryptionLevelName, with
	 * fipsMode 1 runs it and, since the field is 2, selects the FIPS tags.
	 */
	public EncryptionConfigurationServerInfoTags(int level, int fipsMode)
	{
		this.level = level;
		if (level < DEFAULT_ENC_LEVEL || level >= ARCryptoConstants.encryptionLevelName.length)
		{
			level = DEFAULT_ENC_LEVEL;
		}

		if (level != DEFAULT_ENC_LEVEL)
		{
			defineDefaultServerKey(fipsMode);
		}
	}

	private void defineDefaultServerKey(int fipsMode)
	{
		// Checks the field, not the constructor parameter.
		if (level > DEFAULT_ENC_LEVEL)
		{
			encLevelIndexServerInfo = ServerInfo.NEW_ENC_LEVEL_INDEX;
			policyIndexServerInfo = ServerInfo.NEW_ENC_SEC_POLICY;
			fipsModeServerInfo = ServerInfo.NEW_FIPS_MODE_INDEX;
			// FIPS mode 1 switches to the FIPS algorithm and public key tags
			if (fipsMode == 1)
			{
				dataAlgIndexServerInfo = ServerInfo.NEW_FIPS_ALG;
				dataAlgStrServerInfo = ServerInfo.FIPS_ALG;
				pubKeyIndexServerInfo = ServerInfo.NEW_ENC_PUB_KEY_INDEX;
				pubKeyStrServerInfo = ServerInfo.FIPS_PUB_KEY;
			}
			else
			{
				// Assigns the same tags the field initializers set, so for any fipsMode other than
				// 1 the result matches the defaults.
				pubKeyIndexServerInfo = ServerInfo.NEW_ENC_PUB_KEY_INDEX;
				pubKeyStrServerInfo = ServerInfo.NEW_ENC_PUB_KEY;
				dataAlgIndexServerInfo = ServerInfo.NEW_ENC_DATA_ALG;
				dataAlgStrServerInfo = ServerInfo.NEW_ENC_ALGORITHM;
			}
		}
	}

	private boolean isFIPsSupportedDataAlg(int currentEncAlg)
	{
		if (currentEncAlg == 8 || 
		    currentEncAlg == 9)
		{
			return true;
		}
		return false;
	}

	public ServerInfo getEncLevelIndexServerInfo()
	{
		return this.encLevelIndexServerInfo;
	}

	public ServerInfo getPubKeyIndexServerInfo()
	{
		return this.pubKeyIndexServerInfo;
	}

	public ServerInfo getPubKeyStrServerInfo()
	{
		return this.pubKeyStrServerInfo;
	}

	public ServerInfo getDataAlgIndexServerInfo()
	{
		return this.dataAlgIndexServerInfo;
	}

	public ServerInfo getDataAlgStrServerInfo()
	{
		return this.dataAlgStrServerInfo;
	}

	public ServerInfo getPolicyIndexServerInfo()
	{
		return this.policyIndexServerInfo;
	}

	public ServerInfo getFipsModeServerInfo()
	{
		return this.fipsModeServerInfo;
	}

	public ServerInfo getDataKeyExpInfo() {
		return dataKeyExpInfo;
	}

	public void setDataKeyExpInfo(ServerInfo dataKeyExpInfo) {
		this.dataKeyExpInfo = dataKeyExpInfo;
	}

	public ServerInfo getPubKeyExpInfo() {
		return pubKeyExpInfo;
	}

	public void setPubKeyExpInfo(ServerInfo pubKeyExpInfo) {
		this.pubKeyExpInfo = pubKeyExpInfo;
	}

}
