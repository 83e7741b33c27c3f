package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;

import java.security.SecureRandom;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns one authentication-related server setting into an AuthConfiguration and a map of what
 * changed. Each call handles exactly one ServerInfo key, and the map holds the form of the value
 * that gets reported back.
 */
public class AuthenticationConfigurationHelper extends ConfigurationHelper {

  /** The Constant LOGGER. */
  private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationHelper.class);

  /** The control dao. */
  private ControlDAO controlDAO = null;

  /**
   * Joins entries with a ';' after each one, including the last. For example, ["a","b"] gives
   * "a;b;". A null entry is appended as the text "null".
   */
  private String convertRSSPClientIdAndSecretToString(List<String> clientIdAndSecretList) {

    // A null or empty list gives an empty string rather than a lone separator.
    if (clientIdAndSecretList == null || clientIdAndSecretList.isEmpty()) {
      return "";
    }

    // The list size is only a starting capacity; the buffer grows as entries are appended.
    final StringBuffer strBuffer = new StringBuffer(clientIdAndSecretList.size());

    for (final String clientIdAndSecret : clientIdAndSecretList) {
      strBuffer.append(clientIdAndSecret).append(";");
    }

    return strBuffer.toString();
  }

  @Override
  public ConfigurationInfo convert(final CallContext context, final ServerInfo serverInfo, final Value value) throws ARException {
    final AuthConfiguration authConfiguration = new AuthConfiguration();
    final ServerInfoMap changedConfiguration = new ServerInfoMap();
    // No case here sets this to true, so every setting handled by this helper reports that no
    // restart is needed.
    boolean needServerRestart = false;

    switch (serverInfo) {
      case ALLOW_GUESTS:
        final boolean allowGuests = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setAllowGuests(allowGuests);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(allowGuests)));
        break;
      case USE_ETC_PASSWD:
        final boolean useEtcPasswd = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setUseEtcPasswordFile(useEtcPasswd);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(useEtcPasswd)));
        break;
      case CF_BLANK_PASSWORD:
        final boolean crossrefBlankPassword = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setCrossrefBlankPassword(crossrefBlankPassword);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(crossrefBlankPassword)));
        break;
      case SUBMITTER_MODE:
        int submitterMode = getServerInfoInt(serverInfo, value);
        // The value returned by validateServerInfoInt, not the raw input, is what gets stored and
        // reported. The same holds for every validated integer below.
        submitterMode = validateServerInfoInt(serverInfo, submitterMode, 1, 2, 255);
        authConfiguration.setSubmitterMode(submitterMode);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(submitterMode)));
        break;
      case ADMIN_ONLY_MODE:
        final boolean adminOnlyMode = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setAdminOnlyMode(adminOnlyMode);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(adminOnlyMode)));
        break;
      case EXTERNAL_AUTH_SOCKET:
        final int externalAuthSocket = getServerInfoInt(serverInfo, value);
        // Only 0 and 390695 are accepted. Any other value throws before the configuration or the
        // change map is touched.
        if (externalAuthSocket != 0 && externalAuthSocket != 390695) {
          throw new ARException(2, 8925, "");
        } else {
          authConfiguration.setExternalAuthSocket(externalAuthSocket);
          changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(externalAuthSocket)));
        }
        break;
      case EXTERNAL_AUTH_TIMEOUT:
        int externalAuthTimeout = getServerInfoInt(serverInfo, value);
        externalAuthTimeout = validateServerInfoInt(serverInfo, externalAuthTimeout, 0, 300, 0);
        authConfiguration.setExternalAuthTimeout(externalAuthTimeout);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(externalAuthTimeout)));
        break;
      case EXTERNAL_AUTH_SYNC_TIMEOUT:
        int externalAuthSyncTimeout = getServerInfoInt(serverInfo, value);
        externalAuthSyncTimeout = validateServerInfoInt(serverInfo, externalAuthSyncTimeout, 0, 28800, 0);
        authConfiguration.setExternalAuthSyncTimeout(externalAuthSyncTimeout);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(externalAuthSyncTimeout)));
        break;
      case REST_AUTHENTICATION_TOKEN_TIMEOUT:
        int restAuthTokenTimeout = getServerInfoInt(serverInfo, value);
        restAuthTokenTimeout = validateServerInfoInt(serverInfo, restAuthTokenTimeout, 0, 28800, 0);
        authConfiguration.setRestAuthTokenTimeout(restAuthTokenTimeout);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(restAuthTokenTimeout)));
        break;
      case SAAS_AUTH_PLUGIN_NAME:
        final String saasAuthPluginName = getServerInfoChar(serverInfo, value);
        authConfiguration.setSSOConfirmPasswordPluginName(saasAuthPluginName);
        changedConfiguration.put(serverInfo, new ValueImpl(saasAuthPluginName));
        break;
      case ALLOW_MULTI_GROUPS:
        final boolean allowMultAssignGroups = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setAllowMultAssignGroups(allowMultAssignGroups);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(allowMultAssignGroups)));
        break;
      case DISABLE_ADMIN_OPS:
        final boolean disableAdminOps = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setDisableAdminOps(disableAdminOps);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(disableAdminOps)));
        break;
      case DISABLE_ADMIN_OPS_GLOBAL:
        final boolean disableAdminOpsGlobal = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setDisableAdminOpsGlobal(disableAdminOpsGlobal);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(disableAdminOpsGlobal)));
        break;
      case APP_SERVICE_PASSWORD_MODE:
        String appsrvPasswd = getServerInfoChar(serverInfo, value);
        // The configuration keeps the decrypted password, while the change map keeps only the
        // encrypted form. The empty check runs on the decrypted text, so a value that decrypts to
        // nothing is rejected before either is stored.
        String decryptedPassword = getServerInfoPasswordDecrypted(serverInfo, appsrvPasswd);
        validateForNullOrEmptyValue(new ValueImpl(decryptedPassword), ServerConfigKey.AppServicePassword.getKey());
        authConfiguration.setAppSvcPassword(decryptedPassword);
        appsrvPasswd = getServerInfoPasswordEncrypted(serverInfo, appsrvPasswd);
        authConfiguration.setEncAppSvcPassword(appsrvPasswd);
        changedConfiguration.put(serverInfo, new ValueImpl(appsrvPasswd));
        break;
      case MIDTIER_PASSWORD_MODE:
        String midtierPasswd = getServerInfoChar(serverInfo, value);
        // This reuses the variable declared in the APP_SERVICE_PASSWORD_MODE case, since the whole
        // switch shares one scope. It is assigned here before it is read.
        decryptedPassword = getServerInfoPasswordDecrypted(serverInfo, midtierPasswd);
        validateForNullOrEmptyValue(new ValueImpl(decryptedPassword), ServerConfigKey.MidTierPassword.getKey());
        authConfiguration.setMidtierPassword(decryptedPassword);
        midtierPasswd = getServerInfoPasswordEncrypted(serverInfo, midtierPasswd);
        authConfiguration.setEncMidtierPassword(midtierPasswd);
        changedConfiguration.put(serverInfo, new ValueImpl(midtierPasswd));
        break;
      case LOCAL_REMOTE_WORKFLOW_PASSWORD:
        String localRemoteWorkflowPasswd = getServerInfoChar(serverInfo, value);
        // Unlike the application service and mid-tier passwords, no empty check is made on the
        // decrypted value here.
        authConfiguration.setLocalRemoteWorkflowPassword(getServerInfoPasswordDecrypted(serverInfo, localRemoteWorkflowPasswd));
        localRemoteWorkflowPasswd = getServerInfoPasswordEncrypted(serverInfo, localRemoteWorkflowPasswd);
        authConfiguration.setEncLocalRemoteWorkflowPassword(localRemoteWorkflowPasswd);
        changedConfiguration.put(serverInfo, new ValueImpl(localRemoteWorkflowPasswd));
        break;
      case REMOTE_WORKFLOW_LOGIN_PASSWORD:
        String remoteWorkflowPasswd = getServerInfoChar(serverInfo, value);
        convertRemoteWorkflowTargetPasswords(authConfiguration, remoteWorkflowPasswd);
        // The reported value is re-serialized from the configuration, so it is the converted form
        // rather than the raw input.
        remoteWorkflowPasswd = authConfiguration.serializeRemoteWorkflowTargetPasswords();
        changedConfiguration.put(serverInfo, new ValueImpl(remoteWorkflowPasswd));
        break;
      case DISPLAY_GENERAL_AUTH_ERROR:
        final boolean displayGeneralAuthErr = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setDisplayGeneralAuthErr(displayGeneralAuthErr);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(displayGeneralAuthErr)));
        break;
      case AUTH_CHAINING_MODE:
        int authChainingMode = getServerInfoInt(serverInfo, value);
        authChainingMode = validateServerInfoInt(serverInfo, authChainingMode, 0, 4, 9096);
        authConfiguration.setAuthChainingMode(authChainingMode);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(authChainingMode)));
        break;
      case EXT_AUTH_CAPABILITIES_MASK:
        int extAuthCapabilitiesMask = getServerInfoInt(serverInfo, value);
        // ignoring the upper bits
        extAuthCapabilitiesMask = extAuthCapabilitiesMask & 0x1F;
        authConfiguration.setExtAuthCapabilitiesMask(extAuthCapabilitiesMask);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(extAuthCapabilitiesMask)));
        break;
      case EXTERNAL_AUTH_IGNORE_EXCESS_GROUPS:
        final boolean externalAuthIgnoreExcessGroups = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setExternalAuthIgnoreExcessGroups(externalAuthIgnoreExcessGroups);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(externalAuthIgnoreExcessGroups)));
        break;
      case EXTERNAL_AUTH_GROUP_MAP:
        String groupMappingValue = getServerInfoChar(serverInfo, value);
        // Line breaks are stripped so the mapping is stored and reported as a single line.
        groupMappingValue = groupMappingValue.replace("\n", "");
        authConfiguration.setExternalAuthGroupMapping(groupMappingValue);
        changedConfiguration.put(serverInfo, new ValueImpl(groupMappingValue));
        break;
      case MAX_PASSWORD_ATTEMPTS:
        int maxPasswordAttempts = getServerInfoInt(serverInfo, value);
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
      case GUEST_RESTRICTED_READ:
        final boolean guestRestrictedRead = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setGuestRestrictedRead(guestRestrictedRead);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(guestRestrictedRead)));
        break;
      case EXTERNAL_AUTH_ATRIUMSSO:
        final boolean externalAuthAtriumSSO = getServerInfoBoolean(serverInfo, value);
        authConfiguration.setExternalAuthAtriumSSO(externalAuthAtriumSSO);
        changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(externalAuthAtriumSSO)));
        break;
      case ATRIUMSSO_LOCATION:
        final String atriumSSOLocation = getServerInfoChar(serverInfo, value);
        authConfiguration.setAtriumSSOLocation(atriumSSOLocation);
        changedConfiguration.put(serverInfo, new ValueImpl(atriumSSOLocation));
        break;
      case ATRIUMSSO_AR_ADMIN_USER:
        final String atriumSSOAdminUser = getServerInfoChar(serverInfo, value);
        authConfiguration.setAtriumSSOAdminUser(atriumSSOAdminUser);
        changedConfiguration.put(serverInfo, new ValueImpl(atriumSSOAdminUser));
        break;
      case ATRIUMSSO_AR_ADMIN_PASSWORD:
        String atriumSSOAdminPassword = getServerInfoChar(serverInfo, value);
        // Only the encrypted form is kept, both in the configuration and in the change map. No
        // decrypted copy is stored for this key.
        atriumSSOAdminPassword = getServerInfoPasswordEncrypted(serverInfo, atriumSSOAdminPassword);
        authConfiguration.setAtriumSSOAdminPassword(atriumSSOAdminPassword);
        changedConfiguration.put(serverInfo, new ValueImpl(atriumSSOAdminPassword));
        break;
      case ATRIUMSSO_KEYSTORE_FILE_PATH:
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
      case SAAS_AUTHENTICATION_PLUGIN_NAME:
        final String ssoConfirmPasswordPluginName = getServerInfoChar(serverInfo, value);
        authConfiguration.setSSOConfirmPasswordPluginName(ssoConfirmPasswordPluginName);
        changedConfiguration.put(serverInfo, new ValueImpl(ssoConfirmPasswordPluginName));
        break;
      case AUTH_TOKEN_SIGNATURE_SALT:
        // The incoming value is ignored, and a new random salt is generated on every call. The
        // warning below is logged even if createSalt returned null.
        final String authTokenSignatureSalt = createSalt();
        authConfiguration.setAuthTokenSignatureSalt(authTokenSignatureSalt);
        changedConfiguration.put(serverInfo, new ValueImpl(authTokenSignatureSalt));
        LOGGER.warn("Auth-Token-Signature-Salt has been updated. This would result in logging out of existing logged in sessions.");
        break;
      case RSSO_CLIENTTYPES:
        String rssoClientTypes = getServerInfoChar(serverInfo, value);
        authConfiguration.setRssoClientTypes(rssoClientTypes);
        changedConfiguration.put(serverInfo, new ValueImpl(rssoClientTypes));
        break;
      case RSSO_EXTERNAL_URL:
        String rssoExternalUrl = getServerInfoChar(serverInfo, value);
        authConfiguration.setRssoExternalUrl(rssoExternalUrl);
        changedConfiguration.put(serverInfo, new ValueImpl(rssoExternalUrl));
        break;
      case RSSO_CLIENTID_SECRET:
        String rssoClientIdAndSecret = getServerInfoChar(serverInfo, value);
        authConfiguration.setRssoClientIdAndSecret(rssoClientIdAndSecret);
        changedConfiguration.put(serverInfo, new ValueImpl(rssoClientIdAndSecret));
        break;
      case RSSO_INTERNAL_URL:
        String rssoInternalUrl = getServerInfoChar(serverInfo, value);
        authConfiguration.setRssoInternalUrl(rssoInternalUrl);
        changedConfiguration.put(serverInfo, new ValueImpl(rssoInternalUrl));
        break;
      case AUTH_USE_SHA_256:
        final boolean isUseSHA256 = getServerInfoBoolean(serverInfo, value);
        // The stored value is read so the request can be checked against the current setting.
        final String useSHA256 = controlDAO.getUseSHA256();
        boolean existingValue = SharedServerConfigKey.UseSHA256.getBoolDefaultValue();
        if (useSHA256 != null) {
          // Boolean.valueOf is true only for "true" in any letter case; any other stored text
          // counts as false.
          existingValue = Boolean.valueOf(useSHA256);
        }
        // Because validateHashing throws for any false request, newValue is always true when this
        // point is reached.
        final boolean newValue = this.validateHashing(isUseSHA256, existingValue, SharedServerConfigKey.UseSHA256);
        authConfiguration.setUseSHA256(newValue);
        changedConfiguration.put(serverInfo, new ValueImpl(Boolean.toString(newValue)));
        break;
      case AUTH_USE_PBKDF2:
        final boolean isUsePBKDF2 = getServerInfoBoolean(serverInfo, value);
        final String usePBKDF2 = controlDAO.getUsePBKDF2();
        boolean existingPBKDF2Value = SharedServerConfigKey.UsePBKDF2.getBoolDefaultValue();
        if (usePBKDF2 != null) {
          // This is read the same way as the SHA-256 flag: a missing stored value falls back to
          // the key's default.
          existingPBKDF2Value = Boolean.valueOf(usePBKDF2).booleanValue();
        }
        final boolean newPBKDF2Value = this.validateHashing(isUsePBKDF2, existingPBKDF2Value, SharedServerConfigKey.UsePBKDF2);
        authConfiguration.setUsePBKDF2(newPBKDF2Value);
        changedConfiguration.put(serverInfo, new ValueImpl(Boolean.toString(newPBKDF2Value)));
        break;
      case IMS_ENDPOINT_URL:
        final String imsEndpointURL = getServerInfoChar(serverInfo, value);
        authConfiguration.setImsEndpointURL(imsEndpointURL);
        changedConfiguration.put(serverInfo, new ValueImpl(imsEndpointURL));
        break;
      case SESSION_ABSOLUTE_TIMEOUT:
        int sessionAbsoluteTimeout = getServerInfoInt(serverInfo, value);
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
    return createConfigurationInfo(authConfiguration, changedConfiguration, needServerRestart);
  }

  /**
   * Rejects disabling a hashing option, whether it is already disabled or has been enabled before.
   */
  private boolean validateHashing(final boolean newValue, final boolean existingValue, final SharedServerConfigKey sharedServerConfigKey) throws ARException {
    // The existing value only chooses the error message. Any request to disable throws, so this
    // method only ever returns true.
    if (!newValue && !existingValue) {
      throw new ARException(2, 9049, sharedServerConfigKey.getKey() + " is already disabled.");
    }

    if (!newValue && existingValue) {
      throw new ARException(2, 9049, "Can not disable " + sharedServerConfigKey.getKey() + ", once it is enabled.");
    }

    return newValue;
  }

  /**
   * Creates a new encrypted salt for the Auth-Token-Signature-Salt attribute.
   *
   * @return the new salt, or null if encryption fails
   */
  private String createSalt() {
    // The salt is built from 64 random bytes, which are encrypted, Base64-encoded and then given
    // the encryption prefix.
    final SecureRandom random = new SecureRandom();
    final byte[] bytes = new byte[64];
    random.nextBytes(bytes);
    String salt = null;
    try {
      final byte[] encryptedBytes = EncryptionHelper.encryptAsBytes(bytes, 0);
      // A line length of 0 turns off line wrapping, so the encoded salt is one unbroken string.
      final Base64 base64 = new Base64(0);
      salt = base64.encodeToString(encryptedBytes);
      salt = EncryptionHelper.appendEncryptionPrefix(salt);
    } catch (final AREncryptionException e) {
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
    final SecureRandom random = new SecureRandom();
    final byte[] bytes = new byte[64];
    random.nextBytes(bytes);
    return bytes;
  }

}
