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

/**
 * Reads the encryption settings and derives the values reported about them. Each result is stored
 * in EncryptionConfiguration and in the shared configuration map, and is returned as a
 * ServerInfoMap.
 */
public class EncryptionConfigurationHelper extends ConfigurationHelper {

  private static final ARErrorLogger LOGGER =
      new ARErrorLogger(EncryptionConfigurationHelper.class);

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
    // Throws ClassCastException if a configuration of another type is passed in.
    EncryptionConfiguration encryptionConfig =
        (EncryptionConfiguration) configuration;
    ServerInfoMap serverInfoList =
        new ServerInfoMap();

    ServerInfo serverInfo = ServerInfo.ENC_PUB_KEY_ALG;
    ServerConfigKey configKey =
        serverInfo.getKey();
    int encPublicKeyAlg = this.getConfigurationIntValue(configKey);
    encryptionConfig.setEncPublicKeyAlg(encPublicKeyAlg);
    this.updateConfigurationMapItem(serverInfo, new ValueImpl(encPublicKeyAlg));
    // The configuration map holds the int, while the returned list holds its decimal string form;
    // every integer setting below follows this split.
    serverInfoList
        .put(serverInfo, new ValueImpl(Integer.toString(encPublicKeyAlg)));

    serverInfo = ServerInfo.ENC_PUB_KEY_EXP;
    configKey = serverInfo.getKey();
    int encPublicKeyExpire = this.getConfigurationIntValue(configKey);
    encryptionConfig.setEncPublicKeyExpire(encPublicKeyExpire);
    this.updateConfigurationMapItem(serverInfo, new ValueImpl(encPublicKeyExpire));
    serverInfoList
        .put(serverInfo, new ValueImpl(Integer.toString(encPublicKeyExpire)));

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

    // The configuration map gets an empty value for ENC_PUB_KEY, while the returned list carries
    // the public key algorithm number read above.
    serverInfo = ServerInfo.ENC_PUB_KEY;
    configKey = ServerConfigKey.PublicKeyAlg;
    this.updateConfigurationMapItem(serverInfo, new ValueImpl());
    serverInfoList
        .put(serverInfo, new ValueImpl(Integer.toString(encPublicKeyAlg)));

    // The FIPS mode lookups read the security policy that encryptionConfig already holds, because
    // the policy is only read and stored further down.
    serverInfo = ServerInfo.FIPS_SERVER_MODE;
    Value fipsServerModeVal = getEncryptConfig(serverInfo, encryptionConfig);
    if (fipsServerModeVal != null) {
      String fipsServerModeStr = fipsServerModeVal.toString();
      encryptionConfig.setFipsServerModeStr(fipsServerModeStr);
      this.updateConfigurationMapItem(serverInfo, new ValueImpl(fipsServerModeStr));
      serverInfoList.put(serverInfo, fipsServerModeVal);
    }

    serverInfo = ServerInfo.FIPS_CLIENT_MODE;
    Value fipsClientModeVal = getEncryptConfig(serverInfo, encryptionConfig);
    if (fipsClientModeVal != null) {
      String fipsClientModeStr = fipsClientModeVal.toString();
      encryptionConfig.setFipsClientModeStr(fipsClientModeStr);
      this.updateConfigurationMapItem(serverInfo, new ValueImpl(fipsClientModeStr));
      serverInfoList.put(serverInfo, fipsClientModeVal);
    }

    serverInfo = ServerInfo.FIPS_STATUS;
    Value fipsStatusVal = getEncryptConfig(serverInfo, encryptionConfig);
    if (fipsStatusVal != null) {
      String fipsStatusStr = fipsStatusVal.toString();
      encryptionConfig.setFipsStatusStr(fipsStatusStr);
      this.updateConfigurationMapItem(serverInfo, new ValueImpl(fipsStatusStr));
      serverInfoList.put(serverInfo, fipsStatusVal);
    }

    // Read the policy before ENC_ALGORITHM is evaluated
    ServerInfo serverInfoPolicy = ServerInfo.ENC_SEC_POLICY;
    ServerConfigKey configKeyPolicy = serverInfoPolicy.getKey();
    int encSecurityPolicy = this.getConfigurationIntValue(configKeyPolicy);
    // The policy is stored before the ENC_ALGORITHM lookup because getEncryptConfig reads it back
    // from encryptionConfig rather than taking it as an argument.
    encryptionConfig.setEncSecurityPolicy(encSecurityPolicy);
    serverInfo = ServerInfo.ENC_ALGORITHM;
    Value fipsEncAlgVal = getEncryptConfig(serverInfo, encryptionConfig);
    if (fipsEncAlgVal != null) {
      encSecurityPolicy = disableEncryptionIfNecessary(encSecurityPolicy, encPublicKeyAlg, encDataEncryptAlg);
      String fipsEncAlgStr = fipsEncAlgVal.toString();
      encryptionConfig.setEncAlgorithmStr(fipsEncAlgStr);
      this.updateConfigurationMapItem(serverInfo, new ValueImpl(fipsEncAlgStr));
      serverInfoList.put(serverInfo, fipsEncAlgVal);
    }

    // Validation runs again here so the policy is checked even when the ENC_ALGORITHM lookup
    // returned null and the block above was skipped.
    encSecurityPolicy = disableEncryptionIfNecessary(encSecurityPolicy, encPublicKeyAlg, encDataEncryptAlg);
    // The validated policy is written back before the CURRENT_ENC_SEC_POLICY and CUR_ENC_PUB_KEY
    // lookups, which read it from encryptionConfig and report "Disabled" for policy 2.
    encryptionConfig.setEncSecurityPolicy(encSecurityPolicy);
    this.updateConfigurationMapItem(serverInfoPolicy, new ValueImpl(encSecurityPolicy));
    serverInfoList
        .put(serverInfoPolicy,
            new ValueImpl(Integer.toString(encSecurityPolicy)));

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
    // This default only lives in the local variable; when the lookup returns null, nothing is
    // stored for CUR_ENC_PUB_KEY.
    String publicKeyAlgStr = "Disabled";
    if (publicKeyAlgVal != null) {
      publicKeyAlgStr = publicKeyAlgVal.toString();
      encryptionConfig.setEncPublicKeyAlgStr(publicKeyAlgStr);
      this.updateConfigurationMapItem(serverInfo, new ValueImpl(publicKeyAlgStr));
      serverInfoList.put(serverInfo, publicKeyAlgVal);
    }

    serverInfo = ServerInfo.INFO_ENC_LEVEL;
    Value infoEncLevel = getEncryptConfig(serverInfo, encryptionConfig);
    if (infoEncLevel != null) {
      String infoEncLevelStr = infoEncLevel.toString();
      encryptionConfig.setEncLevelStr(infoEncLevelStr);
      this.updateConfigurationMapItem(serverInfo, new ValueImpl(infoEncLevelStr));
      serverInfoList.put(serverInfo, infoEncLevel);
    }

    // ENC_LEVEL_INDEX goes into the configuration map only and is not added to the returned list.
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
    // encDataEncryptAlg is used directly as an array index, so a configured value outside
    // dataEncryptionAlgorithmNames throws ArrayIndexOutOfBoundsException and aborts the whole
    // initialization.
    this.updateConfigurationMapItem(serverInfo,
        new ValueImpl(ARCryptoConstants.dataEncryptionAlgorithmNames[encDataEncryptAlg]));
    serverInfoList.put(serverInfo,
        new ValueImpl(ARCryptoConstants.dataEncryptionAlgorithmNames[encDataEncryptAlg]));

    // Initialize FIPS_PUB_KEY
    serverInfo = ServerInfo.FIPS_PUB_KEY;
    // Same rule for encPublicKeyAlg against PKEncryptionAlgorithmNames.
    this.updateConfigurationMapItem(serverInfo,
        new ValueImpl(ARCryptoConstants.PKEncryptionAlgorithmNames[encPublicKeyAlg]));
    serverInfoList.put(serverInfo,
        new ValueImpl(ARCryptoConstants.PKEncryptionAlgorithmNames[encPublicKeyAlg]));
    
    serverInfo = ServerInfo.ENC_WORKFLOW_DATA_ENC_ALG;
    configKey = serverInfo.getKey();
    int encWorkflowDataEncryptAlg = this.getConfigurationIntValue(configKey);
    encryptionConfig.setWorkflowDataEncryptAlgorithm(encWorkflowDataEncryptAlg);
    this.updateConfigurationMapItem(serverInfo, new ValueImpl(encWorkflowDataEncryptAlg));
    serverInfoList.put(serverInfo,new ValueImpl(Integer.toString(encWorkflowDataEncryptAlg)));

    return serverInfoList;
  }

  /**
   * Returns the policy as adjusted by ARDataKey for the given algorithms, or 2 when that
   * validation throws.
   */
  private int disableEncryptionIfNecessary(int encSecurityPolicy, int encPublicKeyAlg, int encDataEncryptAlg) {

    try {
      encSecurityPolicy = ARDataKey.validateNetworkDataEncConfigSetting(encSecurityPolicy, encPublicKeyAlg, encDataEncryptAlg);
    } catch (AREncryptionException e) {
      LOGGER.error(ThreadLocalStorage.getCallContext(), e.getErrorNum(), ". Encryption disabled. ");
      // Policy 2 is the value this class reports as "Disabled" for ENC_ALGORITHM and
      // CUR_ENC_PUB_KEY, so a failed validation switches encryption off instead of propagating the
      // exception.
      encSecurityPolicy = 2;
    }

    return encSecurityPolicy;
  }

  /**
   * Maps a public key algorithm to its public key index.
   */
  private int getEncryptPublicKeyIndex(int publicKeyIndex) {
    // Example: algorithm 2 gives index 5, 3 gives 6, and any other value, including 0 or
    // negatives, gives 4.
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
   * Returns null for a null configuration and for any ServerInfo key not listed below; callers
   * skip storing the item when null comes back.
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
        if (ARFips.checkIfFIPSProviderRegistered()) {
          // With policy 1 and an algorithm outside 6 to 9, or with any policy other than 1 or 2,
          // no value is set and null is returned.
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
        if (ARFips.checkIfFIPSProviderRegistered()) {
          // Unlike the client mode, every policy other than 2 falls through to the algorithm
          // check, so this branch always yields a value.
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
        Integer fipsCapable = -1;
        if (ARFips.checkFIPS140Compliant(fipsCapable)) {
          if (fipsCapable == 0){
            returnValue = new ValueImpl("Enabled");
          }
        } else if (fipsCapable == 4) {
          returnValue = new ValueImpl("FIPS Capable");
        } else if (fipsCapable == 5) {
          returnValue = new ValueImpl("Failed SelfTest");
        } else {
          returnValue = new ValueImpl("Disabled");
        }
        break;
      case ENC_ALGORITHM:
        if (encSecurityPolicy == 2) {
          returnValue = new ValueImpl("Disabled");
        } else {
          // The stored algorithm must be a valid index into dataEncryptionAlgorithmNames.
          String encDataEncryptAlgStr = ARCryptoConstants.dataEncryptionAlgorithmNames[encDataEncryptAlg];
          returnValue = new ValueImpl(encDataEncryptAlgStr);
        }
        break;
      case CUR_ENC_PUB_KEY:
        int encPublicKeyAlg = encryptionConfig.getEncPublicKeyAlg();
        if (encSecurityPolicy == 2) {
          returnValue = new ValueImpl("Disabled");
        } else {
          // The stored public key algorithm must be a valid index into PKEncryptionAlgorithmNames.
          String encPublicKeyAlgStr = ARCryptoConstants.PKEncryptionAlgorithmNames[encPublicKeyAlg];
          returnValue = new ValueImpl(encPublicKeyAlgStr);
        }
        break;
      case CURRENT_ENC_SEC_POLICY:
        // -1 maps to an empty value; any other negative policy would fail the array lookup below.
        if (encSecurityPolicy == -1) {
          returnValue = new ValueImpl();
        } else {
          String secPolicyStr = ARCryptoConstants.encryptionSecurityPolicyNames[encSecurityPolicy];
          returnValue = new ValueImpl(secPolicyStr);
        }
        break;
      case INFO_ENC_LEVEL:
        // getEncryptionLevel only returns 1 or 3, so encryptionLevelName must have at least four
        // entries.
        int encLevel = getEncryptionLevel();
        returnValue = new ValueImpl(ARCryptoConstants.encryptionLevelName[encLevel]);
        break;
      default:
        returnValue = null;
    }
    return returnValue;
  }

  /**
   * Returns 3 when a FIPS provider is registered, otherwise 1.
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
    // Example: with a FIPS provider the level starts at 3; a Performance license lowers it to 2, a
    // Standard or None license lowers it to 1, and any other license type leaves it at 3. Without
    // a provider it stays 1.
    int encLibLevel = getEncryptionLevel();
    if (encLibLevel == 3) {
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
}
