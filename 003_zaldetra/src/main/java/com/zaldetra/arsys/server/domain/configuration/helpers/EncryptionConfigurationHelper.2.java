package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.EncryptionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import java.util.Iterator;
import java.util.Set;

public class EncryptionConfigurationHelper extends ConfigurationHelper
{
	private static final ARErrorLogger					LOGGER	= new ARErrorLogger(
																		EncryptionConfigurationHelper.class);

	// Cached enum switch tables: each entry holds the constant's ordinal + 1, used as the case label below.
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
	private static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$license$LicenseService$ENCRYPTION_LICENSE_TYPE;

	/**
	 * Returns -1 when the configuration is null or the tag is not listed below. Security policy 2
	 * forces 0 for every tag here except the one handled by getEncryptionLevel.
	 */
	private int getEncryptConfigInt(final ServerInfo tag, final EncryptionConfiguration encryptionConfig){
		if(encryptionConfig==null)
		{
			return -1;
		}
		int encSecurityPolicy = encryptionConfig.getEncSecurityPolicy();
        int encDataEncryptAlg = encryptionConfig.getEncDataEncryptAlg();
        int returnInt=-1;
        switch($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[tag.ordinal()]) {
        	case 323:
        	case 328:
        		if (encSecurityPolicy == 2)
                {
                    returnInt= 0;
                    break;
                }
                // For example, algorithm 9 gives 1 and algorithm 3 gives 0.
                returnInt= (encDataEncryptAlg == 8 || encDataEncryptAlg == 9) ? 1 : 0;
                break;
        	case 329:
        		if (encSecurityPolicy == 2)
                {
                    returnInt= 0;
                    break;
                }
                // For example, algorithm 7 gives 1 and algorithm 9 gives 0.
                returnInt= (encDataEncryptAlg == 6 || encDataEncryptAlg == 7) ? 1 : 0;
                break;
        	case 330:
		        if (encSecurityPolicy == 2)
		        {
		            returnInt= 0;
		            break;
		        }
	    	    // Maps the algorithm to a level: 1 gives 1; 2, 6 and 8 give 2; 3, 7 and 9 give 3;
	    	    // anything else gives 0.
	    	    switch (encDataEncryptAlg) 
				{
				case 1:
					returnInt= 1;
					break;
				case 2:
				case 6:
				case 8:
					returnInt= 2;
				    break;
				case 3:
				case 7:
				case 9:
					returnInt= 3;
					break;
				default:
					returnInt= 0;
					break;
				}
	            break;
        	case 354:
            	returnInt= getEncryptionLevel();
    		    break;
            default:
                break;	
        }
        return returnInt;
	}

	@Override
	public ConfigurationInfo convert(final CallContext context, ServerInfo tag, final Value value) throws ARException
	{
		EncryptionConfiguration newEncryptionConfiguration = new EncryptionConfiguration();
		ServerInfoMap modifiedConfiguration = new ServerInfoMap();
		boolean isAllConfigInfo = true;
		// Only one tag is handled per call, so the returned configuration carries just that field.
		// Every other field keeps the defaults of a new EncryptionConfiguration. An unlisted tag
		// returns an empty change map.
		switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[tag.ordinal()])
		{
			case 157:
				int newEncPublicKeyExpire = getServerInfoInt(tag, value);
				newEncPublicKeyExpire = validateServerInfoInt(tag,newEncPublicKeyExpire,0,null,0);
				newEncryptionConfiguration.setEncPublicKeyExpire(newEncPublicKeyExpire);
				modifiedConfiguration.put(tag, new ValueImpl(String.valueOf(newEncPublicKeyExpire)));
				break;
			case 158:
				int newEncDataKeyExpire = getServerInfoInt(tag, value);
				newEncDataKeyExpire = validateServerInfoInt(tag,newEncDataKeyExpire,0,null,0);
				newEncryptionConfiguration.setEncDataKeyExpire(newEncDataKeyExpire);
				modifiedConfiguration.put(tag, new ValueImpl(String.valueOf(newEncDataKeyExpire)));
				break;
			case 159:
				int newEncdataEncAlgo = getServerInfoInt(tag, value);
				newEncdataEncAlgo = validateServerInfoInt(tag,newEncdataEncAlgo,1,null,0);
				newEncryptionConfiguration.setEncDataEncryptAlg(newEncdataEncAlgo);
				modifiedConfiguration.put(tag, new ValueImpl(String.valueOf(newEncdataEncAlgo)));
				break;
			case 160:
				int workflowEncryptAlgorithm = getServerInfoInt(tag, value);
				workflowEncryptAlgorithm = validateServerInfoInt(tag, workflowEncryptAlgorithm,1,7,0);
				newEncryptionConfiguration.setWorkflowDataEncryptAlgorithm(workflowEncryptAlgorithm);
				modifiedConfiguration.put(tag, new ValueImpl(String.valueOf(workflowEncryptAlgorithm)));
				break;
			case 161:
				int newEncSecurityPolicy = getServerInfoInt(tag, value);
				newEncSecurityPolicy = validateServerInfoInt(tag,newEncSecurityPolicy,0,2,0);
				newEncryptionConfiguration.setEncSecurityPolicy(newEncSecurityPolicy);
				modifiedConfiguration.put(tag, new ValueImpl(String.valueOf(newEncSecurityPolicy)));
				break;
			case 162:
				int numEncSessHashEntries = getServerInfoInt(tag, value);
				numEncSessHashEntries = validateServerInfoInt(tag,numEncSessHashEntries,0,null,0);
				newEncryptionConfiguration.setNumEncSessHashEntries(numEncSessHashEntries);
				modifiedConfiguration.put(tag, new ValueImpl(String.valueOf(numEncSessHashEntries)));
				break;
			case 198:
				int newEncPublicKeyAlg = getServerInfoInt(tag, value);
				newEncPublicKeyAlg = validateServerInfoInt(tag,newEncPublicKeyAlg,4,null,0);
				newEncryptionConfiguration.setEncPublicKeyAlg(newEncPublicKeyAlg);
				modifiedConfiguration.put(tag, new ValueImpl(String.valueOf(newEncPublicKeyAlg)));
				break;
			case 341:
                int newEncPublicKeyExpireFips = getServerInfoInt(tag, value);
                newEncPublicKeyExpireFips = validateServerInfoInt(tag,newEncPublicKeyExpireFips,0,null,0);
                newEncryptionConfiguration.setEncPublicKeyExpire(newEncPublicKeyExpireFips);
                // Stored under the ENC_PUB_KEY_EXP key rather than the incoming tag, so readers of
                // the change map see the base key.
                modifiedConfiguration.put(ServerInfo.ENC_PUB_KEY_EXP, new ValueImpl(String.valueOf(newEncPublicKeyExpireFips)));
                break;
			case 342:
                int newEncDataKeyExpireFips = getServerInfoInt(tag, value);
                newEncDataKeyExpireFips = validateServerInfoInt(tag,newEncDataKeyExpireFips,0,null,0);
                newEncryptionConfiguration.setEncDataKeyExpire(newEncDataKeyExpireFips);
                // Stored under ENC_DATA_KEY_EXP rather than the incoming tag.
                modifiedConfiguration.put(ServerInfo.ENC_DATA_KEY_EXP, new ValueImpl(String.valueOf(newEncDataKeyExpireFips)));
                break;
			case 343:
                int newEncDataEncryptAlg = getServerInfoInt(tag, value);
                newEncDataEncryptAlg = validateServerInfoInt(tag,newEncDataEncryptAlg,1,null,0);
                newEncryptionConfiguration.setEncDataEncryptAlg(newEncDataEncryptAlg);
                // Stored under ENC_DATA_ENCR_ALG rather than the incoming tag.
                modifiedConfiguration.put(ServerInfo.ENC_DATA_ENCR_ALG, new ValueImpl(String.valueOf(newEncDataEncryptAlg)));
                break;
			case 344:
                int newEncSecurityPolicyFips = getServerInfoInt(tag, value);
                newEncSecurityPolicyFips = validateServerInfoInt(tag,newEncSecurityPolicyFips,0,2,0);
                newEncryptionConfiguration.setEncSecurityPolicy(newEncSecurityPolicyFips);
                // Stored under ENC_SEC_POLICY rather than the incoming tag.
                modifiedConfiguration.put(ServerInfo.ENC_SEC_POLICY, new ValueImpl(String.valueOf(newEncSecurityPolicyFips)));
                break;
			case 348:
				// The tag is replaced before use, so both the lookup and the map key use
				// FIPS_MODE_INDEX. The value argument is not read here.
				tag = ServerInfo.FIPS_MODE_INDEX;
				int newFipsModeIndexInt = getEncryptConfigInt(tag,newEncryptionConfiguration);
				newEncryptionConfiguration.setFipsModeIndex(newFipsModeIndexInt);
				modifiedConfiguration.put(tag, new ValueImpl(String.valueOf(newFipsModeIndexInt)));
				break;
			case 352:
                // The raw value is converted by getEncryptPublicKeyIndex before validation. The
                // result is stored under ENC_PUB_KEY_ALG.
                int encPublicKeyIndex = getEncryptPublicKeyIndex(getServerInfoInt(tag, value));
                encPublicKeyIndex = validateServerInfoInt(tag, encPublicKeyIndex,4,null,0);
                newEncryptionConfiguration.setEncPublicKeyAlg(encPublicKeyIndex);
                modifiedConfiguration.put(ServerInfo.ENC_PUB_KEY_ALG, new ValueImpl(String.valueOf(encPublicKeyIndex)));
                break;
			case 355:
                int newFipsAlg = getServerInfoInt(tag, value);
                newFipsAlg = validateServerInfoInt(tag,newFipsAlg,1,null,0);
                newEncryptionConfiguration.setEncDataEncryptAlg(newFipsAlg);
                // Stored under ENC_DATA_ENCR_ALG, the same key used by the tag above, so both set
                // the data encryption algorithm.
                modifiedConfiguration.put(ServerInfo.ENC_DATA_ENCR_ALG, new ValueImpl(String.valueOf(newFipsAlg)));
                break;
			default:
				break;
		}
		return createConfigurationInfo(newEncryptionConfiguration,modifiedConfiguration, isAllConfigInfo);
	}
	
	
	@Override
	public ConfigurationInfo handleSpecialSSI(final CallContext context, final ServerInfoMap serverInfoMap)
	{
		EncryptionConfiguration newEncryptionConfiguration = new EncryptionConfiguration();
		ServerInfoMap modifiedConfiguration = new ServerInfoMap();
		boolean isAllConfigInfo = true;
		// Only the FIPS mode index tag is acted on. The map's values are ignored; only its keys
		// matter.
		for (ServerInfoTag key : serverInfoMap.keySet())
        {
            ServerInfo tag = (ServerInfo) key;
			switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[tag.ordinal()])
			{
				case 348:
					tag = ServerInfo.FIPS_MODE_INDEX;
					int newFipsModeIndexInt = getEncryptConfigInt(tag,newEncryptionConfiguration);
					newEncryptionConfiguration.setFipsModeIndex(newFipsModeIndexInt);
					modifiedConfiguration.put(tag, new ValueImpl(String.valueOf(newFipsModeIndexInt)));
					break;
		
				default:
					break;
			}
        }
		return createConfigurationInfo(newEncryptionConfiguration,modifiedConfiguration, isAllConfigInfo);
	}

	/**
	 * Adjusts the data encryption algorithm to the FIPS mode.
	 * Without FIPS, algorithms 8 and 9 are moved down to 6 and 7; with FIPS, 6 and 7 are moved up to 8 and 9,
	 * and any other algorithm except 8 and 9 is chosen from the license validated encryption level.
	 * @param fipsModeIndex
	 * @param encAlg
	 * @return the adjusted algorithm
	 */
	private int adjustEncAlg(final int fipsModeIndex, int encAlg)
	{
		// With FIPS index 0, 9 becomes 7 and 8 becomes 6. Any index other than 0 or 1 leaves
		// encAlg unchanged.
		if (fipsModeIndex == 0 && (encAlg == 8 || encAlg == 9))
        {
			encAlg -= 2;
        }
        else if (fipsModeIndex == 1)
        {
            if (encAlg == 6 || encAlg == 7)
            {
                encAlg += 2;
            }
            else if (encAlg != 8 && encAlg != 9)
            {
    			// With FIPS index 1 and encAlg 1: license level 2 gives 8, level 3 gives 9, and
    			// any other level keeps 1.
    			int encLevel = getLicenseValidatedEncryptionLevel();
				if (encLevel == 2)
				{
					encAlg = 8;
				}
				else if (encLevel == 3)
				{
					encAlg = 9;
				}
            }
        }
        return encAlg;
	}

	/**
	 * Picks the public key algorithm from the license validated encryption level
	 * when no algorithm is set or FIPS is enabled.
	 */
	private int setDefaultPublicKey(int pKeyAlgo, int fipsEnabled){
		int newpKeyAlgo = pKeyAlgo;
		if(pKeyAlgo == 0 || fipsEnabled == 1) {
			if (getLicenseValidatedEncryptionLevel() == 3)
        {
            newpKeyAlgo = 6;
        }
        else if (getLicenseValidatedEncryptionLevel() == 2)
        {
            newpKeyAlgo = 5;
        }
        else if (getLicenseValidatedEncryptionLevel() == 1) { 
        	newpKeyAlgo = 4; 
        }
		}

	    return newpKeyAlgo;
	}

	@Override
	public boolean prepareStoreConfiguration(final ConfigurationInfo configurationInfo, ARConfiguration cachedConfig)
	{
		boolean needToPersistChanges = false;
		EncryptionConfiguration destConfig = (EncryptionConfiguration) cachedConfig;
        EncryptionConfiguration srcConfig = (EncryptionConfiguration) configurationInfo.getConfiguration();
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();

        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
        Iterator<ServerInfoTag> iterator = changedConfiguration.iterator();
        // Only the keys of the change map are read; the values come from srcConfig. Keys not
        // listed below are skipped and do not set needToPersistChanges.
        while (iterator.hasNext())
        {
            ServerInfo serverInfo = (ServerInfo) iterator.next();
			switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()])
			{
				case 157:
                    int encPublicKeyExpire = srcConfig.getEncPublicKeyExpire();
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(encPublicKeyExpire));
					needToPersistChanges = true;
					break;
				case 158:
                    int encDataKeyExpire = srcConfig.getEncDataKeyExpire();
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(encDataKeyExpire));
					needToPersistChanges = true;
					break;
				case 159:
                    int encDataEncryptAlg = srcConfig.getEncDataEncryptAlg();
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(encDataEncryptAlg));
					needToPersistChanges = true;
					break;
				case 160:
                    int workflowEncAlg = srcConfig.getWorkflowDataEncryptAlgorithm();
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(workflowEncAlg));
					needToPersistChanges = true;
					break;
				case 161:
                    int encSecurityPolicy = srcConfig.getEncSecurityPolicy();
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(encSecurityPolicy));
					needToPersistChanges = true;
					break;
				case 162:
                    int numEncSessHashEntries = srcConfig.getNumEncSessHashEntries();
                    // The session hash entry count is the only setting also copied into the cached
                    // configuration. The others are only handed to configDelegator.
                    destConfig.setNumEncSessHashEntries(numEncSessHashEntries);
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(numEncSessHashEntries));
					needToPersistChanges = true;
					break;
				case 198:
                    int encPublicKeyAlg = srcConfig.getEncPublicKeyAlg();
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(encPublicKeyAlg));
					needToPersistChanges = true;
					break;
				default:
					break;
			}
		}
		// True when at least one listed key was present in the change map.
		return needToPersistChanges;
	}

	@Override
	public void validate() throws ARException
	{
		// *** Get the encryption configuration ***
		ServerConfigKey configKey = ServerConfigKey.PublicKeyAlg;
		int encPublicKeyAlg = getConfigurationIntValue(configKey);
		configKey = ServerConfigKey.DataEncryptionAlg;
		int encDataEncryptAlg = getConfigurationIntValue(configKey);
		LicenseConfiguration licenseconfig = new LicenseConfiguration();
		LicenseService.ENCRYPTION_LICENSE_TYPE level = licenseconfig.getEncryptionLicenseLevel();
		configKey = ServerConfigKey.EncPolicy;
		int encSecurityPolicy = getConfigurationIntValue(configKey);
		StatusInfo sinfo = validateEncryptionSettings(encPublicKeyAlg, encDataEncryptAlg, level, encSecurityPolicy);
		// With security policy 2 a license mismatch is only logged. Any other policy goes through
		// disableEncryptionIfNecessary.
		if (sinfo != null){
			if(encSecurityPolicy == 2)
			{
				LOGGER.error(sinfo.toString());
			}
			else
			{
				encSecurityPolicy = disableEncryptionIfNecessary(encSecurityPolicy, encPublicKeyAlg, encDataEncryptAlg);
			}
		}

		configKey = ServerConfigKey.WorkflowEncryptionAlgorithm;
		int encWorkflowDataEncryptAlg = getConfigurationIntValue(configKey);
		// A bad workflow algorithm is only logged; validate does not throw for it.
		sinfo = validateWorkflowDataEncAlgorithn(encWorkflowDataEncryptAlg);
		if(sinfo != null){
				LOGGER.error(sinfo.toString());
		}
	}

	// Checks the encryption settings against the encryption license level and returns a status when they exceed it.
			private StatusInfo validateEncryptionSettings(int encPublicKeyAlg, int encDataEncryptAlg, LicenseService.ENCRYPTION_LICENSE_TYPE level, int encSecurityPolicy)
			{
				StatusInfo sinfo = null;
				// The data algorithms 3, 7 and 9 pair with public key algorithm 6, and 2, 6 and 8
				// pair with 5. This matches the level 3 and level 2 groups in getEncryptConfigInt
				// and setDefaultPublicKey. A pair that mixes the groups never yields a status.
				switch ($SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$license$LicenseService$ENCRYPTION_LICENSE_TYPE()[level.ordinal()]) {
					// At this level both the 3/7/9 with 6 pair and the 2/6/8 with 5 pair are
					// rejected, with status 9013.
					case 1:
						if(((encDataEncryptAlg == 3 || encDataEncryptAlg == 7 || encDataEncryptAlg == 9) && encPublicKeyAlg == 6)
								|| ((encDataEncryptAlg == 2 || encDataEncryptAlg == 6 || encDataEncryptAlg == 8) && encPublicKeyAlg == 5))
						{
							sinfo = new StatusInfo(1, 9013, "Dont have premium or performance encryption license");
						}
						break;
					// This level flags the same two pairs as the level above, but with status 1
					// and a downgrade message.
					case 2:
						if((encDataEncryptAlg == 3 || encDataEncryptAlg == 7 || encDataEncryptAlg == 9) && encPublicKeyAlg == 6){
							sinfo = new StatusInfo(1, 1, "Dont have premium or performance encryption license so downgrading it to standard");
						} else if ((encDataEncryptAlg == 2 || encDataEncryptAlg == 6 || encDataEncryptAlg == 8) && encPublicKeyAlg == 5) {
							sinfo = new StatusInfo(1, 1, "Dont have premium or performance encryption license so downgrading it to standard");
						}
						break;
					// At this level only the 3/7/9 with 6 pair is flagged; 2/6/8 with 5 passes.
					case 3:
						if((encDataEncryptAlg == 3 || encDataEncryptAlg == 7 || encDataEncryptAlg == 9) && encPublicKeyAlg == 6)
						{
							sinfo = new StatusInfo(1, 1, "Dont have premium encryption license so downgrading to preformance");
						}
						break;
					default:
						break;
				}

				// Null means the settings fit the license level, and also covers any level not
				// listed above.
				return sinfo;
			}

}
