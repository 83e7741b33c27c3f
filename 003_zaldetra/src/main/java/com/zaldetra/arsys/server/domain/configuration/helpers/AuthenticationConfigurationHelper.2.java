package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import java.util.List;
import java.util.Map;

/*
 * Reads the authentication settings from the configuration, stores them on the AuthConfiguration
 * object, and builds the map of server info values returned to the caller.
 */
public class AuthenticationConfigurationHelper extends ConfigurationHelper {
    /**
     * This must be assigned before initConfiguration runs. The SHA-256 and PBKDF2 steps call it
     * directly and would throw NullPointerException if it is still null.
     */
    private ControlDAO controlDAO = null;

    /**
     * Every setting goes through the same three steps. It is set on AuthConfiguration, passed to
     * updateConfigurationMapItem as a typed ValueImpl, and put into the returned map. Integers and
     * booleans go into the returned map as strings; string settings go in unchanged. Settings are
     * read in a fixed order, and one that throws an ARException outside the password blocks stops
     * the rest.
     */
    @Override
    public ServerInfoMap initConfiguration(ARConfiguration authconfig) throws ARException {
        // This throws ClassCastException for any ARConfiguration that is not an AuthConfiguration.
        // That happens before any setting is read.
        AuthConfiguration authConfiguration = (AuthConfiguration)authconfig;
        ServerInfoMap serverInfoList = new ServerInfoMap();

        ServerInfo serverInfo = ServerInfo.SUBMITTER_MODE;
        ConfigKeyWithDefaults configKey = ServerInfo.SUBMITTER_MODE.getConfigKeyWithDefaults();
        int configIntValue = getConfigurationIntValue(configKey);
        // only 1 and 2 are accepted; any other value falls back to 2
        if (configIntValue != 2 && configIntValue != 1) {
            configIntValue = 2;
        }
        // The corrected value is what gets stored and published. For example, a configured 0 or 5
        // is stored and reported as 2.
        authConfiguration.setSubmitterMode(configIntValue);
        // The typed int goes to the configuration map, while the returned map gets its decimal
        // string, such as "2".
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
        // Unlike submitter mode, this value is passed through as read.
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
        // This setting uses the shared server key rather than a ConfigKeyWithDefaults, so it goes
        // through the shared-key overload of getConfigurationBooleanValue.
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
        String appServicePassword = getConfigurationStringValue(configKey);
        // If decryption fails, neither the plain nor the encrypted setter runs, and
        // AuthConfiguration keeps whatever it held before. The caught exception does not stop the
        // remaining settings from loading.
        try {
            String password = decryptPassword(serverInfo, appServicePassword);
            authConfiguration.setAppSvcPassword(password);
            authConfiguration.setEncAppSvcPassword(appServicePassword);
        } catch (ARException arEx) {
            // the password stays unset if it cannot be decrypted
        }

        // The map and the returned list get the configured string as read, never the decrypted
        // password. This happens whether or not decryption succeeded.
        updateConfigurationMapItem(serverInfo, new ValueImpl(appServicePassword));
        serverInfoList.put(serverInfo, new ValueImpl(appServicePassword));

        // MID_TIER_PASSWD
        serverInfo = ServerInfo.MID_TIER_PASSWD;
        configKey = ServerInfo.MID_TIER_PASSWD.getConfigKeyWithDefaults();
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
        // A null value skips decryption and both setters. The value read is still published below.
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
        List<String> remoteWorkflowTargets = getConfigurationListValue(configKey);
        // The raw list is parsed into a map before it reaches AuthConfiguration.
        Map<String, String> values = parseRemoteWorkflowTargetPasswordList(remoteWorkflowTargets);
        authConfiguration.updateRemoteWorkflowTargetPasswordMap(values);
        // The published value is serialized back out of AuthConfiguration rather than taken from
        // the raw list. What callers see therefore reflects the object's map after the update.
        String serializedList = authConfiguration.serializeRemoteWorkflowTargetPasswords();

        updateConfigurationMapItem(serverInfo, new ValueImpl(serializedList));
        serverInfoList.put(serverInfo, new ValueImpl(serializedList));

        serverInfo = ServerInfo.EA_GROUP_MAPPING;
        configKey = ServerInfo.EA_GROUP_MAPPING.getConfigKeyWithDefaults();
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
        // The mask is stored and published as the int read, and its string form is its decimal
        // digits.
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
        // The signature salt is read through its shared key. It is published as read.
        sharedConfigKey = ServerInfo.AUTH_TOKEN_SIGNATURE_SALT.getSharedKey();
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
        List<String> clientIdAndSecretList = getConfigurationListValue(sharedConfigKey);
        // The list of id and secret entries is collapsed into one string. That single string is
        // what gets stored and published.
        String rssoClientIdAndSecret = convertRSSPClientIdAndSecretToString(clientIdAndSecretList);
        authConfiguration.setRssoClientIdAndSecret(rssoClientIdAndSecret);
        updateConfigurationMapItem(serverInfo, new ValueImpl(rssoClientIdAndSecret));
        serverInfoList.put(serverInfo, new ValueImpl(rssoClientIdAndSecret));

        serverInfo = ServerInfo.RSSO_INTERNAL_URL;
        sharedConfigKey = ServerInfo.RSSO_INTERNAL_URL.getSharedKey();
        String rssoInternalUrl = getConfigurationStringValue(sharedConfigKey);
        authConfiguration.setRssoExternalUrl(rssoInternalUrl);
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
        // The SHA-256 flag comes from controlDAO, not from the configuration. A null result falls
        // back to the shared key's boolean default. Any other string goes through Boolean.valueOf,
        // so only "true" in any letter case gives true; "yes" or "1" gives false.
        String isUseSHA256String = controlDAO.getUseSHA256();
        boolean isUseSHA256;
        if (isUseSHA256String == null) {
            // Here the shared key supplies only the default; its stored value is not read.
            isUseSHA256 = sharedConfigKey.getBoolDefaultValue();

        } else {
            isUseSHA256 = Boolean.valueOf(isUseSHA256String);
        }
        authConfiguration.setUseSHA256(isUseSHA256);
        updateConfigurationMapItem(serverInfo, new ValueImpl(isUseSHA256));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(isUseSHA256)));

        serverInfo = ServerInfo.USE_PBKDF2;
        sharedConfigKey = ServerInfo.USE_PBKDF2.getSharedKey();
        // The PBKDF2 flag follows the same rule as SHA-256: it is read through controlDAO, a null
        // uses the shared key's default, and only a case-insensitive "true" enables it.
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
        // System.setProperty throws NullPointerException for a null value, so the property is set
        // only when a URL was read. The property is JVM-wide. When the URL is null, any earlier
        // IMS_URL value stays in place.
        if (imsEndpointURL != null) {
            System.setProperty("IMS_URL", imsEndpointURL);
        }
        // The returned map has one entry per ServerInfo handled above. Each key is put once, so no
        // entry is overwritten.
        return serverInfoList;
    }

}
