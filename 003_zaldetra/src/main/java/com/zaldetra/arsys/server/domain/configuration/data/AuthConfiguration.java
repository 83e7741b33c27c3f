package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.util.ARDefaultConfigurationPropertyFetcher;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class AuthConfiguration extends ARConfiguration {

  /**
   * Serialized instances carry this value, so changing it makes existing serialized forms
   * incompatible.
   */
  private static final long serialVersionUID = 7065996744665167222L;

  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AuthConfiguration.class);

  /**
   * External Authentication Plugin
   */
  public static final int AR_EA_PLUGIN = 390695;

  /**
   * Maximum Plugin Timeout
   */
  public static final int AR_EA_MAX_TIMEOUT = 300;

  /**
   * A separate upper bound from AR_EA_MAX_TIMEOUT; 28800 is 8 × 3600, or 96 times 300.
   */
  public static final int AR_EA_MAX_SYNC_TIMEOUT = 28800;

  public static final int AUTH_TOKEN_SALT_LENGTH = 64;

  /**
   * 86400 is 24 × 3600, and MAX_SESSION_ABSOLUTE_TIMEOUT below is five times that.
   */
  public static final int MAX_SESSION_IDLE_TIMEOUT = 86400;

  public static final int MAX_SESSION_ABSOLUTE_TIMEOUT = 432000;

  /**
   * Email Address
   */
  private static final int AR_EXT_AUTH_DATA_EMAIL_ADDR = 1;

  /**
   * Preferred Notification Mechanism
   */
  private static final int AR_EXT_AUTH_DATA_NOTIFY_MECH = 2;

  /**
   * User Group membership - group IDs
   */
  private static final int AR_EXT_AUTH_DATA_GROUP_IDS = 4;

  /**
   * Request license info
   */
  private static final int AR_EXT_AUTH_DATA_LICENSE_INFO = 8;

  /**
   * validate notification mechanism
   */
  private static final int AR_EXT_AUTH_DATA_NOTIFY_VALIDATION = 16;

  /**
   * External Authentication Return Data Mask
   */
  public static final int AR_EXT_AUTH_DATA_MASK = 31;

  private int submitterMode;

  private int maxPasswordAttempts;

  private int autoTimeToUnlock;

  private int maxUnlockAttempts;

  private boolean allowGuests;

  private boolean guestRestrictedRead;

  /**
   * The field initializer runs before the constructor body, so the result is the same as assigning
   * it there with the other defaults.
   */
  private boolean adminOnlyMode = ServerConfigKey.AdminOnlyMode.getBoolDefaultValue();

  private boolean allowMultAssignGroups;

  private boolean disableAdminOperations;

  private boolean disableAdminOperationsGlobal;

  private boolean displayGeneralAuthErr;

  private int authChainingMode;

  private boolean crossrefBlankPassword;

  /**
   * Not final, because setAREAPluginAliasMap can replace it.
   */
  private Map<String, String> areaPluginAliasMap;

  private static final Pattern LDAPREGEXPATTERN = Pattern.compile(";");

  private static final Pattern ARGROUPREGEXPATTERN = Pattern.compile("\" \"");

  private final Map<String, String> externalAuthGroupMap;

  private boolean externalAuthIgnoreExcessGroups;

  private boolean useEtcPasswordFile;

  private int externalAuthSocket;

  private int externalAuthTimeout;

  private int externalAuthSyncTimeout;

  private int extAuthCapabilitiesMask;

  private boolean externalAuthAtriumSSO;

  private String atriumSSOLocation;

  private String atriumSSOAdminUser;

  private String atriumSSOAdminPassword;

  private String atriumSSOKeystorePath;

  private String atriumSSOKeystorePassword;

  private String appSvcPassword;

  private String encAppSvcPassword;

  private String midtierPassword;

  private String encMidtierPassword;

  private String authTokenSignatureSalt;

  private String rssoClientTypeList;

  private String rssoExternalUrl;

  private String rssoClientIdAndSecret;

  private String rssoInternalUrl;

  private String localRemoteWorkflowPassword;

  private String encLocalRemoteWorkflowPassword;

  private final Map<String, String> remoteWorkflowTargetPasswordMap;

  private String ssoConfirmPasswordPluginName;

  private int sessionAbsoluteTimeout;

  private int restAuthTokenTimeout;

  private String saasAuthPluginName;

  private String imsEndpointURL;

  private String SaaSAdminGroupList;

  private String SaaSAdminLicenseList;

  private boolean useSHA256;

  private boolean usePBKDF2;

  public String getSaasAuthPuginName() {
    return saasAuthPluginName;
  }

  public void setSaasAuthPuginName(String saasAuthPuginName) {
    this.saasAuthPluginName = saasAuthPuginName;
  }

  /**
   * Most settings start from their configuration key defaults. Fields not assigned here keep Java
   * defaults of 0, false or null. These include submitterMode, externalAuthIgnoreExcessGroups, the
   * RSSO values, the auth token salt and the app-service and mid-tier passwords.
   */
  public AuthConfiguration() {
    this.allowGuests = ServerConfigKey.AllowGuests.getBoolDefaultValue();
    this.allowMultAssignGroups = ServerConfigKey.AllowMultAssignGroups.getBoolDefaultValue();
    this.authChainingMode = ServerConfigKey.AuthChainingMode.getIntDefaultValue();
    this.crossrefBlankPassword = ServerConfigKey.CrossrefBlankPassword.getBoolDefaultValue();
    this.disableAdminOperations = ServerConfigKey.DisableAdminOperation.getBoolDefaultValue();
    this.displayGeneralAuthErr = ServerConfigKey.DisplayGeneralAuthErr.getBoolDefaultValue();
    this.extAuthCapabilitiesMask = ServerConfigKey.ExternalAuthReturnDataMask.getIntDefaultValue();
    this.externalAuthSocket = ServerConfigKey.ExternalAuthRPCSocket.getIntDefaultValue();
    this.externalAuthTimeout = ServerConfigKey.ExternalAuthRPCTimeout.getIntDefaultValue();
    this.externalAuthSyncTimeout = ServerConfigKey.ExternalAuthSyncTimeout.getIntDefaultValue();
    this.externalAuthAtriumSSO = ServerConfigKey.ExternalAuthAtriumSSO.getBoolDefaultValue();
    this.areaPluginAliasMap = new LinkedHashMap<String, String>();
    this.atriumSSOLocation = ServerConfigKey.AtriumSSOLocation.getDefaultValue();
    this.atriumSSOAdminUser = ServerConfigKey.AtriumSSOAdminUser.getDefaultValue();
    this.atriumSSOAdminPassword = ServerConfigKey.AtriumSSOAdminPassword.getDefaultValue();
    this.atriumSSOKeystorePath = ServerConfigKey.AtriumSSOKeystorePath.getDefaultValue();
    this.atriumSSOKeystorePassword = ServerConfigKey.AtriumSSOKeystorePassword.getDefaultValue();
    this.guestRestrictedRead = ServerConfigKey.GuestRestrictedRead.getBoolDefaultValue();
    this.maxPasswordAttempts = ServerConfigKey.MaxPasswordAttempts.getIntDefaultValue();
    this.autoTimeToUnlock = ServerConfigKey.AutoTimeToUnlock.getIntDefaultValue();
    this.maxUnlockAttempts = ServerConfigKey.MaxUnlockAttempts.getIntDefaultValue();
    this.useEtcPasswordFile = ServerConfigKey.UsePasswordFile.getBoolDefaultValue();
    // This default comes from a named default configuration property rather than from a
    // ServerConfigKey.
    this.localRemoteWorkflowPassword =
        ARDefaultConfigurationPropertyFetcher.getDefaultConfigPropertyValue("DEFAULT_REMOTE_SERVER_SEC");
    // Both final maps are created once here, so their getters never return null. Later updates
    // always modify these same instances.
    this.remoteWorkflowTargetPasswordMap = new LinkedHashMap<String, String>();
    this.externalAuthGroupMap = new LinkedHashMap<String, String>();
    this.ssoConfirmPasswordPluginName =
        ServerConfigKey.SSOConfirmPasswordPluginName.getDefaultValue();
    this.useSHA256 = SharedServerConfigKey.UseSHA256.getBoolDefaultValue();
    this.usePBKDF2 = SharedServerConfigKey.UsePBKDF2.getBoolDefaultValue();
    this.sessionAbsoluteTimeout = SharedServerConfigKey.SessionAbsoluteTimeout.getIntDefaultValue();
    this.restAuthTokenTimeout = SharedServerConfigKey.RestAuthTokenTimeout.getIntDefaultValue();
    this.saasAuthPluginName = SharedServerConfigKey.SAASAuthApluginName.getDefaultValue();
    this.SaaSAdminGroupList = SharedServerConfigKey.SaaSAdminGroupList.getDefaultValue();
    this.SaaSAdminLicenseList = SharedServerConfigKey.SaaSAdminLicenseList.getDefaultValue();
  }

  public boolean getDisableAdminOps() {
    return disableAdminOperations;
  }

  public void setDisableAdminOps(boolean disableAdminoperation) {
    this.disableAdminOperations = disableAdminoperation;
  }

  /**
   * @return The indicator for global DisableAdminOps
   */
  public boolean isDisableAdminOpsGlobal() {
    return disableAdminOperationsGlobal;
  }

  /**
   * The indicator for global DisableAdminOps
   *
   * @param disableAdminOperationsGlobal The indicator for global DisableAdminOps
   */
  public void setDisableAdminOpsGlobal(boolean disableAdminOperationsGlobal) {
    this.disableAdminOperationsGlobal = disableAdminOperationsGlobal;
  }

  /**
   * @return Indicator if guests are allowed.
   */
  public boolean isAllowGuests() {
    return allowGuests;
  }

  /**
   * Sets indicator if guests are allowed.
   *
   * @param allowGuests True if guest users are allowed to access the server
   */
  public void setAllowGuests(boolean allowGuests) {
    this.allowGuests = allowGuests;
  }

  /**
   * @return the guestRestrictedRead
   */
  public boolean isGuestRestrictedRead() {
    return guestRestrictedRead;
  }

  /**
   * @param guestRestrictedRead the guestRestrictedRead to set
   */
  public void setGuestRestrictedRead(boolean guestRestrictedRead) {
    this.guestRestrictedRead = guestRestrictedRead;
  }

  /**
   * @return the adminOnlyMode
   */
  public boolean isAdminOnlyMode() {
    return adminOnlyMode;
  }

  /**
   * @param adminOnlyMode the adminOnlyMode to set
   */
  public void setAdminOnlyMode(boolean adminOnlyMode) {
    this.adminOnlyMode = adminOnlyMode;
  }

  /**
   * @return The submitter mode.
   */
  public int getSubmitterMode() {
    return submitterMode;
  }

  /**
   * Sets the Submitter Mode
   *
   * @param submitterMode
   */
  public void setSubmitterMode(int submitterMode) {
    this.submitterMode = submitterMode;
  }

  /**
   * @return The state of the cross-reference blank password setting.
   */
  public boolean isCrossrefBlankPassword() {
    return crossrefBlankPassword;
  }

  /**
   * Sets the cross-reference blank password setting.
   *
   * @param crossrefBlankPassword New 'cross-reference blank password' value.
   */
  public void setCrossrefBlankPassword(boolean crossrefBlankPassword) {
    this.crossrefBlankPassword = crossrefBlankPassword;
  }

  /**
   * @return State of use password file server option.
   */
  public boolean isUseEtcPasswordFile() {
    return useEtcPasswordFile;
  }

  /**
   * Sets state of use password file server option.
   *
   * @param usePasswordFile True if password file is used.
   */
  public void setUseEtcPasswordFile(boolean usePasswordFile) {
    this.useEtcPasswordFile = usePasswordFile;
  }

  /**
   * @return Indicates if multiple groups can be assigned.
   */
  public boolean isAllowMultAssignGroups() {
    return allowMultAssignGroups;
  }

  /**
   * Sets indicator if multiple groups can be assigned to a user.
   *
   * @param allowMultAssignGroups True if multiple groups can be assigned.
   */
  public void setAllowMultAssignGroups(boolean allowMultAssignGroups) {
    this.allowMultAssignGroups = allowMultAssignGroups;
  }

  /**
   * @return Indicates if generic authentication error should be displayed.
   */
  public boolean isDisplayGeneralAuthErr() {
    return displayGeneralAuthErr;
  }

  /**
   * Sets indicator for generic authentication error.
   *
   * @param displayGeneralAuthErr True if generic authentication error should be displayed.
   */
  public void setDisplayGeneralAuthErr(boolean displayGeneralAuthErr) {
    this.displayGeneralAuthErr = displayGeneralAuthErr;
  }

  /**
   * Gets the current authentication chaining mode
   *
   * @return The current authentication chaining mode
   */
  public int getAuthChainingMode() {
    return authChainingMode;
  }

  /**
   * Sets the current authentication chaining mode
   *
   * @param authChainingMode The current authentication chaining mode
   */
  public void setAuthChainingMode(int authChainingMode) {
    this.authChainingMode = authChainingMode;
  }

  /**
   * @return The Maximum Failed Password Attempts
   */
  public int getMaxPasswordAttempts() {
    return maxPasswordAttempts;
  }

  /**
   * Sets the Maximum Failed Password Attempts
   *
   * @param maxPasswordAttempts Maximum login attempts
   */
  public void setMaxPasswordAttempts(int maxPasswordAttempts) {
    this.maxPasswordAttempts = maxPasswordAttempts;
  }

  /**
   * @return Time allowed between login attempts.
   */
  public int getAutoTimeToUnlock() {
    return autoTimeToUnlock;
  }

  /**
   * Sets Time allowed between login attempts
   *
   * @param autoTimeToUnlock time allowed between login attempts
   */
  public void setAutoTimeToUnlock(int autoTimeToUnlock) {
    this.autoTimeToUnlock = autoTimeToUnlock;
  }

  /**
   * @return Number of attempts until the account is permanently locked.
   */
  public int getMaxUnlockAttempts() {
    return maxUnlockAttempts;
  }

  /**
   * Sets the maximum number of attempts until the account is permanently locked.
   *
   * @param maxUnlockAttempts maximum number of attempts until the account is permanently locked.
   */
  public void setMaxUnlockAttempts(int maxUnlockAttempts) {
    this.maxUnlockAttempts = maxUnlockAttempts;
  }

  public String getAppSvcPassword() {
    return appSvcPassword;
  }

  public void setAppSvcPassword(String appSvcPassword) {
    this.appSvcPassword = appSvcPassword;
  }

  public String getEncAppSvcPassword() {
    return encAppSvcPassword;
  }

  public void setEncAppSvcPassword(String encAppSvcPassword) {
    this.encAppSvcPassword = encAppSvcPassword;
  }

  public String getMidtierPassword() {
    return midtierPassword;
  }

  public void setMidtierPassword(String midtierPassword) {
    this.midtierPassword = midtierPassword;
  }

  public String getEncMidtierPassword() {
    return encMidtierPassword;
  }

  public void setEncMidtierPassword(String encMidtierPassword) {
    this.encMidtierPassword = encMidtierPassword;
  }

  /**
   * @return The local password used for remote workflow
   */
  public String getLocalRemoteWorkflowPassword() {
    return localRemoteWorkflowPassword;
  }

  /**
   * @param localRemoteWorkflowPassword The local password used for remote workflow
   */
  public void setLocalRemoteWorkflowPassword(String localRemoteWorkflowPassword) {
    this.localRemoteWorkflowPassword = localRemoteWorkflowPassword;
  }

  /**
   * @return The encrypted local password used for remote workflow
   */
  public String getEncLocalRemoteWorkflowPassword() {
    return encLocalRemoteWorkflowPassword;
  }

  /**
   * @param encLocalRemoteWorkflowPassword The encrypted local password used for remote workflow
   */
  public void setEncLocalRemoteWorkflowPassword(String encLocalRemoteWorkflowPassword) {
    this.encLocalRemoteWorkflowPassword = encLocalRemoteWorkflowPassword;
  }

  /**
   * @param serverName The name of the remote server to reference
   * @return The password used for remote workflow with the given target server
   */
  public String getRemoteWorkflowTargetPassword(String serverName) {
    // Returns null for a server name with no stored password.
    return remoteWorkflowTargetPasswordMap.get(serverName);
  }

  /**
   * @return The remote workflow target passwords keyed by server name
   */
  public Map<String, String> getRemoteWorkflowTargetPasswordMap() {
    // Returns the live map, not a copy, so changes made through it alter this configuration.
    return remoteWorkflowTargetPasswordMap;
  }

  /**
   * @return The name of the plugin for confirming user passwords with SSO
   */
  public String getSSOConfirmPasswordPluginName() {
    return ssoConfirmPasswordPluginName;
  }

  /**
   * @param ssoConfirmPasswordPluginName The name of the plugin for confirming user passwords with
   *        SSO
   */
  public void setSSOConfirmPasswordPluginName(String ssoConfirmPasswordPluginName) {
    this.ssoConfirmPasswordPluginName = ssoConfirmPasswordPluginName;
  }

  /**
   * Sets the password used for remote workflow with the given target server
   *
   * @param serverName The remote server name
   * @param password The password used by the remote server
   */
  public void updateRemoteWorkflowTargetPassword(String serverName, String password) {
    // A later call for the same server name overwrites the earlier password.
    this.remoteWorkflowTargetPasswordMap.put(serverName, password);
  }

  public void updateRemoteWorkflowTargetPasswordMap(Map<String, String> values) {
    // Clearing first means null leaves the map empty. Entries are copied into the map this object
    // keeps, so later changes to the argument do not show here.
    this.remoteWorkflowTargetPasswordMap.clear();
    if (values != null) {
      this.remoteWorkflowTargetPasswordMap.putAll(values);
    }
  }

  /**
   * Writes each entry as name:password; in map insertion order. For example, {srvA=p1, srvB=p2}
   * gives "srvA:p1;srvB:p2;". An empty map gives "", and two entries start with a 300-character
   * buffer.
   */
  public String serializeRemoteWorkflowTargetPasswords() {
    /** ~150 estimated characters per server name and password pair **/
    int initialCapacity = remoteWorkflowTargetPasswordMap.size() * 150;
    StringBuilder builder = new StringBuilder(initialCapacity);
    Set<Map.Entry<String, String>> entries = remoteWorkflowTargetPasswordMap.entrySet();
    for (Map.Entry<String, String> mapEntry : entries) {
      String name = mapEntry.getKey();
      String password = mapEntry.getValue();
      builder.append(name).append(':');
      builder.append(password).append(';');
    }
    return builder.toString();
  }

  /**
   * Get the configured RSSO client types.
   *
   * @return String representing the client types.
   */
  public String getRssoClientTypes() {
    return rssoClientTypeList;
  }

  public void setRssoClientTypes(String rssoClientTypes) {
    this.rssoClientTypeList = rssoClientTypes;
  }

  public void setRssoExternalUrl(String rssoExternalUrl) {
    this.rssoExternalUrl = rssoExternalUrl;
  }

  public String getRssoExternalUrl() {
    return rssoExternalUrl;
  }

  public String getRssoClientIdAndSecret() {
    return rssoClientIdAndSecret;
  }

  public void setRssoClientIdAndSecret(String rssoClientIdAndSecret) {
    this.rssoClientIdAndSecret = rssoClientIdAndSecret;
  }

  public String getRssoInternalUrl() {
    return rssoInternalUrl;
  }

  public void setRssoInternalUrl(String rssoInternalUrl) {
    this.rssoInternalUrl = rssoInternalUrl;
  }

  public String getAuthTokenSignatureSalt() {
    return authTokenSignatureSalt;
  }

  public void setAuthTokenSignatureSalt(String authTokenSignatureSalt) {
    this.authTokenSignatureSalt = authTokenSignatureSalt;
  }

  /**
   * Retrieve the secret to be used for auth token signature/verification (null if not set or if it
   * cannot be decrypted)
   */
  public byte[] getAuthSecret() {
    // Only AREncryptionException is caught. It is logged with the configuration key name rather
    // than the value, and any other runtime exception reaches the caller.
    byte[] authSecret = null;

    try {
      // A blank or unset salt yields null without logging, since decodeAndDecrypt returns null
      // before any decryption.
      authSecret = this.decodeAndDecrypt(authTokenSignatureSalt);
    } catch (AREncryptionException e) {
      LOGGER.error("Error decrypting {}", SharedServerConfigKey.AuthTokenSignatureSalt.getKey(), e);
    }

    return authSecret;
  }

  /**
   * Returns null for null, empty or whitespace-only text. A valid encryption prefix selects AES
   * after the prefix is removed. Text without the prefix is Base64-decoded and passed to the other
   * decryption routine.
   */
  private byte[] decodeAndDecrypt(String encodedText) throws AREncryptionException {
    byte[] decryptedBytes = null;

    if (StringUtils.isNotBlank(encodedText)) {
      byte[] encryptedBytes = null;

      // Strip the encryption prefix and use AES only if the prefix is valid
      if (EncryptionHelper.validateEncryptionPrefix(encodedText)) {
        encodedText = EncryptionHelper.removeEncryptionPrefix(encodedText);
        encryptedBytes = Base64.decodeBase64(encodedText);
        decryptedBytes = EncryptionHelper.decryptAesAsBytes(encryptedBytes, 0);
      } else {
        encryptedBytes = Base64.decodeBase64(encodedText);
        decryptedBytes = EncryptionHelper.decryptAsBytes(encryptedBytes, 0);
      }
    }
    return decryptedBytes;
  }

  public boolean isExternalAuthIgnoreExcessGroups() {
    return externalAuthIgnoreExcessGroups;
  }

  public void setExternalAuthIgnoreExcessGroups(boolean externalAuthIgnoreExcessGroups) {
    this.externalAuthIgnoreExcessGroups = externalAuthIgnoreExcessGroups;
  }

  /**
   * @return the externalAuthSocket
   */
  public int getExternalAuthSocket() {
    return externalAuthSocket;
  }

  /**
   * @param externalAuthSocket the externalAuthSocket to set
   */
  public void setExternalAuthSocket(int externalAuthSocket) {
    this.externalAuthSocket = externalAuthSocket;
  }

  public int getExternalAuthTimeout() {
    return externalAuthTimeout;
  }

  public void setExternalAuthTimeout(int externalAuthTimeout) {
    this.externalAuthTimeout = externalAuthTimeout;
  }

  public int getExternalAuthSyncTimeout() {
    return externalAuthSyncTimeout;
  }

  public void setExternalAuthSyncTimeout(int externalAuthSyncTimeout) {
    this.externalAuthSyncTimeout = externalAuthSyncTimeout;
  }

  public int getRestAuthTokenTimeout() {
    return restAuthTokenTimeout;
  }

  public void setRestAuthTokenTimeout(int restAuthTokenTimeout) {
    this.restAuthTokenTimeout = restAuthTokenTimeout;
  }

  public int getExtAuthCapabilitiesMask() {
    return extAuthCapabilitiesMask;
  }

  public void setExtAuthCapabilitiesMask(int extAuthCapabilitiesMask) {
    this.extAuthCapabilitiesMask = extAuthCapabilitiesMask;
  }

  /**
   * Returns the live map, which setExternalAuthGroupMapping clears and refills.
   */
  public Map<String, String> getExternalAuthGroupMap() {
    return externalAuthGroupMap;
  }

  /**
   * Replaces the whole map from text of the form "ldapA" "arA"; "ldapB" "arB". Entries are split
   * on ';', then each trimmed entry is split on the quote-space-quote separator, and the leftover
   * outer quotes are stripped. The map is cleared first, so null or empty input leaves it empty.
   */
  public void setExternalAuthGroupMapping(String externalAuthGroupMapping) throws ARException {
    externalAuthGroupMap.clear();
    if ((externalAuthGroupMapping != null) && (externalAuthGroupMapping.length() > 0)) {

      String[] ldapGroupMapStr = LDAPREGEXPATTERN.split(externalAuthGroupMapping);

      for (int i = 0; i < ldapGroupMapStr.length; i++) {
        String[] values = ARGROUPREGEXPATTERN.split(ldapGroupMapStr[i].trim());

        // An entry that does not give exactly two parts fails the whole call with ARException(2,
        // 447). The map then holds only the entries parsed before it. For example, "a" "b";;"c"
        // "d" fails on the empty middle entry. A single trailing ';' is accepted because split
        // drops trailing empty strings.
        if (values.length != 2) {
          throw new ARException(2, 447);
        }

        String ldapGroup = values[0];
        String arGroup = values[1];

        if (ldapGroup != null) {
          ldapGroup =
              ldapGroup.trim().replace("\\u00a0", "").replace("\u00a0", "").replace("\"", "");
        }

        if (arGroup != null) {
          arGroup = arGroup.trim().replace("\\u00a0", "").replace("\u00a0", "").replace("\"", "");
        }

        // For a duplicate LDAP group the first mapping wins and later ones are ignored.
        if (!this.externalAuthGroupMap.containsKey(ldapGroup)) {
          this.externalAuthGroupMap.put(ldapGroup, arGroup);
        }
      }
    }
  }

  /**
   * Produces the form setExternalAuthGroupMapping reads. For example, {ldapA=arA, ldapB=arB}
   * becomes "ldapA" "arA"; "ldapB" "arB";. The final trim removes only the last space, so a
   * trailing ';' remains, which the parser accepts. An empty map gives "".
   */
  public String getExternalAuthGroupMapString() {

    StringBuilder sb = new StringBuilder();
    Set<String> ldapGroups = externalAuthGroupMap.keySet();
    for (String ldapGroup : ldapGroups) {
      // The two pattern texts double as the written separators. Changing either regex changes the
      // stored format as well as the parsing.
      sb.append("\"").append(ldapGroup).append(ARGROUPREGEXPATTERN.pattern())
          .append(this.externalAuthGroupMap.get(ldapGroup)).append("\"")
          .append(LDAPREGEXPATTERN.pattern()).append(" ");
    }
    return sb.toString().trim();

  }

  public boolean isExternalAuthAtriumSSO() {
    return externalAuthAtriumSSO;
  }

  public void setExternalAuthAtriumSSO(boolean externalAuthAtriumSSO) {
    this.externalAuthAtriumSSO = externalAuthAtriumSSO;
  }

  public String getAtriumSSOLocation() {
    return atriumSSOLocation;
  }

  public void setAtriumSSOLocation(String atriumSSOLocation) {
    this.atriumSSOLocation = atriumSSOLocation;
  }

  public String getAtriumSSOAdminUser() {
    return atriumSSOAdminUser;
  }

  public void setAtriumSSOAdminUser(String atriumSSOAdminUser) {
    this.atriumSSOAdminUser = atriumSSOAdminUser;
  }

  public String getAtriumSSOAdminPassword() {
    return atriumSSOAdminPassword;
  }

  public void setAtriumSSOAdminPassword(String atriumSSOAdminPassword) {
    this.atriumSSOAdminPassword = atriumSSOAdminPassword;
  }

  public String getAtriumSSOKeystorePath() {
    return atriumSSOKeystorePath;
  }

  public void setAtriumSSOKeystorePath(String atriumSSOKeystorePath) {
    this.atriumSSOKeystorePath = atriumSSOKeystorePath;
  }

  public String getAtriumSSOKeystorePassword() {
    return atriumSSOKeystorePassword;
  }

  public void setAtriumSSOKeystorePassword(String atriumSSOKeystorePassword) {
    this.atriumSSOKeystorePassword = atriumSSOKeystorePassword;
  }

  /**
   * @return the AREA plugin alias map
   */
  public Map<String, String> getAREAPluginAliasMap() {
    return areaPluginAliasMap;
  }

  /**
   * @param areaPluginAliasMap a map keyed by plugin alias.
   */
  public void setAREAPluginAliasMap(Map<String, String> areaPluginAliasMap) {
    // Keeps the given map reference as it is. addPluginAlias and parseAREAPluginAlias then write
    // into that caller-supplied map.
    this.areaPluginAliasMap = areaPluginAliasMap;
  }

  /**
   * @return the absolute authentication session timeout
   */
  public int getSessionAbsoluteTimeout() {
    return sessionAbsoluteTimeout;
  }

  /**
   * @param sessionAbsoluteTimeout the authentication session timeout to set
   */
  public void setSessionAbsoluteTimeout(int sessionAbsoluteTimeout) {
    this.sessionAbsoluteTimeout = sessionAbsoluteTimeout;
  }

  public String getSaaSAdminGroupList() {
    return SaaSAdminGroupList;
  }

  public void setSaaSAdminGroupList(String saaSAdminGroupList) {
    SaaSAdminGroupList = saaSAdminGroupList;
  }

  public String getSaaSAdminLicenseList() {
    return SaaSAdminLicenseList;
  }

  public void setSaaSAdminLicenseList(String saaSAdminLicenseList) {
    SaaSAdminLicenseList = saaSAdminLicenseList;
  }

  /**
   * Set the alias for a plugin name.
   *
   * @param alias aliased plugin name.
   * @param name name of plugin.
   */
  public void addPluginAlias(String alias, String name) {
    // add an entry to our map
    final String serverId = "serverId";

    // A null alias falls back to the plugin name. Nothing is stored when the name is null or
    // empty, and a repeated alias replaces the earlier entry.
    if (alias == null) {
      alias = name;
    }
    if ((name != null) && (name.length() != 0)) {
      // Insertion order of new aliases is kept by the LinkedHashMap and is the order
      // serializeAREAPluginAliases writes them.
      areaPluginAliasMap.put(alias, name);
    }
  }

  /**
   * Parse a semicolon-separated list of alias and plugin name pairs
   *
   * @param areaPluginAlias a semicolon-separated list of plugin aliases and names.
   */
  public void parseAREAPluginAlias(String areaPluginAlias) throws ARException {
    // Tokens are consumed in pairs, alias then plugin name. An odd token count makes the second
    // nextToken throw, and null input fails in the tokenizer. Any Throwable becomes ARException(2,
    // 8960). Existing entries are kept, not cleared, and empty input adds nothing. StringTokenizer
    // skips empty tokens, so ";;" contributes no empty member and shifts the pairing of the tokens
    // after it.
    try {
      StringTokenizer lineTokenizer = new StringTokenizer(areaPluginAlias, ";");

      while (lineTokenizer.hasMoreTokens()) {
        String alias = lineTokenizer.nextToken();
        String pluginName = lineTokenizer.nextToken();
        addPluginAlias(alias, pluginName);
      }
    } catch (Throwable e) {
      throw new ARException(2, 8960, "Error parsing AREA Plugin Alias list.");
    }
  }

  /**
   * Pack the AREA Plugin aliases into a semicolon-separated list.
   *
   * @return semicolon-separated list of aliases.
   */
  public String serializeAREAPluginAliases() {
    // Only aliases whose stored value is non-null are written, each followed by ';', in insertion
    // order. An empty map gives "".
    StringBuilder buffer = new StringBuilder();

    Set<String> aliases = areaPluginAliasMap.keySet();
    for (String alias : aliases) {
      String server = areaPluginAliasMap.get(alias);
      if (server != null) {
        buffer.append(alias);
        buffer.append(";");
      }
    }
    return buffer.toString();
  }

  @Override
  public String toString() {
    // Shows only the chaining mode, the cross-reference blank password flag, the guest flag and
    // the alias map. No password, salt or client secret field is included.
    StringBuilder builder = new StringBuilder();
    builder.append("Chaining mode : " + authChainingMode);
    builder.append(" CrossRefBlankPassword : " + crossrefBlankPassword);
    builder.append(" AllowGuests : " + allowGuests);
    builder.append(" AREA plugin list : " + areaPluginAliasMap);
    return builder.toString();
  }

  public boolean isUseSHA256() {
    return useSHA256;
  }

  public void setUseSHA256(boolean useSHA256) {
    this.useSHA256 = useSHA256;
  }

  /**
   * @param imsEndpointURL the IMS endpoint URL.
   */
  public void setImsEndpointURL(String imsEndpointURL) {
    this.imsEndpointURL = imsEndpointURL;
  }

  public String getImsEndpointURL() {
    return imsEndpointURL;
  }

  public boolean isUsePBKDF2() {
    return usePBKDF2;
  }

  public void setUsePBKDF2(boolean usePBKDF2) {
    this.usePBKDF2 = usePBKDF2;
  }
}
