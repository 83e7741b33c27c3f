package com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.GroupType;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.EnvironmentConfiguration;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.feature.ArFeatureService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.tenant.TenantService;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Class to provide all generic access control functions in remedy
 */
public class GenericAccessControl {
  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(GenericAccessControl.class);

  private GroupService groupService;
  private ApplicationStateService applicationStateService;
  private CommonConfiguration commonConfiguration;
  private EnvironmentConfiguration environmentConfiguration;
  private Configurator configurator;
  private TenantService tenantService;
  private ArFeatureService arFeatureService;

  /**
   * Holds the most recently constructed instance. getInstance returns null before any construction
   * and after destroy.
   */
  private static GenericAccessControl instance;

  public GenericAccessControl() {
    instance = this;
  }

  public static GenericAccessControl getInstance() {
    return instance;
  }

  public void destroy() {
    // Clears only the shared reference; the injected services stay on this object.
    instance = null;
  }

  /**
   * Sets the group service.
   *
   * @param groupService the groupService to set
   */
  public void setGroupService(GroupService groupService) {
    this.groupService = groupService;
  }

  public void setArFeatureService(ArFeatureService arFeatureService) {
    this.arFeatureService = arFeatureService;
  }

  /**
   * Sets the applicationStateService to the given applicationStateService.
   *
   * @param applicationStateService the applicationStateService to set
   */
  public void setApplicationStateService(ApplicationStateService applicationStateService) {
    this.applicationStateService = applicationStateService;
  }

  public void setConfigurator(Configurator configurator) throws ARException {
    this.configurator = configurator;
    // Configuration objects are read once here. The getters below treat a null commonConfiguration
    // as unconfigured and fall back to false or to defaults.
    commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
    environmentConfiguration = configurator.getConfiguration(EnvironmentConfiguration.class);
  }

  /**
   * Sets the tenantService to the given tenantService.
   *
   * @param tenantService
   */
  public void setTenantService(TenantService tenantService) {
    this.tenantService = tenantService;
  }

  /**
   * Return true if given groupId type is VIEW or above
   *
   * @param groupId
   * @return
   * @throws ARException
   */
  public boolean isGroupTypeAllowedToView(int groupId) throws ARException {
    return isGroupTypeAccessCorrect(groupId, GroupType.VIEW.getValue());
  }

  /**
   * Returns true if the group is of type <b>accessLevel</b> or above.
   *
   * @param groupId
   * @return
   * @throws ARException
   */
  public boolean isGroupTypeAccessCorrect(int groupId, int accessLevel) throws ARException {
    final GroupType groupType = groupService.getGroupType(groupId);
    // An unknown group (null type) never passes. Levels are compared numerically, so a type value
    // at or above accessLevel grants access.
    if (groupType != null && groupType.getValue() >= accessLevel) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns true if <b>user</b> has group memberships to role identified by <b>mappedRoleId</b>
   *
   * @param user
   * @param userGroups
   * @param mappedRoleId
   * @param applicationName
   * @return
   */
  public boolean isRoleAuthorized(User user, Collection<Integer> userGroups, Integer mappedRoleId, String applicationName) {
    // The maintenance check runs first, so during maintenance even role id 0 is refused to
    // non-admins.
    final String applicationState = applicationStateService.getApplicationState(applicationName);
    if ("Maintenance".equals(applicationState)) {
      // Only admin is allowed if status is Maintenance
      return isAdminUser(user);
    }
    // Unboxes mappedRoleId, so a null role id throws NullPointerException.
    if (mappedRoleId == 0) {
      // A role id of 0 needs no group membership
      return true;
    }
    return userGroups != null && userGroups.contains(mappedRoleId);
  }

  /**
   * Returns true if <b>user</b> is admin class user. User should be a member of
   *
   * at least one of the admin class groups.
   *
   * Also user should have a fixed write license in addition to that.
   *
   *
   * @param user
   * @return
   */
  public boolean isAdminClassUser(User user) {
    boolean isAdminClassUser = false;
    if (user != null) {
      // Any system user qualifies here, even one with a custom group list, unlike in isAdminUser.
      if (user.isSystemUser()) {
        isAdminClassUser = true;
      } else if (isMemberOfAtleastOneGroup(user, SystemGroup.ADMIN_CLASS_GROUPS)) {
        isAdminClassUser = hasFixedWriteLicense(user);
      }
    }
    return isAdminClassUser;
  }

  /**
   * Returns true if <b>user</b> is member of atleast one group specified in <b>groupId</b> else false
   *
   * @param user
   * @param groupIds
   * @return
   */
  private boolean isMemberOfAtleastOneGroup(User user, List<Integer> groupIds) {
    if (groupIds == null) {
      return false;
    }
    // Group id 0 in the list matches every user. It is checked before the user's group list is
    // read.
    if (groupIds.contains(0)) {
      return true;
    }
    List<Integer> groupList = user.getGroupList();
    if (groupList == null) {
      return false;
    }
    for (Integer groupId : groupIds) {
      if (groupList.contains(groupId)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true if <b>user</b> is a member of given group else false
   *
   * @param user
   * @param groupId
   * @return
   */
  public boolean isMemberOfGroup(User user, int groupId) {
    // Id 0 matches without reading the user, so only for id 0 may user be null.
    if (groupId == 0) {
      return true;
    }
    List<Integer> groupList = user.getGroupList();
    if (groupList != null) {
      return groupList.contains(groupId);
    }
    return false;
  }

  /**
   * Returns true if user is member of existing group with id <b>groupId</b>
   *
   * @param user
   * @param groupId
   * @return
   * @throws ARException
   */
  public boolean isMemberOfExistingGroup(User user, int groupId) throws ARException {
    // Id 0 has no special meaning here. The group service is queried only after the user's own
    // list contains the id.
    List<Integer> groupList = user.getGroupList();
    if (groupList != null && groupList.contains(groupId) && groupService.existsById(groupId)) {
      return true;
    }
    return false;
  }

  /**
   * Returns true if <b>groupId</b> is a system dynamic group.e.g. Public, Submitter etc.
   *
   * @param groupId
   * @return
   */
  public boolean isSystemDynamicGroup(int groupId) {
    if (groupId == SystemGroup.Public.intValue() || groupId == SystemGroup.Submitter.intValue() || groupId == SystemGroup.Assignee.intValue() || groupId == SystemGroup.AssigneeGroup.intValue()) {
      return true;
    }
    return false;
  }

  /**
   * Returns true if <b>user</b> is administrator returns false otherwise
   *
   * @param user
   * @return
   */
  public boolean isAdminUser(User user) {
    boolean isAdmin = false;
    if (user != null) {
      // A system user with a custom group list is judged like any other user: Administrator
      // membership plus a fixed write license.
      if (user.isSystemUser() && !user.isCustomGroupListDefined()) {
        isAdmin = true;
      } else if (isMemberOfGroup(user, SystemGroup.Administrator.intValue())) {
        isAdmin = hasFixedWriteLicense(user);
      }
    }
    return isAdmin;
  }

  /**
   * Returns true if user is a Sub Administrator
   *
   * @param user
   * @return
   */
  public boolean hasSubAdminPrivileges(User user) {
    boolean isSubAdmin = false;
    if (user != null) {
      if (user.isSystemUser() && !user.isCustomGroupListDefined()) {
        isSubAdmin = true;
      } else if (isMemberOfGroup(user, SystemGroup.SubAdministrator.intValue())) {
        isSubAdmin = hasFixedWriteLicense(user);
      }
    }
    return isSubAdmin;
  }

  /**
   * Returns true if user is of accesstype system user or has a fixed write license
   *
   * @param user
   * @return
   */
  private boolean hasFixedWriteLicense(User user) {
    if (user.isSystemUser()) {
      return true;
    }
    // Any one fixed WRITE license is enough. Null entries in the list are skipped.
    List<UserLicense> licenses = user.getLicense(UserLicense.LicenseTag.WRITE, null);
    if (licenses != null) {
      for (UserLicense userLicense : licenses) {
        if (userLicense != null && userLicense.getCurrentLicenseType().equals(UserLicense.LicenseType.FIXED)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns true if <b>metadataDef</b> passed is used by Rx engine
   *
   * @param metadataDef
   * @return true if definition is used by Rx engine else false
   */
  public static boolean isRxDefinition(MetadataDef metadataDef) {
    // Static, so it works without the shared instance. A definition counts as Rx by the presence
    // of the property key alone, whatever its value.
    boolean isRxDefinition = false;
    if (metadataDef != null) {
      SMObjectPropertyMap serverManagedProperties = metadataDef.getServerManagedProperties();
      if (serverManagedProperties != null) {
        isRxDefinition = serverManagedProperties.containsKey(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE);
      }
    }
    return isRxDefinition;
  }

  /**
   * Returns the default tenant
   *
   * @return {@link Tenant}
   */
  public Tenant getDefaultTenant() {
    return tenantService.getDefaultTenant();
  }

  /**
   * Returns if standalone mode is enable
   *
   * @return true if standalone mode is enable
   */
  public boolean isStandaloneMode() {
    // Every non-zero operating mode counts as standalone. Only 0 means not standalone.
    if (commonConfiguration != null && !(commonConfiguration.getOperatingMode() == 0)) {
      return true;
    }
    return false;
  }

  /**
   * Returns true if server is in upgrade mode
   *
   * @return true if server in upgrade mode
   */
  public boolean isUpgradeRunning() {
    if (commonConfiguration != null && commonConfiguration.isUpgradeMode()) {
      return true;
    }
    return false;
  }

  /**
   * Returns true if server is in migration mode
   *
   * @return is server in migration mode
   */
  public boolean isMigrationMode() {
    // A migration mode that is empty or only whitespace counts as off.
    if (commonConfiguration != null && StringUtils.isNotBlank(commonConfiguration.getMigrationMode())) {
      return true;
    }
    return false;
  }

  /**
   * Returns true if Create New Version mode is enable
   *
   * @return is Create New Version mode enable
   */
  public boolean createNewVersionInDeployment() {
    // Inverted flag: new versions are created whenever import in place is disabled.
    if (commonConfiguration != null && !commonConfiguration.isImportAppVersionInPlace()) {
      return true;
    }
    return false;
  }

  /**
   * return true if the Compare Version On Import is enable
   *
   * @return is Compare Version On Import is enable
   */
  public boolean compareDefinitionVersionOnImport() {
    if (commonConfiguration != null && commonConfiguration.isCompareDefinitionOnImport()) {
      return true;
    }
    return false;
  }

  /**
   * Returns system default overlay group
   *
   * @return system default overlay group
   */
  public int getSystemDefaultOverlayGroup() {
    if (commonConfiguration != null) {
      return commonConfiguration.getOverlayMode();
    }
    // Used when setConfigurator has not run yet.
    return ServerConfigKey.DefaultOverlayMode.getIntDefaultValue();
  }

  public void setRuntimeOverlayGroup(CallContext context) {
    // Overwrites any overlay group already set on the context.
    context.setOverlayGroup(this.getSystemDefaultOverlayGroup());
  }

  public int getRxTransactionTimeout() {
    // A configured timeout of 0 is treated as unset and replaced by the shared default.
    if (commonConfiguration != null && commonConfiguration.getRxTransactionTimeout() != 0) {
      return commonConfiguration.getRxTransactionTimeout();
    }
    return SharedServerConfigKey.RxTransactionTimeout.getIntDefaultValue();
  }
}
