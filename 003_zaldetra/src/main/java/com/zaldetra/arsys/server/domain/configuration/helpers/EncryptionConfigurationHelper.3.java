package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.encrypt.ARCryptoConstants;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.EncryptionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.EncryptionConfigurationServerInfoTags;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.logger.ARErrorLogger;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

/**
 * Checks and applies encryption settings from a Set Server Information request. The accepted
 * values are written to the configuration and also put back into the request map, so the response
 * shows them.
 */
public class EncryptionConfigurationHelper extends ConfigurationHelper {

  private static final ARErrorLogger LOGGER = new ARErrorLogger(EncryptionConfigurationHelper.class);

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
    // A failed check is only logged; it does not add a message to the context or stop the update.
    if (value != null) {
      StatusInfo sinfo = validateWorkflowDataEncAlgorithn(value.getIntValue());
      if (sinfo != null) {
        LOGGER.error(sinfo.toString());
      }
    }

    // these are current values from the configuration
    int currentPolicy = getConfigurationIntValue(ServerConfigKey.EncPolicy);
    int currentEncAlg = getConfigurationIntValue(ServerConfigKey.DataEncryptionAlg);
    int currentKeyAlg = getConfigurationIntValue(ServerConfigKey.PublicKeyAlg);
    int effectiveLevel = getEncryptionLevel(); //for fips enabling/disabling we need the current level 
    // This stays 0 unless the request has a positive, non NULL FIPS mode.
    int fipsMode = 0;
    
    Value newFipsIndex = serverInfoMap.get(ServerInfo.NEW_FIPS_MODE_INDEX);
    if (newFipsIndex != null && newFipsIndex.getDataType() != DataType.NULL) {
	int newFipsMode = newFipsIndex.getIntValue();
	if (newFipsMode > 0) {
	    fipsMode = newFipsMode;
	}
    }    
   
    // The tag set is picked from the current encryption level and the requested FIPS mode, so
    // every server info key read or written below depends on these two values.
    EncryptionConfigurationServerInfoTags newEncTags = new EncryptionConfigurationServerInfoTags(effectiveLevel, fipsMode);

    Value newPolicyV = serverInfoMap.get(newEncTags.getPolicyIndexServerInfo());
    // Returns without changing anything when the request has no policy and the current policy is
    // neither 0 nor 1, even if it carries algorithm, expiry or FIPS values.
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

      // A newPolicy of -1 means the value was missing or NULL, so the current policy is kept.
      if (currentPolicy != newPolicy && newPolicy > -1) {
        effectivePolicy = newPolicy;
      } else {
        effectivePolicy = currentPolicy;
      }

      // Invalid input does not raise an error; the current values are used instead.

      // Enable or disable encryption using new policy
      if(newPolicyV != null || newFipsIndex != null) {
        Value effectivePolicyV = new ValueImpl(effectivePolicy);
        updateConfigurationMapItem(newEncTags.getPolicyIndexServerInfo(), effectivePolicyV);

        serverInfoMap.put(newEncTags.getPolicyIndexServerInfo(), effectivePolicyV);
      }

      if (effectivePolicy == 0 || effectivePolicy == 1) {

        // A positive library level in the request replaces the current level, which decides
        // whether FIPS changes apply at all.
        Value curLibLevelV = serverInfoMap.get(ServerInfo.ENC_LIBRARY_LEVEL);
        if(curLibLevelV != null && curLibLevelV.getIntValue() > 0) {
          effectiveLevel = curLibLevelV.getIntValue();
        }
	   	    
	// This is -1 when the level is 1 or lower or the request has no FIPS key.
	int fipsModeIndex = getFipsModeChange(serverInfoMap, effectiveLevel);
        // Requested indices outside the name tables fall back to the current values, which are
        // used without a range check.
        effectiveKeyAlg = newKeyAlg > -1 && newKeyAlg < ARCryptoConstants.PKEncryptionAlgorithmNames.length
                          ?  newKeyAlg : currentKeyAlg;
        effectiveEncAlg = newEncAlg > -1 && newEncAlg < ARCryptoConstants.dataEncryptionAlgorithmNames.length
                          ? newEncAlg : currentEncAlg;
        // This is recomputed with an upper bound check against the policy name table, so it can
        // differ from the policy already written to the configuration.
        effectivePolicy = newPolicy > -1 && newPolicy < ARCryptoConstants.encryptionSecurityPolicyNames.length
                          ? newPolicy : currentPolicy;

        LicenseConfiguration licenseconfig = new LicenseConfiguration();
        LicenseService.ENCRYPTION_LICENSE_TYPE level = licenseconfig.getEncryptionLicenseLevel();

        if(newFipsIndex != null) {          
          effectiveEncAlg = adjustEncAlg(fipsModeIndex, effectiveEncAlg);
          // This forced policy only reaches validateEncryptionSettings; the policy written to the
          // configuration above is not changed by it.
          if(fipsModeIndex == 1 && newPolicy == -1) { // no new policy requested
            effectivePolicy = 1;
          }          
          
	  effectiveKeyAlg = setDefaultPublicKey(effectiveKeyAlg, fipsModeIndex);
        }

        StatusInfo sinfo = validateEncryptionSettings(effectiveKeyAlg, effectiveEncAlg, level, effectivePolicy);
        
        
	// A failed validation is reported to the caller only while the current policy is 2; otherwise
	// nothing is logged or added to the context.
	if (sinfo != null && currentPolicy == 2) {
	  LOGGER.error(sinfo.toString());
	  context.addMessage(sinfo);
	}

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
        // The indices pick entries from the name tables directly, so an index outside a table
        // throws ArrayIndexOutOfBoundsException here.
        effectiveEncAlgSV = new ValueImpl(ARCryptoConstants.dataEncryptionAlgorithmNames[effectiveEncAlg]);
        updateConfigurationMapItem(newEncTags.getDataAlgStrServerInfo(), effectiveEncAlgSV);
        effectiveKeyAlgSV = new ValueImpl(ARCryptoConstants.PKEncryptionAlgorithmNames[effectiveKeyAlg]);
        updateConfigurationMapItem(newEncTags.getPubKeyStrServerInfo(), effectiveKeyAlgSV);

        //Reflect in set server info response
        serverInfoMap.put(newEncTags.getPubKeyStrServerInfo(), effectiveKeyAlgSV);
        serverInfoMap.put(newEncTags.getDataAlgStrServerInfo(), effectiveEncAlgSV);
        
        // Expiry values are stored as received, with no range check.
        if(newDataKeyExpV != null && newDataKeyExpV.getDataType() != DataType.NULL) {
           updateConfigurationMapItem(newEncTags.getDataKeyExpInfo(), newDataKeyExpV);
         }
        
        if(newPubkeyExpV != null && newPubkeyExpV.getDataType() != DataType.NULL) {
         updateConfigurationMapItem(newEncTags.getPubKeyExpInfo(), newPubkeyExpV);
        }
        
      } else if (effectivePolicy == 2) {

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
   * Gives the requested FIPS mode index, or -1 when the encryption level is 1 or lower or the
   * request has no FIPS key. A NULL value gives 0, undoing the change. For example, level 2 with a
   * value of 1 gives 1, and level 1 with any value gives -1.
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
   * Gives a status only when algorithm 7 or 9 is requested and AES keys of 256 bits are not
   * available; otherwise it returns null.
   */
  private StatusInfo validateWorkflowDataEncAlgorithn(int encWorkflowDataEncryptAlg) {
    StatusInfo sinfo = null;

    boolean unsupportedAlgorithm = false;
    // AES-256 based algorithms need a JCE allowing 256 bit keys
    if (encWorkflowDataEncryptAlg == 7
        || encWorkflowDataEncryptAlg == 9) {
      try {
        // A maximum below 256, or no AES provider at all, marks the algorithm as unsupported.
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
      sinfo = new StatusInfo(2, 9007, ServerConfigKey.WorkflowEncryptionAlgorithm.getKey() + ": " + encWorkflowDataEncryptAlg);
    }

    return sinfo;
  }

  /**
   * @param configSettingType The {@link ConfigSettingType} for which to get the setting
   * @return an Encryption Configuration class describing an Encryption Configuration
   */
  public EncryptionConfiguration getConfigurationWithSpecifiedSettingType(ConfigSettingType configSettingType) {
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

    // The policy read above is set again here after it may have been disabled, so the second
    // setter call decides the stored value.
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
    // This default is only local; the configuration string is set only when a value exists.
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
    // The workflow algorithm is read without the setting type, unlike the other integer settings.
    int encWorkflowDataEncryptAlg = getConfigurationIntValue(configKey);
    encryptionConfig.setWorkflowDataEncryptAlgorithm(encWorkflowDataEncryptAlg);

    return encryptionConfig;
  }

}
