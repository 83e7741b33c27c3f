/*
 * Keeps the server's floating user licenses. It builds them from license info, keeps each group's
 * reserved pools, and grants and releases license tokens for users. License objects live in the
 * repository and are saved back after each change. Grants work in one of two modes. A standalone
 * server uses the license's in-memory counters and, on failure, recounts from the session cache
 * under a write lock. A server group member works through usage records in the repository that all
 * servers share. setServerGroupService must be called before grant, release or use-count calls,
 * since they all read serverGroupService.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.domain.license.LicenseMapping;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.license.FloatingLicense;
import com.zaldetra.arsys.server.domain.ebo.license.FloatingLicenseCache;
import com.zaldetra.arsys.server.domain.ebo.license.FloatingLicenseService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUseService;
import com.zaldetra.arsys.server.domain.repository.ServerGroupFloatingLicenseRepository;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.user.SessionDataCache;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.logger.UserLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.apache.commons.lang3.mutable.MutableInt;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class FloatingLicenseServiceImpl implements FloatingLicenseService {
  /**
   * Holds every FloatingLicense by name. Changes made to a license object are saved through
   * addLicenseInNewTransaction.
   */
  private final ServerGroupFloatingLicenseRepository floatLicenseRepository;
  final static ARErrorLogger LOGGER = new ARErrorLogger(FloatingLicenseServiceImpl.class);
  /**
   * A separate platform logger that gets a one-line summary of failed grants and releases, plus
   * the user list read from the database.
   */
  private final static Logger FLOATINGLICENSE_LOGGER = PlatformLogFactory.getLogger(FloatingLicenseServiceImpl.class);
  /**
   * Set through the setter, not the constructor, so it is null until setServerGroupService runs.
   */
  private ServerGroupService serverGroupService;
  private SessionDataCache sessionDataCache;
  /**
   * Only the write lock is taken, in the standalone retry path of getFloatingLicenseToken, so at
   * most one thread at a time recounts from the session cache and retries.
   */
  private final ReentrantReadWriteLock lock;
  private final static ThreadLogger THREAD_LOGGER = new ThreadLogger(FloatingLicenseServiceImpl.class);
  private CurrentLicenseUseService currentLicenseUseService;
  private final Configurator configurator;

  public FloatingLicenseServiceImpl(ServerGroupFloatingLicenseRepository floatLicenseRepository, SessionDataCache sessionDataCache, Configurator configurator) {
    this.floatLicenseRepository = floatLicenseRepository;
    this.sessionDataCache = sessionDataCache;
    // Fair mode, so threads waiting for the lock get it in about the order they asked.
    lock = new ReentrantReadWriteLock(true);
    this.configurator = configurator;
  }


  @Override
  public void setServerGroupService(ServerGroupService serverGroupService) {
    this.serverGroupService = serverGroupService;
  }

  @Override
  public boolean hasFloatingLicenses() {
    Collection<String> licenseNames = floatLicenseRepository.getAllLicenseNames();
    if (licenseNames.size() > 0) {
      return true;
    }
    return false;
  }

  @Override
  public FloatingLicense getLicense(String licenseName) {
    return floatLicenseRepository.getLicense(licenseName);
  }

  @Override
  public int getServerGroupFloatingLicenseUseCount(String licenseFeature) {
    int count = 0;
    Set<MemberNode> nodes = serverGroupService.activeMemberNodes();
    // A null member set counts as one node so the check below passes. An empty set gives 0, which
    // skips the repository and returns 0.
    int nodesSize = (nodes != null ? nodes.size() : 1);
    if (serverGroupService.isServerGroupMember() && nodesSize >= 1) {
      count = floatLicenseRepository.getLicenseUseCount(licenseFeature);
    }
    return count;
  }

  @Override
  public void updateFloatingLicenseList(List<LicenseInfo> licenseList) {
    if (licenseList == null) {
      return;
    }
    
    Iterator<LicenseInfo> it = licenseList.iterator();
    FloatingLicense floatLic = null;
    while (it.hasNext()) {
      LicenseInfo license = it.next();

      String licenseFeature = license.getLicenseFeatureName();
      if (!LicenseUtil.isUserFloatingLicense(licenseFeature)) {
        continue;
      }
      floatLic = null;
      int numLicenses = license.getNumberOfLicenses();
      // Only this exact feature name becomes the write license, which has no application
      // descriptor.
      if ("AR User Floating".equals(licenseFeature)) {
        floatLic = new FloatingLicenseImpl(UserLicense.LicenseTag.WRITE, null, numLicenses);
        addLicense(floatLic.getLicenseName(), floatLic);
      } else {
        List<UserLicense> appList = null;
        try {
          // Any other floating feature names an application; an invalid format makes the parser
          // throw, and the entry is dropped.
          appList = LicenseUtil.parseUserApplicationLicenses(licenseFeature);
        } catch (ARException e) {
          // The license format is invalid. Just ignore it
          continue;
        }
        // An empty parse result adds nothing. Only the first parsed application is used, for both
        // the tag and the descriptor.
        if (appList.size() > 0) {          
          // Applications that have a bundle mapping get the BUNDLED tag; all others get APP.
          boolean isBundled = LicenseMapping.isBundleLicenseExists(appList.get(0).getApplicationDescriptor());                     
          floatLic = new FloatingLicenseImpl((isBundled ? UserLicense.LicenseTag.BUNDLED : UserLicense.LicenseTag.APP),
                                             appList.get(0).getApplicationDescriptor(), numLicenses);
          addLicense(floatLic.getLicenseName(), floatLic);
        }
        
      }
    }
  }

  


  @Override
  public void updateFloatingLicensePools(Collection<Group> groups) throws ARException {
    if (groups == null) {
      return;
    }
    
    CallContext callContext = ThreadLocalStorage.getCallContext();
    THREAD_LOGGER.info(callContext, new StringBuilder("Updating floating license pools for [").append(groups.size()).append("] groups").toString());
    Set<FloatingLicense> warningMsgSet = new LinkedHashSet<FloatingLicense>();
    
    Iterator<Group> groupIt = groups.iterator();
    boolean poolCountExceedsLicenseCount = false;
    // Read once and reused for every group, so all groups are cleared against the same name list.
    Collection<String> licenseNames = floatLicenseRepository.getAllLicenseNames();
    while (groupIt.hasNext()) {
      Group currentGroup = groupIt.next();
      int groupId = currentGroup.getGroupId();
      // do the non application (i.e. write) license first
      int numReserved = currentGroup.getFloatingWriteLicense();
      // If no license by this name exists, the helper changes nothing and returns false.
      poolCountExceedsLicenseCount = updateLicensePoolInfoForGroup("AR User Floating", groupId, numReserved);
      if (poolCountExceedsLicenseCount) {
        warningMsgSet.add(getLicense("AR User Floating"));
      }
      // then replace the application license pools of this group with the ones parsed from its field value
      removeAllLicensePoolsForGroup(groupId, true, licenseNames);
      String appLicenseStr = currentGroup.getFloatingAppLicensesFieldValue();
      // Maps each application descriptor to the number of licenses the group reserves for it.
      Map<String, Integer> licensePools = LicenseUtil.parseGroupApplicationLicenses(appLicenseStr);
      Iterator<String> it = licensePools.keySet().iterator();
      while (it.hasNext()) {
        String appDescriptor = it.next();
        poolCountExceedsLicenseCount = updateLicensePoolInfoForGroup(appDescriptor, groupId, licensePools.get(appDescriptor));
        if (poolCountExceedsLicenseCount) {
          warningMsgSet.add(getLicense(appDescriptor));
        }
      }
    }
    // Warnings go out once, after every group has been processed.
    addLicensePoolWarningMsg(warningMsgSet);
    warningMsgSet = null;
    
    THREAD_LOGGER.info(callContext, "Floating license pool updated for requested groups.");
  }

  private boolean updateLicensePoolInfoForGroup(String licenseName, int groupId, int numReserved) {
    // Sets the group's reserved pool on the named license and saves it only when
    // updateReservedPool reports a change. Returns true only in that case, and only when the sum
    // of reservations requested exceeds the allocation. actualNumReserved gets what the pool could
    // really grant. For example, if group 7 asks for 10 and only 6 fit, a message reports
    // "reserved 6 of the requested 10".
    boolean poolCountExceedsLicenseCount = false;
    MutableInt actualNumReserved = new MutableInt(0);
    FloatingLicense floatLic = floatLicenseRepository.getLicense(licenseName);
    if (floatLic != null) {
      if (floatLic.updateReservedPool(groupId, numReserved, actualNumReserved)) {
        floatLicenseRepository.addLicenseInNewTransaction(floatLic);
        poolCountExceedsLicenseCount = floatLic.doesReservedRequestedExceedTotalAllocation();

       
        // A shortfall is written to both the user log and the server warning log.
        if (actualNumReserved.intValue() != numReserved) {
          StringBuilder message = new StringBuilder();
          message.append("Group Id ").append(groupId).append(" reserved ").append(actualNumReserved.intValue()).append(" of the requested ").append(numReserved).append(" licenses because of oversubscription of the ").append(floatLic.getTotalAllocated()).append(" allocated ").append(floatLic.getLicenseName()).append(" licenses");
          UserLog.LOG.info(ThreadLocalStorage.getCallContext(), message.toString());
          ServerLog.LOG.warn(ThreadLocalStorage.getCallContext(), 9826, new StringBuilder(" : ").append(message).toString());
        }
      }
    }
    return poolCountExceedsLicenseCount;
  }

  private void addLicensePoolWarningMsg(Set<FloatingLicense> warningMsgSet) {
    // For each flagged license, logs server warning 9826 with the license's feature name and its
    // reserved and allocated totals. It also adds the same text to the current call context when
    // there is one.
    Iterator<FloatingLicense> it = warningMsgSet.iterator();
    FloatingLicense floatLic = null;
    while (it.hasNext()) {
      floatLic = it.next();
      // Application licenses are shown by the feature name built from their descriptor; the write
      // license is shown by its own name.
      String licenseName = (floatLic.getAppDescriptor() != null ? LicenseUtil.getUserFloatingLicenseFeature(floatLic.getAppDescriptor()) : floatLic.getLicenseName());
      StringBuilder licenseStr = new StringBuilder("\"").append(licenseName).append("\"");
      // The catalog text falls back to the default given here. Placeholders are swapped with plain
      // String.replace, so 12 reserved and 10 allocated give "(12 reserved, 10 allocated)".
      String numMsg = CatalogReader.getInstance().getMessage("arcatalog_misc", 605, "({0} reserved, {1} allocated)", Locale.getDefault());
      numMsg = numMsg.replace("{0}", Integer.toString(floatLic.getTotalReservedRequested()));
      numMsg = numMsg.replace("{1}", Integer.toString(floatLic.getTotalAllocated()));
      ServerLog.LOG.warn(ThreadLocalStorage.getCallContext(), 9826, new StringBuilder(" : ").append(licenseStr).append(": ").append(numMsg).toString());

      // if not null, set the warning into the callcontext
      CallContext context = ThreadLocalStorage.getCallContext();
      // Without a call context the warning reaches only the server log.
      if (context != null) {
        context.addMessage(1,
            9826, new StringBuilder(String.valueOf(licenseStr)).append(": ").append(numMsg).toString());
      }
    }

  }

  @Override
  public void removeAllLicensePoolsForGroup(int groupId, boolean appLicensesOnly) {
    Collection<String> licenseNames = floatLicenseRepository.getAllLicenseNames();
    removeAllLicensePoolsForGroup(groupId, appLicensesOnly, licenseNames);
  }

  private void removeAllLicensePoolsForGroup(int groupId, boolean appLicensesOnly, Collection<String> licenseNames) {
    // With appLicensesOnly set, WRITE-tagged licenses are skipped and only APP and BUNDLED pools
    // are removed. A license is saved only when removeReservedPool reports that a pool was there.
    Iterator<String> it = licenseNames.iterator();
    while (it.hasNext()) {
      FloatingLicense license = floatLicenseRepository.getLicenseByFqn(it.next());
      if (license != null && (!appLicensesOnly || UserLicense.LicenseTag.APP.equals(license.getLicenseTag()) || UserLicense.LicenseTag.BUNDLED.equals(license.getLicenseTag()))) {
        if (license.removeReservedPool(groupId)) {
          floatLicenseRepository.addLicenseInNewTransaction(license);
        }
      }
    }
  }

  @Override
  public boolean getFloatingLicenseToken(User user, String licenseName, UserLicense license, MutableBoolean assignedExisting) throws ARException {
    String logMessage = "Entering getFloatingLicenseToken for user : " + (user != null ? user.getName() : "Null User") + (licenseName != null ? (" (" + licenseName + ")") : "");
    UserLog.LOG.info(ThreadLocalStorage.getCallContext(), logMessage);

    FloatingLicense floatLicense = null;
    floatLicense = floatLicenseRepository.getLicense(licenseName);

    String userName = (user == null ? "Null User" : user.getName());
    // An unknown license name returns false before any count is touched.
    if (floatLicense == null) {
      String message = "Could not get floating license for user" + userName + ", since license name (" + licenseName + ") does not exist";
      UserLog.LOG.info(ThreadLocalStorage.getCallContext(), message);
      return false;
    }

    boolean assigned = false;
    // A null poolId from either path means no token was granted.
    Integer poolId = 0;

    MutableInt notAvailableConsumedCount = new MutableInt(0);
    MutableBoolean forceRefresh = new MutableBoolean(false);
    if (serverGroupService.isServerGroupMember()) {   
      poolId = sgGetFloatingLicenseTokenIfAvailable(user, floatLicense, license, forceRefresh, notAvailableConsumedCount, assignedExisting);
      assigned = (poolId != null);
      if (!assigned) {
        String usageMsg = " User has no access to any reserved licenses and there are no unreserved licenses.";
        // A zero count means the helper found no pool for this user. A nonzero count tells whether
        // a database recount is about to run or has already run.
        if (notAvailableConsumedCount.intValue() != 0) {
          usageMsg = (forceRefresh.isFalse() ? " Checking in database for updated counts of license usage ..." : " Full database license count refresh was performed for groups related to this user.");
        }
        String msgPart1 = "Floating License Not Available in server group as the number of licenses available to this user (";
        String msgPart2 = ") are in use.";
        UserLog.LOG.info(ThreadLocalStorage.getCallContext(), new StringBuilder(String.valueOf(msgPart1)).append(notAvailableConsumedCount.intValue()).append(msgPart2).append(usageMsg).toString());

        // retry once with a full refresh of the license usage counts from the database
        if ((notAvailableConsumedCount.intValue() > 0) && forceRefresh.isFalse()) {
          // Set before the second call so the repository recounts from the database. The method
          // does not loop, so this second attempt is the last one.
          forceRefresh.setValue(true);
          poolId = sgGetFloatingLicenseTokenIfAvailable(user, floatLicense, license, forceRefresh, notAvailableConsumedCount, assignedExisting);
          assigned = (poolId != null);
        }
      }
    } else {
      // Standalone: the first try uses the in-memory counters without the lock.
      poolId = floatLicense.getLicenseToken(user);
      assigned = (poolId != null);

      if (!assigned) {
        // The recount and the second try run under the write lock, so concurrent failures do not
        // reset the counters at the same time.
        lock.writeLock().lock();
        try {
          String msg = "Floating License Not Available as assigned return value is: ";
          UserLog.LOG.info(ThreadLocalStorage.getCallContext(), new StringBuilder(String.valueOf(msg)).append(assigned).append(". Checking if we should reset unreserved licenses ...").toString());
          // get the total number of licenses in the session table, and reset the unreserved consumed accordingly
          resetUnReservedLicenses(floatLicense);
          // Tries again against the counters just rebuilt from the session cache.
          poolId = floatLicense.getLicenseToken(user);
          assigned = (poolId != null);
          if (!assigned) {
            UserLog.LOG.info(ThreadLocalStorage.getCallContext(), new StringBuilder(
                "Unreserved pool license counts for unsuccessfully assigned floating license for user: ")
                .append(userName).append(", Allocated: ").append(floatLicense.getTotalUnreservedAllocated()).append(", Consumed: ").append(floatLicense.getUnReservedConsumedCount()).toString());
          }
        } finally {
          lock.writeLock().unlock();
        }
      }
    }

    // On failure, logs the license's counters and then the users that all servers have recorded
    // for this license.
    if (!assigned) {
      String message1 = new StringBuilder(", License Tag: ").append(floatLicense.getLicenseTag()).append(", Application Descriptor: ").append(floatLicense.getAppDescriptor()).append(", License Name: ").append(floatLicense.getLicenseName()).toString();
      String message2 = new StringBuilder(", Total Allocated: ").append(floatLicense.getTotalAllocated()).append(", License Available: ").append(floatLicense.licenseAvailable()).append(", Total Reserved: ").append(floatLicense.getTotalReservedAllocated()).append((floatLicense.getTotalReservedAllocated() > 0 ? new StringBuilder(", Reserved PoolIds: ").append(floatLicense.getReservedPoolIds()).toString() : "")).append(", Licenses Consumed in License Cache: ").append(floatLicense.licenseConsumed()).toString();
      UserLog.LOG.info(ThreadLocalStorage.getCallContext(), new StringBuilder("Could not get floating license for user: ").append(userName).append(message1).append(message2).toString());

      FLOATINGLICENSE_LOGGER.info("Could not get floating license for user: " + userName + "" + message1 + message2);
      
      Collection<String> userNames = this.floatLicenseRepository.getListLicenseFromAllServer(floatLicense);
      StringBuffer usrNmList = new StringBuffer();
      // A null collection gives an empty list. Otherwise each name is followed by ";", for example
      // "a;b;".
      if (userNames != null) {
        Iterator<String> itr = userNames.iterator();
        String usrNm;
        while (itr.hasNext()) {
          usrNm = itr.next();
          usrNmList.append(usrNm);
          usrNmList.append(";");
        }
      }
      FLOATINGLICENSE_LOGGER.info("List of User Name found in db for license Type : < " + floatLicense.getLicenseName() + "> UserList : <" + usrNmList.toString() + ">");
    } else {
      // The license-cache consumed count is logged only for a new grant, when assignedExisting is
      // false.
      String message1 = new StringBuilder(", License Tag: ").append(floatLicense.getLicenseTag()).append(", Application Descriptor: ").append(floatLicense.getAppDescriptor()).append(", License Name: ").append(floatLicense.getLicenseName()).toString();
      String message2 = new StringBuilder(", Total Allocated: ").append(floatLicense.getTotalAllocated()).append(", PoolId Assigned: ").append(poolId.intValue()).append(", Total Reserved: ").append(floatLicense.getTotalReservedAllocated()).append(
          (floatLicense.getTotalReservedAllocated() > 0 ? new StringBuilder(", Reserved PoolIds: ").append(floatLicense.getReservedPoolIds()).toString() : "")
          )
          .append(assignedExisting.isFalse() ? new StringBuilder(", Licenses Consumed in License Cache: ").append(floatLicense.licenseConsumed()).toString() : "").toString();
      UserLog.LOG.info(ThreadLocalStorage.getCallContext(), new StringBuilder("Successfully assigned floating license for user: ").append(userName).append(message1).append(message2).toString());
    }
    
    return assigned;
  }

  /**
   * Reset the unreserved consumed count of the license from the number of floating licenses counted in the session cache.
   * @param floatLicense
   * @throws ARException
   */
  public void resetUnReservedLicenses(FloatingLicense floatLicense) throws ARException {
    // Sets the unreserved consumed count to the session total minus the reserved consumed count.
    // For example, 8 in session with 3 reserved gives 5; with 10 reserved the result would be -2,
    // so 0 is stored instead.
    int totalConsumedLicInSession = getLicensesCountFromSession(floatLicense);
    int numUnreservedConsumed = totalConsumedLicInSession - floatLicense.getReservedConsumedCount();
    String msg;
    msg = new StringBuilder("License Name: ").append(floatLicense.getLicenseName()).append(", License Tag: ").append(floatLicense.getLicenseTag())
        .append(", App Descriptor: ").append(floatLicense.getAppDescriptor()).append(", Total License Consumed in Session").append(" - Reserved License Consumed Count ").
        append(" = ").append(" UnReserved License Count In Session :: ").append(totalConsumedLicInSession).append(" ").append(" - ").append(" ").append(floatLicense.getReservedConsumedCount()).
        append(" = ").append(" ").append(numUnreservedConsumed).toString();
    UserLog.LOG.info(ThreadLocalStorage.getCallContext(), msg);
    if (numUnreservedConsumed >= 0) {
      msg = new StringBuilder("Resetting unreserved license consumed count from ").append(floatLicense.getUnReservedConsumedCount()).append(" to ").append(numUnreservedConsumed).append(
          ", Resetting NumTotalConsumed from ").append(floatLicense.licenseConsumed()).append(" to ").append(totalConsumedLicInSession).toString();
      UserLog.LOG.info(ThreadLocalStorage.getCallContext(), msg);
      floatLicense.updateNumConsumedInLicensePool(FloatingLicenseImpl.getUnreservedPoolId(), numUnreservedConsumed);
    } else {
      msg = new StringBuilder("--- Reserved consumed count of ").append(floatLicense.getReservedConsumedCount()).append(" greater than session count of ").append(totalConsumedLicInSession).append(" ---").toString();
      UserLog.LOG.info(ThreadLocalStorage.getCallContext(), msg);
      msg = new StringBuilder("Resetting unreserved license consumed count from ").append(floatLicense.getUnReservedConsumedCount()).append(" to 0").append(
          ", Resetting NumTotalConsumed from ").append(floatLicense.licenseConsumed()).append(" to ").append(totalConsumedLicInSession).toString();
      UserLog.LOG.info(ThreadLocalStorage.getCallContext(), msg);
      floatLicense.updateNumConsumedInLicensePool(FloatingLicenseImpl.getUnreservedPoolId(), 0);
    }
    // The total is set to the session count in both branches, even when the unreserved part was
    // clamped to 0.
    floatLicense.setNumTotalConsumed(totalConsumedLicInSession);
  }

  /**
   * Get the number of floating licenses of the given license counted in the session cache.
   * @throws ARException
   */
  public Integer getLicensesCountFromSession(FloatingLicense floatLicense) throws ARException {
    // Counts only FLOATING sessions that match this license's tag and application descriptor.
    int licenseCount = 0;

    licenseCount += sessionDataCache.getCurrentCountForLicenseType(floatLicense.getLicenseTag(), UserLicense.LicenseType.FLOATING, floatLicense.getAppDescriptor());
    String msg = new StringBuilder("License Details From Session, License Name: ").append(floatLicense.getLicenseName()).append(", License Tag: ").append(floatLicense.getLicenseTag()).append(
        ", App Descriptor: ").append(floatLicense.getAppDescriptor()).append(", License Consumed Count From Session: ").append(licenseCount).toString();

    UserLog.LOG.info(ThreadLocalStorage.getCallContext(), msg);

    return licenseCount;
  }

  @Override
  public boolean releaseFloatingLicenseToken(String userName, UserLicense userLicense) {
    if (userName == null) {
      return true;
    }
    String msg = new StringBuilder("Entering releaseFloatingLicenseToken for user ").append(userName).toString();
    UserLog.LOG.info(ThreadLocalStorage.getCallContext(), msg);
    String licenseName = (UserLicense.LicenseTag.WRITE.equals(userLicense.getLicenseTag()) ? "AR User Floating" : userLicense.getApplicationDescriptor());
    FloatingLicense floatLicense = floatLicenseRepository.getLicense(licenseName);

    if (floatLicense == null) {
      String message = "Could not release floating license for user" + userName + ", since license name (" + licenseName + ") does not exist";
      UserLog.LOG.info(ThreadLocalStorage.getCallContext(), message);
      return false;
    }
    boolean released = floatLicense.releaseLicense(userLicense, serverGroupService.isServerGroupMember());

    String message1;
    String message;
    if (!released) {
      message1 = new StringBuilder("CurrentLicenseType: ").append(userLicense.getCurrentLicenseType()).append(", Application Descriptor: ").append(userLicense.getApplicationDescriptor()).append(
          ", License Pool: ").append(userLicense.getLicensePool()).toString();
      message = new StringBuilder("Could not release floating license for user: ").append(userName).append(". ").append(message1).toString();
      UserLog.LOG.info(ThreadLocalStorage.getCallContext(), message);
      FLOATINGLICENSE_LOGGER.info("Could not release floating license for user: " + userName + "" + message1);
    } else {
      message1 = new StringBuilder("CurrentLicenseType: ").append(userLicense.getCurrentLicenseType())
          .append(", Application Descriptor: ").append(userLicense.getApplicationDescriptor())
          .append(", License Pool: ").append(userLicense.getLicensePool())
          .append((!serverGroupService.isServerGroupMember() ? new StringBuilder(", Licenses Consumed in License Cache: ").append(floatLicense.licenseConsumed()).toString() : "")).toString();
      message = "Releasing Floating License for user: " + userName + ". " + message1;
      UserLog.LOG.info(ThreadLocalStorage.getCallContext(), message);
    }
    return released;
  }

  @Override
  public void releaseFloatingLicenseServerGroupUsageRecord(String userName) {
    if (userName == null) {
      return;
    }
    if (serverGroupService.isServerGroupMember()) {
      String thisServer = serverGroupService.getThisServerName();
      floatLicenseRepository.removeUser(null, thisServer, userName);
    }
  }

  private void addLicense(String licenseName, FloatingLicense floatingLicense) {
    // An existing license object stays in the repository and only takes its allocation from the
    // new one before being saved. The new object is saved only when the name is new.
    FloatingLicense original = floatLicenseRepository.getLicense(licenseName);
    if (original != null) {
      original.updateLicenseAllocation(floatingLicense);
      floatLicenseRepository.addLicenseInNewTransaction(original);
    } else {  
      floatLicenseRepository.addLicenseInNewTransaction(floatingLicense);  
    }
  }

  /**
   * validate that servername is active member in server group
   *  
   **/
  private Boolean validServerGroupServerName(String serverName) {
    // A server counts as active only when its name equals the host of one of the active member
    // nodes.
    Set<MemberNode> serverGroupMembers = serverGroupService.activeMemberNodes();

    for (MemberNode serverGroupMember : serverGroupMembers) {
      if (serverGroupMember.getHost().equals(serverName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * if this server or another active server of the group already has a license for this user,
   * return that pool Id
   * else: 
   *        set assignedExisting to false
   *        get an unreserved or reserved pool for this server/user  
   **/
  private Integer sgGetFloatingLicenseTokenIfAvailable(User user, FloatingLicense floatLicense, UserLicense userLicense, MutableBoolean forceRefresh,
                                                       MutableInt notAvailableConsumedCount, MutableBoolean assignedExisting) throws ARException {
    // Looks for a token in this order. First, any record this server already has for the user: the
    // first reserved one is returned and set on the user's license. Next, records on other active
    // servers: a reserved one is copied to this server, and an unreserved one is copied only if
    // this server has none. Then this server's own unreserved record is reused. Only then is a new
    // token asked for. assignedExisting is false only for the new-token case.
    String thisServer = serverGroupService.getThisServerName();
    assignedExisting.setValue(true);
    String licenseName = floatLicense.getLicenseName();
    boolean unreservedLicenseExist = false;
    // first check if this server has any reserved and unreserved license for this user
    List<FloatingLicenseCache> info = floatLicenseRepository.getLicenseFromServer(floatLicense, thisServer, user);
    for (FloatingLicenseCache lic : info) {
      int reservedPoolId = lic.getReservedPoolId();
      // The first reserved record wins at once; unreserved records are only noted.
      if (reservedPoolId != FloatingLicenseImpl.getUnreservedPoolId()) {
        setLicenseToken(licenseName, reservedPoolId, user);
        return reservedPoolId;
      } else {
        unreservedLicenseExist = true;
      }
    }

    // get any license mapping in other servers and associate it with this server in the license usage table
    info = floatLicenseRepository.getLicensesFromOtherServers(floatLicense, user, thisServer);
    if (info.size() > 0) {  
      boolean unreservedLicense = false;
      for (FloatingLicenseCache srvGroupLic : info) {
        // Records from servers that are not active members are ignored.
        if (!validServerGroupServerName(srvGroupLic.getServerName())) {       
          continue;
        }
        int reservedPoolId = srvGroupLic.getReservedPoolId();
        if (reservedPoolId != FloatingLicenseImpl.getUnreservedPoolId()) {
          addInServerGroupAndUpdateLicenseUsage(user.getName(), userLicense, thisServer, licenseName, reservedPoolId);
          setLicenseToken(licenseName, reservedPoolId, user);
          return reservedPoolId;
        } else {
          unreservedLicense = true;
        }
      }
      // If this server already has its own unreserved record, nothing is copied and the check
      // below returns the unreserved pool.
      if (unreservedLicense && !unreservedLicenseExist) {     
        addInServerGroupAndUpdateLicenseUsage(user.getName(), userLicense, thisServer, licenseName, FloatingLicenseImpl.getUnreservedPoolId());
        return FloatingLicenseImpl.getUnreservedPoolId();
      }
    }

    // if we already have the unreserved license for this server, we don't need to get another one
    if (unreservedLicenseExist) {
      return FloatingLicenseImpl.getUnreservedPoolId();
    }


    // no license mapping anywhere for this user so get one
    assignedExisting.setValue(false); 
    // forceRefresh and notAvailableConsumedCount go to the repository; the caller reads the count
    // when this returns null.
    Integer poolId = floatLicenseRepository.getLicenseToken(licenseName, user, forceRefresh, notAvailableConsumedCount);
    // A usage record is written only when a pool was granted.
    if (poolId != null) {      
      addInServerGroupAndUpdateLicenseUsage(user.getName(), userLicense, thisServer, licenseName, poolId);
    }

    return poolId;
  }

  private void addInServerGroupAndUpdateLicenseUsage(String userName, UserLicense userLicense, String thisServer, String licenseName, Integer reservedPoolId) {
    // An ARException is logged at debug and not rethrown, so the caller still gets the pool id.
    try {
      addUserAndUpdateLicenseUsage(userName, userLicense, thisServer, licenseName, reservedPoolId);
    } catch (ARException ex) {
      THREAD_LOGGER.debug(ThreadLocalStorage.getCallContext(), "Exception occurred while performing operation in license usage forms.", ex);
    }
  }

  /**
   * Records the usage row for this server, user and pool. The user license is marked FLOATING only
   * after addUser returns without throwing.
   */
  @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
  private void addUserAndUpdateLicenseUsage(String userName, UserLicense userLicense, String thisServer, String licenseName, Integer reservedPoolId) throws ARException {
    floatLicenseRepository.addUser(licenseName, new FloatingLicenseCacheImpl(thisServer, reservedPoolId, userName));

    userLicense.setCurrentLicenseType(UserLicense.LicenseType.FLOATING);
  }

  /**
   * @param licenseName
   * @param licensePoolId
   * @param user
   */
  private void setLicenseToken(String licenseName, int licensePoolId, User user) {
    // Puts the pool id on the first of the user's licenses that matches the tag and, when the
    // license has one, the descriptor. A license name not in the repository changes nothing.
    FloatingLicense license = getLicense(licenseName);
    if (license != null) {
      List<UserLicense> userLicenses = user.getLicense(license.getLicenseTag(), license.getAppDescriptor());
      UserLicense.LicenseTag licenseTag = license.getLicenseTag();
      String appDescriptor = license.getAppDescriptor();
      for (UserLicense userLicense : userLicenses) {
        if (userLicense.getLicenseTag().equals(licenseTag) && (appDescriptor == null || appDescriptor.equals(userLicense.getApplicationDescriptor()))) {
          userLicense.setLicensePool(licensePoolId);
          break;
        }
      }
    }
  }

  @Override
  public int getLicenseConsumedCount(String appDescriptor) throws ARException {
    // A null descriptor means the write license. An unknown license throws ARException 614 with
    // the name.
    String licenseName = appDescriptor == null ? "AR User Floating" : appDescriptor;
    FloatingLicense license = getLicense(licenseName);
    if (license == null) {
      throw new ARException(2, 614, licenseName);
    }
    return license.licenseConsumed();
  }

  @Override
  public void setCurrentLicenseUseService(CurrentLicenseUseService currentLicenseUseService) {
    this.currentLicenseUseService = currentLicenseUseService;
  }

  /**
   * Holds the server error logger, created when first used.
   */
  private static class ServerLog {
    final static ARErrorLogger LOG = new ARErrorLogger(ServerLog.class);
  }

  /**
   * Holds the per-user logger, created when first used.
   */
  private static class UserLog {
    final static UserLogger LOG = new UserLogger(UserLog.class);
  }
}
