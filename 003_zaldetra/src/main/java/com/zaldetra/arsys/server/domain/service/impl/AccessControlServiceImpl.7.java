package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.PasswordFieldEncryption;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.user.SessionInfo;
import com.zaldetra.arsys.domain.user.SessionInstance;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.form.systemform.ActivitiEngineFormType;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.jms.UserInvalidatedMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.UserReleasedMessageData;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.user.SessionDataCache;
import com.zaldetra.arsys.server.domain.user.impl.SessionData;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.UserLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class AccessControlServiceImpl implements AccessControlService {

  private EntryRepository entryRepository;
  private UserService userService;
  private GroupService groupService;
  private LicenseService licenseService;
  private SystemFormService systemFormService;
  private ServerGroupService serverGroupService;

  private Configurator configurator;

  /**
   * The holder class defers creating the logger until it is first used.
   */
  private static class ServerLog {
    static final Logger LOG = LoggerFactory.getLogger(ServerLog.class);
  }

  private static class UserLog {
    static final UserLogger LOG = new UserLogger(UserLog.class);
  }

  private static final Set<PredefinedClientType> NON_TRACKABLE_API_CLIENTS;

  private SessionDataCache sessionDataCache;
  private String workflowAuthToken;

  @Override
  public void updateSessionInfoLocalization(String userName) {
    SessionData sessionData = sessionDataCache.getUserSession(userName);

    if (sessionData != null) {
      SessionInfo sessionInfo = sessionData.getSessionInfo();
      setSessionInfoLocalization(sessionInfo, userName);
    }
  }

  @Override
  public boolean validateAuthGuid(CallContext context, User user) throws ARException {
    // A call carrying the workflow token is accepted for any user without a session lookup.
    if (context.getAuthGuid().equals(workflowAuthToken)) {
      return true;
    }
    return sessionDataCache.validateAuthGuid(user.getName(), context.getAuthGuid());
  }

  @Override
  public SessionInstance getCurrentUserSessionInstance(CallContext context, String userName) {
    SessionInstance currentUserSession = null;

    SessionData sessionData = sessionDataCache.getUserSession(userName);
    if (sessionData != null) {
      currentUserSession = sessionData.getSessionInstance(context.getCacheId());
    }
    return currentUserSession;
  }


  /**
   * Returns false, meaning the call instance is not tracked, in any of these cases: multiple
   * logins per user are allowed, the caller is an admin or impersonating, the user has a
   * restricted-read license, the client type is in NON_TRACKABLE_API_CLIENTS, or the client API
   * version is below 10. A null client type is still subject to the version check.
   */
  private boolean trackApiCallInstance(CallContext context) throws ARException {
    boolean trackCallInstance = true;
    LicenseConfiguration config = configurator.getConfiguration(LicenseConfiguration.class);
    if (config.getMultiClientLoginPerUserAllowed()) {
      trackCallInstance = false;
    } else if (context.isAdminUser() || (context.getImpersonatedUser() != null)) {
      trackCallInstance = false;
    } else {
      User user = context.getUserObject();
      UserLicense.LicenseType userLicenseType = user.getWriteLicenseType();
      if (UserLicense.LicenseType.RESTRICTED_READ.equals(userLicenseType)) {
        trackCallInstance = false;
      } else {
        ClientType clientType = context.getClientType();
        if (((clientType != null) && NON_TRACKABLE_API_CLIENTS.contains(clientType)) || context.getClientApiVersion() < 10) {
          trackCallInstance = false;
        }
      }
    }

    return trackCallInstance;
  }

  /**
   * Returns true when this user was released less than a day ago. The first call for a user only
   * records the time and never blocks. Updates go into the list returned by the cache.
   */
  protected boolean blockAdminReleaseOfUser(CallContext context, String userName) {
    sessionDataCache.removeExpiredEntriesFromReleaseTable();
    long now = System.currentTimeMillis();
    boolean blockRelease = false;
    boolean errorReportable = false;

    List<Long> releaseInfo = sessionDataCache.getLastReleaseInfo(userName);

    if (releaseInfo == null) {
      releaseInfo = new ArrayList<Long>(2);
      releaseInfo.add(now);
      releaseInfo.add(0L);
      sessionDataCache.addUserToReleaseTable(userName, releaseInfo);
    } else {
      Long lastRelease = releaseInfo.get(0);
      Long lastError = releaseInfo.get(1);

      // Index 0 of the release record is the last release time and index 1 the last time the error
      // was reported. 86400000 ms is 24 hours, so releasing the same user again within one day is
      // blocked, and the stored release time is left unchanged.
      if (now - lastRelease < 86400000L) {
        blockRelease = true;
      } else {
        releaseInfo.set(0, now);  // update the last release time
      }

      // The blocked-release error is reported at most once every 2000 ms. Because the error time
      // starts at 0, the first blocked attempt always reports it.
      if (now - lastError > 2 * 1000) {
        releaseInfo.set(1, now);  // update the last error time
        errorReportable = true;
      }
    }


    if (blockRelease && errorReportable) {
      context.addMessage(2, 297);
    }
    return blockRelease;
  }

  /**
   * Publishes server group release user message.
   *
   * @param userName      the user associated with received message
   * @param cacheIdToKept the cache id of the released session, or 0 for all of the user's sessions
   */
  private void publishSvrGrpReleaseUserMessage(String userName, int cacheIdToKept) {
    // Servers outside a group have no one to notify. A failure to send is logged and swallowed, so
    // the local release still stands.
    if (!serverGroupService.isServerGroupMember()) {
      return;
    }

    //Formulate user release message object.
    UserReleasedMessageData messageData = new UserReleasedMessageData(
      ServerGroupMessageType.USER_RELEASED,
      userName,
      cacheIdToKept);

    //All it needs it to send the above message to all other member-servers
    ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
    try {
      messagingManager.sendMessageToCurrentServerOnServerGroupTopic(messageData);
    } catch (Throwable e) {
      ServerLog.LOG.warn(String.format(
        "Error sending release user message to server group members")
        + messageData, e);
    }
  }


  @Override
  public void releaseCurrentUser(CallContext context, String userName, int cacheId, boolean propagateCall)
    throws ARException {
    boolean suppliedCacheIdNotFound = false;
    boolean releaseUser = false;
    int numSessionInstancesActive = 0;

    // The string is interned so that concurrent releases of the same name lock on one shared
    // object. The lock is keyed on the name as passed in, before the domain is stripped.
    String userNameForSync = userName.intern();
    synchronized (userNameForSync) {

      // A nonzero cacheId releases only that session, and only if it exists. Zero releases every
      // session of the user and needs admin rights or the AR System Administration permission.
      if (cacheId != 0) {
        SessionData sessionData = sessionDataCache.getUserSession(userName);
        if (sessionData != null) {
          SessionInstance userSession = sessionData.getSessionInstance(cacheId);
          if (userSession != null) {
            releaseUser = true;
          } else {
            suppliedCacheIdNotFound = true;
          }
        } else {
          suppliedCacheIdNotFound = true;
        }
      } else {
        releaseUser = context.isAdminUser() || (hasValidPermission(context, "AR System Administration"));
      }

      String userNameNoDomain = getUserNameWithoutDomain(userName);

      if (releaseUser) {
        if (UserLog.LOG.isDebugEnabled()) {
          UserLog.LOG.debug(context, "Logging out user " + userName);
        }

        // When the call comes from a local client for a user other than the caller or the
        // impersonated user, it is throttled to one release per user per day.
        if (propagateCall && !userNameNoDomain.equals(context.getUser()) && !userNameNoDomain.equals(context.getImpersonatedUser())) {
          if (!releaseUser) {
            throw new ARException(2, 304);
          } else {
            if (blockAdminReleaseOfUser(context, userNameNoDomain)) { // don't allow repeated releases of the same user
              // Returning here skips the server group broadcast and the closing log line.
              return;  // within one day
            }
          }

        }

        if (cacheId == 0 && releaseUser) {
          sessionDataCache.deleteAllSessionInstances(userNameNoDomain, propagateCall, true);
          removeLDAPUserFromInternalCache(context, userService.getUserByName(userNameNoDomain));
          if (UserLog.LOG.isInfoEnabled()) {
            UserLog.LOG.info(context, licenseService.getUserLogLine(1, userNameNoDomain, null, null));
          }
        } else {
          if (cacheId != 0) {
            LicenseConfiguration config = configurator.getConfiguration(LicenseConfiguration.class);
            long cacheCleanupInterval = config.getUserInstanceTimeoutInMsec();
            numSessionInstancesActive = sessionDataCache.deleteSessionInstance(context, userNameNoDomain, cacheId, cacheCleanupInterval, propagateCall);
            UserLog.LOG.info(context, "BEFORE : Number of Active Session Instance : " + numSessionInstancesActive);
            // The last session instance is gone, so the user's fixed and floating licenses are
            // released. This happens even when no User object could be found.
            if (numSessionInstancesActive == 0) {
              // no sessions left: release the user's licenses

              User user = userNameNoDomain.equals(context.getUser()) ? context
                .getUserObject() : userService.getUserByName(userNameNoDomain);
              if (user != null)
                UserLog.LOG.info(context, "AFTER : Number of Active Session Instance : " + numSessionInstancesActive);

              if (user == null) {
                UserLog.LOG.info(context, "TMP-LOG-RCU: User object does not exist for user: " + userNameNoDomain
                  + ", user in context:" + context.getUser()
                  + ", cacheId:" + context.getCacheId()
                  + ", Impersonated User:" + context.getImpersonatedUser());
              }

              licenseService.releaseAllFixedLicenses(context, user, userNameNoDomain,
                false);
              licenseService.releaseAllFloatingLicenses(context, user, false);
              removeLDAPUserFromInternalCache(context, user);
            }
          }
        }
      }
    }  //synchronized block

    // This runs outside the per-user lock so that messaging does not hold it. Remote releases
    // (propagateCall false) are never re-broadcast, which keeps group members from echoing the
    // message back and forth.
    ServerGroupConfiguration sgConfig = configurator.getConfiguration(ServerGroupConfiguration.class);
    boolean suppressLogoffSignals = sgConfig.isSuppressLogoffSignals();
    if (propagateCall && !suppressLogoffSignals) {
      //Unless the call is local do not attempt to invoke releaseUser on server group members.
      publishSvrGrpReleaseUserMessage(userName, cacheId);
    }
    if (UserLog.LOG.isInfoEnabled()) {
      String messageText = userName;
      messageText += " (" + (propagateCall ? "local" : "remote") + " provided session id " + cacheId + (suppliedCacheIdNotFound ? " not found)" : ")");
      if (!suppliedCacheIdNotFound) {
        messageText += " (remaining session count is " + numSessionInstancesActive + ")";
      }
      if (sgConfig.isServerGroupMember() && suppressLogoffSignals) {
        messageText += " (server group logoff signals suppressed)";
      }
      UserLog.LOG.info(context, licenseService.getUserLogLine(5, messageText, null, null));
    }
  }

  @Transactional(readOnly = false, rollbackFor = ARException.class)
  private void removeLDAPUserFromInternalCache(CallContext context, User user) throws ARException {
    userService.removeLDAPUserFromInternalCache(context, user);
  }

  /**
   * Returns the groups of this user.
   * It handles the case where the GroupID is stale or does not exist.
   *
   * @return the Set of groupIDs (integers)
   */
  @Override
  public Set<Integer> getAllGroups(User user) throws ARException {
    // LinkedHashSet keeps the order of the user's group list and drops duplicates. Ids of groups
    // that no longer exist are removed, so the result may be empty.
    Set<Integer> userGroups = new LinkedHashSet<>();
    userGroups.addAll(user.getGroupList());
    if (userGroups.size() > 0) {
      for (Iterator<Integer> it = userGroups.iterator(); it.hasNext(); ) {
        Integer groupId = it.next();
        if (!groupService.existsById(groupId)) {
          it.remove();
        }
      }
      return userGroups;
    } else {
      return userGroups;
    }
  }

  @Override
  public boolean validatePassword(String currentPassword, String suppliedPassword) {
    // Returns true when both values are null or empty. If only one of them is empty, decryption
    // and comparison still run.
    if (StringUtils.isAllEmpty(currentPassword, suppliedPassword)) {
      return true;
    }

    PasswordFieldEncryption passFieldEncrypt = new PasswordFieldEncryption(false);
    boolean isValid = false;

    try {
      byte[] currentPasswordBytes = EncryptionHelper.decryptAsBytes(currentPassword, 0);
      byte[] suppliedPasswordBytes = EncryptionHelper.decryptAsBytes(suppliedPassword, 4);

      // The length of the stored value decides which argument order validatePassword receives. If
      // neither length matches, only the byte comparison below decides.
      if (currentPassword.length() == 28
        || currentPassword.length() == 67
        || currentPassword.length() == 169) {

        isValid = passFieldEncrypt.validatePassword(suppliedPasswordBytes, currentPasswordBytes);
      } else if (suppliedPassword.length() == 28
        || suppliedPassword.length() == 67
        || suppliedPassword.length() == 169) {

        isValid = passFieldEncrypt.validatePassword(currentPasswordBytes, suppliedPasswordBytes);
      }
      if (!isValid) {
        // Falls back to comparing the decrypted bytes directly.
        isValid = Arrays.equals(currentPasswordBytes, suppliedPasswordBytes);
      }
    } catch (AREncryptionException e) {
      //could not decrypt the password using either algorithm.
    }

    // Stays false if either value could not be decrypted.
    return isValid;
  }

  @Override
  public void checkUnicodeAccess(CallContext callContext) throws ARException {
    CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
    boolean disableNonUnicodeClient = commonConfig.isDisableNonUnicodeClients();
    if (disableNonUnicodeClient) {
      LocalizationInfo localeInfo = callContext.getLocalizationInfo();
      ClientType clientType = callContext.getClientType();

      // When non-Unicode clients are disabled, only a UTF-8 charset (compared case-insensitively)
      // or the Admin or Alert client types are let through. A null localization info fails unless
      // the client is Admin or Alert.
      if (!((localeInfo != null && localeInfo.getCharset().name().equalsIgnoreCase("UTF-8")) || PredefinedClientType.Admin.equals(clientType) || PredefinedClientType.Alert.equals(clientType))) {
        throw new ARException(2, 9063);
      }
    }
  }

  @Override
  public void handleUserCacheChangeMessage(String userName) {
    CallContext context = createInternalAdminUser(InternalUsers.ARSERVER);
    // A null or empty name invalidates every user.
    if (userName == null || userName.length() == 0) {
      invalidateAllUsers(context);
    } else {
      invalidateUser(context, null, userName, false, false);
    }
  }

  @Override
  public void handleGroupCacheChangeMessage() throws ARException {
    CallContext context = createInternalAdminUser(InternalUsers.ARSERVER);
    reloadGroupCache(context);
  }

  @Override
  public void handleReleaseUserMessage(String messageData) throws ARException {
    // The message is the user name and the cache id joined by ":". Because the name may itself
    // contain colons, every element but the last is joined back together. For example, "a:b:5"
    // gives name "a:b" and cacheId 5. A single element gives cacheId 0, which releases all of the
    // user's sessions. A non-numeric last element also gives 0 and is dropped from the name.
    List<String> data = DatatypeConversionUtil.convertStringToStringList(messageData, ":");
    int numElements = data.size();
    if (numElements > 0) {
      Integer cacheId = 0;
      StringBuilder userName = new StringBuilder(data.get(0));
      for (int i = 1; i < numElements - 1; i++) {
        userName.append(":" + data.get(i));
      }
      if (numElements > 1) {
        try {
          cacheId = Integer.parseInt(data.get(numElements - 1));
        } catch (NumberFormatException e) {
        }
      }
      handleReleaseUserMessage(userName.toString(), cacheId);
    }
  }

  @Override
  public void handleInvalidateUserMessage(String userName, boolean shouldInvalidateAuthToken) throws ARException {
    if (userName != null) {
      CallContext context = createInternalAdminUser(InternalUsers.ARSERVER);
      invalidateUser(context, null, userName, false, shouldInvalidateAuthToken);
    }
  }

  @Override
  public void broadcastUserPropertyChange(String userName) throws ARException {
    // Sending is skipped when this server is not a group member or when the
    // sendJMSForUserPropertyChange setting is off.
    if (!serverGroupService.isServerGroupMember()) {
      return;
    }

    //Check the value of sendJMSForUserPropertyChange setting before sending jms
    CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
    if (!commonConfiguration.isSendJMSForUserPropertyChange()) {
      return;
    }

    //Formulate user invalidation message object.
    UserInvalidatedMessageData messageData = new UserInvalidatedMessageData(
      ServerGroupMessageType.USER_PROPERTY_CHANGED, userName);

    //All it needs it to send the above message to all other member-servers
    ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
    try {
      UserLog.LOG.info(null, "Sending property change JMS for user :" + userName + " to all servers in server group");
      messagingManager.sendMessageToCurrentServerOnServerGroupTopic(messageData);
    } catch (Throwable e) {
      ServerLog.LOG.warn(String.format(
        "Error sending invalidate user message to server group members")
        + messageData, e);
    }
  }

  @Override
  public void handleUserPropertyChanged(String userName) throws ARException {
    if (userName != null) {
      UserLog.LOG.info(null, "Property change JMS recived for user :" + userName);
      userService.removeUserFromInternalCache(userName);
    }
  }

  @Override
  public void handleClientGuidChanged(ClientType clientType, User user, String updatedClientGuid) throws ARException {
    if (clientType != null && user != null && updatedClientGuid != null && !updatedClientGuid.isEmpty()) {
      UserLog.LOG.info(null, "Client Guid change JMS recived for user :" + user.getName());
      updateClientGuid(clientType, user, updatedClientGuid);
      UserLog.LOG.info(null, "Client Guid change is Updated on all servers.");
    }
  }

  private void updateClientGuid(ClientType clientType, User user, String updatedClientGuid) {
    SessionData sessionData = sessionDataCache.getUserSession(user.getName());
    SessionInfo sessionInfo = null;
    if (sessionData != null) {
      sessionInfo = sessionData.getSessionInfo();
      // The old GUID is read before it is overwritten so that the session instance bound to it can
      // be deleted. Nothing changes when the user has no session on this server.
      String userClientGuid = sessionInfo.getClientGuid(clientType);
      sessionInfo.setClientGuid(clientType, updatedClientGuid);
      sessionData.deleteSessionInstanceByGuid(userClientGuid);
      if (UserLog.LOG.isInfoEnabled()) {
        UserLicense.LicenseType currentLicenseType = LicenseUtil.getOverallCurrentLicenseType(user.getLicense(UserLicense.LicenseTag.WRITE, null));
        String infoMsg = String.format("%s   (client type: %s)", user.getName(), clientType.getName());
        UserLog.LOG.info(null, licenseService.getUserLogLine(25, infoMsg, null, currentLicenseType));
      }
    }
  }

  @Override
  public void handleReleaseUserMessage(String userName, Integer cacheId) throws ARException {
    CallContext context = createInternalAdminUser(InternalUsers.ARSERVER);
    // propagateCall is false because the message already came from another group member.
    releaseCurrentUser(context, userName, cacheId, false);
  }

  /**
   * Never returns true. Clients below API version 12 are rejected with an exception.
   */
  private boolean isPre70ClientCall(CallContext context) throws ARException {
    // clients older than API version 12 are rejected
    if (context.getClientApiVersion() < 12)
      throw new ARException(2, 8937);

    return false;
  }

  private boolean isSubmitterModeLocked() {
    // Locked when the submitter mode is 1; false if the mode cannot be read
    boolean isSubModeBlocked = false;
    try {
      AuthConfiguration config = configurator.getConfiguration(AuthConfiguration.class);
      if (config.getSubmitterMode() == 1)
        isSubModeBlocked = true;
    } catch (ARException e) {
      // treated as not locked
    }
    return isSubModeBlocked;
  }

  // check with the system form if it is a user-defined form or a system form and, if a system form,
  // what kind of system form it is.
  private void checkUnlicensedServerEntryLimit(CallContext context, Form form) throws ARException {
    boolean enforceCheck = true;
    String userName = context.getActualUser();
    SystemFormType systemForm = systemFormService.checkIfSystemFormCandidate(form.getName());

    // The internal server account and the installer account are never limited.
    if (userName.equals(InternalUsers.ARSERVER.getName()) ||
      userName.equals("Action Request Installer Account") ) { // compare to the actual context user name
      enforceCheck = false;
    }

    // Version control, configuration, process and telemetry forms, the Message Catalog, and
    // Activiti engine forms are exempt from the limit.
    if (enforceCheck && systemForm != null) {
      // not all system forms are subject to this check
      SystemFormType.SystemFormCategory formCategory = systemForm.getCategory();
      if (formCategory.equals(SystemFormType.SystemFormCategory.VERSION_CONTROL)) {
        enforceCheck = false;
      } else if (formCategory.equals(SystemFormType.SystemFormCategory.APPLICATION)) {
        if (systemForm.getDefaultName().equals(SystemFormType.MESSAGE_CATALOG.getDefaultName())) {
          // Message Catalog entries are exempt
          enforceCheck = false;
        }
      } else if (formCategory == SystemFormType.SystemFormCategory.CONFIGURATION) {
        enforceCheck = false;
      } else if (formCategory.equals(SystemFormType.SystemFormCategory.PROCESS)
        || formCategory.equals(SystemFormType.SystemFormCategory.TELEMETRY_SERVICE)) {
        enforceCheck = false;
      }

      if (ActivitiEngineFormType.isActivitiEngineForm(form.getName())) {
        // Activiti engine forms are exempt
        enforceCheck = false;
      }
    }
    // If there are too many entries in this form and not licensed for bigger forms
    if (enforceCheck && (form.getFormType() == Form.FormType.JOIN
      || form.getFormType() == Form.FormType.REGULAR)) {
      int numEntries = entryRepository.getNumberOfEntriesInDB(context, form, null);
      if (numEntries >= 2000) {
        throw new ARException(2, 337, form.getName());
      }
    }
  }

  @Override
  public void update(ConfigurationInfo configurationInfo) throws ARException {

  }

}
