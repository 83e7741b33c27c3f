/*
 * Supports admin settings handling by converting permission lists to and from semicolon-separated
 * strings of group ids and "application:roleId" entries, and by deciding whether the current
 * caller may write, given such a string. It also converts selection option metadata to and from
 * comma-separated URL-encoded strings, builds LIKE query predicates, and collects bundle ids
 * through the OSGi BundleService. Permission checks read the caller from ContextUtils. Role
 * resolution temporarily swaps the thread's call context for an internal user and restores it
 * afterwards. The caller's group set and the BundleService are looked up on first use and cached
 * in fields, so an instance keeps state from the caller that first triggered those lookups.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.AdminRecordDefinitions;
import com.zaldetra.arsys.rx.services.admin.domain.Permission;
import com.zaldetra.arsys.rx.services.admin.domain.PermissionDetail;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.group.domain.Group;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.rx.services.role.domain.Role;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;

/**
 * Common helper for admin settings handling.
 */
abstract class AdminHelper {

  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AdminHelper.class);

  protected final RecordService recordService;
  protected String compName;

  protected AdminRecordDefinitions adminRecordDefinitions;
  protected static String sep = ",";
  /**
   * Selection options are stored as "id=name" pairs joined by commas, e.g. "1=Low,2=High". Names
   * are URL-encoded, so a comma or equals sign inside a name cannot split an entry.
   */
  private static final String SELECTION_OPTION_NAME_ID_SEPERATOR = "=";
  private static final String SELECTION_OPTIONS_SEPERATOR = ",";
  protected static final String QUERY_EXPRESSION = "queryExpression";

  protected final GroupService groupService;
  protected final RoleService roleService;
  protected final ServerContextAdminHeader adminHeader;
  /**
   * Stays null until getLoggedInUserGroups first runs; after that the same set is reused for every
   * later check on this instance.
   */
  protected Set<Integer> userGroups;

  /**
   * Permission strings look like "0;12;app:-5;". Group ids and "application:roleId" entries are
   * each followed by this separator, including the last one.
   */
  protected static final String GROUP_SEPERATOR = ";";

  /**
   * In isWritePermission, group id 0 in a write string grants write access to any caller, whatever
   * groups the caller belongs to.
   */
  protected static final Integer PUBLIC_GROUP_ID = 0;
  protected static final int PAGE_SIZE = 50;
  protected static final int START_INDEX = 0;
  private User arUser;
  private BundleService bundleService;

  /**
   * Only stores the collaborators; userGroups and bundleService stay null until first needed.
   */
  AdminHelper(final RecordService recordService,final GroupService groupService,
          final RoleService roleService, final ServerContextAdminHeader adminHeader)
  {
    this.recordService = recordService;
    this.groupService = groupService;
    this.roleService = roleService;
    this.adminHeader = adminHeader;
  }

  /**
   * The set is assigned before the user lookup. If the lookup throws, an empty set is cached and
   * returned from then on, and later calls do not retry.
   */
  private Set<Integer> getLoggedInUserGroups() {
    if (userGroups == null) {
      try {
        this.userGroups = new HashSet<>();
        this.arUser = ContextUtils.getContext().getUserObject();
        List<Integer> userGroupsList = this.arUser.getGroupList();
        userGroups.addAll(userGroupsList);
      } catch (Exception ex) {
        LOGGER.debug(ex.getMessage(), ex);
      }
    }
    return userGroups;
  }
  /**
   * Reads the current thread's call context on every call, so it reflects whatever context is
   * active at that moment, including an internal one.
   */
  protected boolean isAdmin() {
    return (ContextUtils.getContext().isAdminUser());

  }

  /**
   * Get permissions based on the permissionType and permission group id's
   *
   * @param permissions
   * @return Map of permission field id to group/role ids
   */
  protected Map<Integer, String> getSharedSettingsPermissions(List<Permission> permissions) {
    // Every key starts with an empty set, so the later get(...).add calls never see null, and
    // duplicate entries collapse.
    Map<Integer, Set<String>> permissionToGroupName = new HashMap<>();
    permissionToGroupName.put(60006, new HashSet<String>());
    permissionToGroupName.put(60005, new HashSet<String>());
    permissionToGroupName.put(ReservedFieldId.ASSIGNED_GROUP.id(), new HashSet<String>());

    if (permissions != null) {
      for (Permission permission : permissions) {
        String permissionValue = null;
        if (permission.getPermissionDetail().getValue() != null) {
          permissionValue = permission.getPermissionDetail().getValue().toString();
        }
        if (CompPermissionTypeEnum.VIEW.getFieldName()
            .equals(permission.getPermissionType())) {

          // Role entries are stored as "applicationName:value", e.g. "myApp:-5", which is the form
          // getPermissions and getMappedGroups parse. A role without an application name is left
          // out of the field.
          if (permission.getPermissionDetail().getType().equals("ROLE")) {
            if (permission.getPermissionDetail().getRoleApplicationName() != null) {
              String roleVaue = permission.getPermissionDetail().getRoleApplicationName() +
                                ":" + permissionValue;
              permissionToGroupName.get(60006).add(roleVaue);
            }
          } else {
            permissionToGroupName.get(60006).add(permissionValue);
          }

        } else if (CompPermissionTypeEnum.CHANGE.getFieldName()
            .equals(permission.getPermissionType())) {
          if (permission.getPermissionDetail().getType().equals("ROLE")) {
            if (permission.getPermissionDetail().getRoleApplicationName() != null) {
              String roleVaue = permission.getPermissionDetail().getRoleApplicationName() +
                                ":" + permissionValue;
              permissionToGroupName.get(60005).add(roleVaue);
            }
          } else {
            permissionToGroupName.get(60005).add(permissionValue);
          }

        }
        Set<String> assigneeGroups = permissionToGroupName
            .get(ReservedFieldId.ASSIGNED_GROUP.id());
        if (assigneeGroups != null) {
          assigneeGroups.add(permissionValue);
        }
      }
    }

    Map<Integer, String> permissionToGroupIds = new HashMap<>();
    // getPermissionData adds a separator after every entry: the set {"0","app:-5"} gives
    // "0;app:-5;" or "app:-5;0;", depending on HashSet iteration order.
    String readGroups = getPermissionData(permissionToGroupName.get(60006));
    String writeGroups = getPermissionData(permissionToGroupName.get(60005));
    // The assigned value is the read string followed by the write string, so an id in both appears
    // twice: "0;" + "0;12;" gives "0;0;12;".
    String assignedGroups = readGroups + writeGroups;
    // A key is only put in the map when its string is non-blank, so a null or empty permission
    // list returns an empty map.
    if (!readGroups.trim()
        .isEmpty()) {
      permissionToGroupIds.put(60006, readGroups);
    }
    if (!writeGroups.trim()
        .isEmpty()) {
      permissionToGroupIds.put(60005, writeGroups);
    }
    if (!assignedGroups.trim()
        .isEmpty()) {
      permissionToGroupIds.put(ReservedFieldId.ASSIGNED_GROUP.id(), assignedGroups);
    }

    return permissionToGroupIds;
  }

  /**
   * An empty set gives "", which the caller treats as "no entry for this field".
   */
  private String getPermissionData(Set<String> set) {
    StringBuilder groupString = new StringBuilder();

    for (String groupIds : set) {
      groupString.append(groupIds);
      groupString.append(GROUP_SEPERATOR);
    }
    return groupString.toString();
  }

  /**
   * Get Permissions and set permission type
   *
   * @param groupString
   * @param permissionType
   */
  public java.util.List<Permission> getPermissions(String groupString, CompPermissionTypeEnum permissionType) {

    // Reverses the string format written by getSharedSettingsPermissions. Numeric entries become
    // GROUP permissions and "application:roleId" entries become ROLE permissions, all tagged with
    // the given permission type.
    java.util.List<Permission> permissions = new ArrayList<>();
    if (groupString != null && !groupString.trim().isEmpty()) {
      // String.split drops trailing empty strings, so the separator after the last entry adds no
      // blank element.
      String[] groupIds = groupString.split(GROUP_SEPERATOR);
      for (String id : groupIds) {
        if (NumberUtils.isParsable(id)) {
          int groupId = Integer.parseInt(id);
          // Negative numbers without an application prefix are skipped; only group ids of zero or
          // more become permissions.
          if (groupId >= 0) {
            String name = String.valueOf(groupId);
            try {
              // If the group lookup fails, the name falls back to the id text, so the permission
              // is still returned.
              name = groupService.getGroupName(groupId);
            } catch (Exception ex) {
              LOGGER.debug("Ignoring exception", ex);
            }
            Permission permission = new Permission();

            PermissionDetail permissionDetail = new PermissionDetail();
            permissionDetail.setType("GROUP");
            permissionDetail.setValue(groupId);
            permissionDetail.setName(name);

            permission.setPermissionDetail(permissionDetail);
            permission
                .setPermissionType(permissionType.getFieldName());

            permissions.add(permission);
          }
        } else {
          if(id.contains(":")) {
            String[] pathSegments = id.split(":");
            // For "app:-5", split gives ["app", "-5"]; "-5" parses, so roleId is -5 and the
            // application is "app". Entries like "app:x" are skipped.
            if(pathSegments != null && pathSegments.length >= 2 && NumberUtils.isParsable(pathSegments[1])) {
              int roleId = Integer.parseInt(pathSegments[1]);
              String applicationName = pathSegments[0];

              // Only negative role ids are kept; a role entry with id zero or above produces no
              // permission.
              if(roleId < 0) {

                String roleName = String.valueOf(roleId);
                try {
                  // As with groups, a failed role lookup leaves the numeric id as the name instead
                  // of dropping the entry.
                  roleName = this.roleService.getRoleById(applicationName, roleId).getRoleName();
                } catch (Exception ex) {
                  LOGGER.debug("Ignoring exception", ex);
                }

                Permission permission = new Permission();

                PermissionDetail permissionDetail = new PermissionDetail();
                permissionDetail.setType("ROLE");
                permissionDetail.setValue(roleId);
                permissionDetail.setName(roleName);
                permissionDetail.setRoleApplicationName(applicationName);

                permission.setPermissionDetail(permissionDetail);
                permission.setPermissionType(permissionType.getFieldName());

                permissions.add(permission);

              }

            }
          }
        }
      }
      return permissions;
    }
    // A null or blank input yields an empty list, never null.
    return permissions;
  }

  /**
   * check for write permission
   *
   * @param writePermissionGroupIds
   * @return true of false
   */
  protected Boolean isWritePermission(String writePermissionGroupIds) {

    // Admins get true without any parsing. For others the result is true once any mapped group id
    // is 0 or belongs to the caller. Example: "12;app:-5;" for a caller in group 12 returns true
    // at the first id.
    Boolean writePermission = Boolean.FALSE;
    if (isAdmin()) {
      writePermission = Boolean.TRUE;
    } else if (writePermissionGroupIds != null && !writePermissionGroupIds.trim().isEmpty()) {
      String[] groupIds = writePermissionGroupIds.split(GROUP_SEPERATOR);
      // Role entries are replaced by the id of the group their role maps to, so role-based write
      // access is decided through group membership.
      List<Integer> groupIdList = getMappedGroups(groupIds);
      for (Integer groupId : groupIdList) {
        // Negative ids never grant access, even when they appear in the caller's group list.
        if ((groupId >= 0)
            && (PUBLIC_GROUP_ID.equals(groupId) || getLoggedInUserGroups().contains(groupId))) {
          writePermission = Boolean.TRUE;
          break;
        }
      }
    }
    return writePermission;
  }

  /**
   * to get all the group mapped with application roles
   *
   * @param groupRoleIds: Group Ids and Application Roles
   */
  private List<Integer> getMappedGroups(String[] groupRoleIds) {
    // Numeric entries are added directly. Entries with ":-" are resolved to the group named by the
    // role's production value. Anything else is ignored.
    List<Integer> groupIdList = new ArrayList<Integer>();

    if (groupRoleIds == null) {
      return groupIdList;
    }

    // Saved so that the finally block can put the caller's context back, whatever happens during
    // resolution.
    CallContext context = ContextUtils.getContext();
    try {

    // run as the internal ARSERVER user while resolving roles
    CallContext internalCallContext = new InternalUserCallContext(InternalUsers.ARSERVER,
                                                                  context.isWithinRxDefinitionTransaction(),
                                                                  context.isWithinRxInstanceTransaction());
    // The internal context carries the caller's definition and instance transaction flags. It is
    // installed both in ThreadLocalStorage and in ContextUtils before any lookup runs.
    ThreadLocalStorage.initialize(internalCallContext);
    ContextUtils.setCallContext(internalCallContext);

      for (String groupRole : groupRoleIds) {
        // isNumeric accepts digits only, so "12" is added here, while "-5" or "app:-5" fall
        // through to the role branch.
        if (StringUtils.isNumeric(groupRole)) {
          groupIdList.add(Integer.parseInt(groupRole));
        } else if (groupRole.contains(":-")) {
          try {
            String roleId = groupRole.substring(groupRole.indexOf(':') + 1);
            String applicationName = groupRole.substring(0, groupRole.indexOf(':'));
            Role role = roleService.getRoleById(applicationName, Integer.valueOf(roleId));
            // A role with no production value adds nothing. Otherwise the group found by that name
            // contributes its id.
            String mappedGroupName = role.getProduction();
            if (mappedGroupName != null && !mappedGroupName.isEmpty()) {
              Group groupObject = groupService.getGroup(mappedGroupName);
              groupIdList.add(groupObject.getGroupId());
            }
          } catch (RxFrameworkException | NumberFormatException ex) {
            LOGGER.error("Error while parsing Application Role:" + groupRole + ", "
                + ex.getMessage());
          }
        }
      }
    } finally {
      // Runs on success and on failure, so the thread never keeps the internal ARSERVER context
      // after this method returns.
      ThreadLocalStorage.cleanUp();
      ContextUtils.setCallContext(context);

    }

    return groupIdList;
  }


  /**
   * Keeps only numeric entries and drops role entries: "0;app:-5;12;" gives "0;12;". Null or empty
   * input returns null, while input with no numeric entries returns "".
   */
  protected String getGroupRoleIDsWithoutUserNames(String groupRoleIds){
    if(groupRoleIds == null || groupRoleIds.isEmpty()){
      return null;
    }
    StringBuilder groupsRoles = new StringBuilder();
    String[] groupIds = groupRoleIds.split(GROUP_SEPERATOR);
    for (String groupId : groupIds) {
      if (NumberUtils.isNumber(groupId)) {
        Integer groupIdInt = Integer.parseInt(groupId);
        groupsRoles.append(groupIdInt).append(GROUP_SEPERATOR);
      }
    }

    return groupsRoles.toString();

  }

  /**
   * Returns the bundle scope given in the admin header, or the settings bundle id if none was
   * given.
   *
   * @return The bundle scope.
   */
  public String getBundleScope() {
    String bundleScope = this.adminHeader.getBundleScope();
    // A scope made only of whitespace counts as missing, just like null.
    if (bundleScope == null || bundleScope.trim().isEmpty()) {
      bundleScope = "com.zaldetra.arsys.rx.settings";
    }
    return bundleScope;
  }

  /**
   * Updates optionNamesByID or options in setting metadata bases on setting data type.
   *
   * @param settingControlMetaData
   * @param dynamicMenu
   * @param compSettingDataType
   */
  protected void updateOptions(SettingControlMetaData settingControlMetaData, String dynamicMenu,
      CompSettingDataTypeEnum compSettingDataType) {

    // A null menu leaves the metadata unchanged, while a blank one sets the options to null.
    if (dynamicMenu != null) {
      // For Selection, the same map object is set as both option names and option labels. Every
      // other data type gets a plain list of decoded options.
      if (CompSettingDataTypeEnum.Selection.equals(compSettingDataType)) {
        Map<Integer, String> options = getOptionNamesById(dynamicMenu);
        settingControlMetaData.setOptionNamesById(options);
        settingControlMetaData.setOptionLabelsById(options);
      } else {
        List<String> options = getSelctionOptions(dynamicMenu);
        settingControlMetaData.setOptions(options);
      }
    }

  }

  /**
   * Create option Name Value pair map
   *
   * @param dynamicMenu
   * @return Map of option Name and Value
   */

  protected Map<Integer, String> getOptionNamesById(String dynamicMenu) {

    // Returns null rather than an empty map for null or blank input.
    Map<Integer, String> options = null;
    if (dynamicMenu != null && !dynamicMenu.trim()
        .isEmpty()) {
      options = new HashMap<Integer, String>();
      String[] optionNamesByIdArray = dynamicMenu.split(SELECTION_OPTIONS_SEPERATOR);
      for (String optionNameById : optionNamesByIdArray) {
        String[] optionNameByIdArray = optionNameById.split(SELECTION_OPTION_NAME_ID_SEPERATOR);
        // Entries with no '=' are skipped. "1=Low" becomes key 1 with the decoded value "Low".
        if (optionNameByIdArray.length >= 2) {
          Integer optionId = null;
          if (optionNameByIdArray[0] != null) {
            // A non-numeric id throws NumberFormatException from Integer.valueOf, which ends
            // parsing of the whole menu.
            optionId = Integer.valueOf(optionNameByIdArray[0]);
          }
          options.put(optionId, decode(optionNameByIdArray[1]));
        }
      }
    }
    return options;
  }

  /**
   * Create list of decoded options
   *
   * @param dynamicMenu
   * @return List of options
   */

  protected List<String> getSelctionOptions(String dynamicMenu) {

    // Each comma-separated piece is decoded and kept in order, including empty pieces between
    // adjacent commas.
    List<String> options = null;
    if (dynamicMenu != null && !dynamicMenu.trim()
        .isEmpty()) {
      options = new ArrayList<String>();
      String[] optionNamesByIdArray = dynamicMenu.split(SELECTION_OPTIONS_SEPERATOR);
      for (String option : optionNamesByIdArray) {
        options.add(decode(option));
      }
    }

    return options;
  }


  /**
   * Selection data is written as "id=name" pairs and Boolean data as a plain list. Any other data
   * type returns null, meaning there is no option string to store.
   */
  protected String constructDynamicOptionString(SettingControlMetaData data) {
    if (CompSettingDataTypeEnum.Selection.displayValue()
        .equals(data.getDataType())) {
      return constructOptionNamesByIdString(data);
    } else if(CompSettingDataTypeEnum.Boolean.displayValue()
        .equals(data.getDataType())) {
      return constructOptionString(data);
    }
    return null;
  }

  /**
   * {1:"Low", 2:"Very High"} becomes "1=Low,2=Very+High". Null keys are skipped, and the order
   * follows the map's key iteration. The separator is empty for the first entry, so there is no
   * leading comma.
   */
  private String constructOptionNamesByIdString(SettingControlMetaData data) {

    StringBuilder optionString = new StringBuilder();
    Map<Integer, String> options = data.getOptionNamesById();
    String seperator = "";
    if (options != null) {
      Set<Integer> optionIdSet = options.keySet();
      if (optionIdSet != null && !optionIdSet.isEmpty()) {
        Iterator<Integer> optionIdItr = optionIdSet.iterator();
        while (optionIdItr.hasNext()) {
          Integer optionId = optionIdItr.next();
          if (optionId != null) {
            String optionvalue = options.get(optionId);
            optionString.append(seperator)
                .append(optionId)
                .append(SELECTION_OPTION_NAME_ID_SEPERATOR)
                .append(encode(optionvalue));
            seperator = SELECTION_OPTIONS_SEPERATOR;
          }
        }
      }
    }
    return optionString.toString();
  }

  /**
   * Writes the options in list order with no leading comma: ["Yes", "No"] gives "Yes,No".
   */
  private String constructOptionString(SettingControlMetaData data) {
    StringBuilder optionString = new StringBuilder();
    List<String> options = data.getOptions();
    String seperator = "";
    if (options != null) {
      for (String optionvalue : options) {
        optionString.append(seperator)
            .append(encode(optionvalue));
        seperator = SELECTION_OPTIONS_SEPERATOR;
      }
    }
    return optionString.toString();
  }

  /**
   * Encodes the trimmed string into application/x-www-form-urlencoded format using UTF-8.
   *
   * @return String in application/x-www-form-urlencoded format
   */
  private String encode(String value) {
    // Trims before encoding, and spaces become '+': " Very High " gives "Very+High". A null value
    // is returned as null.
    if (value != null) {
      try {
        return URLEncoder.encode(value.trim(), "UTF-8");
      } catch (UnsupportedEncodingException e) {
        return value.trim();
      }
    }
    return value;
  }

  /**
   * Decodes application/x-www-form-urlencoded String to regular string
   *
   * @return decoded string with '+' replaced by space
   */
  private String decode(String value) {
    // The inverse of encode: '+' becomes a space and "%2C" becomes ','. "Very+High" therefore
    // gives "Very High".
    if (value != null) {
      try {
        return URLDecoder.decode(value.trim(), "UTF-8");
      } catch (UnsupportedEncodingException e) {
        return value.trim();
      }
    }
    return value;
  }

  /**
   * Builds the expression under the "queryExpression" key. ("8", "%abc%") gives ('8' LIKE
   * "%abc%"), with the field name in single quotes and the value in double quotes.
   */
  protected QueryPredicate getLikeQueryExpression(String filedId, String filedValue) {
    String queryParamValue =
        "(" + formatQueryParameter(filedId) + " LIKE " + formatQueryParameterValue(filedValue)
            + ")";
    QueryPredicate queryPredicateID = new QueryPredicate(QUERY_EXPRESSION, queryParamValue);
    return queryPredicateID;
  }

  protected String formatQueryParameter(String parameterName) {
    return "'" + parameterName + "'";
  }

  protected String formatQueryParameterValue(String parameterValue) {
    return "\"" + parameterValue + "\"";
  }

  /**
   * Resolves the service through the OSGi registry of the bundle that loaded BundleService, and
   * caches it after the first success. Each missing step throws RxException with a message naming
   * that step.
   */
  private BundleService getBundleService() {
    if (this.bundleService == null) {
      Bundle bundle = FrameworkUtil.getBundle(BundleService.class);
      if (bundle == null) {
        throw new RxException(
            String.format("Failed to get the BundleService service.  No bundle exists with class %s",
                BundleService.class.getName()));
      }
      BundleContext bundleContext = bundle.getBundleContext();
      if (bundleContext == null) {
        throw new RxException(
            String.format("Failed to get the BundleService service.  No bundle context exists for %s",
                BundleService.class.getName()));
      }
      ServiceReference<BundleService> serviceReference =
          bundleContext.getServiceReference(BundleService.class);
      if (serviceReference == null) {
        throw new RxException(
            String.format("Failed to get the BundleService service.  No service reference exists for %s",
                BundleService.class.getName()));
      }
      this.bundleService = bundleContext.getService(serviceReference);
      if (this.bundleService == null) {
        throw new RxException(
            String.format("Failed to get the BundleService service.  No service registered for  %s",
                BundleService.class.getName()));
      }
    }
    return this.bundleService;
  }

  /**
   * Get all the (Free and Licensed) Bundle ids.
   *
   * @return A set containing all the free and Licensed bundle ids.
   */
  protected Set<String> getAllFreeAndLicensedBundleIds() {
    // The settings bundle id is always included. The ids returned by the service are added to it,
    // and duplicates collapse in the set.
    Set<String> bundleIds = new HashSet<>();
    bundleIds.add("com.zaldetra.arsys.rx.settings");
    if (getBundleService() != null) {
      List<String> assignedBunldeIds = getBundleService().getBundles(null, true, true);
      bundleIds.addAll(assignedBunldeIds);
    }
    return bundleIds;

  }

}
