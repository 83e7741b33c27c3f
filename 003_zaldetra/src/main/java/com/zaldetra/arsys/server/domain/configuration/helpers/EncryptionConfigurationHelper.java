package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.encrypt.ARCryptoConstants;
import com.zaldetra.arsys.common.encrypt.ARDataKey;
import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.ARFips;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.EncryptionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import java.util.Iterator;
import java.util.Set;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.configuration.data.EncryptionConfigurationServerInfoTags;
import java.security.NoSuchAlgorithmException;
import javax.crypto.Cipher;

/**
 * Encryption-specific configuration helper. It relies on the base class for
 * getConfigurationIntValue, updateConfigurationMapItem, getServerInfoInt, validateServerInfoInt
 * and createConfigurationInfo, and writes through the inherited configDelegator.
 */
public class EncryptionConfigurationHelper extends ConfigurationHelper {

  /**
   * Receives validation failures and the error number reported when network encryption is forced
   * off.
   */
  private static final ARErrorLogger LOGGER =
      new ARErrorLogger(EncryptionConfigurationHelper.class);

	// Cached enum switch tables: each entry holds the constant's ordinal + 1, used as the case label below.
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
	/**
	 * Null until its accessor method fills it on first use; the other table above works the same
	 * way.
	 */
	private static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$license$LicenseService$ENCRYPTION_LICENSE_TYPE;

  /**
   * Hands all collaborators to the base helper. Apart from the static switch tables, this class
   * keeps no state of its own.
   */
  public EncryptionConfigurationHelper(ConfigurationRepository configRepository, Configuration configManagerService, ARConfigDelegator configDelegator) {
    super(configRepository, configManagerService, configDelegator);
  }

  /*
   * Sets configuration parameters and
   * add into a list of Server Info
   */
  @Override
  public ServerInfoMap initConfiguration(ARConfiguration configuration)
      throws ARException {
    // The caller must pass an EncryptionConfiguration, or this cast throws ClassCastException. The
    // object is filled in place, and the derivations below read values back from it.
    EncryptionConfiguration encryptionConfig =
        (EncryptionConfiguration) configuration;
    // Integer settings are reported here as decimal strings, while the configuration map receives
    // the int-typed ValueImpl.
    ServerInfoMap serverInfoList =
        new ServerInfoMap();

    // Every plain integer setting follows the same four steps: read it by its config key, set it
    // on encryptionConfig, update the configuration map, and report it in the returned list. For
    // example, an algorithm of 5 is stored as the int 5 and reported as "5".
    ServerInfo serverInfo = ServerInfo.ENC_PUB_KEY_ALG;
    ServerConfigKey configKey =
        serverInfo.getKey();
    int encPublicKeyAlg = this.getConfigurationIntValue(configKey);
    encryptionConfig.setEncPublicKeyAlg(encPublicKeyAlg);
    this.updateConfigurationMapItem(serverInfo, new ValueImpl(encPublicKeyAlg));
    serverInfoList
        .put(serverInfo, new ValueImpl(Integer.toString(encPublicKeyAlg)));

    serverInfo = ServerInfo.ENC_PUB_KEY_EXP;
    configKey = serverInfo.getKey();
    int encPublicKeyExpire = this.getConfigurationIntValue(configKey);
    encryptionConfig.setEncPublicKeyExpire(encPublicKeyExpire);
    this.updateConfigurationMapItem(serverInfo, new ValueImpl(encPublicKeyExpire));
    serverInfoList
        .put(serverInfo, new ValueImpl(Integer.toString(encPublicKeyExpire)));

    // The data algorithm read here is used again below as an index into
    // dataEncryptionAlgorithmNames, in the FIPS decisions and in the policy check.
    serverInfo = ServerInfo.ENC_DATA_ENCR_ALG;
    configKey = serverInfo.getKey();
    int encDataEncryptAlg =
        this.getConfigurationIntValue(configKey);
    encryptionConfig.setEncDataEncryptAlg(encDataEncryptAlg);
    this.updateConfigurationMapItem(serverInfo, new ValueImpl(encDataEncryptAlg));
    serverInfoList.put(serverInfo,
        new ValueImpl(Integer.toString(encDataEncryptAlg)));

    serverInfo = ServerInfo.ENC_DATA_KEY_EXP;
    configKey = serverInfo.getKey();
    int encDataKeyExpire = this.getConfigurationIntValue(configKey);
    encryptionConfig.setEncDataKeyExpire(encDataKeyExpire);
    this.updateConfigurationMapItem(serverInfo, new ValueImpl(encDataKeyExpire));
    serverInfoList
        .put(serverInfo, new ValueImpl(Integer.toString(encDataKeyExpire)));

    serverInfo = ServerInfo.ENC_SESS_H_ENTRIES;
    configKey = serverInfo.getKey();
    int encSessionHashEntries =
        this.getConfigurationIntValue(configKey);
    encryptionConfig.setNumEncSessHashEntries(encSessionHashEntries);
    this.updateConfigurationMapItem(serverInfo, new ValueImpl(encSessionHashEntries));
    serverInfoList.put(serverInfo,
        new ValueImpl(Integer.toString(encSessionHashEntries)));

    // The configuration map gets an empty value for ENC_PUB_KEY, but the returned list reports the
    // public key algorithm number under this tag.
    serverInfo = ServerInfo.ENC_PUB_KEY;
    configKey = ServerConfigKey.PublicKeyAlg;
    this.updateConfigurationMapItem(serverInfo, new ValueImpl());
    serverInfoList
        .put(serverInfo, new ValueImpl(Integer.toString(encPublicKeyAlg)));

    // getEncryptConfig works from the data algorithm and policy currently held by
    // encryptionConfig. The data algorithm was set above; the policy is only set further down.
    serverInfo = ServerInfo.FIPS_SERVER_MODE;
    Value fipsServerModeVal = getEncryptConfig(serverInfo, encryptionConfig);
    // A null result means no label applies, so the item is left out of both maps. For server mode
    // this happens only when the configuration is null.
    if (fipsServerModeVal != null) {
      String fipsServerModeStr = fipsServerModeVal.toString();
      encryptionConfig.setFipsServerModeStr(fipsServerModeStr);
      this.updateConfigurationMapItem(serverInfo, new ValueImpl(fipsServerModeStr));
      serverInfoList.put(serverInfo, fipsServerModeVal);
    }

    serverInfo = ServerInfo.FIPS_CLIENT_MODE;
    // Client mode can be null with a FIPS provider registered, for example when the policy is 0,
    // or when it is 1 and the data algorithm is not between 6 and 9.
    Value fipsClientModeVal = getEncryptConfig(serverInfo, encryptionConfig);
    if (fipsClientModeVal != null) {
      String fipsClientModeStr = fipsClientModeVal.toString();
      encryptionConfig.setFipsClientModeStr(fipsClientModeStr);
      this.updateConfigurationMapItem(serverInfo, new ValueImpl(fipsClientModeStr));
      serverInfoList.put(serverInfo, fipsClientModeVal);
    }

    serverInfo = ServerInfo.FIPS_STATUS;
    // Status is null when the FIPS check passes but reports a code other than 0.
    Value fipsStatusVal = getEncryptConfig(serverInfo, encryptionConfig);
    if (fipsStatusVal != null) {
      String fipsStatusStr = fipsStatusVal.toString();
      encryptionConfig.setFipsStatusStr(fipsStatusStr);
      this.updateConfigurationMapItem(serverInfo, new ValueImpl(fipsStatusStr));
      serverInfoList.put(serverInfo, fipsStatusVal);
    }

    // Read the policy before ENC_ALGORITHM is evaluated
    ServerInfo serverInfoPolicy = ServerInfo.ENC_SEC_POLICY;
    // The policy must be on encryptionConfig before ENC_ALGORITHM is derived, because that
    // derivation returns "Disabled" for policy 2.
    ServerConfigKey configKeyPolicy = serverInfoPolicy.getKey();
    int encSecurityPolicy = this.getConfigurationIntValue(configKeyPolicy);
    encryptionConfig.setEncSecurityPolicy(encSecurityPolicy);
    serverInfo = ServerInfo.ENC_ALGORITHM;
    // For a non-null configuration this is never null: it is either "Disabled" or the data
    // algorithm's name.
    Value fipsEncAlgVal = getEncryptConfig(serverInfo, encryptionConfig);
    if (fipsEncAlgVal != null) {
      // The result of this check is replaced by the unconditional check below, which runs again on
      // the value it returns.
      encSecurityPolicy = disableEncryptionIfNecessary(encSecurityPolicy, encPublicKeyAlg, encDataEncryptAlg);
      String fipsEncAlgStr = fipsEncAlgVal.toString();
      encryptionConfig.setEncAlgorithmStr(fipsEncAlgStr);
      this.updateConfigurationMapItem(serverInfo, new ValueImpl(fipsEncAlgStr));
      serverInfoList.put(serverInfo, fipsEncAlgVal);
    }

    // If ARDataKey rejects the combination, the policy becomes 2. The new value is stored on the
    // object before CURRENT_ENC_SEC_POLICY and CUR_ENC_PUB_KEY are derived, so those report the
    // disabled state. The ENC_ALGORITHM string above was derived before this step.
    encSecurityPolicy = disableEncryptionIfNecessary(encSecurityPolicy, encPublicKeyAlg, encDataEncryptAlg);
    encryptionConfig.setEncSecurityPolicy(encSecurityPolicy);
    this.updateConfigurationMapItem(serverInfoPolicy, new ValueImpl(encSecurityPolicy));
    serverInfoList
        .put(serverInfoPolicy,
            new ValueImpl(Integer.toString(encSecurityPolicy)));

    // A policy of -1 yields an empty value. Any other policy is used as an index into
    // encryptionSecurityPolicyNames.
    serverInfo = ServerInfo.CURRENT_ENC_SEC_POLICY;
    Value encSecPolicyVal = getEncryptConfig(serverInfo, encryptionConfig);
    if (encSecPolicyVal != null) {
      String encSecPolicyStr = encSecPolicyVal.toString();
      encryptionConfig.setEncSecurityPolicyStr(encSecPolicyStr);
      this.updateConfigurationMapItem(serverInfo, new ValueImpl(encSecPolicyStr));
      serverInfoList.put(serverInfo, encSecPolicyVal);
    }

    serverInfo = ServerInfo.CUR_ENC_PUB_KEY;
    Value publicKeyAlgVal = getEncryptConfig(serverInfo, encryptionConfig);
    // This "Disabled" default only survives in the local variable. The object and the maps receive
    // nothing when the lookup is null.
    String publicKeyAlgStr = "Disabled";
    if (publicKeyAlgVal != null) {
      publicKeyAlgStr = publicKeyAlgVal.toString();
      encryptionConfig.setEncPublicKeyAlgStr(publicKeyAlgStr);
      this.updateConfigurationMapItem(serverInfo, new ValueImpl(publicKeyAlgStr));
      serverInfoList.put(serverInfo, publicKeyAlgVal);
    }

    // The level name comes from getEncryptionLevel, so it is the name at index 1 or index 3.
    serverInfo = ServerInfo.INFO_ENC_LEVEL;
    Value infoEncLevel = getEncryptConfig(serverInfo, encryptionConfig);
    if (infoEncLevel != null) {
      String infoEncLevelStr = infoEncLevel.toString();
      encryptionConfig.setEncLevelStr(infoEncLevelStr);
      this.updateConfigurationMapItem(serverInfo, new ValueImpl(infoEncLevelStr));
      serverInfoList.put(serverInfo, infoEncLevel);
    }

    // This index is written to the configuration map only; it is not added to the returned list.
    serverInfo = ServerInfo.ENC_LEVEL_INDEX;
    int encLevelIndex = getEncryptConfigInt(serverInfo, encryptionConfig);
    encryptionConfig.setEncLevelIndex(encLevelIndex);
    this.updateConfigurationMapItem(serverInfo, new ValueImpl(encLevelIndex));

    serverInfo = ServerInfo.ENC_LIBRARY_LEVEL;
    int encLibLevel = getEncryptConfigInt(serverInfo, encryptionConfig);
    encryptionConfig.setEncLevel(encLibLevel);
    this.updateConfigurationMapItem(serverInfo, new ValueImpl(encLibLevel));
    serverInfoList
        .put(serverInfo, new ValueImpl(Integer.toString(encLibLevel)));

    // Initialize FIPS_DUAL_MODE_INDEX
    serverInfo = ServerInfo.FIPS_DUAL_MODE_INDEX;
    int fipsDualModeIndex =
        getEncryptConfigInt(serverInfo, encryptionConfig);
    encryptionConfig.setFipsDualModeIndex(fipsDualModeIndex);
    this.updateConfigurationMapItem(serverInfo, new ValueImpl(fipsDualModeIndex));
    serverInfoList.put(serverInfo,
        new ValueImpl(Integer.toString(fipsDualModeIndex)));

    // Initialize FIPS_MODE_INDEX
    serverInfo = ServerInfo.FIPS_MODE_INDEX;
    int fipsModeIndex = getEncryptConfigInt(serverInfo, encryptionConfig);
    encryptionConfig.setFipsModeIndex(fipsModeIndex);
    this.updateConfigurationMapItem(serverInfo, new ValueImpl(fipsModeIndex));
    serverInfoList.put(serverInfo,
        new ValueImpl(Integer.toString(fipsModeIndex)));

    // Initialize FIPS_ALG
    serverInfo = ServerInfo.FIPS_ALG;
    // encDataEncryptAlg is used directly as an array index, so it must lie within
    // dataEncryptionAlgorithmNames or the lookup throws ArrayIndexOutOfBoundsException.
    this.updateConfigurationMapItem(serverInfo,
        new ValueImpl(ARCryptoConstants.dataEncryptionAlgorithmNames[encDataEncryptAlg]));
    serverInfoList.put(serverInfo,
        new ValueImpl(ARCryptoConstants.dataEncryptionAlgorithmNames[encDataEncryptAlg]));

    // Initialize FIPS_PUB_KEY
    serverInfo = ServerInfo.FIPS_PUB_KEY;
    // The same indexing rule applies to encPublicKeyAlg and PKEncryptionAlgorithmNames.
    this.updateConfigurationMapItem(serverInfo,
        new ValueImpl(ARCryptoConstants.PKEncryptionAlgorithmNames[encPublicKeyAlg]));
    serverInfoList.put(serverInfo,
        new ValueImpl(ARCryptoConstants.PKEncryptionAlgorithmNames[encPublicKeyAlg]));
    
    serverInfo = ServerInfo.ENC_WORKFLOW_DATA_ENC_ALG;
    configKey = serverInfo.getKey();
    // The workflow algorithm is stored as read. Its JCE support is checked separately, in validate
    // and validateSetServerInfo.
    int encWorkflowDataEncryptAlg = this.getConfigurationIntValue(configKey);
    encryptionConfig.setWorkflowDataEncryptAlgorithm(encWorkflowDataEncryptAlg);
    this.updateConfigurationMapItem(serverInfo, new ValueImpl(encWorkflowDataEncryptAlg));
    serverInfoList.put(serverInfo,new ValueImpl(Integer.toString(encWorkflowDataEncryptAlg)));

    return serverInfoList;
  }

  /**
   * ARDataKey validates the policy together with both algorithms and returns the policy to use,
   * possibly changed. When it throws AREncryptionException, the error number is logged and the
   * policy falls back to 2, the value the rest of this class treats as disabled.
   */
  private int disableEncryptionIfNecessary(int encSecurityPolicy, int encPublicKeyAlg, int encDataEncryptAlg) {

    try {
      encSecurityPolicy = ARDataKey.validateNetworkDataEncConfigSetting(encSecurityPolicy, encPublicKeyAlg, encDataEncryptAlg);
    } catch (AREncryptionException e) {
      LOGGER.error(ThreadLocalStorage.getCallContext(), e.getErrorNum(), ". Encryption disabled. ");
      // A policy of 2 makes getEncryptConfig report "Disabled" for the algorithm and the public
      // key, and makes getEncryptConfigInt return 0 for its policy-dependent tags.
      encSecurityPolicy = 2;
    }

    return encSecurityPolicy;
  }

  /**
   * Maps a public key algorithm to its public key index.
   */
  private int getEncryptPublicKeyIndex(int publicKeyIndex) {
    // Example: a request value of 3 becomes 6, and 1, 7 or -1 become 4. convert then validates the
    // result with 4 as its lower argument, which every result here satisfies.
    switch (publicKeyIndex) {
      case 2:
        return 5;
      case 3:
        return 6;
      default:
        return 4;
    }
  }

  /**
   * Produces one display Value for the given tag from the policy and data algorithm held by
   * encryptionConfig and from the FIPS provider state. It returns null for a null configuration,
   * an unhandled tag, or a combination without a label.
   */
  private Value getEncryptConfig(ServerInfo serverInfo,
                                 EncryptionConfiguration encryptionConfig) {
    Value returnValue = null;
    if(encryptionConfig == null) {
      return returnValue;
    }

    int encDataEncryptAlg = encryptionConfig.getEncDataEncryptAlg();
    int encSecurityPolicy = encryptionConfig.getEncSecurityPolicy();

    switch (serverInfo) {
      case FIPS_CLIENT_MODE:
        // Without a registered FIPS provider the label is always "Disabled". With one, policy 2
        // gives "Capable"; policy 1 gives "Strict" for algorithms 8 and 9 and "Capable" for 6 and
        // 7; every other combination leaves null.
        if (ARFips.checkIfFIPSProviderRegistered()) {
          if (encSecurityPolicy == 2) {
            returnValue =
                new ValueImpl("Capable");
          } else if (encSecurityPolicy == 1) {
            if (encDataEncryptAlg == 8
                    || encDataEncryptAlg == 9){
              returnValue =
                      new ValueImpl("Strict");
            } else  if (encDataEncryptAlg == 6
                    || encDataEncryptAlg == 7){
              returnValue =
                      new ValueImpl("Capable");
            }
          }
        } else {
          returnValue = new ValueImpl("Disabled");
        }
        break;
      case FIPS_SERVER_MODE:
        // Unlike client mode, this case only separates policy 2 from the rest, so policies 0 and 1
        // are labelled purely by the data algorithm.
        if (ARFips.checkIfFIPSProviderRegistered()) {
          if (encSecurityPolicy == 2) {
            returnValue = new ValueImpl("Capable");
          } else if (encDataEncryptAlg == 8
            || encDataEncryptAlg == 9) {
            returnValue = new ValueImpl("Strict Mode");
          } else if (encDataEncryptAlg == 6
                  || encDataEncryptAlg == 7) {
            returnValue = new ValueImpl("Dual Mode");
          } else {
            returnValue = new ValueImpl("Disabled");
          }
        } else {
          returnValue = new ValueImpl("Disabled");
        }
        break;
      case FIPS_STATUS:
        // checkFIPS140Compliant writes its status code into element 0 of this one-element array.
        // The -1 stays if nothing is written and then falls into the "Disabled" branch.
        int[] fipsCapable = {-1};
        // When the check passes, only code 0 is labelled "Enabled". When it fails, codes 4 and 5
        // get their own labels and anything else is "Disabled".
        if (ARFips.checkFIPS140Compliant(fipsCapable)) {
          if (fipsCapable[0] == 0){
            returnValue = new ValueImpl("Enabled");
          }
        } else if (fipsCapable[0] == 4) {
          returnValue = new ValueImpl("FIPS Capable");
        } else if (fipsCapable[0] == 5) {
          returnValue = new ValueImpl("Failed SelfTest");
        } else {
          returnValue = new ValueImpl("Disabled");
        }
        break;
      case ENC_ALGORITHM:
        if (encSecurityPolicy == 2) {
          returnValue = new ValueImpl("Disabled");
        } else {
          // For policies other than 2, the data algorithm must be a valid index into
          // dataEncryptionAlgorithmNames.
          String encDataEncryptAlgStr = ARCryptoConstants.dataEncryptionAlgorithmNames[encDataEncryptAlg];
          returnValue = new ValueImpl(encDataEncryptAlgStr);
        }
        break;
      case CUR_ENC_PUB_KEY:
        // The key algorithm is read here only; the other cases work from the policy and data
        // algorithm alone.
        int encPublicKeyAlg = encryptionConfig.getEncPublicKeyAlg();
        if (encSecurityPolicy == 2) {
          returnValue = new ValueImpl("Disabled");
        } else {
          String encPublicKeyAlgStr = ARCryptoConstants.PKEncryptionAlgorithmNames[encPublicKeyAlg];
          returnValue = new ValueImpl(encPublicKeyAlgStr);
        }
        break;
      case CURRENT_ENC_SEC_POLICY:
        if (encSecurityPolicy == -1) {
          returnValue = new ValueImpl();
        } else {
          String secPolicyStr = ARCryptoConstants.encryptionSecurityPolicyNames[encSecurityPolicy];
          returnValue = new ValueImpl(secPolicyStr);
        }
        break;
      case INFO_ENC_LEVEL:
        // getEncryptionLevel returns only 1 or 3, so only those two entries of encryptionLevelName
        // are reached here.
        int encLevel = getEncryptionLevel();
        returnValue = new ValueImpl(ARCryptoConstants.encryptionLevelName[encLevel]);
        break;
      default:
        // Callers treat null as "nothing to publish" for this tag.
        returnValue = null;
    }
    return returnValue;
  }

  /**
   * Level 3 when a FIPS provider is registered and 1 otherwise. This method never yields 2; that
   * level comes only from the license in getLicenseValidatedEncryptionLevel.
   */
  private int getEncryptionLevel() {

      int encLevel = 1;
      if (ARFips.checkIfFIPSProviderRegistered()) {
          encLevel = 3;
      }
      return encLevel;
  }

  /*
   * If FIPS is configured, then use the license to determine encryption level performance & standard
   * If FIPS is not configured, return standard encryption level.
   */
  private int getLicenseValidatedEncryptionLevel() {
    // Only the FIPS level 3 is refined by the license. For example, with a FIPS provider and a
    // Performance license the result is 2; with Standard or None it is 1; any other license type
    // keeps 3.
    int encLibLevel = getEncryptionLevel();
    if (encLibLevel == 3) {
      // Each call builds a new LicenseConfiguration to read the current encryption license level.
      LicenseConfiguration licenseconfig = new LicenseConfiguration();
      LicenseService.ENCRYPTION_LICENSE_TYPE level = licenseconfig.getEncryptionLicenseLevel();
      if (level == LicenseService.ENCRYPTION_LICENSE_TYPE.Performance) {
        encLibLevel = 2;
      } else if (level == LicenseService.ENCRYPTION_LICENSE_TYPE.Standard
              || level == LicenseService.ENCRYPTION_LICENSE_TYPE.None) {
        encLibLevel = 1;
      }
    }
    return encLibLevel;
  }

	/**
	 * The integer counterpart of getEncryptConfig. It returns -1 for a null configuration or for
	 * any tag not listed. The case labels are 1-based declaration positions of ServerInfo
	 * constants, taken from the lookup table.
	 */
	private int getEncryptConfigInt(final ServerInfo tag, final EncryptionConfiguration encryptionConfig){
		if(encryptionConfig==null)
		{
			return -1;
		}
		int encSecurityPolicy = encryptionConfig.getEncSecurityPolicy();
        int encDataEncryptAlg = encryptionConfig.getEncDataEncryptAlg();
        int returnInt=-1;
        // The table maps ordinal to declaration position plus 1, so each case number below is a
        // constant's position in the ServerInfo declaration.
        switch($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[tag.ordinal()]) {
        	case 323:
        	case 328:
        		// Policy 2 gives 0 in every policy-dependent case here, whatever the algorithm.
        		if (encSecurityPolicy == 2)
                {
                    returnInt= 0;
                    break;
                }
                // Returns 1 only for data algorithms 8 and 9; for example, algorithm 6 gives 0
                // here.
                returnInt= (encDataEncryptAlg == 8 || encDataEncryptAlg == 9) ? 1 : 0;
                break;
        	case 329:
        		if (encSecurityPolicy == 2)
                {
                    returnInt= 0;
                    break;
                }
                // The reverse split from the case above: 1 only for data algorithms 6 and 7.
                returnInt= (encDataEncryptAlg == 6 || encDataEncryptAlg == 7) ? 1 : 0;
                break;
        	case 330:
		        if (encSecurityPolicy == 2)
		        {
		            returnInt= 0;
		            break;
		        }
	    	    // Groups the data algorithm into an index: 1 gives 1; 2, 6 and 8 give 2; 3, 7 and
	    	    // 9 give 3; anything else gives 0. For example, algorithm 7 under policy 1 returns
	    	    // 3.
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
            	// This case ignores policy and algorithm and returns 1 or 3 depending on the FIPS
            	// provider.
            	returnInt= getEncryptionLevel();
    		    break;
            default:
                // Tags not listed keep the -1 set above.
                break;	
        }
        return returnInt;
	}

	@Override
	public ConfigurationInfo convert(final CallContext context, ServerInfo tag, final Value value) throws ARException
	{
		// Each call builds a new EncryptionConfiguration carrying only the one changed setting.
		// modifiedConfiguration records which tag changed and its new value as a string.
		EncryptionConfiguration newEncryptionConfiguration = new EncryptionConfiguration();
		ServerInfoMap modifiedConfiguration = new ServerInfoMap();
		boolean isAllConfigInfo = true;
		// The numeric arguments given to validateServerInfoInt differ by setting: 0 with null for
		// expiries and hash entries, 1 with null for data algorithms, 4 with null for public key
		// algorithms, 0 and 2 for the policy, and 1 and 7 for the workflow algorithm.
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
                // From here on, the incoming tag is used for reading and validating. The change is
                // recorded under ENC_PUB_KEY_EXP, ENC_DATA_KEY_EXP, ENC_DATA_ENCR_ALG,
                // ENC_SEC_POLICY or ENC_PUB_KEY_ALG instead.
                int newEncPublicKeyExpireFips = getServerInfoInt(tag, value);
                newEncPublicKeyExpireFips = validateServerInfoInt(tag,newEncPublicKeyExpireFips,0,null,0);
                newEncryptionConfiguration.setEncPublicKeyExpire(newEncPublicKeyExpireFips);
                modifiedConfiguration.put(ServerInfo.ENC_PUB_KEY_EXP, new ValueImpl(String.valueOf(newEncPublicKeyExpireFips)));
                break;
			case 342:
                int newEncDataKeyExpireFips = getServerInfoInt(tag, value);
                newEncDataKeyExpireFips = validateServerInfoInt(tag,newEncDataKeyExpireFips,0,null,0);
                newEncryptionConfiguration.setEncDataKeyExpire(newEncDataKeyExpireFips);
                modifiedConfiguration.put(ServerInfo.ENC_DATA_KEY_EXP, new ValueImpl(String.valueOf(newEncDataKeyExpireFips)));
                break;
			case 343:
                int newEncDataEncryptAlg = getServerInfoInt(tag, value);
                newEncDataEncryptAlg = validateServerInfoInt(tag,newEncDataEncryptAlg,1,null,0);
                newEncryptionConfiguration.setEncDataEncryptAlg(newEncDataEncryptAlg);
                modifiedConfiguration.put(ServerInfo.ENC_DATA_ENCR_ALG, new ValueImpl(String.valueOf(newEncDataEncryptAlg)));
                break;
			case 344:
                int newEncSecurityPolicyFips = getServerInfoInt(tag, value);
                newEncSecurityPolicyFips = validateServerInfoInt(tag,newEncSecurityPolicyFips,0,2,0);
                newEncryptionConfiguration.setEncSecurityPolicy(newEncSecurityPolicyFips);
                modifiedConfiguration.put(ServerInfo.ENC_SEC_POLICY, new ValueImpl(String.valueOf(newEncSecurityPolicyFips)));
                break;
			case 348:
				// The request value is ignored. The tag is replaced by FIPS_MODE_INDEX and its
				// value is computed from newEncryptionConfiguration, which at this point holds
				// only what its constructor set.
				tag = ServerInfo.FIPS_MODE_INDEX;
				int newFipsModeIndexInt = getEncryptConfigInt(tag,newEncryptionConfiguration);
				newEncryptionConfiguration.setFipsModeIndex(newFipsModeIndexInt);
				modifiedConfiguration.put(tag, new ValueImpl(String.valueOf(newFipsModeIndexInt)));
				break;
			case 352:
                // The raw request value first goes through getEncryptPublicKeyIndex, so 2 is
                // stored as 5, 3 as 6 and anything else as 4.
                int encPublicKeyIndex = getEncryptPublicKeyIndex(getServerInfoInt(tag, value));
                encPublicKeyIndex = validateServerInfoInt(tag, encPublicKeyIndex,4,null,0);
                newEncryptionConfiguration.setEncPublicKeyAlg(encPublicKeyIndex);
                modifiedConfiguration.put(ServerInfo.ENC_PUB_KEY_ALG, new ValueImpl(String.valueOf(encPublicKeyIndex)));
                break;
			case 355:
                int newFipsAlg = getServerInfoInt(tag, value);
                newFipsAlg = validateServerInfoInt(tag,newFipsAlg,1,null,0);
                newEncryptionConfiguration.setEncDataEncryptAlg(newFipsAlg);
                modifiedConfiguration.put(ServerInfo.ENC_DATA_ENCR_ALG, new ValueImpl(String.valueOf(newFipsAlg)));
                break;
			default:
				break;
		}
		// Unlisted tags reach this line with an empty change map and a default configuration.
		return createConfigurationInfo(newEncryptionConfiguration,modifiedConfiguration, isAllConfigInfo);
	}
	
	
	@Override
	public ConfigurationInfo handleSpecialSSI(final CallContext context, final ServerInfoMap serverInfoMap)
	{
		// Every key of the request map must be a ServerInfo, or the cast in the loop throws
		// ClassCastException.
		EncryptionConfiguration newEncryptionConfiguration = new EncryptionConfiguration();
		ServerInfoMap modifiedConfiguration = new ServerInfoMap();
		boolean isAllConfigInfo = true;
		for (ServerInfoTag key : serverInfoMap.keySet())
        {
            ServerInfo tag = (ServerInfo) key;
			// Only the tag at declaration position 348 triggers work, and it is handled as in
			// convert. If that tag appears again, the same FIPS_MODE_INDEX entry is overwritten
			// with the same value.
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
		// A fipsModeIndex of -1 (no FIPS change) or any other value leaves encAlg untouched.
		// Examples: index 0 with 9 gives 7; index 1 with 6 gives 8.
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
    			// Example with fipsModeIndex 1 and encAlg 2: license level 2 gives 8, level 3
    			// gives 9, and level 1 keeps 2.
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
		// Keeps pKeyAlgo unless it is 0 or FIPS is being enabled. Example: pKeyAlgo 0, fipsEnabled
		// 0 and license level 2 give 5. Each branch calls getLicenseValidatedEncryptionLevel
		// again, so up to three license lookups happen.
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
		// Becomes true as soon as any changed tag matches one of the cases below. Tags without a
		// case are skipped without error.
		boolean needToPersistChanges = false;
		EncryptionConfiguration destConfig = (EncryptionConfiguration) cachedConfig;
        EncryptionConfiguration srcConfig = (EncryptionConfiguration) configurationInfo.getConfiguration();
        // The keys come from the change map that convert built, so tags convert re-keyed arrive
        // here under their replacement tag.
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();

        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
        Iterator<ServerInfoTag> iterator = changedConfiguration.iterator();
        while (iterator.hasNext())
        {
            ServerInfo serverInfo = (ServerInfo) iterator.next();
			// Each handled tag copies the new value from srcConfig into configDelegator under the
			// tag's own config key. The cached configuration is updated in only one case.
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
                    // Only the session hash entry count is also copied into the cached
                    // configuration.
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
		return needToPersistChanges;
	}

	@Override
	public void validate() throws ARException
	{
		// *** Get the encryption configuration ***
		ServerConfigKey configKey = ServerConfigKey.PublicKeyAlg;
		// Reads the stored algorithms, the license level and the policy, then checks them against
		// each other.
		int encPublicKeyAlg = getConfigurationIntValue(configKey);
		configKey = ServerConfigKey.DataEncryptionAlg;
		int encDataEncryptAlg = getConfigurationIntValue(configKey);
		LicenseConfiguration licenseconfig = new LicenseConfiguration();
		LicenseService.ENCRYPTION_LICENSE_TYPE level = licenseconfig.getEncryptionLicenseLevel();
		configKey = ServerConfigKey.EncPolicy;
		int encSecurityPolicy = getConfigurationIntValue(configKey);
		// A non-null status means the stored algorithm pairing goes beyond what the license
		// allows.
		StatusInfo sinfo = validateEncryptionSettings(encPublicKeyAlg, encDataEncryptAlg, level, encSecurityPolicy);
		if (sinfo != null){
			// With policy 2 the mismatch is only logged. Otherwise ARDataKey validation runs,
			// which logs and yields 2 on failure; the resulting policy is kept only in this local
			// variable.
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
		// Whatever the encryption outcome, the workflow algorithm is always checked, and a failure
		// is only logged.
		sinfo = validateWorkflowDataEncAlgorithn(encWorkflowDataEncryptAlg);
		if(sinfo != null){
				LOGGER.error(sinfo.toString());
		}
	}

	// Checks the encryption settings against the encryption license level and returns a status when they exceed it.
			private StatusInfo validateEncryptionSettings(int encPublicKeyAlg, int encDataEncryptAlg, LicenseService.ENCRYPTION_LICENSE_TYPE level, int encSecurityPolicy)
			{
				StatusInfo sinfo = null;
				// The cases are 1-based declaration positions of ENCRYPTION_LICENSE_TYPE. Using
				// the grouping from getEncryptConfigInt, position 1 flags both the level-3 pairing
				// (data 3, 7 or 9 with key 6) and the level-2 pairing (data 2, 6 or 8 with key 5)
				// under number 9013. Position 2 flags the same two pairings with number 1.
				// Position 3 flags only the level-3 pairing.
				switch ($SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$license$LicenseService$ENCRYPTION_LICENSE_TYPE()[level.ordinal()]) {
					case 1:
						// Example: data 9 with key 6 is flagged under all three positions, data 8
						// with key 5 only under positions 1 and 2, and data 7 with key 5 under
						// none.
						if(((encDataEncryptAlg == 3 || encDataEncryptAlg == 7 || encDataEncryptAlg == 9) && encPublicKeyAlg == 6)
								|| ((encDataEncryptAlg == 2 || encDataEncryptAlg == 6 || encDataEncryptAlg == 8) && encPublicKeyAlg == 5))
						{
							sinfo = new StatusInfo(1, 9013, "Dont have premium or performance encryption license");
						}
						break;
					case 2:
						if((encDataEncryptAlg == 3 || encDataEncryptAlg == 7 || encDataEncryptAlg == 9) && encPublicKeyAlg == 6){
							sinfo = new StatusInfo(1, 1, "Dont have premium or performance encryption license so downgrading it to standard");
						} else if ((encDataEncryptAlg == 2 || encDataEncryptAlg == 6 || encDataEncryptAlg == 8) && encPublicKeyAlg == 5) {
							sinfo = new StatusInfo(1, 1, "Dont have premium or performance encryption license so downgrading it to standard");
						}
						break;
					case 3:
						if((encDataEncryptAlg == 3 || encDataEncryptAlg == 7 || encDataEncryptAlg == 9) && encPublicKeyAlg == 6)
						{
							sinfo = new StatusInfo(1, 1, "Dont have premium encryption license so downgrading to preformance");
						}
						break;
					default:
						break;
				}

				return sinfo;
			}

  /**
   * Validate a Set Server Information Request wanting to change encryption configuration values.
   * @param context CallContext to collect problems
   * @param serverInfoMap Contains a mapping/list of server info fields requested to be changed
   * @throws ARException Must not be thrown, collect errors through the CallContext
   */
  @Override
  public void validateSetServerInfo(CallContext context, ServerInfoMap serverInfoMap) throws ARException {
    // The workflow data encryption algorithm is validated here, too.
    Value value = serverInfoMap.get(ServerInfo.ENC_WORKFLOW_DATA_ENC_ALG);
    // A workflow algorithm the JCE cannot support is only logged; no message is added to the
    // context.
    if (value != null) {
      StatusInfo sinfo = validateWorkflowDataEncAlgorithn(value.getIntValue());
      if (sinfo != null) {
        LOGGER.error(sinfo.toString());
      }
    }

    // these are current values from the configuration
    int currentPolicy = getConfigurationIntValue(ServerConfigKey.EncPolicy);
    // These are the stored values. They are used wherever the request leaves a setting out or
    // supplies an out-of-range value.
    int currentEncAlg = getConfigurationIntValue(ServerConfigKey.DataEncryptionAlg);
    int currentKeyAlg = getConfigurationIntValue(ServerConfigKey.PublicKeyAlg);
    int effectiveLevel = getEncryptionLevel(); //for fips enabling/disabling we need the current level 
    int fipsMode = 0;
    
    // Only a positive FIPS mode in the request is taken. A missing value, NULL, 0 or a negative
    // value leaves fipsMode at 0 when choosing the tag set.
    Value newFipsIndex = serverInfoMap.get(ServerInfo.NEW_FIPS_MODE_INDEX);
    if (newFipsIndex != null && newFipsIndex.getDataType() != DataType.NULL) {
	int newFipsMode = newFipsIndex.getIntValue();
	if (newFipsMode > 0) {
	    fipsMode = newFipsMode;
	}
    }    
   
    // This object supplies every tag read from and written to below, chosen from the current level
    // and fipsMode.
    EncryptionConfigurationServerInfoTags newEncTags = new EncryptionConfigurationServerInfoTags(effectiveLevel, fipsMode);

    Value newPolicyV = serverInfoMap.get(newEncTags.getPolicyIndexServerInfo());
    // With no policy in the request and a stored policy outside 0..1 (for example 2), nothing more
    // is validated or adjusted. A request that only changes an algorithm while encryption is off
    // therefore returns here.
    if (newPolicyV == null && 
      (currentPolicy <= -1 || currentPolicy >= 2)) {
      return;
    }
    

    // these are new values from the update
    int effectivePolicy = -1;
    int effectiveEncAlg = -1 ;
    int effectiveKeyAlg = -1;

    // read the new values, default to -1 if value is missing OR if value type is NULL
    int newPolicy = (newPolicyV == null || newPolicyV.getDataType() == DataType.NULL) ? -1 : newPolicyV.getIntValue();

    Value newEncAlgV = serverInfoMap.get(newEncTags.getDataAlgIndexServerInfo());
    int newEncAlg = -1;
    if (newEncAlgV != null && newEncAlgV.getDataType() != DataType.NULL) {
      newEncAlg = newEncAlgV.getIntValue();
    }

    int newKeyAlg = -1;
    Value newKeyAlgV = serverInfoMap.get(newEncTags.getPubKeyIndexServerInfo());
    if (newKeyAlgV != null && newKeyAlgV.getDataType() != DataType.NULL) {
      newKeyAlg = newKeyAlgV.getIntValue();
    }

    Value newDataKeyExpV = serverInfoMap.get(newEncTags.getDataKeyExpInfo());
    Value newPubkeyExpV = serverInfoMap.get(newEncTags.getPubKeyExpInfo());
    // check if there was an update request for any of the above values
    if (  (newPolicyV != null && newPolicyV.getDataType() != DataType.NULL)
       || (newEncAlgV != null && newEncAlgV.getDataType() != DataType.NULL)
       || (newKeyAlgV != null && newKeyAlgV.getDataType() != DataType.NULL)
       || (newFipsIndex != null && newFipsIndex.getDataType() != DataType.NULL)
       || (newDataKeyExpV != null && newDataKeyExpV.getDataType() != DataType.NULL)
       || (newPubkeyExpV != null && newPubkeyExpV.getDataType() != DataType.NULL)) {

      // A requested policy wins only if it is non-negative and differs from the stored one; for
      // example, stored 1 and requested 0 give 0.
      if (currentPolicy != newPolicy && newPolicy > -1) {
        effectivePolicy = newPolicy;
      } else {
        effectivePolicy = currentPolicy;
      }

      // Invalid input does not raise an error; the current values are used instead.

      // Enable or disable encryption using new policy
      if(newPolicyV != null || newFipsIndex != null) {
        // The presence check only tests for null, so a NULL-typed policy still writes the
        // effective, unchanged policy back.
        Value effectivePolicyV = new ValueImpl(effectivePolicy);
        updateConfigurationMapItem(newEncTags.getPolicyIndexServerInfo(), effectivePolicyV);

        serverInfoMap.put(newEncTags.getPolicyIndexServerInfo(), effectivePolicyV);
      }

      // Algorithm handling applies only to policies 0 and 1. Policy 2 just publishes "Disabled"
      // strings, and any other value changes nothing further.
      if (effectivePolicy == 0 || effectivePolicy == 1) {

        // A positive ENC_LIBRARY_LEVEL in the same request replaces the level that decides whether
        // a FIPS change is honoured.
        Value curLibLevelV = serverInfoMap.get(ServerInfo.ENC_LIBRARY_LEVEL);
        if(curLibLevelV != null && curLibLevelV.getIntValue() > 0) {
          effectiveLevel = curLibLevelV.getIntValue();
        }
	   	    
	// This is -1 when the level is 1 or lower or no FIPS index was sent, and 0 when the index was
	// sent as NULL.
	int fipsModeIndex = getFipsModeChange(serverInfoMap, effectiveLevel);
        // Request values outside their name arrays fall back to the stored values. For example, a
        // data algorithm at or past the end of dataEncryptionAlgorithmNames keeps currentEncAlg.
        // effectivePolicy is recomputed here with the same bounds rule.
        effectiveKeyAlg = newKeyAlg > -1 && newKeyAlg < ARCryptoConstants.PKEncryptionAlgorithmNames.length
                          ?  newKeyAlg : currentKeyAlg;
        effectiveEncAlg = newEncAlg > -1 && newEncAlg < ARCryptoConstants.dataEncryptionAlgorithmNames.length
                          ? newEncAlg : currentEncAlg;
        effectivePolicy = newPolicy > -1 && newPolicy < ARCryptoConstants.encryptionSecurityPolicyNames.length
                          ? newPolicy : currentPolicy;

        LicenseConfiguration licenseconfig = new LicenseConfiguration();
        LicenseService.ENCRYPTION_LICENSE_TYPE level = licenseconfig.getEncryptionLicenseLevel();

        if(newFipsIndex != null) {          
          // Example: FIPS index 1, stored algorithm 6 and no requested policy give algorithm 8 and
          // policy 1, and the key is chosen from the license level by setDefaultPublicKey.
          effectiveEncAlg = adjustEncAlg(fipsModeIndex, effectiveEncAlg);
          if(fipsModeIndex == 1 && newPolicy == -1) { // no new policy requested
            effectivePolicy = 1;
          }          
          
	  effectiveKeyAlg = setDefaultPublicKey(effectiveKeyAlg, fipsModeIndex);
        }

        // The effective pairing is checked against the license before anything is stored.
        StatusInfo sinfo = validateEncryptionSettings(effectiveKeyAlg, effectiveEncAlg, level, effectivePolicy);
        
        
	// The status reaches the caller's context only when the stored policy is 2. Otherwise a
	// mismatch found here is dropped.
	if (sinfo != null && currentPolicy == 2) {
	  LOGGER.error(sinfo.toString());
	  context.addMessage(sinfo);
	}

	// The accepted FIPS mode is both written to the configuration map and echoed into the request
	// map, so the response shows the applied value.
	if (newFipsIndex != null) {
	    Value fipsModeIndexV = new ValueImpl(fipsModeIndex);
	    updateConfigurationMapItem(newEncTags.getFipsModeServerInfo(), fipsModeIndexV);
	    serverInfoMap.put(newEncTags.getFipsModeServerInfo(), fipsModeIndexV);
	}
	

        //Set the new encryption values in the configuration
        if(newEncAlgV != null || newFipsIndex != null) {
          Value effectiveEncAlgV = new ValueImpl(effectiveEncAlg);
          updateConfigurationMapItem(newEncTags.getDataAlgIndexServerInfo(), effectiveEncAlgV);

          //Reflect in set server info
          serverInfoMap.put(newEncTags.getDataAlgIndexServerInfo(), effectiveEncAlgV);
        }

        if(newKeyAlgV != null || newFipsIndex != null) {
          Value effectiveKeyAlgV = new ValueImpl(effectiveKeyAlg);
          updateConfigurationMapItem(newEncTags.getPubKeyIndexServerInfo(), effectiveKeyAlgV);

          //Reflect in set server info
          serverInfoMap.put(newEncTags.getPubKeyIndexServerInfo(), effectiveKeyAlgV);
        }
        

        Value effectiveEncAlgSV;
        Value effectiveKeyAlgSV;
        // The name lookups index the arrays with the effective values. Request values were
        // range-checked above; stored values are used as read.
        effectiveEncAlgSV = new ValueImpl(ARCryptoConstants.dataEncryptionAlgorithmNames[effectiveEncAlg]);
        updateConfigurationMapItem(newEncTags.getDataAlgStrServerInfo(), effectiveEncAlgSV);
        effectiveKeyAlgSV = new ValueImpl(ARCryptoConstants.PKEncryptionAlgorithmNames[effectiveKeyAlg]);
        updateConfigurationMapItem(newEncTags.getPubKeyStrServerInfo(), effectiveKeyAlgSV);

        //Reflect in set server info response
        serverInfoMap.put(newEncTags.getPubKeyStrServerInfo(), effectiveKeyAlgSV);
        serverInfoMap.put(newEncTags.getDataAlgStrServerInfo(), effectiveEncAlgSV);
        
        // Expiries are copied from the request as given, with no range check here.
        if(newDataKeyExpV != null && newDataKeyExpV.getDataType() != DataType.NULL) {
           updateConfigurationMapItem(newEncTags.getDataKeyExpInfo(), newDataKeyExpV);
         }
        
        if(newPubkeyExpV != null && newPubkeyExpV.getDataType() != DataType.NULL) {
         updateConfigurationMapItem(newEncTags.getPubKeyExpInfo(), newPubkeyExpV);
        }
        
      } else if (effectivePolicy == 2) {

        // Only the display strings are set to "Disabled"; the stored algorithm indexes keep their
        // values.
        Value disabledSV = new ValueImpl("Disabled");

        updateConfigurationMapItem(newEncTags.getDataAlgStrServerInfo(), disabledSV);
        updateConfigurationMapItem(newEncTags.getPubKeyStrServerInfo(), disabledSV);

        //Reflect in set server info response
        serverInfoMap.put(newEncTags.getPubKeyStrServerInfo(), disabledSV);
        serverInfoMap.put(newEncTags.getDataAlgStrServerInfo(), disabledSV);

      }
    }
  }
  /**
   * Honours a FIPS mode change only when encLevel is above 1. A NULL-typed request value is read
   * as 0, and an absent value or a level of 1 or lower gives -1.
   */
  private int getFipsModeChange(ServerInfoMap serverInfoMap, int encLevel) {
    int fipsModeIndex = -1;
    if (encLevel > 1) {
      Value fipsModeV = serverInfoMap.get(ServerInfo.NEW_FIPS_MODE_INDEX);
      if (fipsModeV != null) {
        if (fipsModeV.getDataType() == DataType.NULL) {
          fipsModeIndex = 0; //undo change
        } else {
          fipsModeIndex = fipsModeV.getIntValue();
        }
      }
    }
    return fipsModeIndex;
  }

  /**
   * Returns null when the workflow algorithm is usable, or a status naming the config key and the
   * value otherwise.
   */
  private StatusInfo validateWorkflowDataEncAlgorithn(int encWorkflowDataEncryptAlg) {
    StatusInfo sinfo = null;

    boolean unsupportedAlgorithm = false;
    // AES-256 based algorithms need a JCE allowing 256 bit keys
    if (encWorkflowDataEncryptAlg == 7
        || encWorkflowDataEncryptAlg == 9) {
      try {
        // Cipher.getMaxAllowedKeyLength reports the JCE policy limit for AES. For example, a limit
        // of 128 marks algorithms 7 and 9 as unsupported.
        int maxKeyLen = Cipher.getMaxAllowedKeyLength("AES");
        if (maxKeyLen < 256) {
          unsupportedAlgorithm = true;
        }
      }
      catch (NoSuchAlgorithmException e) {
        unsupportedAlgorithm = true;
      }
    }

    if (unsupportedAlgorithm) {
      // Example message text: the workflow config key followed by ": 9" when algorithm 9 is
      // unsupported.
      sinfo = new StatusInfo(2, 9007, ServerConfigKey.WorkflowEncryptionAlgorithm.getKey() + ": " + encWorkflowDataEncryptAlg);
    }

    return sinfo;
  }

  /**
   * @param configSettingType The {@link ConfigSettingType} for which to get the setting
   * @return an Encryption Configuration class describing an Encryption Configuration
   */
  public EncryptionConfiguration getConfigurationWithSpecifiedSettingType(ConfigSettingType configSettingType) {
    // Follows the same derivation order as initConfiguration but reads with the given setting
    // type. It fills only this new object and touches neither the configuration map nor a
    // ServerInfoMap.
    EncryptionConfiguration encryptionConfig = new EncryptionConfiguration();

    // Reading the configuration parameters
    ServerInfo serverInfo = ServerInfo.ENC_PUB_KEY_ALG;
    ServerConfigKey configKey = serverInfo.getKey();
    int encPublicKeyAlg = getConfigurationIntValue(configKey, configSettingType);
    encryptionConfig.setEncPublicKeyAlg(encPublicKeyAlg);

    serverInfo = ServerInfo.ENC_PUB_KEY_EXP;
    configKey = serverInfo.getKey();
    int encPublicKeyExpire = getConfigurationIntValue(configKey, configSettingType);
    encryptionConfig.setEncPublicKeyExpire(encPublicKeyExpire);

    serverInfo = ServerInfo.ENC_DATA_ENCR_ALG;
    configKey = serverInfo.getKey();
    int encDataEncryptAlg = getConfigurationIntValue(configKey, configSettingType);
    encryptionConfig.setEncDataEncryptAlg(encDataEncryptAlg);


    serverInfo = ServerInfo.ENC_DATA_KEY_EXP;
    configKey = serverInfo.getKey();
    int encDataKeyExpire = getConfigurationIntValue(configKey, configSettingType);
    encryptionConfig.setEncDataKeyExpire(encDataKeyExpire);

    serverInfo = ServerInfo.ENC_SESS_H_ENTRIES;
    configKey = serverInfo.getKey();
    int encSessionHashEntries = getConfigurationIntValue(configKey, configSettingType);
    encryptionConfig.setNumEncSessHashEntries(encSessionHashEntries);
    
    serverInfo = ServerInfo.ENC_PUB_KEY;
    configKey = ServerConfigKey.PublicKeyAlg;

    serverInfo = ServerInfo.FIPS_SERVER_MODE;
    Value fipsServerModeVal = getEncryptConfig(serverInfo, encryptionConfig);
    if(fipsServerModeVal != null) {
      String fipsServerModeStr = fipsServerModeVal.toString();
      encryptionConfig.setFipsServerModeStr(fipsServerModeStr);
    }

    serverInfo = ServerInfo.FIPS_CLIENT_MODE;
    Value fipsClientModeVal = getEncryptConfig(serverInfo, encryptionConfig);
    if(fipsClientModeVal != null) {
      String fipsClientModeStr = fipsClientModeVal.toString();
      encryptionConfig.setFipsClientModeStr(fipsClientModeStr);
    }

    serverInfo = ServerInfo.FIPS_STATUS;
    Value fipsStatusVal = getEncryptConfig(serverInfo, encryptionConfig);
    if(fipsStatusVal != null) {
      String fipsStatusStr = fipsStatusVal.toString();
      encryptionConfig.setFipsStatusStr(fipsStatusStr);
    }

    // The policy must be set before ENC_ALGORITHM is derived, because that derivation checks it
    // for 2.
    ServerInfo serverInfoPolicy = ServerInfo.ENC_SEC_POLICY;
    ServerConfigKey configKeyPolicy = serverInfoPolicy.getKey();
    int encSecurityPolicy = getConfigurationIntValue(configKeyPolicy, configSettingType);
    encryptionConfig.setEncSecurityPolicy(encSecurityPolicy);

    serverInfo = ServerInfo.ENC_ALGORITHM;
    Value fipsEncAlgVal = getEncryptConfig(serverInfo, encryptionConfig);
    if(fipsEncAlgVal != null) {
      encSecurityPolicy = disableEncryptionIfNecessary(encSecurityPolicy, encPublicKeyAlg, encDataEncryptAlg);
      String fipsEncAlgStr = fipsEncAlgVal.toString();
      encryptionConfig.setEncAlgorithmStr(fipsEncAlgStr);
    }

    // As in initConfiguration, the returned policy is stored before the policy name and the public
    // key label are derived, so a forced 2 shows up in both.
    encSecurityPolicy = disableEncryptionIfNecessary(encSecurityPolicy, encPublicKeyAlg, encDataEncryptAlg); //Disable the encryption if necessary
    encryptionConfig.setEncSecurityPolicy(encSecurityPolicy);

    serverInfo = ServerInfo.CURRENT_ENC_SEC_POLICY;
    Value encSecPolicyVal = getEncryptConfig(serverInfo, encryptionConfig);
    if(encSecPolicyVal != null) {
      String encSecPolicyStr = encSecPolicyVal.toString();
      encryptionConfig.setEncSecurityPolicyStr(encSecPolicyStr);
    }

    serverInfo = ServerInfo.CUR_ENC_PUB_KEY;
    Value publicKeyAlgVal = getEncryptConfig(serverInfo, encryptionConfig);
    String publicKeyAlgStr = "Disabled";
    if (publicKeyAlgVal != null) {
      publicKeyAlgStr = publicKeyAlgVal.toString();
      encryptionConfig.setEncPublicKeyAlgStr(publicKeyAlgStr);
    }

    serverInfo = ServerInfo.INFO_ENC_LEVEL;
    Value infoEncLevel = getEncryptConfig(serverInfo, encryptionConfig);
    if(infoEncLevel != null) {
     String infoEncLevelStr = infoEncLevel.toString();
      encryptionConfig.setEncLevelStr(infoEncLevelStr);
    }

    // Each of these integer indexes is computed from the policy and data algorithm already set on
    // encryptionConfig.
    serverInfo = ServerInfo.ENC_LEVEL_INDEX;
    int encLevelIndex = getEncryptConfigInt(serverInfo, encryptionConfig);
    encryptionConfig.setEncLevelIndex(encLevelIndex);

    serverInfo = ServerInfo.ENC_LIBRARY_LEVEL;
    int encLibLevel = getEncryptConfigInt(serverInfo, encryptionConfig);
    encryptionConfig.setEncLevel(encLibLevel);

    //fips mode settings
    serverInfo = ServerInfo.FIPS_DUAL_MODE_INDEX;
    int fipsDualModeIndex = getEncryptConfigInt(serverInfo, encryptionConfig);
    encryptionConfig.setFipsDualModeIndex(fipsDualModeIndex);

    serverInfo = ServerInfo.FIPS_MODE_INDEX;
    int fipsModeIndex = getEncryptConfigInt(serverInfo, encryptionConfig);
    encryptionConfig.setFipsModeIndex(fipsModeIndex);


    serverInfo = ServerInfo.ENC_WORKFLOW_DATA_ENC_ALG;
    configKey = serverInfo.getKey();
    int encWorkflowDataEncryptAlg = getConfigurationIntValue(configKey);
    encryptionConfig.setWorkflowDataEncryptAlgorithm(encWorkflowDataEncryptAlg);

    return encryptionConfig;
  }

    /**
     * Case positions of the switches over ServerInfo: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo() {
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
        if (table == null) {
            com.zaldetra.arsys.domain.constants.ServerInfo[] values = com.zaldetra.arsys.domain.constants.ServerInfo.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                // Example: for an enum of three constants the table is {1, 2, 3}. The case labels
                // in the switches above are these positions.
                table[values[i].ordinal()] = i + 1;
            }
            // The field is published without synchronization. Concurrent first calls may each
            // build a table, but the tables have equal contents.
            $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo = table;
        }
        return table;
    }

    /**
     * Case positions of the switches over ENCRYPTION_LICENSE_TYPE: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$license$LicenseService$ENCRYPTION_LICENSE_TYPE() {
        int[] table = $SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$license$LicenseService$ENCRYPTION_LICENSE_TYPE;
        if (table == null) {
            com.zaldetra.arsys.server.domain.ebo.license.LicenseService.ENCRYPTION_LICENSE_TYPE[] values = com.zaldetra.arsys.server.domain.ebo.license.LicenseService.ENCRYPTION_LICENSE_TYPE.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                // Same construction as the ServerInfo table. This table's positions 1 to 3 are the
                // cases in validateEncryptionSettings.
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$license$LicenseService$ENCRYPTION_LICENSE_TYPE = table;
        }
        return table;
    }
}
