/*
 * Loads, checks and applies the server's authentication settings: submitter and admin modes, guest
 * access, password lockout, external authentication, SSO options, hashing flags and several stored
 * service passwords. At startup initConfiguration reads every setting into an AuthConfiguration,
 * mirrors each one into the shared configuration map and returns a ServerInfoMap of string values.
 * For a runtime change, convert turns one ServerInfo/Value pair into a fresh AuthConfiguration and
 * a change map, checking ranges and encrypting passwords. prepareStoreConfiguration then copies
 * each changed field from that object into the cached one and pushes it to the configuration map,
 * the delegator or the control DAO, so it relies on convert having set exactly the fields named in
 * the change map. The SHA256 and PBKDF2 flags are read from and written to the control DAO, not
 * the configuration source.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import java.util.List;
import java.util.Map;
import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import java.security.SecureRandom;
import org.apache.commons.codec.binary.Base64;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import java.util.HashMap;
import java.util.Set;

/**
 * Reads settings and publishes them through members inherited from ConfigurationHelper: the typed
 * getters, updateConfigurationMapItem, the configDelegator property sink and
 * createConfigurationInfo.
 */
public class AuthenticationConfigurationHelper extends ConfigurationHelper
{

  /** The Constant LOGGER. */
  private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationHelper.class);
    private static final String IMS_ENDPOINT_URL_PROPERTY = "IMS_URL";
    /**
     * Holds the store for the SHA256 and PBKDF2 flags. initConfiguration and convert read them
     * from here; prepareStoreConfiguration writes a flag here only when it is being enabled.
     */
    private ControlDAO controlDAO = null;
	/**
	 * Number of parts each "name:password" entry must split into on ':' in
	 * convertRemoteWorkflowTargetPasswords; anything else is rejected.
	 */
	private static final int REMOTE_WORKFLOW_TARGET_PASSWORD_PAIR_COMPONENTS = 2;

	/**
	 * Lazily built lookup from ServerInfo ordinal to case position; null until the first
	 * prepareStoreConfiguration call fills it.
	 */
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

    public AuthenticationConfigurationHelper(ConfigurationRepository configRepository, Configuration configBundleService,
            ARConfigDelegator configDelegator, ControlDAO controlDAO)
    {
        // The superclass keeps the repository, bundle service and delegator; the configDelegator
        // field used in prepareStoreConfiguration comes from there.
        super(configRepository, configBundleService, configDelegator);
        // Must be non-null: initConfiguration, convert and prepareStoreConfiguration all call it
        // without a null check for the hashing flags.
        this.controlDAO = controlDAO;
    }

    /*
     * Reads the authentication settings from the configuration, stores them on the AuthConfiguration
     * object, and builds the map of server info values returned to the caller.
     */

    @Override
    public ServerInfoMap initConfiguration(ARConfiguration authconfig) throws ARException {
        // The caller must pass an AuthConfiguration; any other ARConfiguration fails this cast
        // with a ClassCastException before any setting is read.
        AuthConfiguration authConfiguration = (AuthConfiguration)authconfig;
        // Collects every setting as a string-valued ValueImpl. The shared configuration map gets
        // the typed value instead, so one setting has two representations.
        ServerInfoMap serverInfoList = new ServerInfoMap();

        // Each block below follows the same four steps: pick the ServerInfo, read it through its
        // key (with defaults or shared), store it on authConfiguration, then publish it to the
        // configuration map and to the returned map.
        ServerInfo serverInfo = ServerInfo.SUBMITTER_MODE;
        ConfigKeyWithDefaults configKey = ServerInfo.SUBMITTER_MODE.getConfigKeyWithDefaults();
        int configIntValue = getConfigurationIntValue(configKey);
        // only 1 and 2 are accepted; any other value falls back to 2
        if (configIntValue != 2 && configIntValue != 1) {
            // Example: a stored 3 or 0 becomes 2, while 1 stays 1. The corrected value, not the
            // raw one, is what gets stored and published.
            configIntValue = 2;
        }
        authConfiguration.setSubmitterMode(configIntValue);
        // The map item gets an int-backed ValueImpl while the next line gives the caller the
        // decimal text, e.g. 2 and "2".
        updateConfigurationMapItem(serverInfo, new ValueImpl(configIntValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(configIntValue)));

        serverInfo = ServerInfo.ADMIN_ONLY;
        configKey = ServerInfo.ADMIN_ONLY.getConfigKeyWithDefaults();
        boolean configBoolValue = getConfigurationBooleanValue(configKey);
        authConfiguration.setAdminOnlyMode(configBoolValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(configBoolValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(configBoolValue)));

        serverInfo = ServerInfo.ALLOW_GUESTS;
        configKey = ServerInfo.ALLOW_GUESTS.getConfigKeyWithDefaults();
        configBoolValue = getConfigurationBooleanValue(configKey);
        authConfiguration.setAllowGuests(configBoolValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(configBoolValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(configBoolValue)));

        serverInfo = ServerInfo.AUTH_CHAINING_MODE;
        configKey = ServerInfo.AUTH_CHAINING_MODE.getConfigKeyWithDefaults();
        // Taken as read; the 0 to 4 range check for this setting runs only in convert, when a new
        // value is submitted.
        configIntValue = getConfigurationIntValue(configKey);
        authConfiguration.setAuthChainingMode(configIntValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(configIntValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(configIntValue)));

        serverInfo = ServerInfo.XREF_PASSWORDS;
        configKey = ServerInfo.XREF_PASSWORDS.getConfigKeyWithDefaults();
        configBoolValue = getConfigurationBooleanValue(configKey);
        authConfiguration.setCrossrefBlankPassword(configBoolValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(configBoolValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(configBoolValue)));

        serverInfo = ServerInfo.DISABLE_ADMIN_OPERATIONS;
        configKey = ServerInfo.DISABLE_ADMIN_OPERATIONS.getConfigKeyWithDefaults();
        configBoolValue = getConfigurationBooleanValue(configKey);
        authConfiguration.setDisableAdminOps(configBoolValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(configBoolValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(configBoolValue)));

        serverInfo = ServerInfo.DISABLE_ADMIN_OPERATIONS_GLOBAL;
        // This setting and several later ones use getSharedKey rather than
        // getConfigKeyWithDefaults, and are read through the SharedServerConfigKey overloads of
        // the getters.
        SharedServerConfigKey sharedConfigKey = ServerInfo.DISABLE_ADMIN_OPERATIONS_GLOBAL.getSharedKey();
        configBoolValue = getConfigurationBooleanValue(sharedConfigKey);
        authConfiguration.setDisableAdminOpsGlobal(configBoolValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(configBoolValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(configBoolValue)));

        serverInfo = ServerInfo.GENERAL_AUTH_ERR;
        configKey = ServerInfo.GENERAL_AUTH_ERR.getConfigKeyWithDefaults();
        configBoolValue = getConfigurationBooleanValue(configKey);
        authConfiguration.setDisplayGeneralAuthErr(configBoolValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(configBoolValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(configBoolValue)));

        serverInfo = ServerInfo.GUESTS_RESTRICT_READ;
        configKey = ServerInfo.GUESTS_RESTRICT_READ.getConfigKeyWithDefaults();
        configBoolValue = getConfigurationBooleanValue(configKey);
        authConfiguration.setGuestRestrictedRead(configBoolValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(configBoolValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(configBoolValue)));

        serverInfo = ServerInfo.MAX_PASSWORD_ATTEMPTS;
        configKey = ServerInfo.MAX_PASSWORD_ATTEMPTS.getConfigKeyWithDefaults();
        // The three lockout values below (attempts, unlock time, unlock attempts) are stored as
        // read; the lower bound of 0 is enforced only in convert.
        configIntValue = getConfigurationIntValue(configKey);
        authConfiguration.setMaxPasswordAttempts(configIntValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(configIntValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(configIntValue)));

        serverInfo = ServerInfo.AUTO_TIME_TO_UNLOCK;
        configKey = ServerInfo.AUTO_TIME_TO_UNLOCK.getConfigKeyWithDefaults();
        configIntValue = getConfigurationIntValue(configKey);
        authConfiguration.setAutoTimeToUnlock(configIntValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(configIntValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(configIntValue)));

        serverInfo = ServerInfo.MAX_UNLOCK_ATTEMPTS;
        configKey = ServerInfo.MAX_UNLOCK_ATTEMPTS.getConfigKeyWithDefaults();
        configIntValue = getConfigurationIntValue(configKey);
        authConfiguration.setMaxUnlockAttempts(configIntValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(configIntValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(configIntValue)));

        serverInfo = ServerInfo.MULT_ASSIGN_GROUPS;
        configKey = ServerInfo.MULT_ASSIGN_GROUPS.getConfigKeyWithDefaults();
        configBoolValue = getConfigurationBooleanValue(configKey);
        authConfiguration.setAllowMultAssignGroups(configBoolValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(configBoolValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(configBoolValue)));

        serverInfo = ServerInfo.USE_ETC_PASSWD;
        configKey = ServerInfo.USE_ETC_PASSWD.getConfigKeyWithDefaults();
        configBoolValue = getConfigurationBooleanValue(configKey);
        authConfiguration.setUseEtcPasswordFile(configBoolValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(configBoolValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(configBoolValue)));

        // APP_SERVICE_PASSWD
        serverInfo = ServerInfo.APP_SERVICE_PASSWD;
        configKey = ServerInfo.APP_SERVICE_PASSWD.getConfigKeyWithDefaults();
        // The stored value is expected in encrypted form; decryptPassword yields the plain text
        // that the rest of the server uses.
        String appServicePassword = getConfigurationStringValue(configKey);
        try {
            // If decryption throws, neither the plain nor the encrypted setter runs, so both
            // fields keep whatever the object already held.
            String password = decryptPassword(serverInfo, appServicePassword);
            authConfiguration.setAppSvcPassword(password);
            authConfiguration.setEncAppSvcPassword(appServicePassword);
        } catch (ARException arEx) {
            // the password stays unset if it cannot be decrypted
        }

        // The raw stored string, not the decrypted one, goes to both maps, and it is published
        // even when decryption failed above.
        updateConfigurationMapItem(serverInfo, new ValueImpl(appServicePassword));
        serverInfoList.put(serverInfo, new ValueImpl(appServicePassword));

        // MID_TIER_PASSWD
        serverInfo = ServerInfo.MID_TIER_PASSWD;
        configKey = ServerInfo.MID_TIER_PASSWD.getConfigKeyWithDefaults();
        // Handled like the application service password: decrypt to fill the plain field, keep the
        // stored form as the encrypted field and the published value.
        String midtierPasswd = getConfigurationStringValue(configKey);
        try {
            String password = decryptPassword(serverInfo, midtierPasswd);
            authConfiguration.setMidtierPassword(password);
            authConfiguration.setEncMidtierPassword(midtierPasswd);
        } catch (ARException arEx) {
            // the password stays unset if it cannot be decrypted
        }
        updateConfigurationMapItem(serverInfo, new ValueImpl(midtierPasswd));
        serverInfoList.put(serverInfo, new ValueImpl(midtierPasswd));

        // localRemoteWorkflowPassword
        serverInfo = ServerInfo.REM_WKFLW_PASSWD;
        configKey = ServerInfo.REM_WKFLW_PASSWD.getConfigKeyWithDefaults();
        String remoteWorkflowTargetPassword = getConfigurationStringValue(configKey);
        // A null setting skips decryption, leaving both fields unset, but the null is still
        // wrapped and published on the next lines.
        if (remoteWorkflowTargetPassword != null) {
            try {
                String password = decryptPassword(serverInfo, remoteWorkflowTargetPassword);
                authConfiguration.setLocalRemoteWorkflowPassword(password);
                authConfiguration.setEncLocalRemoteWorkflowPassword(remoteWorkflowTargetPassword);
            } catch (ARException arEx) {
                // the password stays unset if it cannot be decrypted
            }
        }
        updateConfigurationMapItem(serverInfo, new ValueImpl(remoteWorkflowTargetPassword));
        serverInfoList.put(serverInfo, new ValueImpl(remoteWorkflowTargetPassword));

        // Remote Workflow Target Passwords
        serverInfo = ServerInfo.REM_WKFLW_TARGET_PASSWD;
        configKey = ServerInfo.REM_WKFLW_TARGET_PASSWD.getConfigKeyWithDefaults();
        // Each list entry has the form "name:password" with an encrypted password;
        // parseRemoteWorkflowTargetPasswordList drops entries that are malformed or fail to
        // decrypt.
        List<String> remoteWorkflowTargets = getConfigurationListValue(configKey);
        Map<String, String> values = parseRemoteWorkflowTargetPasswordList(remoteWorkflowTargets);
        // Merges the surviving pairs into the object's target map, then publishes that map's
        // serialized form rather than the raw list.
        authConfiguration.updateRemoteWorkflowTargetPasswordMap(values);
        String serializedList = authConfiguration.serializeRemoteWorkflowTargetPasswords();

        updateConfigurationMapItem(serverInfo, new ValueImpl(serializedList));
        serverInfoList.put(serverInfo, new ValueImpl(serializedList));

        serverInfo = ServerInfo.EA_GROUP_MAPPING;
        configKey = ServerInfo.EA_GROUP_MAPPING.getConfigKeyWithDefaults();
        // The setter can throw ARException (prepareStoreConfiguration catches it), and here
        // nothing catches it, so a mapping it rejects aborts the whole initConfiguration call.
        String externalAuthGroupMapping = getConfigurationStringValue(configKey);
        authConfiguration.setExternalAuthGroupMapping(externalAuthGroupMapping);
        updateConfigurationMapItem(serverInfo, new ValueImpl(externalAuthGroupMapping));
        serverInfoList.put(serverInfo, new ValueImpl(externalAuthGroupMapping));

        serverInfo = ServerInfo.EA_IGNORE_EXCESS_GROUPS;
        configKey = ServerInfo.EA_IGNORE_EXCESS_GROUPS.getConfigKeyWithDefaults();
        boolean externalAuthIgnoreExcessGroups = getConfigurationBooleanValue(configKey);
        authConfiguration.setExternalAuthIgnoreExcessGroups(externalAuthIgnoreExcessGroups);
        updateConfigurationMapItem(serverInfo, new ValueImpl(externalAuthIgnoreExcessGroups));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(externalAuthIgnoreExcessGroups)));

        // EXT_AUTH_CAPABILITIES
        serverInfo = ServerInfo.EXT_AUTH_CAPABILITIES;
        configKey = ServerInfo.EXT_AUTH_CAPABILITIES.getConfigKeyWithDefaults();
        // Stored without masking; convert keeps only the low five bits of a submitted value.
        int externalAuthDataMask = getConfigurationIntValue(configKey);
        authConfiguration.setExtAuthCapabilitiesMask(externalAuthDataMask);
        updateConfigurationMapItem(serverInfo, new ValueImpl(externalAuthDataMask));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(externalAuthDataMask)));

        serverInfo = ServerInfo.EA_RPC_SOCKET;
        configKey = ServerInfo.EA_RPC_SOCKET.getConfigKeyWithDefaults();
        int externalAuthRPCSocket = getConfigurationIntValue(configKey);
        authConfiguration.setExternalAuthSocket(externalAuthRPCSocket);
        updateConfigurationMapItem(serverInfo, new ValueImpl(externalAuthRPCSocket));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(externalAuthRPCSocket)));

        serverInfo = ServerInfo.EA_RPC_TIMEOUT;
        configKey = ServerInfo.EA_RPC_TIMEOUT.getConfigKeyWithDefaults();
        int externalAuthTimeout = getConfigurationIntValue(configKey);
        authConfiguration.setExternalAuthTimeout(externalAuthTimeout);
        updateConfigurationMapItem(serverInfo, new ValueImpl(externalAuthTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(externalAuthTimeout)));

        serverInfo = ServerInfo.EA_SYNC_TIMEOUT;
        configKey = ServerInfo.EA_SYNC_TIMEOUT.getConfigKeyWithDefaults();
        int externalAuthSyncTimeout = getConfigurationIntValue(configKey);
        authConfiguration.setExternalAuthSyncTimeout(externalAuthSyncTimeout);
        updateConfigurationMapItem(serverInfo, new ValueImpl(externalAuthSyncTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(externalAuthSyncTimeout)));

        serverInfo = ServerInfo.ATRIUM_SSO_AUTHENTICATION;
        configKey = ServerInfo.ATRIUM_SSO_AUTHENTICATION.getConfigKeyWithDefaults();
        boolean externalAuthAtriumSSO = getConfigurationBooleanValue(configKey);
        authConfiguration.setExternalAuthAtriumSSO(externalAuthAtriumSSO);
        updateConfigurationMapItem(serverInfo, new ValueImpl(externalAuthAtriumSSO));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(externalAuthAtriumSSO)));

        serverInfo = ServerInfo.ATRIUMSSO_LOCATION;
        configKey = ServerInfo.ATRIUMSSO_LOCATION.getConfigKeyWithDefaults();
        String atriumSSOLocation = getConfigurationStringValue(configKey);
        authConfiguration.setAtriumSSOLocation(atriumSSOLocation);
        updateConfigurationMapItem(serverInfo, new ValueImpl(atriumSSOLocation));
        serverInfoList.put(serverInfo, new ValueImpl(atriumSSOLocation));

        serverInfo = ServerInfo.ATRIUMSSO_USER;
        configKey = ServerInfo.ATRIUMSSO_USER.getConfigKeyWithDefaults();
        String atriumSSOAdminUser = getConfigurationStringValue(configKey);
        authConfiguration.setAtriumSSOAdminUser(atriumSSOAdminUser);
        updateConfigurationMapItem(serverInfo, new ValueImpl(atriumSSOAdminUser));
        serverInfoList.put(serverInfo, new ValueImpl(atriumSSOAdminUser));

        serverInfo = ServerInfo.ATRIUMSSO_PASSWORD;
        configKey = ServerInfo.ATRIUMSSO_PASSWORD.getConfigKeyWithDefaults();
        // Unlike the service passwords above, this one is stored and published as read, without a
        // decryption attempt.
        String atriumSSOAdminPassword = getConfigurationStringValue(configKey);
        authConfiguration.setAtriumSSOAdminPassword(atriumSSOAdminPassword);
        updateConfigurationMapItem(serverInfo, new ValueImpl(atriumSSOAdminPassword));
        serverInfoList.put(serverInfo, new ValueImpl(atriumSSOAdminPassword));

        serverInfo = ServerInfo.ATRIUMSSO_KEYSTORE_PATH;
        configKey = ServerInfo.ATRIUMSSO_KEYSTORE_PATH.getConfigKeyWithDefaults();
        String atriumSSOKeystorePath = getConfigurationStringValue(configKey);
        authConfiguration.setAtriumSSOKeystorePath(atriumSSOKeystorePath);
        updateConfigurationMapItem(serverInfo, new ValueImpl(atriumSSOKeystorePath));
        serverInfoList.put(serverInfo, new ValueImpl(atriumSSOKeystorePath));

        serverInfo = ServerInfo.ATRIUMSSO_KEYSTORE_PASSWORD;
        configKey = ServerInfo.ATRIUMSSO_KEYSTORE_PASSWORD.getConfigKeyWithDefaults();
        String atriumSSOKeystorePassword = getConfigurationStringValue(configKey);
        authConfiguration.setAtriumSSOKeystorePassword(atriumSSOKeystorePassword);
        updateConfigurationMapItem(serverInfo, new ValueImpl(atriumSSOKeystorePassword));
        serverInfoList.put(serverInfo, new ValueImpl(atriumSSOKeystorePassword));

        serverInfo = ServerInfo.AUTH_TOKEN_SIGNATURE_SALT;
        sharedConfigKey = ServerInfo.AUTH_TOKEN_SIGNATURE_SALT.getSharedKey();
        // Read as stored; a new salt is generated only when a change to this setting goes through
        // convert.
        String authTokenSignatureSalt = getConfigurationStringValue(sharedConfigKey);
        authConfiguration.setAuthTokenSignatureSalt(authTokenSignatureSalt);
        updateConfigurationMapItem(serverInfo, new ValueImpl(authTokenSignatureSalt));
        serverInfoList.put(serverInfo, new ValueImpl(authTokenSignatureSalt));

        serverInfo = ServerInfo.FORCE_RSSO_AUTHENTICATION;
        sharedConfigKey = ServerInfo.FORCE_RSSO_AUTHENTICATION.getSharedKey();
        String rssoClientTypes = getConfigurationStringValue(sharedConfigKey);
        authConfiguration.setRssoClientTypes(rssoClientTypes);
        updateConfigurationMapItem(serverInfo, new ValueImpl(rssoClientTypes));
        serverInfoList.put(serverInfo, new ValueImpl(rssoClientTypes));

        serverInfo = ServerInfo.RSSO_EXTERNAL_URL;
        sharedConfigKey = ServerInfo.RSSO_EXTERNAL_URL.getSharedKey();
        String rssoExternalUrl = getConfigurationStringValue(sharedConfigKey);
        authConfiguration.setRssoExternalUrl(rssoExternalUrl);
        updateConfigurationMapItem(serverInfo, new ValueImpl(rssoExternalUrl));
        serverInfoList.put(serverInfo, new ValueImpl(rssoExternalUrl));

        serverInfo = ServerInfo.RSSO_CLIENT_ID_AND_SECRET;
        sharedConfigKey = ServerInfo.RSSO_CLIENT_ID_AND_SECRET.getSharedKey();
        // The shared setting is a list; convertRSSPClientIdAndSecretToString joins it with ';' so
        // the object and both maps hold one string.
        List<String> clientIdAndSecretList = getConfigurationListValue(sharedConfigKey);
        String rssoClientIdAndSecret = convertRSSPClientIdAndSecretToString(clientIdAndSecretList);
        authConfiguration.setRssoClientIdAndSecret(rssoClientIdAndSecret);
        updateConfigurationMapItem(serverInfo, new ValueImpl(rssoClientIdAndSecret));
        serverInfoList.put(serverInfo, new ValueImpl(rssoClientIdAndSecret));

        serverInfo = ServerInfo.RSSO_INTERNAL_URL;
        sharedConfigKey = ServerInfo.RSSO_INTERNAL_URL.getSharedKey();
        String rssoInternalUrl = getConfigurationStringValue(sharedConfigKey);
        authConfiguration.setRssoInternalUrl(rssoInternalUrl);
        updateConfigurationMapItem(serverInfo, new ValueImpl(rssoInternalUrl));
        serverInfoList.put(serverInfo, new ValueImpl(rssoInternalUrl));

        serverInfo = ServerInfo.SSO_CONFIRM_PASSWORD_PLUGIN_NAME;
        configKey = ServerInfo.SSO_CONFIRM_PASSWORD_PLUGIN_NAME.getConfigKeyWithDefaults();
        String ssoConfirmPasswordPluginName = getConfigurationStringValue(configKey);
        authConfiguration.setSSOConfirmPasswordPluginName(ssoConfirmPasswordPluginName);
        updateConfigurationMapItem(serverInfo, new ValueImpl(ssoConfirmPasswordPluginName));
        serverInfoList.put(serverInfo, new ValueImpl(ssoConfirmPasswordPluginName));

        serverInfo = ServerInfo.SESSION_ABSOLUTE_TIMEOUT;
        configKey = ServerInfo.SESSION_ABSOLUTE_TIMEOUT.getConfigKeyWithDefaults();
        int userSessionMaxTimeout = getConfigurationIntValue(configKey);
        authConfiguration.setSessionAbsoluteTimeout(userSessionMaxTimeout);
        updateConfigurationMapItem(serverInfo, new ValueImpl(userSessionMaxTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(userSessionMaxTimeout)));

        serverInfo = ServerInfo.USE_SHA256;
        sharedConfigKey = ServerInfo.USE_SHA256.getSharedKey();
        // The hashing flag is taken from the control DAO, not from the configuration source, so
        // the value written by prepareStoreConfiguration is what a restart sees.
        String isUseSHA256String = controlDAO.getUseSHA256();
        boolean isUseSHA256;
        if (isUseSHA256String == null) {
            // No stored row means the shared key's boolean default applies.
            isUseSHA256 = sharedConfigKey.getBoolDefaultValue();

        } else {
            // Boolean.valueOf yields true only for "true" in any letter case; "TRUE" gives true,
            // while "yes" or "1" give false.
            isUseSHA256 = Boolean.valueOf(isUseSHA256String);
        }
        authConfiguration.setUseSHA256(isUseSHA256);
        updateConfigurationMapItem(serverInfo, new ValueImpl(isUseSHA256));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(isUseSHA256)));

        serverInfo = ServerInfo.USE_PBKDF2;
        sharedConfigKey = ServerInfo.USE_PBKDF2.getSharedKey();
        // Same lookup as the SHA256 flag: DAO value if present, otherwise the shared key's
        // default.
        String isUsePBKDF2String = controlDAO.getUsePBKDF2();
        boolean isUsePBKDF2;
        if (isUsePBKDF2String == null) {
            isUsePBKDF2 = sharedConfigKey.getBoolDefaultValue();

        } else {
            isUsePBKDF2 = Boolean.valueOf(isUsePBKDF2String);
        }
        authConfiguration.setUsePBKDF2(isUsePBKDF2);
        updateConfigurationMapItem(serverInfo, new ValueImpl(isUsePBKDF2));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(isUsePBKDF2)));

        serverInfo = ServerInfo.REST_AUTH_TOKEN_TIMEOUT;
        sharedConfigKey = ServerInfo.REST_AUTH_TOKEN_TIMEOUT.getSharedKey();
        // Taken as read; convert is where the 0 to 28800 range is enforced.
        int restAuthTokenTimeout = getConfigurationIntValue(sharedConfigKey);
        authConfiguration.setRestAuthTokenTimeout(restAuthTokenTimeout);
        updateConfigurationMapItem(serverInfo, new ValueImpl(restAuthTokenTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(restAuthTokenTimeout)));

        serverInfo = ServerInfo.SAAS_AUTH_PLUGIN_NAME;
        sharedConfigKey = ServerInfo.SAAS_AUTH_PLUGIN_NAME.getSharedKey();
        String saasAuthPluginName = getConfigurationStringValue(sharedConfigKey);
        authConfiguration.setSaasAuthPuginName(saasAuthPluginName);
        updateConfigurationMapItem(serverInfo, new ValueImpl(saasAuthPluginName));
        serverInfoList.put(serverInfo, new ValueImpl(saasAuthPluginName));

        serverInfo = ServerInfo.IMS_ENDPOINT_URL;
        sharedConfigKey = ServerInfo.IMS_ENDPOINT_URL.getSharedKey();
        // Kept in a local because the same value is also written to a system property at the end
        // of the method.
        String imsEndpointURL = getConfigurationStringValue(sharedConfigKey);
        authConfiguration.setImsEndpointURL(imsEndpointURL);
        updateConfigurationMapItem(serverInfo, new ValueImpl(imsEndpointURL));
        serverInfoList.put(serverInfo, new ValueImpl(imsEndpointURL));
        serverInfo = ServerInfo.SAAS_ADMIN_GROUP_LIST;
        sharedConfigKey = ServerInfo.SAAS_ADMIN_GROUP_LIST.getSharedKey();
        String SaaSAdminGroupList = getConfigurationStringValue(sharedConfigKey);
        authConfiguration.setSaaSAdminGroupList(SaaSAdminGroupList);
        updateConfigurationMapItem(serverInfo, new ValueImpl(SaaSAdminGroupList));
        serverInfoList.put(serverInfo, new ValueImpl(SaaSAdminGroupList));

        serverInfo = ServerInfo.SAAS_ADMIN_LICENSE_LIST;
        sharedConfigKey = ServerInfo.SAAS_ADMIN_LICENSE_LIST.getSharedKey();
        String SaaSAdminLiceseList = getConfigurationStringValue(sharedConfigKey);
        authConfiguration.setSaaSAdminLicenseList(SaaSAdminLiceseList);
        updateConfigurationMapItem(serverInfo, new ValueImpl(SaaSAdminLiceseList));
        serverInfoList.put(serverInfo, new ValueImpl(SaaSAdminLiceseList));
        // Only a non-null URL updates the "IMS_URL" system property; a null leaves any value set
        // earlier in the JVM untouched.
        if (imsEndpointURL != null) {
            System.setProperty("IMS_URL", imsEndpointURL);
        }
        // Every branch above adds exactly one entry, so the returned map has one key per setting
        // read.
        return serverInfoList;
    }


  /**
   * Joins the entries into one string with a ';' after each entry. Example: ["id1:s1", "id2:s2"]
   * gives "id1:s1;id2:s2;".
   */
  private String convertRSSPClientIdAndSecretToString(List<String> clientIdAndSecretList) {

    // A null or empty list yields "", so the setter and both maps never see null from this path.
    if (clientIdAndSecretList == null || clientIdAndSecretList.isEmpty()) {
      return "";
    }

    // The list size is only an initial capacity hint; the buffer grows as needed.
    final StringBuffer strBuffer = new StringBuffer(clientIdAndSecretList.size());

    for (final String clientIdAndSecret : clientIdAndSecretList) {
      // A null element is appended as the text "null", as StringBuffer does for null strings.
      strBuffer.append(clientIdAndSecret).append(";");
    }

    return strBuffer.toString();
  }

  @Override
  public ConfigurationInfo convert(final CallContext context, final ServerInfo serverInfo, final Value value) throws ARException {
    // A fresh object on which only the field for the given serverInfo is set.
    // prepareStoreConfiguration copies only the fields named in the change map, so the others'
    // default values are never applied.
    final AuthConfiguration authConfiguration = new AuthConfiguration();
    // Holds at most one entry, the accepted value as text. The default branch leaves it empty, so
    // such a change leads to nothing being stored.
    final ServerInfoMap changedConfiguration = new ServerInfoMap();
    // No branch sets this, so every ConfigurationInfo built here reports that no restart is
    // needed.
    boolean needServerRestart = false;

    switch (serverInfo) {
      case ALLOW_GUESTS:
        // Boolean settings are read through getServerInfoBoolean and published as "true" or
        // "false" via String.valueOf.
        final boolean allowGuests = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setAllowGuests(allowGuests);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(allowGuests)));
        break;
      case USE_ETC_PASSWD:
        final boolean useEtcPasswd = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setUseEtcPasswordFile(useEtcPasswd);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(useEtcPasswd)));
        break;
      case XREF_PASSWORDS:
        final boolean crossrefBlankPassword = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setCrossrefBlankPassword(crossrefBlankPassword);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(crossrefBlankPassword)));
        break;
      case SUBMITTER_MODE:
        int submitterMode = getServerInfoInt(serverInfo, value);
        // The submitted number is checked against the bounds 1 and 2; the value returned by the
        // check is what gets stored.
        submitterMode = validateServerInfoInt(serverInfo, submitterMode, 1, 2, 255);
        authConfiguration.setSubmitterMode(submitterMode);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(submitterMode)));
        break;
      case ADMIN_ONLY:
        final boolean adminOnlyMode = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setAdminOnlyMode(adminOnlyMode);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(adminOnlyMode)));
        break;
      case EA_RPC_SOCKET:
        final int externalAuthSocket = getServerInfoInt(serverInfo, value);
        // Only 0 and 390695 are accepted; any other number fails with an ARException and nothing
        // is stored.
        if (externalAuthSocket != 0 && externalAuthSocket != 390695) {
          throw new ARException(2, 8925, "");
        } else {
          authConfiguration.setExternalAuthSocket(externalAuthSocket);
          changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(externalAuthSocket)));
        }
        break;
      case EA_RPC_TIMEOUT:
        int externalAuthTimeout = getServerInfoInt(serverInfo, value);
        // Bounds 0 to 300 for the RPC timeout; the synchronization and REST token timeouts below
        // use 0 to 28800.
        externalAuthTimeout = validateServerInfoInt(serverInfo, externalAuthTimeout, 0, 300, 0);
        authConfiguration.setExternalAuthTimeout(externalAuthTimeout);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(externalAuthTimeout)));
        break;
      case EA_SYNC_TIMEOUT:
        int externalAuthSyncTimeout = getServerInfoInt(serverInfo, value);
        externalAuthSyncTimeout = validateServerInfoInt(serverInfo, externalAuthSyncTimeout, 0, 28800, 0);
        authConfiguration.setExternalAuthSyncTimeout(externalAuthSyncTimeout);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(externalAuthSyncTimeout)));
        break;
      case REST_AUTH_TOKEN_TIMEOUT:
        int restAuthTokenTimeout = getServerInfoInt(serverInfo, value);
        restAuthTokenTimeout = validateServerInfoInt(serverInfo, restAuthTokenTimeout, 0, 28800, 0);
        authConfiguration.setRestAuthTokenTimeout(restAuthTokenTimeout);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(restAuthTokenTimeout)));
        break;
      case SAAS_AUTH_PLUGIN_NAME:
        // Plain string settings are stored and published exactly as submitted, with no trimming or
        // checks.
        final String saasAuthPluginName = getServerInfoChar(serverInfo, value);
        authConfiguration.setSaasAuthPuginName(saasAuthPluginName);
        changedConfiguration.put(serverInfo, new ValueImpl(saasAuthPluginName));
        break;
      case MULT_ASSIGN_GROUPS:
        final boolean allowMultAssignGroups = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setAllowMultAssignGroups(allowMultAssignGroups);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(allowMultAssignGroups)));
        break;
      case DISABLE_ADMIN_OPERATIONS:
        final boolean disableAdminOps = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setDisableAdminOps(disableAdminOps);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(disableAdminOps)));
        break;
      case DISABLE_ADMIN_OPERATIONS_GLOBAL:
        final boolean disableAdminOpsGlobal = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setDisableAdminOpsGlobal(disableAdminOpsGlobal);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(disableAdminOpsGlobal)));
        break;
      case APP_SERVICE_PASSWD:
        String appsrvPasswd = getServerInfoChar(serverInfo, value);
        // Decrypts the submitted text first so the empty check sees the plain password. A blank
        // password then fails before any field of authConfiguration is set.
        String decryptedPassword = getServerInfoPasswordDecrypted(serverInfo, appsrvPasswd);
        validateForNullOrEmptyValue(new ValueImpl(decryptedPassword), ServerConfigKey.AppServicePassword.getKey());
        authConfiguration.setAppSvcPassword(decryptedPassword);
        // The plain field keeps the decrypted form, while the encrypted field and the published
        // value hold the encrypted form.
        appsrvPasswd = getServerInfoPasswordEncrypted(serverInfo, appsrvPasswd);
        authConfiguration.setEncAppSvcPassword(appsrvPasswd);
        changedConfiguration.put(serverInfo, new ValueImpl(appsrvPasswd));
        break;
      case MID_TIER_PASSWD:
        String midtierPasswd = getServerInfoChar(serverInfo, value);
        decryptedPassword = getServerInfoPasswordDecrypted(serverInfo, midtierPasswd);
        validateForNullOrEmptyValue(new ValueImpl(decryptedPassword), ServerConfigKey.MidTierPassword.getKey());
        authConfiguration.setMidtierPassword(decryptedPassword);
        midtierPasswd = getServerInfoPasswordEncrypted(serverInfo, midtierPasswd);
        authConfiguration.setEncMidtierPassword(midtierPasswd);
        changedConfiguration.put(serverInfo, new ValueImpl(midtierPasswd));
        break;
      case REM_WKFLW_PASSWD:
        String localRemoteWorkflowPasswd = getServerInfoChar(serverInfo, value);
        // Same decrypt and encrypt pair as the service passwords, but with no empty check, so a
        // blank value is accepted here.
        authConfiguration.setLocalRemoteWorkflowPassword(getServerInfoPasswordDecrypted(serverInfo, localRemoteWorkflowPasswd));
        localRemoteWorkflowPasswd = getServerInfoPasswordEncrypted(serverInfo, localRemoteWorkflowPasswd);
        authConfiguration.setEncLocalRemoteWorkflowPassword(localRemoteWorkflowPasswd);
        changedConfiguration.put(serverInfo, new ValueImpl(localRemoteWorkflowPasswd));
        break;
      case REM_WKFLW_TARGET_PASSWD:
        String remoteWorkflowPasswd = getServerInfoChar(serverInfo, value);
        // Parses "name:password;name:password" into the object's target map, encrypting short
        // passwords along the way; malformed entries raise ARException.
        convertRemoteWorkflowTargetPasswords(authConfiguration, remoteWorkflowPasswd);
        // Publishes the serialized map rather than the submitted text, so the stored form has
        // encrypted passwords.
        remoteWorkflowPasswd = authConfiguration.serializeRemoteWorkflowTargetPasswords();
        changedConfiguration.put(serverInfo, new ValueImpl(remoteWorkflowPasswd));
        break;
      case GENERAL_AUTH_ERR:
        final boolean displayGeneralAuthErr = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setDisplayGeneralAuthErr(displayGeneralAuthErr);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(displayGeneralAuthErr)));
        break;
      case AUTH_CHAINING_MODE:
        int authChainingMode = getServerInfoInt(serverInfo, value);
        // Bounds 0 to 4 for the chaining mode.
        authChainingMode = validateServerInfoInt(serverInfo, authChainingMode, 0, 4, 9096);
        authConfiguration.setAuthChainingMode(authChainingMode);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(authChainingMode)));
        break;
      case EXT_AUTH_CAPABILITIES:
        int extAuthCapabilitiesMask = getServerInfoInt(serverInfo, value);
        // ignoring the upper bits
        extAuthCapabilitiesMask = extAuthCapabilitiesMask & 0x1F;
        authConfiguration.setExtAuthCapabilitiesMask(extAuthCapabilitiesMask);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(extAuthCapabilitiesMask)));
        break;
      case EA_IGNORE_EXCESS_GROUPS:
        final boolean externalAuthIgnoreExcessGroups = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setExternalAuthIgnoreExcessGroups(externalAuthIgnoreExcessGroups);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(externalAuthIgnoreExcessGroups)));
        break;
      case EA_GROUP_MAPPING:
        String groupMappingValue = getServerInfoChar(serverInfo, value);
        // Removes every newline before storing; "a=b\nc=d" becomes "a=bc=d".
        // prepareStoreConfiguration strips newlines again when it copies the value.
        groupMappingValue = groupMappingValue.replace("\n", "");
        authConfiguration.setExternalAuthGroupMapping(groupMappingValue);
        changedConfiguration.put(serverInfo, new ValueImpl(groupMappingValue));
        break;
      case MAX_PASSWORD_ATTEMPTS:
        int maxPasswordAttempts = getServerInfoInt(serverInfo, value);
        // Lower bound 0 and no upper bound (null) for the lockout counts and the unlock time.
        maxPasswordAttempts = validateServerInfoInt(serverInfo, maxPasswordAttempts, 0, null, 0);
        authConfiguration.setMaxPasswordAttempts(maxPasswordAttempts);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(maxPasswordAttempts)));
        break;
      case AUTO_TIME_TO_UNLOCK:
        int autoTimeToUnlock = getServerInfoInt(serverInfo, value);
        autoTimeToUnlock = validateServerInfoInt(serverInfo, autoTimeToUnlock, 0, null, 0);
        authConfiguration.setAutoTimeToUnlock(autoTimeToUnlock);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(autoTimeToUnlock)));
        break;
      case MAX_UNLOCK_ATTEMPTS:
        int maxUnlockAttempts = getServerInfoInt(serverInfo, value);
        maxUnlockAttempts = validateServerInfoInt(serverInfo, maxUnlockAttempts, 0, null, 0);
        authConfiguration.setMaxUnlockAttempts(maxUnlockAttempts);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(maxUnlockAttempts)));
        break;
      case GUESTS_RESTRICT_READ:
        final boolean guestRestrictedRead = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setGuestRestrictedRead(guestRestrictedRead);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(guestRestrictedRead)));
        break;
      case ATRIUM_SSO_AUTHENTICATION:
        final boolean externalAuthAtriumSSO = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setExternalAuthAtriumSSO(externalAuthAtriumSSO);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(externalAuthAtriumSSO)));
        break;
      case ATRIUMSSO_LOCATION:
        final String atriumSSOLocation = getServerInfoChar(serverInfo, value);
        authConfiguration.setAtriumSSOLocation(atriumSSOLocation);
        changedConfiguration.put(serverInfo, new ValueImpl(atriumSSOLocation));
        break;
      case ATRIUMSSO_USER:
        final String atriumSSOAdminUser = getServerInfoChar(serverInfo, value);
        authConfiguration.setAtriumSSOAdminUser(atriumSSOAdminUser);
        changedConfiguration.put(serverInfo, new ValueImpl(atriumSSOAdminUser));
        break;
      case ATRIUMSSO_PASSWORD:
        String atriumSSOAdminPassword = getServerInfoChar(serverInfo, value);
        // Only the encrypted form is kept for this password, and the keystore password below is
        // handled the same way; there is no decrypted field as with the service passwords.
        atriumSSOAdminPassword = getServerInfoPasswordEncrypted(serverInfo, atriumSSOAdminPassword);
        authConfiguration.setAtriumSSOAdminPassword(atriumSSOAdminPassword);
        changedConfiguration.put(serverInfo, new ValueImpl(atriumSSOAdminPassword));
        break;
      case ATRIUMSSO_KEYSTORE_PATH:
        final String atriumSSOKeystorePath = getServerInfoChar(serverInfo, value);
        authConfiguration.setAtriumSSOKeystorePath(atriumSSOKeystorePath);
        changedConfiguration.put(serverInfo, new ValueImpl(atriumSSOKeystorePath));
        break;
      case ATRIUMSSO_KEYSTORE_PASSWORD:
        String atriumSSOKeystorePasswd = getServerInfoChar(serverInfo, value);
        atriumSSOKeystorePasswd = getServerInfoPasswordEncrypted(serverInfo, atriumSSOKeystorePasswd);
        authConfiguration.setAtriumSSOKeystorePassword(atriumSSOKeystorePasswd);
        changedConfiguration.put(serverInfo, new ValueImpl(atriumSSOKeystorePasswd));
        break;
      case SSO_CONFIRM_PASSWORD_PLUGIN_NAME:
        final String ssoConfirmPasswordPluginName = getServerInfoChar(serverInfo, value);
        authConfiguration.setSSOConfirmPasswordPluginName(ssoConfirmPasswordPluginName);
        changedConfiguration.put(serverInfo, new ValueImpl(ssoConfirmPasswordPluginName));
        break;
      case AUTH_TOKEN_SIGNATURE_SALT:
        // The submitted value is ignored: any change to this setting generates a new random salt.
        // If encryption fails, createSalt returns null and null is stored and published.
        final String authTokenSignatureSalt = createSalt();
        authConfiguration.setAuthTokenSignatureSalt(authTokenSignatureSalt);
        changedConfiguration.put(serverInfo, new ValueImpl(authTokenSignatureSalt));
        LOGGER.warn("Auth-Token-Signature-Salt has been updated. This would result in logging out of existing logged in sessions.");
        break;
      case FORCE_RSSO_AUTHENTICATION:
        String rssoClientTypes = getServerInfoChar(serverInfo, value);
        authConfiguration.setRssoClientTypes(rssoClientTypes);
        changedConfiguration.put(serverInfo, new ValueImpl(rssoClientTypes));
        break;
      case RSSO_EXTERNAL_URL:
        String rssoExternalUrl = getServerInfoChar(serverInfo, value);
        authConfiguration.setRssoExternalUrl(rssoExternalUrl);
        changedConfiguration.put(serverInfo, new ValueImpl(rssoExternalUrl));
        break;
      case RSSO_CLIENT_ID_AND_SECRET:
        String rssoClientIdAndSecret = getServerInfoChar(serverInfo, value);
        authConfiguration.setRssoClientIdAndSecret(rssoClientIdAndSecret);
        changedConfiguration.put(serverInfo, new ValueImpl(rssoClientIdAndSecret));
        break;
      case RSSO_INTERNAL_URL:
        String rssoInternalUrl = getServerInfoChar(serverInfo, value);
        authConfiguration.setRssoInternalUrl(rssoInternalUrl);
        changedConfiguration.put(serverInfo, new ValueImpl(rssoInternalUrl));
        break;
      case USE_SHA256:
        final boolean isUseSHA256 = getServerInfoBoolean(serverInfo, value);
        // The current flag comes from the DAO, or from the shared key's default when no row
        // exists; it only decides which error text validateHashing uses.
        final String useSHA256 = controlDAO.getUseSHA256();
        boolean existingValue = SharedServerConfigKey.UseSHA256.getBoolDefaultValue();
        if (useSHA256 != null) {
          existingValue = Boolean.valueOf(useSHA256);
        }
        // Throws unless the request is true, so a successful change here always stores true.
        final boolean newValue = this.validateHashing(isUseSHA256, existingValue, SharedServerConfigKey.UseSHA256);
        authConfiguration.setUseSHA256(newValue);
        changedConfiguration.put(serverInfo, new ValueImpl(Boolean.toString(newValue)));
        break;
      case USE_PBKDF2:
        final boolean isUsePBKDF2 = getServerInfoBoolean(serverInfo, value);
        final String usePBKDF2 = controlDAO.getUsePBKDF2();
        boolean existingPBKDF2Value = SharedServerConfigKey.UsePBKDF2.getBoolDefaultValue();
        if (usePBKDF2 != null) {
          existingPBKDF2Value = Boolean.valueOf(usePBKDF2).booleanValue();
        }
        final boolean newPBKDF2Value = this.validateHashing(isUsePBKDF2, existingPBKDF2Value, SharedServerConfigKey.UsePBKDF2);
        authConfiguration.setUsePBKDF2(newPBKDF2Value);
        changedConfiguration.put(serverInfo, new ValueImpl(Boolean.toString(newPBKDF2Value)));
        break;
      case IMS_ENDPOINT_URL:
        // The "IMS_URL" system property is not touched here; prepareStoreConfiguration sets it
        // when this change is stored.
        final String imsEndpointURL = getServerInfoChar(serverInfo, value);
        authConfiguration.setImsEndpointURL(imsEndpointURL);
        changedConfiguration.put(serverInfo, new ValueImpl(imsEndpointURL));
        break;
      case SESSION_ABSOLUTE_TIMEOUT:
        int sessionAbsoluteTimeout = getServerInfoInt(serverInfo, value);
        // Bounds 1 to 432000 for the absolute session timeout, so 0 is out of range for it.
        sessionAbsoluteTimeout = validateServerInfoInt(serverInfo, sessionAbsoluteTimeout, 1, 432000, 0);
        authConfiguration.setSessionAbsoluteTimeout(sessionAbsoluteTimeout);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(sessionAbsoluteTimeout)));
        break;
      case SAAS_ADMIN_GROUP_LIST:
        String SaaSAdminGroupList = getServerInfoChar(serverInfo, value);
        authConfiguration.setSaaSAdminGroupList(SaaSAdminGroupList);
        changedConfiguration.put(serverInfo, new ValueImpl(SaaSAdminGroupList));
        break;
      case SAAS_ADMIN_LICENSE_LIST:
        String SaaSAdminLicenseList = getServerInfoChar(serverInfo, value);
        authConfiguration.setSaaSAdminLicenseList(SaaSAdminLicenseList);
        changedConfiguration.put(serverInfo, new ValueImpl(SaaSAdminLicenseList));
        break;

      default:
        break;
    }
    // Wraps the partly filled object, the change map and the restart flag for
    // prepareStoreConfiguration.
    return createConfigurationInfo(authConfiguration, changedConfiguration, needServerRestart);
  }

  /**
   * Rejects disabling a hashing option, whether it is already disabled or has been enabled before.
   */
  private boolean validateHashing(final boolean newValue, final boolean existingValue, final SharedServerConfigKey sharedServerConfigKey) throws ARException {
    // Both checks fire only when newValue is false. They differ only in the message, chosen by
    // whether the stored flag was already off.
    if (!newValue && !existingValue) {
      throw new ARException(2, 9049, sharedServerConfigKey.getKey() + " is already disabled.");
    }

    if (!newValue && existingValue) {
      throw new ARException(2, 9049, "Can not disable " + sharedServerConfigKey.getKey() + ", once it is enabled.");
    }

    // Reached only when newValue is true, so the method returns true or throws.
    return newValue;
  }

  /**
   * Creates a new encrypted salt for the Auth-Token-Signature-Salt attribute.
   *
   * @return the new salt, or null if encryption fails
   */
  private String createSalt() {
    // Draws 64 bytes from SecureRandom for every new salt.
    final SecureRandom random = new SecureRandom();
    final byte[] bytes = new byte[64];
    random.nextBytes(bytes);
    String salt = null;
    try {
      // Encrypts the raw bytes with mode argument 0, then Base64-encodes them. With commons-codec,
      // a line length of 0 means no line breaks are inserted.
      final byte[] encryptedBytes = EncryptionHelper.encryptAsBytes(bytes, 0);
      final Base64 base64 = new Base64(0);
      salt = base64.encodeToString(encryptedBytes);
      // Adds EncryptionHelper's encryption prefix to the Base64 text, and the result is the salt
      // that gets stored.
      salt = EncryptionHelper.appendEncryptionPrefix(salt);
    } catch (final AREncryptionException e) {
      // On failure the error is logged at debug level only and the method returns null.
      LOGGER.debug("Error while encrypting the new salt", e);
    }
    return salt;
  }

  /**
   * Generates a set of 64 random bytes.
   *
   * @return The byte array containing the random bytes.
   */
  private byte[] generateRandomBytes() {
    // Fills 64 bytes from a new SecureRandom, the same amount createSalt draws.
    final SecureRandom random = new SecureRandom();
    final byte[] bytes = new byte[64];
    random.nextBytes(bytes);
    return bytes;
  }

	/*
	 * Handles authentication settings: stores changed configuration values into the cached
	 * configuration, the configuration map and the configuration delegator, and parses and
	 * encrypts remote workflow target passwords.
	 */

	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {
		// Set to true whenever the change map has any key, even one that falls to the default
		// branch and copies nothing.
		boolean needToPersistChanges = false;
		AuthConfiguration destConfig = (AuthConfiguration) cachedConfig;
		// The source is the object built by convert, so only the field matching each changed key
		// is meaningful on it.
		AuthConfiguration srcConfig = (AuthConfiguration) configurationInfo.getConfiguration();
		ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
		String stringValue;
		// Normally a single key, since convert puts at most one entry into the map.
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
		if (!changedConfiguration.isEmpty()) {
			needToPersistChanges = true;
		}
		for (ServerInfoTag serverInfoTag : changedConfiguration) {
			ServerInfo serverInfo = (ServerInfo) serverInfoTag;

			// Each case label is a position from the lookup table, that is, a constant's
			// declaration index plus one. Adding, removing or reordering ServerInfo constants
			// shifts these numbers and sends settings to the wrong branch.
			switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
				// Password branches copy both plain and encrypted fields, hand only the encrypted
				// text to the delegator, and leave the configuration map item unchanged.
				case 184:
					stringValue = srcConfig.getMidtierPassword();
					destConfig.setMidtierPassword(stringValue);
					stringValue = srcConfig.getEncMidtierPassword();
					destConfig.setEncMidtierPassword(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;
				case 183:
					stringValue = srcConfig.getAppSvcPassword();
					destConfig.setAppSvcPassword(stringValue);
					stringValue = srcConfig.getEncAppSvcPassword();
					destConfig.setEncAppSvcPassword(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;
				// The braces scope this booleanValue to this case; without them it would clash
				// with the booleanValue declared at switch level further down.
				case 5: {
					boolean booleanValue = srcConfig.isAllowGuests();
					destConfig.setAllowGuests(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				}
				case 290:
					// intValue is declared at switch scope here and reused by later int cases,
					// which each assign it before use.
					int intValue = srcConfig.getMaxPasswordAttempts();
					destConfig.setMaxPasswordAttempts(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 291:
					intValue = srcConfig.getAutoTimeToUnlock();
					destConfig.setAutoTimeToUnlock(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 263:
					stringValue = srcConfig.getExternalAuthGroupMapString();
					// Strips newlines again, as convert did, so the cached object, map and
					// delegator all get a single-line string.
					stringValue = stringValue.replace("\n", "");
					try {
						// If the setter rejects the mapping, the exception is swallowed; the map
						// item and delegator still receive the string, while the cached object
						// keeps its previous mapping.
						destConfig.setExternalAuthGroupMapping(stringValue);
					} catch (ARException e) {
						// ignored: the mapping string is still stored below
					}
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;
				case 172:
					boolean booleanValue = srcConfig.getDisableAdminOps();
					destConfig.setDisableAdminOps(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;

				case 393:
					booleanValue = srcConfig.isExternalAuthAtriumSSO();
					destConfig.setExternalAuthAtriumSSO(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;

				case 397:
					stringValue = srcConfig.getAtriumSSOLocation();
					destConfig.setAtriumSSOLocation(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(srcConfig.getAtriumSSOLocation()));
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;

				case 398:
					stringValue = srcConfig.getAtriumSSOAdminUser();
					destConfig.setAtriumSSOAdminUser(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(srcConfig.getAtriumSSOAdminUser()));
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;

				case 399:
					// The admin and keystore password branches pass the encrypted text to the
					// delegator and leave the configuration map item unchanged.
					stringValue = srcConfig.getAtriumSSOAdminPassword();
					destConfig.setAtriumSSOAdminPassword(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;

				case 403:
					stringValue = srcConfig.getAtriumSSOKeystorePath();
					destConfig.setAtriumSSOKeystorePath(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(srcConfig.getAtriumSSOKeystorePath()));
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;

				case 404:
					stringValue = srcConfig.getAtriumSSOKeystorePassword();
					destConfig.setAtriumSSOKeystorePassword(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;

				case 443:
					// This branch updates the cached object and the delegator but not the
					// configuration map item.
					stringValue = srcConfig.getSSOConfirmPasswordPluginName();
					destConfig.setSSOConfirmPasswordPluginName(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;

				case 292:
					intValue = srcConfig.getMaxUnlockAttempts();
					destConfig.setMaxUnlockAttempts(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
					
				// Braced so userSessionMaxTimeout stays local; the break after the block ends the
				// case.
				case 575 : {
					int userSessionMaxTimeout = srcConfig.getSessionAbsoluteTimeout();
					destConfig.setSessionAbsoluteTimeout(userSessionMaxTimeout);
					updateConfigurationMapItem(serverInfo, new ValueImpl(userSessionMaxTimeout));
					configDelegator.setProperty(serverInfo.getKey(), userSessionMaxTimeout);
				}
				break;
				case 685:
					stringValue = srcConfig.getSaaSAdminLicenseList();
					destConfig.setSaaSAdminLicenseList(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					// The delegator key here comes from getConfigKeyWithDefaults().getKey(), not
					// serverInfo.getKey() as in most other branches; the group list branch below
					// does the same.
					configDelegator.setProperty(serverInfo.getConfigKeyWithDefaults().getKey(), stringValue);
					break;
				case 684:
					stringValue = srcConfig.getSaaSAdminGroupList();
					destConfig.setSaaSAdminGroupList(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					configDelegator.setProperty(serverInfo.getConfigKeyWithDefaults().getKey(), stringValue);
					break;
				case 10:
					booleanValue = srcConfig.isCrossrefBlankPassword();
					destConfig.setCrossrefBlankPassword(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				case 132:
					intValue = srcConfig.getExternalAuthTimeout();
					destConfig.setExternalAuthTimeout(intValue);
					// Wrapped with createValueCheckZero instead of a plain ValueImpl for the map
					// item, while the delegator still gets the raw int; the socket branch below
					// does the same.
					updateConfigurationMapItem(serverInfo, createValueCheckZero(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 131:
					intValue = srcConfig.getExternalAuthSocket();
					destConfig.setExternalAuthSocket(intValue);
					updateConfigurationMapItem(serverInfo, createValueCheckZero(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 293:
					booleanValue = srcConfig.isGuestRestrictedRead();
					destConfig.setGuestRestrictedRead(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				case 262:
					booleanValue = srcConfig.isExternalAuthIgnoreExcessGroups();
					destConfig.setExternalAuthIgnoreExcessGroups(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				case 70:
					booleanValue = srcConfig.isAdminOnlyMode();
					destConfig.setAdminOnlyMode(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				case 9:
					booleanValue = srcConfig.isUseEtcPasswordFile();
					destConfig.setUseEtcPasswordFile(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				case 194:
					stringValue = srcConfig.getLocalRemoteWorkflowPassword();
					destConfig.setLocalRemoteWorkflowPassword(stringValue);
					stringValue = srcConfig.getEncLocalRemoteWorkflowPassword();
					destConfig.setEncLocalRemoteWorkflowPassword(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;
				case 195:
					// Merges the changed names into the cached map rather than replacing it, so
					// targets absent from this change keep their passwords.
					Map<String, String> newValues = srcConfig.getRemoteWorkflowTargetPasswordMap();
					destConfig.updateRemoteWorkflowTargetPasswordMap(newValues);
					// Serializes the merged cached map, so the map item and delegator receive the
					// full set of targets, not only the changed ones.
					stringValue = destConfig.serializeRemoteWorkflowTargetPasswords();
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;
				case 46:
					intValue = srcConfig.getSubmitterMode();
					destConfig.setSubmitterMode(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 149:
					booleanValue = srcConfig.isAllowMultAssignGroups();
					destConfig.setAllowMultAssignGroups(booleanValue);
					// Names the constant directly rather than using serverInfo; it matters only if
					// this branch ever handles another constant.
					updateConfigurationMapItem(ServerInfo.MULT_ASSIGN_GROUPS, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				case 252:
					intValue = srcConfig.getExtAuthCapabilitiesMask();
					destConfig.setExtAuthCapabilitiesMask(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 248:
					booleanValue = srcConfig.isDisplayGeneralAuthErr();
					destConfig.setDisplayGeneralAuthErr(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					configDelegator.setProperty(serverInfo.getKey(), booleanValue);
					break;
				case 137:
					intValue = srcConfig.getExternalAuthSyncTimeout();
					destConfig.setExternalAuthSyncTimeout(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 138:
					intValue = srcConfig.getRestAuthTokenTimeout();
					destConfig.setRestAuthTokenTimeout(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 249:
					intValue = srcConfig.getAuthChainingMode();
					destConfig.setAuthChainingMode(intValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
					configDelegator.setProperty(serverInfo.getKey(), intValue);
					break;
				case 512:
					booleanValue = srcConfig.isUseSHA256();
					destConfig.setUseSHA256(booleanValue);
					// Writes to the DAO only when enabling. Disabling never reaches here, because
					// validateHashing in convert throws for false.
					if (booleanValue) {
						controlDAO.setUseSHA256(booleanValue);
					}
					// Neither hashing flag is sent to the delegator; the DAO is their store.
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					break;
				case 513:
					booleanValue = srcConfig.isUsePBKDF2();
					destConfig.setUsePBKDF2(booleanValue);
					if (booleanValue) {
						controlDAO.setUsePBKDF2(booleanValue);
					}
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					break;
				case 469:
					// The global admin-operations flag, the SSO client and URL values and the
					// token salt update only the cached object and the map item, with no delegator
					// call.
					booleanValue = srcConfig.isDisableAdminOpsGlobal();
					destConfig.setDisableAdminOpsGlobal(booleanValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
					break;
				case 461:
					stringValue = srcConfig.getRssoClientTypes();
					destConfig.setRssoClientTypes(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					break;
				case 462:
					stringValue = srcConfig.getRssoExternalUrl();
					destConfig.setRssoExternalUrl(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					break;
				case 464:
					stringValue = srcConfig.getRssoInternalUrl();
					destConfig.setRssoInternalUrl(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					break;
				case 463:
					stringValue = srcConfig.getRssoClientIdAndSecret();
					destConfig.setRssoClientIdAndSecret(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					break;
				case 460:
					stringValue = srcConfig.getAuthTokenSignatureSalt();
					destConfig.setAuthTokenSignatureSalt(stringValue);
					updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
					break;
				case 139:
					// The plugin name goes to the delegator but the configuration map item is left
					// unchanged.
					stringValue = srcConfig.getSaasAuthPuginName();
					destConfig.setSaasAuthPuginName(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					break;
				case 573:
					stringValue = srcConfig.getImsEndpointURL();
					destConfig.setImsEndpointURL(stringValue);
					configDelegator.setProperty(serverInfo.getKey(), stringValue);
					// Keeps the JVM-wide "IMS_URL" property in step with the stored URL; a null
					// URL leaves the old property value.
					if (stringValue != null) {
						System.setProperty("IMS_URL", stringValue);
					}
					break;
				default:
					break;
			}

		}
		// Tells the caller whether anything should be persisted; it does not say whether any
		// branch matched.
		return needToPersistChanges;
	}

	/**
	 * Builds name-to-encrypted-password pairs from "name:password" entries. The list must be
	 * non-null, because the loop reads it directly.
	 */
	private Map<String, String> parseRemoteWorkflowTargetPasswordList(List<String> remoteWorkflowTargets) {
		Map<String, String> workflowPasswords = new HashMap<>();
		for (String remoteTarget : remoteWorkflowTargets) {
			String name = null;
			String password = null;
			// Splits on every ':'. "a:b:c" yields name "a" and password "b" with "c" dropped,
			// while "a" or "a:" yields one part and is skipped.
			String[] namePasswordPair = remoteTarget.split(":");
			if (namePasswordPair.length >= 1) {
				name = namePasswordPair[0];
			}
			if (namePasswordPair.length >= 2) {
				password = namePasswordPair[1];
			}
			// Entries with fewer than two parts end up here with a null password and are skipped
			// silently, without a log line.
			if (name == null || password == null) {
				continue;
			}
			try {
				// Decryption serves only as a check; the map keeps the still-encrypted string. A
				// later entry with the same name overwrites the earlier one.
				decryptPassword(ServerInfo.REM_WKFLW_TARGET_PASSWD, password);
				workflowPasswords.put(name, password);
			} catch (ARException e) {
				// The entry is dropped and processing continues, so one bad password does not
				// discard the other targets.
				LOGGER.error("Discarding remote workflow target password for " + name);
			}
		}
		return workflowPasswords;
	}

	/**
	 * Parses "name:password" pairs separated by ';' into config, one update per pair.
	 */
	private void convertRemoteWorkflowTargetPasswords(AuthConfiguration config, final String stringValue) throws ARException {
		// Null or empty text adds nothing, so the serialized result in convert comes from an empty
		// target map.
		if (stringValue == null || stringValue.isEmpty()) {
			return;
		}
		ServerInfo serverInfo = ServerInfo.REM_WKFLW_TARGET_PASSWD;
		// String.split drops trailing empty strings, so "a:x;" is fine. An empty middle entry, as
		// in "a:x;;b:y", gives one part and throws.
		final String[] splitTarget = stringValue.split(";");
		for (String remoteTarget : splitTarget) {
			String[] namePasswordPair = remoteTarget.split(":");
			// Exactly two parts are needed. "a:" (trailing part dropped) and "a:b:c" (three parts)
			// both fail with ARException carrying the setting's int value.
			if (namePasswordPair.length != REMOTE_WORKFLOW_TARGET_PASSWORD_PAIR_COMPONENTS) {
				throw new ARException(2, 436, Integer.toString(serverInfo.intValue()));
			}
			// passwords of up to 30 characters are taken as plain text and encrypted
			if (namePasswordPair[1].length() <= 30) {
				// Example: "host1:secret" has a 6-character password, so it is encrypted. A
				// password longer than 30 characters is stored unchanged.
				namePasswordPair[1] = encryptPassword(serverInfo, namePasswordPair[1]);
			}
			// Updates one named target; pairs handled before an invalid one stay in config when
			// the exception is thrown.
			config.updateRemoteWorkflowTargetPassword(namePasswordPair[0], namePasswordPair[1]);
		}
	}

    /**
     * Case positions of the switches over ServerInfo: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo() {
        // Reads the cached table so the array is built only once.
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
        if (table == null) {
            com.zaldetra.arsys.domain.constants.ServerInfo[] values = com.zaldetra.arsys.domain.constants.ServerInfo.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                // Example: the constant with ordinal 0 gets 1 and ordinal 4 gets 5. The numbers
                // follow declaration order, matching the case labels in prepareStoreConfiguration.
                table[values[i].ordinal()] = i + 1;
            }
            // Stored without synchronization; if two threads get here at once, each builds an
            // array, and both arrays hold the same numbers.
            $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo = table;
        }
        return table;
    }
}
