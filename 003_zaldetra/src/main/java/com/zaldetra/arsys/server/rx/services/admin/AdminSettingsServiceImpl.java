/*
 * Serves admin settings: it reads a component's setting metadata and stored values, writes those
 * values as record instances, and creates, changes and removes component definitions. Each public
 * entry point turns the AdminHeader into a fresh ServerContextAdminHeader that carries the current
 * user. It then loads metadata through AdminSettingMetaDataHelper and checks the request with a
 * validator. Reads go through AdminComponentSettingHelper and writes through RecordService, with
 * permissions derived from the component's impact row visibility. Most writes end by evicting
 * AdminSettingsCacheService entries. Several steps run under an internal call context and restore
 * the caller's context in a finally block.
 */
package com.zaldetra.arsys.server.rx.services.admin;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentDefinition;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminNavigation;
import com.zaldetra.arsys.rx.services.admin.domain.AdminNavigationComponent;
import com.zaldetra.arsys.rx.services.admin.domain.AdminRecordDefinitions;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingMetaData;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;
import com.zaldetra.arsys.rx.services.admin.domain.SettingGroup;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.remoting.RemotingService;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.admin.cache.AdminSettingsCacheService;
import com.zaldetra.arsys.server.rx.services.admin.helper.AdminComponentDefinitionHelper;
import com.zaldetra.arsys.server.rx.services.admin.helper.AdminComponentSettingHelper;
import com.zaldetra.arsys.server.rx.services.admin.helper.AdminSettingMetaDataHelper;
import com.zaldetra.arsys.server.rx.services.admin.helper.AdminSettingSecurityLabel;
import com.zaldetra.arsys.server.rx.services.admin.helper.CompImpactRowVisibilityEnum;
import com.zaldetra.arsys.server.rx.services.admin.helper.CompMultiplesEnum;
import com.zaldetra.arsys.server.rx.services.admin.helper.CompRequiredEnum;
import com.zaldetra.arsys.server.rx.services.admin.helper.CompSettingDataTypeEnum;
import com.zaldetra.arsys.server.rx.services.admin.helper.CompShowInLocationEnum;
import com.zaldetra.arsys.server.rx.services.admin.helper.CompViewToOpenEnum;
import com.zaldetra.arsys.server.rx.services.admin.helper.ComponentDefinitionChangeBuilder;
import com.zaldetra.arsys.server.rx.services.admin.helper.ComponentDefinitionValidator;
import com.zaldetra.arsys.server.rx.services.admin.helper.ComponentValidator;
import com.zaldetra.arsys.server.rx.services.admin.helper.ServerContextAdminHeader;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.listener.AdminSettingsServiceListener;
import com.zaldetra.arsys.server.rx.services.listener.AdminSettingsServiceListenerRegistrar;
import com.zaldetra.arsys.server.rx.services.record.RecordInstanceBuilder;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

// CHECKSTYLE:OFF
public class AdminSettingsServiceImpl implements AdminSettingsService, Service {
  /**
   * Holds the same text as the component name that updateComponentSettings compares against before
   * it pushes new values to the logger service.
   */
  private static final String LOGGER_CONFIGURATION_SETTING = "Logger Configuration";
  
  /**
   * Holds the same text as the setting name updateLoggerInstance reads the log file name from.
   */
  private static final String LOGGER_CONFIGURATION_FILE_NAME_SETTING = "fileName";
  
  /**
   * Holds the same text as the setting name updateLoggerInstance parses as an integer log level.
   */
  private static final String LOGGER_CONFIGURATION_LOG_LEVEL_SETTING = "level";
  
  private static final Logger LOGGER = PlatformLogFactory
      .getCommonLogger(com.zaldetra.arsys.server.rx.services.admin.AdminSettingsServiceImpl.class);
  
  /**
   * Same expression that validateURLConfigChange compiles with flag 2 (Pattern.CASE_INSENSITIVE),
   * so any setting name containing "url" in any letter case counts as a URL setting.
   */
  private static final String URL_FIELD_NAME_REGULAR_EXPRESSION = ".*url.*";
  
  /**
   * Record store for setting values and component definitions. It is passed into every helper and
   * validator built here, so it must be set before any public method runs.
   */
  private RecordService recordService;
  
  private GroupService groupService;
  
  private RoleService roleService;
  
  /**
   * Cache of setting data and metadata. Write paths call it after changing records so later reads
   * are rebuilt from the stored records.
   */
  private AdminSettingsCacheService adminSettingsCacheService;
  
  /**
   * Stays null until getRemotingService resolves it from the OSGi registry; no setter fills it.
   */
  private RemotingService remotingService;
  
  /**
   * Resolved on first use by getLoggerService and then reused; only updateLoggerInstance needs it.
   */
  private com.zaldetra.arsys.rx.services.common.Logger loggerService;
  
  /**
   * Only consulted by updateComponentSettings, and only when the injected object also implements
   * AdminSettingsServiceListener.
   */
  private AdminSettingsServiceListenerRegistrar adminSettingsServiceListenerRegistrar;
  
  /**
   * May stay null; validateAdminCallInUpgradeMode then skips the upgrade-mode check entirely.
   */
  private Configurator configurator;
  
  /**
   * Has no arguments; every collaborator arrives later through the setters below.
   */
  public AdminSettingsServiceImpl() {}
  
  public void setAdminSettingsServiceListenerRegistrar(AdminSettingsServiceListenerRegistrar adminSettingsServiceListenerRegistrar) {
    this.adminSettingsServiceListenerRegistrar = adminSettingsServiceListenerRegistrar;
  }
  
  public void setRecordService(RecordService recordService) {
    this.recordService = recordService;
  }
  
  public void setAdminSettingsCacheService(AdminSettingsCacheService adminSettingsCacheService) {
    this.adminSettingsCacheService = adminSettingsCacheService;
  }
  
  public void setGroupService(GroupService groupService) {
    this.groupService = groupService;
  }
  
  public RoleService getRoleService() {
    return this.roleService;
  }
  
  public void setRoleService(RoleService roleService) {
    this.roleService = roleService;
  }
  
  public void setConfigurator(Configurator configurator) {
    this.configurator = configurator;
  }
  
  /**
   * Resolves the service in four steps: the bundle that holds the RemotingService interface, that
   * bundle's context, a service reference, and finally the service object. Each missing step
   * throws an RxException whose message names the step that failed. After one success the field is
   * returned directly on later calls without another registry lookup.
   */
  public RemotingService getRemotingService() {
    if (this.remotingService == null) {
      Bundle bundle = FrameworkUtil.getBundle(com.zaldetra.arsys.rx.services.remoting.RemotingService.class);
      if (bundle == null) {
        throw new RxException(String.format(
            "Failed to get the RemotingService service.  No bundle exists with class %s", new Object[] { RemotingService.class
                .getName() }));
      }
      BundleContext bundleContext = bundle.getBundleContext();
      if (bundleContext == null) {
        throw new RxException(String.format(
            "Failed to get the RemotingService service.  No bundle context exists for %s", new Object[] { RemotingService.class
                .getName() }));
      }
      ServiceReference<RemotingService> serviceReference = bundleContext
          .getServiceReference(com.zaldetra.arsys.rx.services.remoting.RemotingService.class);
      if (serviceReference == null) {
        throw new RxException(String.format(
            "Failed to get the RemotingService service.  No service reference exists for %s", new Object[] { RemotingService.class
                .getName() }));
      }
      // If the registry hands back null here, the field stays null after the exception, so the
      // next call starts the whole lookup again.
      this.remotingService = bundleContext.getService(serviceReference);
      if (this.remotingService == null)
        throw new RxException(String.format("Failed to get the RemotingService service.  No service registered for  %s",
            new Object[] { RemotingService.class
                .getName() }));
    } 
    return this.remotingService;
  }
  
  /**
   * Follows the same four-step OSGi lookup as getRemotingService, but each failure is raised as an
   * RxFrameworkException with code 0. Once resolved, the instance is cached in loggerService.
   */
  private com.zaldetra.arsys.rx.services.common.Logger getLoggerService() {
    if (this.loggerService == null) {
      Bundle bundle = FrameworkUtil.getBundle(com.zaldetra.arsys.rx.services.common.Logger.class);
      if (bundle == null) {
        throw new RxFrameworkException(0, 
            String.format(
            "Failed to get the Logger service.  No bundle exists with class %s", new Object[] { com.zaldetra.arsys.rx.services.common.Logger.class
                .getName() }));
      }
      BundleContext bundleContext = bundle.getBundleContext();
      if (bundleContext == null) {
        throw new RxFrameworkException(0, 
            String.format(
            "Failed to get the Logger service.  No bundle context exists for %s", new Object[] { com.zaldetra.arsys.rx.services.common.Logger.class
                .getName() }));
      }
      ServiceReference<com.zaldetra.arsys.rx.services.common.Logger> serviceReference = bundleContext
          .getServiceReference(com.zaldetra.arsys.rx.services.common.Logger.class);
      if (serviceReference == null) {
        throw new RxFrameworkException(0, 
            String.format(
            "Failed to get the Logger service.  No service reference exists for %s", new Object[] { com.zaldetra.arsys.rx.services.common.Logger.class
                .getName() }));
      }
      this.loggerService = bundleContext.getService(serviceReference);
      if (this.loggerService == null)
        throw new RxFrameworkException(0, 
            String.format("Failed to get the Logger service.  No service registered for  %s", new Object[] { com.zaldetra.arsys.rx.services.common.Logger.class
                .getName() }));
    } 
    return this.loggerService;
  }
  
  /**
   * Builds a helper with no setting metadata (the last argument is null), because navigation needs
   * only the header and the shared services, not one component's settings.
   */
  public AdminNavigation getAdminNavigation(AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    AdminComponentSettingHelper helper = new AdminComponentSettingHelper(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService, null);
    return helper.getAdminNavigation();
  }
  
  public AdminNavigationComponent getUserPreferenceComponents(AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    // An impersonating caller gets an empty navigation component instead of the impersonated
    // user's preferences; nothing is read.
    if (ContextUtils.getContext().isImpersonating())
      return new AdminNavigationComponent(); 
    AdminComponentSettingHelper helper = new AdminComponentSettingHelper(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService, null);
    return helper.getUserPreferenceComponents();
  }
  
  /**
   * The helper needs the component name set before the call, since getAdminCommonSettingComponents
   * takes no arguments.
   */
  public List<String> getAdminCommonSettingComponents(String compName, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    AdminComponentSettingHelper helper = new AdminComponentSettingHelper(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService, null);
    helper.setCompName(compName);
    return helper.getAdminCommonSettingComponents();
  }
  
  /**
   * Validates the component against its metadata before anything is read, then reads with a null
   * component value, which asks the helper for the component-level data rather than one owner
   * key's instance.
   */
  @Override
  public AdminSettingDataContainer getAdminSettingData(String compName, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader, false);
    ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    validator.validateComponent(compName, adminSettingMetaData);
    return getAdminSettingDataContainer(compName, null, serverContextAdminHeader, adminSettingMetaData);
  }
  
  /**
   * Reads first and validates afterwards: validateOwnerKey receives the container that was
   * actually found for compValue, so the owner key is judged against the real result. A rejected
   * key therefore costs one read before the exception.
   */
  @Override
  public AdminSettingDataContainer getAdminSettingData(String compName, String compValue, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader, false);
    AdminSettingDataContainer adminSettingDataContainer = getAdminSettingDataContainer(compName, compValue, serverContextAdminHeader, adminSettingMetaData);
    ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    validator.validateOwnerKey(compName, compValue, adminSettingMetaData, adminSettingDataContainer);
    return adminSettingDataContainer;
  }
  
  /**
   * The user-preference flag is set on the header before any helper is built, so every helper
   * below sees the request as a user-preference read. An impersonating caller gets a container
   * with an empty value list, not null, so callers can iterate it without a null check.
   */
  public AdminSettingDataContainer getAdminSettingUserPreferenceData(String compName, String compValue, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    serverContextAdminHeader.setUserPreference(Boolean.valueOf(true));
    AdminSettingDataContainer adminSettingDataContainer = null;
    if (ContextUtils.getContext().isImpersonating()) {
      adminSettingDataContainer = new AdminSettingDataContainer();
      List<AdminSettingData> adminSettingDataList = new ArrayList<>();
      adminSettingDataContainer.setValues(adminSettingDataList);
    } else {
      // This two-argument call resolves to the public getAdminSettingMetaData(String,
      // AdminHeader). That overload builds a fresh header from the caller's global space, locale,
      // bundle scope and current user, includes child components, validates the component and
      // strips obsolete controls.
      AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader);
      adminSettingDataContainer = getAdminSettingDataContainer(compName, compValue, serverContextAdminHeader, adminSettingMetaData);
      ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
      validator.validateOwnerKey(compName, compValue, adminSettingMetaData, adminSettingDataContainer);
    } 
    return adminSettingDataContainer;
  }
  
  /**
   * Same impersonation short cut as the single-value variant, but the rows are selected by the raw
   * query parameters. validateComponentQueryParameters checks those parameters against the
   * metadata before the helper runs the query.
   */
  public AdminSettingDataContainer getAdminSettingUserPreferenceData(String compName, Map<String, List<String>> queryParametersByName, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    serverContextAdminHeader.setUserPreference(Boolean.valueOf(true));
    AdminSettingDataContainer adminSettingDataContainer = null;
    if (ContextUtils.getContext().isImpersonating()) {
      adminSettingDataContainer = new AdminSettingDataContainer();
      List<AdminSettingData> adminSettingDataList = new ArrayList<>();
      adminSettingDataContainer.setValues(adminSettingDataList);
    } else {
      AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader);
      ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
      validator.validateComponentQueryParameters(compName, queryParametersByName, adminSettingMetaData);
      AdminComponentSettingHelper helper = new AdminComponentSettingHelper(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService, adminSettingMetaData);
      helper.setCompName(compName);
      adminSettingDataContainer = helper.getAdminSettingData(queryParametersByName);
    } 
    return adminSettingDataContainer;
  }
  
  /**
   * Unlike the other user-preference reads, this one does not check for impersonation; it always
   * validates the component and returns the filtered grid.
   */
  public AdminComponentGridData getAdminSettingUserPreferenceDataCollection(String compName, AdminHeader adminHeader, Map<String, List<String>> queryParametersByName) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    serverContextAdminHeader.setUserPreference(Boolean.valueOf(true));
    AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader, false);
    ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    validator.validateComponent(compName, adminSettingMetaData);
    AdminComponentSettingHelper helper = new AdminComponentSettingHelper(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService, adminSettingMetaData);
    helper.setCompName(compName);
    return helper.getAdminSettingDataCollection(queryParametersByName);
  }
  
  /**
   * Shared read step for several public methods: one fresh helper per call, primed with the
   * component name and the owner key. A null compValue leaves the owner key unset on the helper.
   */
  private AdminSettingDataContainer getAdminSettingDataContainer(String compName, String compValue, ServerContextAdminHeader serverContextAdminHeader, AdminSettingMetaData adminSettingMetaData) {
    AdminComponentSettingHelper helper = new AdminComponentSettingHelper(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService, adminSettingMetaData);
    helper.setCompName(compName);
    helper.setCompValue(compValue);
    return helper.getAdminSettingData();
  }
  
  /**
   * Reads a child component's data for one parent instance. The child is validated against its
   * parent first. The parent's data for parentCompValue is then loaded only so validateOwnerKey
   * can confirm that the parent instance exists for this caller. Only after both checks does the
   * child helper read rows filtered by that parent value.
   */
  public AdminSettingDataContainer getAdminSettingData(String parentCompName, String compName, String parentCompValue, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader, false);
    ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    validator.validateComponent(compName, parentCompName, adminSettingMetaData);
    AdminSettingMetaData parentAdminSettingMetaData = getAdminSettingMetaData(parentCompName, serverContextAdminHeader, false);
    AdminSettingDataContainer parentDataContainer = getAdminSettingDataContainer(parentCompName, parentCompValue, serverContextAdminHeader, parentAdminSettingMetaData);
    validator.validateOwnerKey(parentCompName, parentCompValue, parentAdminSettingMetaData, parentDataContainer);
    AdminComponentSettingHelper settingHelper = new AdminComponentSettingHelper(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService, adminSettingMetaData);
    settingHelper.setCompName(compName);
    settingHelper.setParentCompValue(parentCompValue);
    return settingHelper.getAdminSettingData();
  }
  
  /**
   * Returns metadata including child components (the true flag), validated, with obsolete controls
   * removed for the one component that needs it.
   */
  public AdminSettingMetaData getAdminSettingMetaData(String compName, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader, true);
    ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    validator.validateComponent(compName, adminSettingMetaData);
    supressObsoleteControls(compName, adminSettingMetaData);
    return adminSettingMetaData;
  }
  
  private void supressObsoleteControls(String compName, AdminSettingMetaData adminSettingMetaData) {
    if ("Skinning Configuration".equals(compName) && adminSettingMetaData != null && adminSettingMetaData
      .getGroups() != null)
      for (SettingGroup group : adminSettingMetaData.getGroups()) {
        List<SettingControlMetaData> controls = group.getControls();
        if (controls != null) {
          List<SettingControlMetaData> controlsAdjusted = new ArrayList<>();
          for (SettingControlMetaData control : controls) {
            if (!control.getLabel().equals("@obsolete"))
              controlsAdjusted.add(control); 
          } 
          group.setControls(controlsAdjusted);
        } 
      }  
  }
  
  /**
   * Marks the request as user preference, then loads metadata with child components and validates
   * it. Unlike getAdminSettingMetaData, it does not strip obsolete controls.
   */
  public AdminSettingMetaData getAdminSettingUserPreferenceMetaData(String compName, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    serverContextAdminHeader.setUserPreference(Boolean.valueOf(true));
    AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader, true);
    ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    validator.validateComponent(compName, adminSettingMetaData);
    return adminSettingMetaData;
  }
  
  /**
   * Each call builds a new AdminSettingMetaDataHelper, so nothing is shared between calls except
   * the services passed in. includeComponents controls whether child components appear as groups
   * in the result.
   */
  private AdminSettingMetaData getAdminSettingMetaData(String compName, ServerContextAdminHeader adminHeader, boolean includeComponents) {
    AdminSettingMetaDataHelper helper = new AdminSettingMetaDataHelper(this.recordService, adminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    helper.setCompName(compName);
    return helper.getAdminSettingMetaData(includeComponents);
  }
  
  /**
   * Loads metadata with child components, validates the component, then hands the raw query
   * parameters to the helper, which builds the grid.
   */
  @Override
  public AdminComponentGridData getAdminSettingDataCollection(String compName, AdminHeader adminHeader, Map<String, List<String>> queryParametersByName) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader, true);
    ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    validator.validateComponent(compName, adminSettingMetaData);
    AdminComponentSettingHelper helper = new AdminComponentSettingHelper(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService, adminSettingMetaData);
    helper.setCompName(compName);
    return helper.getAdminSettingDataCollection(queryParametersByName);
  }
  
  /**
   * Lists the child rows that belong to one parent instance. validateParentOwnerKey replaces the
   * plain component check so that an unknown parent key is rejected before the query runs.
   */
  public AdminComponentGridData getAdminSettingDataCollection(String compName, String parentOwnerKey, AdminHeader adminHeader, Map<String, List<String>> queryParametersByName) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader, true);
    ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    validator.validateParentOwnerKey(compName, parentOwnerKey, adminSettingMetaData);
    AdminComponentSettingHelper helper = new AdminComponentSettingHelper(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService, adminSettingMetaData);
    helper.setCompName(compName);
    helper.setParentCompValue(parentOwnerKey);
    return helper.getAdminSettingDataCollection(queryParametersByName);
  }
  
  /**
   * Validation sees the submitted array exactly as given, before optional defaults are added. The
   * returned owner key is the one createComponentSettingsData stamps on every record it creates.
   */
  @Override
  public String createComponentSettings(String compName, String parentOwnerKey, AdminSettingData[] settingData, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader, false);
    ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    validator.validateCreate(compName, parentOwnerKey, settingData, adminSettingMetaData);
    String ownerKey = createComponentSettingsData(compName, parentOwnerKey, settingData, serverContextAdminHeader);
    return ownerKey;
  }
  
  /**
   * Creates a preference instance owned by the caller. An impersonating caller gets its own login
   * name back and nothing is written. If no LoginName setting was supplied, one carrying the
   * logged-in user is put at the front. For example, [theme, size] becomes [LoginName=<user>,
   * theme, size]. A LoginName the client did supply is kept unchanged.
   */
  public String createUserPreferenceComponentSettings(String compName, AdminSettingData[] settingData, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    serverContextAdminHeader.setUserPreference(Boolean.valueOf(true));
    if (ContextUtils.getContext().isImpersonating())
      return serverContextAdminHeader.getLoggedInUser(); 
    boolean loginNameSettingPresent = false;
    if (settingData != null) {
      AdminSettingData[] datas;
      int i, j;
      // Stops at the first LoginName match; only its presence matters, not its value.
      for (datas = settingData, j = datas.length, i = 0; i < j; ) {
        AdminSettingData data = datas[i];
        if ("LoginName".equals(data.getSettingName())) {
          loginNameSettingPresent = true;
          break;
        } 
        i++;
      } 
    } 
    AdminSettingData[] settingDataNew;
    if (!loginNameSettingPresent) {
      AdminSettingData loginNameSetting = new AdminSettingData();
      loginNameSetting.setSettingName("LoginName");
      loginNameSetting.setSettingValue(serverContextAdminHeader.getLoggedInUser());
      loginNameSetting.setComponentName(compName);
      // A null array becomes a one-element array holding only the LoginName entry, so later steps
      // never see null here.
      if (settingData == null) {
        settingDataNew = new AdminSettingData[1];
        settingDataNew[0] = loginNameSetting;
      } else {
        // The new entry takes index 0 and the original entries shift up by one, keeping their
        // order.
        settingDataNew = new AdminSettingData[settingData.length + 1];
        settingDataNew[0] = loginNameSetting;
        System.arraycopy(settingData, 0, settingDataNew, 1, settingData.length);
      } 
    } else {
      settingDataNew = settingData;
    } 
    // Validation runs on the extended array, so the added LoginName entry is checked like any
    // submitted setting.
    AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader, false);
    ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    validator.validateCreate(compName, null, settingDataNew, adminSettingMetaData);
    return createComponentSettingsData(compName, null, settingDataNew, serverContextAdminHeader);
  }
  
  /**
   * Core create path. It loads metadata under an internal call context, fills missing optional
   * settings with defaults and sets each entry's permissions. It then turns the entries into
   * records and creates them, stamping the first record's owner key onto all the others. Non-admin
   * callers get a second pass of updates under the internal context. It ends by clearing messages,
   * evicting the component's cached data and returning the owner key.
   */
  private String createComponentSettingsData(String compName, String parentOwnerKey, AdminSettingData[] settingData, ServerContextAdminHeader adminHeader) {
    CallContext context = ContextUtils.getContext();
    AdminSettingMetaData adminSettingMetaData;
    List<SettingControlMetaData> settingsDefinition;
    Map<String, SettingControlMetaData> settingsDefinitionMap;
    try {
      CallContext internalCallContext = createInternalCallContext(context);
      // Both the thread-local storage and ContextUtils are switched, and the finally block
      // restores both, so the caller's context is back even when loading the metadata throws.
      ThreadLocalStorage.initialize(internalCallContext);
      ContextUtils.setCallContext(internalCallContext);
      adminSettingMetaData = getAdminSettingMetaData(compName, adminHeader, false);
      // The list drives the optional-default filling below; the map, keyed by setting name, is
      // used for secure-data detection while records are built.
      settingsDefinition = adminSettingMetaData.getSettingControlMetaDataList();
      settingsDefinitionMap = adminSettingMetaData.getSettingControlMetaDataMapBySettingName();
    } finally {
      ThreadLocalStorage.cleanUp();
      ContextUtils.setCallContext(context);
    } 
    // May return a longer array than was submitted; from here on only the extended array is used.
    AdminSettingData[] newSettingData = updateOptionalMissingSettings(compName, parentOwnerKey, settingData, settingsDefinition, adminHeader);
    // Must run before conversion: convertToRecordInstances copies the permission values into
    // security labels, so anything set afterwards would not reach the records.
    updateAdminSettingPermission(newSettingData, adminSettingMetaData, settingsDefinitionMap, adminHeader);
    String recordID = null;
    try {
      // Returns the same storage definition for every component, since getStorageDefinition uses
      // neither of its arguments.
      String recordDefinitionName = getStorageDefinition(compName, adminHeader);
      RecordInstance[] recordInstances = convertToRecordInstances(recordDefinitionName, newSettingData, settingsDefinitionMap, adminHeader);
      RecordInstance[] instances;
      int i, j;
      // Only the first record decides the owner key. It is created, and then its field 3267 (where
      // convertToRecordInstances puts ownerKeyValue1) is read. A missing or blank value falls back
      // to the record's own id. For example, a first record with no owner key and id "R1" yields
      // "R1", and every later record is created with 3267 set to "R1".
      for (instances = recordInstances, j = instances.length, i = 0; i < j; ) {
        RecordInstance recordInstance = instances[i];
        if (recordID == null) {
          this.recordService.createRecordInstance(recordInstance);
          FieldInstance fieldInstance = recordInstance.getFieldInstances().get(Integer.valueOf(3267));
          if (fieldInstance != null) {
            recordID = fieldInstance.getValue();
          } else {
            fieldInstance = new FieldInstance();
          } 
          // Also covers a field 3267 present with a blank value, not only the case where the field
          // is absent.
          if (StringUtils.isBlank(recordID))
            recordID = recordInstance.getId(); 
          fieldInstance.setId(3267);
          fieldInstance.setValue(recordID);
          recordInstance.getFieldInstances().put(Integer.valueOf(3267), fieldInstance);
          // An admin caller writes the owner key back into the first record right away. For other
          // callers the write happens in the internal-context update loop below, which updates
          // every record, this first one included.
          if (ContextUtils.getContext().isAdminUser())
            this.recordService.updateRecordInstance(recordInstance); 
        } else {
          // Each later record gets the owner key before it is created, so it needs no second
          // write.
          FieldInstance fieldInstance = new FieldInstance();
          fieldInstance.setId(3267);
          fieldInstance.setValue(recordID);
          recordInstance.getFieldInstances().put(Integer.valueOf(3267), fieldInstance);
          this.recordService.createRecordInstance(recordInstance);
        } 
        i++;
      } 
      // Runs only for non-admin callers. Every created record is updated again under the internal
      // ARSERVER context, which carries the owner key written into the first record.
      if (!ContextUtils.getContext().isAdminUser()) {
        // Captures the current context afresh so that the finally block below restores exactly
        // what was active before the switch.
        context = ContextUtils.getContext();
        try {
          CallContext internalCallContext = createInternalCallContext(context);
          ThreadLocalStorage.initialize(internalCallContext);
          ContextUtils.setCallContext(internalCallContext);
          for (instances = recordInstances, j = instances.length, i = 0; i < j; ) {
            RecordInstance recordInstance = instances[i];
            this.recordService.updateRecordInstance(recordInstance);
            i++;
          } 
        } finally {
          ThreadLocalStorage.cleanUp();
          ContextUtils.setCallContext(context);
        } 
      } 
    } catch (RxException ex) {
      // When the cause is an ARException, the message number of the first status entry decides the
      // wrapping: codes that isLicenseRelatedError accepts are rethrown wrapping the ARException
      // itself, and any other code wraps the whole RxException. When the cause is not an
      // ARException, the original exception is rethrown unchanged.
      Throwable clause = ex.getCause();
      if (clause instanceof com.zaldetra.arsys.domain.etc.ARException) {
        com.zaldetra.arsys.domain.etc.ARException arEx = (com.zaldetra.arsys.domain.etc.ARException)clause;
        int errorCode = arEx.getLastStatus().first().getMessageNum();
        if (isLicenseRelatedError(errorCode))
          throw new RxException(clause); 
        throw new RxException(ex);
      } 
      throw ex;
    } 
    // Runs only after every record has been created (and, for non-admins, updated). The cache is
    // evicted last, so a failed create leaves the cache untouched.
    context.removeMessages(1);
    this.adminSettingsCacheService.deleteCachedAdminSettingData(compName, adminHeader);
    return recordID;
  }
  
  /**
   * Seeds default values for newly added settings into every existing instance of a component. A
   * top-level component is walked by its own owner keys. A child is walked by each parent owner
   * key and then by each child owner key under it. The same AdminSettingData objects are reused
   * for every owner key, but new records are built on each pass, so records created earlier keep
   * their values.
   */
  private void createComponentSettingsData(String compName, String parentCompName, List<SettingControlMetaData> newSettingsDefinition, ServerContextAdminHeader adminHeader, AdminSettingMetaData adminSettingMetaData) {
    List<AdminSettingData> settingDataArray = new ArrayList<>();
    Map<String, SettingControlMetaData> settingsDefinitionMap = new HashMap<>();
    for (SettingControlMetaData metaData : newSettingsDefinition) {
      AdminSettingData settingData = new AdminSettingData();
      settingData.setComponentName(compName);
      // A blank parent name leaves the entry's parent unset, so convertToRecordInstances leaves
      // field 3257 empty.
      if (StringUtils.isNotBlank(parentCompName))
        settingData.setParentComponentName(parentCompName); 
      settingData.setSettingName(metaData.getId());
      settingData.setSettingValue(metaData.getDefaultValue());
      settingDataArray.add(settingData);
      settingsDefinitionMap.put(metaData.getId(), metaData);
    } 
    // Resolved once outside the loops because the storage definition does not depend on the owner
    // key.
    String recordDefinitionName = getStorageDefinition(compName, adminHeader);
    try {
      // With a single argument, isNoneBlank behaves like isNotBlank.
      if (StringUtils.isNoneBlank(parentCompName)) {
        AdminSettingMetaData parentMetaData = getAdminSettingMetaData(compName, adminHeader, false);
        // The parent's owner keys come from a query of the parent component with no parent filter,
        // that is, all of its instances.
        List<String> parentOwnerKeys = getOwnerKeys(parentCompName, null, adminHeader, parentMetaData);
        for (String ownerKeyValue2 : parentOwnerKeys) {
          // Child owner keys are queried per parent key, so each child instance is matched to
          // exactly one parent key here.
          List<String> ownerKeys = getOwnerKeys(compName, ownerKeyValue2, adminHeader, adminSettingMetaData);
          for (String ownerKeyValue1 : ownerKeys) {
            for (AdminSettingData settingData : settingDataArray) {
              settingData.setOwnerKeyValue1(ownerKeyValue1);
              settingData.setOwnerKeyValue2(ownerKeyValue2);
              // For group/role visibility, each entry takes the read, write and assignee
              // permissions already stored for that instance, so the new setting inherits the
              // instance's access instead of the metadata defaults.
              if (CompImpactRowVisibilityEnum.GroupRole.displayValue().equals(adminSettingMetaData
                  .getImpactRowVisibility()))
                updatePermissionsForGroupRoleFromDB(settingData, adminHeader, adminSettingMetaData); 
            } 
            // A fresh array is built on every pass because updateAdminSettingPermission and the
            // conversion both work on arrays.
            AdminSettingData[] adminSettingsData = settingDataArray.<AdminSettingData>toArray(new AdminSettingData[settingDataArray.size()]);
            updateAdminSettingPermission(adminSettingsData, adminSettingMetaData, settingsDefinitionMap, adminHeader);
            RecordInstance[] recordInstances = convertToRecordInstances(recordDefinitionName, adminSettingsData, settingsDefinitionMap, adminHeader);
            RecordInstance[] instances;
            int i, j;
            for (instances = recordInstances, j = instances.length, i = 0; i < j; ) {
              RecordInstance recordInstance = instances[i];
              this.recordService.createRecordInstance(recordInstance);
              i++;
            } 
          } 
        } 
      } else {
        // Top-level case: owner key 2 is never set, so only ownerKeyValue1 changes between passes.
        List<String> ownerKeys = getOwnerKeys(compName, null, adminHeader, adminSettingMetaData);
        for (String ownerKeyValue1 : ownerKeys) {
          for (AdminSettingData settingData : settingDataArray) {
            settingData.setOwnerKeyValue1(ownerKeyValue1);
            if (CompImpactRowVisibilityEnum.GroupRole.displayValue().equals(adminSettingMetaData
                .getImpactRowVisibility()))
              updatePermissionsForGroupRoleFromDB(settingData, adminHeader, adminSettingMetaData); 
          } 
          AdminSettingData[] adminSettingsData = settingDataArray.<AdminSettingData>toArray(new AdminSettingData[settingDataArray.size()]);
          updateAdminSettingPermission(adminSettingsData, adminSettingMetaData, settingsDefinitionMap, adminHeader);
          RecordInstance[] recordInstances = convertToRecordInstances(recordDefinitionName, adminSettingsData, settingsDefinitionMap, adminHeader);
          RecordInstance[] instances;
          int i, j;
          for (instances = recordInstances, j = instances.length, i = 0; i < j; ) {
            RecordInstance recordInstance = instances[i];
            this.recordService.createRecordInstance(recordInstance);
            i++;
          } 
        } 
      } 
    } catch (RxException ex) {
      Throwable clause = ex.getCause();
      if (clause instanceof com.zaldetra.arsys.domain.etc.ARException) {
        com.zaldetra.arsys.domain.etc.ARException arEx = (com.zaldetra.arsys.domain.etc.ARException)clause;
        int errorCode = arEx.getLastStatus().first().getMessageNum();
        if (isLicenseRelatedError(errorCode))
          throw new RxException(clause); 
        throw new RxException(ex);
      } 
      throw ex;
    } 
  }
  
  /**
   * Copies read, write and assignee permissions from the first stored entry of the instance
   * identified by the entry's component and ownerKeyValue1. If the instance has no stored entries,
   * the entry is left as it was.
   */
  private void updatePermissionsForGroupRoleFromDB(AdminSettingData adminSettingData, ServerContextAdminHeader adminHeader, AdminSettingMetaData adminSettingMetaData) {
    AdminSettingDataContainer adminSettingDataContainer = getAdminSettingDataContainer(adminSettingData.getComponentName(), adminSettingData.getOwnerKeyValue1(), adminHeader, adminSettingMetaData);
    List<AdminSettingData> adminSettingDataList = adminSettingDataContainer.getValues();
    if (adminSettingDataList != null && !adminSettingDataList.isEmpty()) {
      AdminSettingData adminSettingDataDB = adminSettingDataList.get(0);
      adminSettingData.setReadPermission(adminSettingDataDB.getReadPermission());
      adminSettingData.setWritePermission(adminSettingDataDB.getWritePermission());
      adminSettingData.setAssigneeGroupPermission(adminSettingDataDB.getAssigneeGroupPermission());
    } 
  }
  
  /**
   * Puts the user in front of each of the three permission strings, wrapped in single quotes
   * unless it already has them, and joins with ";". For example, user bob with read "Admins" gives
   * "'bob';Admins", and an empty or null permission gives just "'bob'". A null entry or a null
   * user leaves everything unchanged.
   */
  private void updatePermissionsWithUser(AdminSettingData adminSettingData, String user) {
    if (adminSettingData != null && user != null) {
      String userName = user;
      String assigneeGroupPermission, readPermission, writePermission;
      if (!user.startsWith("'"))
        userName = '\'' + userName; 
      if (!user.endsWith("'"))
        userName = userName + '\''; 
      // All three permissions start from the same quoted user; an existing value is appended only
      // when it is non-empty.
      assigneeGroupPermission = readPermission = writePermission = userName;
      if (adminSettingData.getAssigneeGroupPermission() != null && !adminSettingData.getAssigneeGroupPermission().isEmpty())
        assigneeGroupPermission = assigneeGroupPermission + ";" + adminSettingData.getAssigneeGroupPermission(); 
      if (adminSettingData.getReadPermission() != null && !adminSettingData.getReadPermission().isEmpty())
        readPermission = readPermission + ";" + adminSettingData.getReadPermission(); 
      if (adminSettingData.getWritePermission() != null && !adminSettingData.getWritePermission().isEmpty())
        writePermission = writePermission + ";" + adminSettingData.getWritePermission(); 
      adminSettingData.setAssigneeGroupPermission(assigneeGroupPermission);
      adminSettingData.setReadPermission(readPermission);
      adminSettingData.setWritePermission(writePermission);
    } 
  }
  
  /**
   * Reads the full grid for the component (an empty query map means no extra filter), optionally
   * narrowed to one parent key. It returns each row's ownerKeyValue1 in grid order. A row without
   * that key adds null to the list.
   */
  private List<String> getOwnerKeys(String compName, String parentOwnerKey, ServerContextAdminHeader adminHeader, AdminSettingMetaData adminMetaData) {
    List<String> ownerKeyList = new ArrayList<>();
    AdminComponentSettingHelper helper = new AdminComponentSettingHelper(this.recordService, adminHeader, this.groupService, this.roleService, this.adminSettingsCacheService, adminMetaData);
    helper.setCompName(compName);
    helper.setParentCompValue(parentOwnerKey);
    AdminComponentGridData parentData = helper.getAdminSettingDataCollection(new HashMap<>());
    List<Map<String, Object>> parentGridData = parentData.getGridData();
    for (Map<String, Object> parentRow : parentGridData) {
      String ownerKeyValue1 = (String)parentRow.get("ownerKeyValue1");
      ownerKeyList.add(ownerKeyValue1);
    } 
    return ownerKeyList;
  }
  
  /**
   * Does nothing for impersonating callers. Existing values are read with a cloned header whose
   * user-preference flag is false, while validation and the write use the original header with the
   * flag set. Unlike updateComponentSettings, it neither evicts the cache nor notifies a listener.
   */
  public void updateAdminSettingUserPreferenceData(String compName, String ownerKey, AdminSettingData[] settingData, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    serverContextAdminHeader.setUserPreference(Boolean.valueOf(true));
    if (!ContextUtils.getContext().isImpersonating()) {
      AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader, false);
      AdminSettingDataContainer adminSettingDataContainer = null;
      try {
        ServerContextAdminHeader serverContextWithoutUserPreferne = (ServerContextAdminHeader)serverContextAdminHeader.clone();
        serverContextWithoutUserPreferne.setUserPreference(Boolean.valueOf(false));
        adminSettingDataContainer = getAdminSettingDataContainer(compName, ownerKey, serverContextWithoutUserPreferne, adminSettingMetaData);
      } catch (CloneNotSupportedException ex) {
        // When cloning fails, the exception is only logged and the container stays null; that null
        // is then passed to the validator and to updateComponentSettingsData.
        LOGGER.info(ex.getMessage());
      } 
      ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
      validator.validateUpdate(compName, ownerKey, settingData, adminSettingMetaData, adminSettingDataContainer);
      updateComponentSettingsData(compName, settingData, serverContextAdminHeader, adminSettingMetaData, adminSettingDataContainer);
    } 
  }
  
  /**
   * Stored values are read through a clone of the header that keeps all of its flags. The update
   * is validated against those stored values and then written. The order afterwards matters: the
   * cache is evicted first, then the logger is updated for "Logger Configuration", and only then
   * is the listener told. A failure in the logger step therefore leaves the records written and
   * the cache evicted, and the listener is not called.
   */
  @Override
  public void updateComponentSettings(String compName, String ownerKey, AdminSettingData[] settingData, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader, false);
    AdminSettingDataContainer adminSettingDataContainer = null;
    try {
      ServerContextAdminHeader serverContextWithoutUserPreferne = (ServerContextAdminHeader)serverContextAdminHeader.clone();
      adminSettingDataContainer = getAdminSettingDataContainer(compName, ownerKey, serverContextWithoutUserPreferne, adminSettingMetaData);
    } catch (CloneNotSupportedException ex) {
      LOGGER.info(ex.getMessage());
    } 
    ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    validator.validateUpdate(compName, ownerKey, settingData, adminSettingMetaData, adminSettingDataContainer);
    updateComponentSettingsData(compName, settingData, serverContextAdminHeader, adminSettingMetaData, adminSettingDataContainer);
    this.adminSettingsCacheService.deleteCachedAdminSettingData(compName, adminHeader);
    if (compName.equals("Logger Configuration"))
      updateLoggerInstance(settingData, adminHeader); 
    // The registrar is called only if the same object also implements the listener interface;
    // otherwise nobody is notified.
    if (this.adminSettingsServiceListenerRegistrar instanceof AdminSettingsServiceListener)
      ((AdminSettingsServiceListener)this.adminSettingsServiceListenerRegistrar)
        .afterUpdateComponentSettings(compName, ownerKey, settingData, serverContextAdminHeader); 
  }
  
  /**
   * Scans the submitted settings for fileName and level; when a name repeats, the last entry wins.
   * A null level counts as 0, and a non-numeric level throws NumberFormatException from
   * Integer.valueOf. For example, [fileName=app.log, level=3] calls createLogger(scope, "app.log",
   * 3). The scope is taken raw from the header, without the default bundle scope fallback.
   */
  private void updateLoggerInstance(AdminSettingData[] settingData, AdminHeader adminHeader) {
    String fileName = null;
    int level = 0;
    String bundleId = adminHeader.getBundleScope();
    AdminSettingData[] datas;
    int i, j;
    for (datas = settingData, j = datas.length, i = 0; i < j; i++) {
      AdminSettingData adminSettingData = datas[i];
      if (adminSettingData.getSettingName().equals("fileName"))
        fileName = adminSettingData.getSettingValue(); 
      if (adminSettingData.getSettingName().equals("level")) {
        String levelSettingValue = adminSettingData.getSettingValue();
        if (levelSettingValue == null) {
          level = 0;
        } else {
          level = Integer.valueOf(adminSettingData.getSettingValue()).intValue();
        } 
      } 
    } 
    // The check covers only the submitted array: a request that omits fileName fails here even if
    // a file name is already stored.
    if (StringUtils.isBlank(fileName))
      throw new RxFrameworkException(104, "Logger Configuration's fileName value can not be empty or null."); 
    // Without a bundle scope in the header, the validated values are accepted but no logger is
    // created.
    if (bundleId != null) {
      com.zaldetra.arsys.rx.services.common.Logger logger = getLoggerService();
      if (logger != null)
        logger.createLogger(bundleId, fileName, level); 
    } 
  }
  
  /**
   * Applies each submitted setting in turn. It looks up the setting's metadata and its stored
   * entry by name, sets the three permissions according to the component's impact row visibility,
   * and then either creates a record (no stored entry) or updates the stored one. The stored
   * container must be non-null here, because its map is read before the loop.
   */
  private void updateComponentSettingsData(String compName, AdminSettingData[] settingData, ServerContextAdminHeader serverContextAdminHeader, AdminSettingMetaData adminSettingMetaData, AdminSettingDataContainer adminSettingDataContainer) {
    Map<String, SettingControlMetaData> settingsDefinitionMap = adminSettingMetaData.getSettingControlMetaDataMapBySettingName();
    Map<String, AdminSettingData> adminSettingDataMap = adminSettingDataContainer.getAdminSettingDataMap();
    AdminSettingData[] datas;
    int i, j;
    for (datas = settingData, j = datas.length, i = 0; i < j; ) {
      AdminSettingData data = datas[i];
      SettingControlMetaData metaData = settingsDefinitionMap.get(data.getSettingName());
      AdminSettingData adminSettingData = adminSettingDataMap.get(data.getSettingName());
      String submitter = null;
      // The submitter comes only from the stored entry; a setting that has no stored entry yet
      // keeps a null submitter.
      if (adminSettingData != null)
        submitter = adminSettingData.getSubmitter(); 
      // User visibility: all three permissions take the component-level write permission, and
      // ownerKeyValue3 and the user prefix take the stored LoginName value. If no LoginName is
      // stored, the entry keeps the component permission without any user prefix.
      if (CompImpactRowVisibilityEnum.User.displayValue().equals(adminSettingMetaData.getImpactRowVisibility())) {
        data.setAssigneeGroupPermission(adminSettingMetaData.getWritePermission());
        data.setReadPermission(adminSettingMetaData.getWritePermission());
        data.setWritePermission(adminSettingMetaData.getWritePermission());
        AdminSettingData loginNameAdminSettingData = adminSettingDataMap.get("LoginName");
        if (loginNameAdminSettingData != null) {
          String loginName = loginNameAdminSettingData.getSettingValue();
          data.setOwnerKeyValue3(loginName);
          updatePermissionsWithUser(data, loginName);
        } 
      } else {
        // Group/role visibility copies the submitted assignee permission into read and write, so
        // the client's assignee value controls all three.
        if (CompImpactRowVisibilityEnum.GroupRole.displayValue().equals(adminSettingMetaData.getImpactRowVisibility())) {
          String assigneeGroupPermission = data.getAssigneeGroupPermission();
          data.setAssigneeGroupPermission(assigneeGroupPermission);
          data.setReadPermission(assigneeGroupPermission);
          data.setWritePermission(assigneeGroupPermission);
        } else if (metaData != null) {
          data.setAssigneeGroupPermission(metaData.getAssigneeGroupPermission());
          data.setReadPermission(metaData.getReadPermission());
          data.setWritePermission(metaData.getWritePermission());
        } 
        // A null submitter makes updatePermissionsWithUser a no-op, so new settings get no user
        // prefix in this branch.
        updatePermissionsWithUser(data, submitter);
      } 
      // No stored entry means the setting is new for this instance: a one-element array is
      // converted and created directly, and the owner keys on the submitted entry reach the
      // record.
      if (adminSettingData == null) {
        String recordDefName = getStorageDefinition(compName, serverContextAdminHeader);
        AdminSettingData[] adminSettingValue = new AdminSettingData[1];
        adminSettingValue[0] = data;
        RecordInstance[] recordInstance = convertToRecordInstances(recordDefName, adminSettingValue, settingsDefinitionMap, serverContextAdminHeader);
        this.recordService.createRecordInstance(recordInstance[0]);
      } else {
        // The private overload checks the setting id against the stored record before writing. The
        // full submitted array is passed on for the URL check in the masked-password case.
        updateComponentSettings(compName, metaData, data, serverContextAdminHeader, settingData);
      } 
      i++;
    } 
  }
  
  /**
   * Updates one stored setting record. The setting id must be non-blank. The stored record's field
   * 3204, where convertToRecordInstances puts the setting name, must equal the submitted name.
   * Either mismatch throws RxException before anything is written. Errors from the update are
   * unwrapped with the same license-code rule as the create path, except that any Exception is
   * caught here.
   */
  private void updateComponentSettings(String compName, SettingControlMetaData metaData, AdminSettingData settingData, ServerContextAdminHeader adminHeader, AdminSettingData[] componentSettingData) {
    if (StringUtils.isBlank(settingData.getSettingId()))
      throw new RxException("Invalid Setting ID for " + settingData.getSettingName()); 
    String recordDefName = getStorageDefinition(compName, adminHeader);
    RecordInstance recordInstance = this.recordService.getRecordInstance(recordDefName, settingData.getSettingId());
    String settingName = recordInstance.getFieldValue(3204);
    if (!settingName.equals(settingData.getSettingName()))
      throw new RxException("Invalid setting name " + settingData.getSettingName() + " for Setting ID " + settingData
          .getSettingId()); 
    // Changes only the value, secure value, file fields and security labels of the fetched record;
    // its owner keys and component name stay as stored.
    setValuesIntoRecordInstance(metaData, settingData, recordInstance, componentSettingData);
    try {
      this.recordService.updateRecordInstance(recordInstance);
    } catch (Exception ex) {
      Throwable clause = ex.getCause();
      if (clause instanceof com.zaldetra.arsys.domain.etc.ARException) {
        com.zaldetra.arsys.domain.etc.ARException arEx = (com.zaldetra.arsys.domain.etc.ARException)clause;
        int errorCode = arEx.getLastStatus().first().getMessageNum();
        if (isLicenseRelatedError(errorCode))
          throw new RxException(clause); 
        throw new RxException(ex);
      } 
      throw ex;
    } 
  }
  
  /**
   * The owner key is validated against the data actually found for it before the recursive delete
   * starts. Only this component's cached data is evicted, after the delete has finished.
   */
  @Override
  public void deleteComponentSettings(String compName, String ownerKey, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader);
    AdminSettingDataContainer adminSettingDataContainer = getAdminSettingDataContainer(compName, ownerKey, serverContextAdminHeader, adminSettingMetaData);
    ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    validator.validateOwnerKey(compName, ownerKey, adminSettingMetaData, adminSettingDataContainer);
    deleteComponent(compName, ownerKey, serverContextAdminHeader);
    this.adminSettingsCacheService.deleteCachedAdminSettingData(compName, adminHeader);
  }
  
  /**
   * User-preference variant: an impersonating caller deletes nothing and gets no error. No cache
   * eviction follows the delete.
   */
  public void deleteUserPreferenceComponentSettings(String compName, String ownerKey, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    serverContextAdminHeader.setUserPreference(Boolean.valueOf(true));
    if (!ContextUtils.getContext().isImpersonating()) {
      AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader);
      AdminSettingDataContainer adminSettingDataContainer = getAdminSettingDataContainer(compName, ownerKey, serverContextAdminHeader, adminSettingMetaData);
      ComponentValidator validator = new ComponentValidator(this.recordService, serverContextAdminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
      validator.validateOwnerKey(compName, ownerKey, adminSettingMetaData, adminSettingDataContainer);
      deleteComponent(compName, ownerKey, serverContextAdminHeader);
    } 
  }
  
  /**
   * Deletes one component instance and, first, all child instances under it, depth first. The
   * metadata, the child grids and this instance's settings are read under an internal call
   * context. The permission check uses metadata read in the caller's own context. The caller's
   * context is restored after each internal step.
   */
  private void deleteComponent(String compName, String ownerKey, ServerContextAdminHeader adminHeader) {
    AdminSettingMetaDataHelper metaDataHelper = new AdminSettingMetaDataHelper(this.recordService, adminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    metaDataHelper.setCompName(compName);
    CallContext context = ContextUtils.getContext();
    AdminSettingMetaData adminSettingMetaData;
    try {
      CallContext internalCallContext = createInternalCallContext(context);
      ThreadLocalStorage.initialize(internalCallContext);
      ContextUtils.setCallContext(internalCallContext);
      // The two true flags request the component metadata in full; the child components among the
      // groups drive the recursion below.
      adminSettingMetaData = metaDataHelper.getComponentMetaData(true, true);
    } finally {
      ThreadLocalStorage.cleanUp();
      ContextUtils.setCallContext(context);
    } 
    List<SettingGroup> settingGroups = adminSettingMetaData.getGroups();
    for (SettingGroup settingGroup : settingGroups) {
      // Only groups flagged as components are child components; ordinary setting groups are
      // skipped.
      if (settingGroup.isComponent()) {
        AdminComponentSettingHelper settingHelper = new AdminComponentSettingHelper(this.recordService, adminHeader, this.groupService, this.roleService, this.adminSettingsCacheService, adminSettingMetaData);
        settingHelper.setCompName(settingGroup.getName());
        settingHelper.setParentCompValue(ownerKey);
        AdminComponentGridData adminComponentGridData;
        try {
          CallContext internalCallContext = createInternalCallContext(context);
          ThreadLocalStorage.initialize(internalCallContext);
          ContextUtils.setCallContext(internalCallContext);
          // The child grid is read under the internal context, so every child row under this owner
          // key is found before the recursive delete.
          adminComponentGridData = settingHelper.getAdminSettingDataCollection(new HashMap<>());
        } finally {
          ThreadLocalStorage.cleanUp();
          ContextUtils.setCallContext(context);
        } 
        List<Map<String, Object>> gridData = adminComponentGridData.getGridData();
        // Each child row's ownerKeyValue1 identifies one child instance, which is deleted through
        // the same method, so grandchildren go first.
        for (Map<String, Object> row : gridData)
          deleteComponent(settingGroup.getName(), (String)row.get("ownerKeyValue1"), adminHeader); 
      } 
    } 
    List<AdminSettingData> settingsData;
    try {
      CallContext internalCallContext = createInternalCallContext(context);
      ThreadLocalStorage.initialize(internalCallContext);
      ContextUtils.setCallContext(internalCallContext);
      AdminComponentSettingHelper helper = new AdminComponentSettingHelper(this.recordService, adminHeader, this.groupService, this.roleService, this.adminSettingsCacheService, adminSettingMetaData);
      helper.setCompName(compName);
      helper.setCompValue(ownerKey);
      AdminSettingDataContainer adminSettingDataContainer = helper.getAdminSettingData();
      settingsData = adminSettingDataContainer.getValues();
    } finally {
      ThreadLocalStorage.cleanUp();
      ContextUtils.setCallContext(context);
    } 
    // An instance with no stored settings skips the permission check and deletes nothing.
    if (!settingsData.isEmpty()) {
      // Runs after the caller's context is restored, so the create permission reflects the real
      // caller. Components with User visibility need no create permission; any other visibility
      // needs a create permission that is true.
      AdminSettingMetaData adminSettingMetaDataUserContext = metaDataHelper.getComponentMetaData(true, true);
      if (!CompImpactRowVisibilityEnum.User.<String>displayValue()
        .equals(adminSettingMetaDataUserContext.getImpactRowVisibility()) && (adminSettingMetaDataUserContext
        .getCreatePermission() == null || !adminSettingMetaDataUserContext.getCreatePermission().booleanValue()))
        throw new RxException("You do not have create/delete permission of [" + adminSettingMetaData.getCompName() + "]."); 
    } 
    for (AdminSettingData data : settingsData)
      deleteComponentSettingData(data, adminHeader); 
  }
  
  /**
   * Deletes one setting record. A probe read comes first. If that read fails with an ARException
   * whose message number is 302, the delete runs under the internal ARSERVER context instead.
   * Other ARException codes are rethrown. An RxException without an ARException cause is only
   * logged, and the delete then runs in the caller's context.
   */
  private void deleteComponentSettingData(AdminSettingData data, ServerContextAdminHeader adminHeader) {
    String recordInstanceId = data.getSettingId();
    String recordDefName = getStorageDefinition(data.getComponentName(), adminHeader);
    boolean isAdminPermissionNeeded = false;
    try {
      this.recordService.getRecordInstance(recordDefName, recordInstanceId);
    } catch (RxException ex) {
      LOGGER.info(ex.getMessage());
      // The exception is logged before its cause is inspected, so even the failures that are
      // handled leave an info entry.
      Throwable clause = ex.getCause();
      if (clause instanceof com.zaldetra.arsys.domain.etc.ARException) {
        com.zaldetra.arsys.domain.etc.ARException arEx = (com.zaldetra.arsys.domain.etc.ARException)clause;
        int errorCode = arEx.getLastStatus().first().getMessageNum();
        if (302 == errorCode) {
          isAdminPermissionNeeded = true;
        } else {
          throw ex;
        } 
      } 
    } 
    if (!isAdminPermissionNeeded) {
      this.recordService.deleteRecordInstance(recordDefName, recordInstanceId);
    } else {
      // Same swap-and-restore pattern as elsewhere: the finally block puts the caller's context
      // back even if the delete throws.
      CallContext context = ContextUtils.getContext();
      try {
        CallContext internalCallContext = createInternalCallContext(context);
        ThreadLocalStorage.initialize(internalCallContext);
        ContextUtils.setCallContext(internalCallContext);
        this.recordService.deleteRecordInstance(recordDefName, recordInstanceId);
      } finally {
        ThreadLocalStorage.cleanUp();
        ContextUtils.setCallContext(context);
      } 
    } 
  }
  
  /**
   * Removes the stored values of one setting across the component's instances, as returned by the
   * helper's lookup by setting name. Each value goes through the single-record delete with its
   * probe and fallback.
   */
  private void deleteComponentSettingData(String compName, String settingName, ServerContextAdminHeader adminHeader, AdminSettingMetaData adminSettingMetaData) {
    AdminComponentSettingHelper helper = new AdminComponentSettingHelper(this.recordService, adminHeader, this.groupService, this.roleService, this.adminSettingsCacheService, adminSettingMetaData);
    helper.setCompName(compName);
    AdminSettingDataContainer dataContainer = helper.getAdminSettingData(settingName);
    List<AdminSettingData> settingDataList = dataContainer.getValues();
    for (AdminSettingData data : settingDataList)
      deleteComponentSettingData(data, adminHeader); 
  }
  
  /**
   * A null owner key asks the helper for the component's data without narrowing to one instance;
   * every returned entry is deleted.
   */
  private void deleteComponentSettingsData(String compName, ServerContextAdminHeader adminHeader, AdminSettingMetaData adminSettingMetaData) {
    AdminSettingDataContainer dataContainer = getAdminSettingDataContainer(compName, null, adminHeader, adminSettingMetaData);
    List<AdminSettingData> settingDataList = dataContainer.getValues();
    for (AdminSettingData data : settingDataList)
      deleteComponentSettingData(data, adminHeader); 
  }
  
  /**
   * Adds an entry for each optional control the client did not send; a control counts as optional
   * when its required value is null or equals the No display value. The added entries carry the
   * control's default value and parentOwnerKey as owner key 2, and are appended after the
   * submitted entries in control order. For example, submitted [a] with optional controls [a, b,
   * c] gives [a, b(default), c(default)]. Required controls are never filled in.
   */
  private AdminSettingData[] updateOptionalMissingSettings(String compName, String parentOwnerKey, AdminSettingData[] settingData, List<SettingControlMetaData> controls, AdminHeader adminHeader) {
    List<SettingControlMetaData> optionalControls = new ArrayList<>();
    for (SettingControlMetaData control : controls) {
      if (control.getRequired() == null || control.getRequired().equals(CompRequiredEnum.No.displayValue()))
        optionalControls.add(control); 
    } 
    if (!optionalControls.isEmpty()) {
      List<AdminSettingData> optionalSettingData = new ArrayList<>();
      for (SettingControlMetaData control : optionalControls) {
        boolean settingPresent = false;
        AdminSettingData[] datas;
        int i, j;
        // Matching is by exact setting name; the loop stops at the first hit.
        for (datas = settingData, j = datas.length, i = 0; i < j; ) {
          AdminSettingData data = datas[i];
          if (data.getSettingName().equals(control.getId())) {
            settingPresent = true;
            break;
          } 
          i++;
        } 
        if (!settingPresent) {
          AdminSettingData data = new AdminSettingData();
          data.setSettingName(control.getId());
          data.setComponentName(compName);
          data.setOwnerKeyValue2(parentOwnerKey);
          // The parent component name is copied from the first submitted entry, so the submitted
          // array must be non-empty whenever an optional setting is missing.
          data.setParentComponentName(settingData[0].getParentComponentName());
          String settingValue = control.getDefaultValue();
          data.setSettingValue(settingValue);
          String dataType = control.getDataType();
          CompSettingDataTypeEnum dataTypeEnum = CompSettingDataTypeEnum.getEnum(dataType);
          // Attachment settings get empty file name and type. Because convertToRecordInstances
          // writes those fields whenever they are non-null, the record gets empty file fields
          // rather than none.
          if (dataTypeEnum.equals(CompSettingDataTypeEnum.Attachment)) {
            data.setFileName("");
            data.setFileType("");
          } 
          optionalSettingData.add(data);
        } 
      } 
      // The result is always a new array when any control is optional, even if nothing was
      // missing; otherwise the input array is returned as is.
      AdminSettingData[] newSttingData = new AdminSettingData[settingData.length + optionalSettingData.size()];
      System.arraycopy(settingData, 0, newSttingData, 0, settingData.length);
      System.arraycopy(optionalSettingData.toArray(), 0, newSttingData, settingData.length, optionalSettingData.size());
      return newSttingData;
    } 
    return settingData;
  }
  
  /**
   * Every component shares one storage record definition; the name and header are not consulted.
   */
  private String getStorageDefinition(String compName, ServerContextAdminHeader adminHeader) {
    AdminRecordDefinitions adminRecordDefinitions = new AdminRecordDefinitions();
    return adminRecordDefinitions.getSettingStorageDefinition();
  }
  
  /**
   * Builds one record per entry, in the same order. A null input yields an empty array. Each
   * record gets the setting name (both as short description and in 3204), the component (3200),
   * the value (3205) or the secure value (3206), the parent component (3257) and the bundle scope
   * (61001). Optional ids and owner keys follow. Permissions become security labels on the built
   * record.
   */
  private RecordInstance[] convertToRecordInstances(String recordDefinitionName, AdminSettingData[] adminSettingValues, Map<String, SettingControlMetaData> settingsDefinitionMap, ServerContextAdminHeader adminHeader) {
    RecordInstance[] recordInstances = new RecordInstance[0];
    if (adminSettingValues != null) {
      int cnt = 0;
      recordInstances = new RecordInstance[adminSettingValues.length];
      AdminSettingData[] datas;
      int i, j;
      for (datas = adminSettingValues, j = datas.length, i = 0; i < j; ) {
        AdminSettingData adminSettingValue = datas[i];
        String settingValue = adminSettingValue.getSettingValue();
        String secureData = null;
        secureData = getSecureDataValue(settingsDefinitionMap, adminSettingValue, adminHeader);
        // A secure setting is stored only in 3206; its plain value field 3205 is set to null.
        if (secureData != null)
          settingValue = null; 
        RecordInstanceBuilder builder = new RecordInstanceBuilder();
        builder = builder.withRecordDefinitionName(recordDefinitionName)
          .withField(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), adminSettingValue.getSettingName())
          .withField(3200, adminSettingValue.getComponentName())
          .withField(3204, adminSettingValue.getSettingName())
          .withField(3205, settingValue)
          .withField(3206, secureData)
          .withField(3257, adminSettingValue.getParentComponentName())
          .withField(61001, getBundleScope(adminHeader));
        // A non-blank setting id becomes both the record id and the GUID, trimmed, so the record
        // addresses an existing stored setting.
        if (StringUtils.isNotBlank(adminSettingValue.getSettingId())) {
          String settingId = adminSettingValue.getSettingId().trim();
          builder = builder.withField(ReservedFieldId.RECORD_ID.id(), settingId)
            .withField(ReservedFieldId.GUID.id(), settingId);
        } 
        // Overwrites the untrimmed parent name written above with a trimmed one; a blank parent
        // name keeps the value written above.
        if (adminSettingValue.getParentComponentName() != null && adminSettingValue.getParentComponentName().trim().length() != 0)
          builder = builder.withField(3257, adminSettingValue.getParentComponentName().trim()); 
        // Owner keys are written only when non-blank after trimming; a blank owner key leaves its
        // field unset.
        if (adminSettingValue.getOwnerKeyValue1() != null && adminSettingValue.getOwnerKeyValue1().trim().length() != 0)
          builder = builder.withField(3267, adminSettingValue.getOwnerKeyValue1().trim()); 
        if (adminSettingValue.getOwnerKeyValue2() != null && adminSettingValue.getOwnerKeyValue2().trim().length() != 0)
          builder = builder.withField(3268, adminSettingValue.getOwnerKeyValue2().trim()); 
        if (adminSettingValue.getOwnerKeyValue3() != null && adminSettingValue.getOwnerKeyValue3().trim().length() != 0)
          builder = builder.withField(3269, adminSettingValue.getOwnerKeyValue3().trim()); 
        // File name and type are written whenever non-null, even when empty.
        if (adminSettingValue.getFileName() != null)
          builder = builder.withField(3270, adminSettingValue.getFileName().trim()); 
        if (adminSettingValue.getFileType() != null)
          builder = builder.withField(3272, adminSettingValue.getFileType().trim()); 
        RecordInstance recordInstance = builder.build();
        // All three labels are set on the built record, so the permissions chosen earlier must
        // already be on the entry by this point.
        AdminSettingSecurityLabel adminSettingSecurityLabel = new AdminSettingSecurityLabel(this.groupService, this.roleService);
        adminSettingSecurityLabel.updatePermittedGroupsBySecurityLabel(recordInstance, "Shared Settings Write", adminSettingValue
            .getWritePermission());
        adminSettingSecurityLabel.updatePermittedGroupsBySecurityLabel(recordInstance, "Shared Settings Read", adminSettingValue
            .getReadPermission());
        adminSettingSecurityLabel.updatePermittedGroupsBySecurityLabel(recordInstance, "Assignee Group", adminSettingValue
            .getAssigneeGroupPermission());
        recordInstances[cnt++] = recordInstance;
        i++;
      } 
      return recordInstances;
    } 
    return recordInstances;
  }
  
  /**
   * Returns the value to store in the secure field, or null. In a user-preference request the
   * LoginName setting is never secure. Otherwise a setting with no definition counts as Character,
   * and only a SecureData type yields its value.
   */
  private String getSecureDataValue(Map<String, SettingControlMetaData> settingsDefinitionMap, AdminSettingData adminSettingValue, ServerContextAdminHeader adminHeader) {
    String secureData = null;
    if (!adminHeader.isUserPreference() || !"LoginName".equals(adminSettingValue.getSettingName())) {
      SettingControlMetaData definition = settingsDefinitionMap.get(adminSettingValue
          .getSettingName());
      CompSettingDataTypeEnum dataType = CompSettingDataTypeEnum.Character;
      if (definition != null)
        dataType = CompSettingDataTypeEnum.getEnum(definition.getDataType()); 
      if (CompSettingDataTypeEnum.SecureData.equals(dataType))
        secureData = adminSettingValue.getSettingValue(); 
    } 
    return secureData;
  }
  
  /**
   * Sets the three permissions on every entry before records are built; null metadata changes
   * nothing. User visibility takes the first LoginName value as owner and gives every entry the
   * component write permission plus that user. If no LoginName is present, the entries stay as
   * they are. Other visibilities set permissions per entry and then add the entry's submitter, or
   * the logged-in user when the submitter is blank.
   */
  private void updateAdminSettingPermission(AdminSettingData[] adminSettingsData, AdminSettingMetaData adminSettingMetaData, Map<String, SettingControlMetaData> settingsDefinitionMap, ServerContextAdminHeader adminHeader) {
    if (adminSettingMetaData != null) {
      AdminSettingData[] datas;
      int k, m;
      CompImpactRowVisibilityEnum impactRowVisibility = CompImpactRowVisibilityEnum.getEnum(adminSettingMetaData.getImpactRowVisibility());
      // For example, with component write permission "Editors" and LoginName "bob", every entry
      // gets "'bob';Editors" for read, write and assignee, and owner key 3 "bob".
      if (CompImpactRowVisibilityEnum.User.equals(impactRowVisibility)) {
        String loginName = null;
        for (datas = adminSettingsData, m = datas.length, k = 0; k < m; ) {
          AdminSettingData adminSettingData = datas[k];
          if ("LoginName".equals(adminSettingData.getSettingName())) {
            loginName = adminSettingData.getSettingValue();
            break;
          } 
          k++;
        } 
        if (loginName != null) {
          String writePermission = adminSettingMetaData.getWritePermission();
          for (datas = adminSettingsData, m = datas.length, k = 0; k < m; ) {
            AdminSettingData adminSettingValue = datas[k];
            adminSettingValue.setAssigneeGroupPermission(writePermission);
            adminSettingValue.setReadPermission(writePermission);
            adminSettingValue.setWritePermission(writePermission);
            adminSettingValue.setOwnerKeyValue3(loginName);
            updatePermissionsWithUser(adminSettingValue, loginName);
            k++;
          } 
        } 
      } else {
        for (datas = adminSettingsData, m = datas.length, k = 0; k < m; ) {
          AdminSettingData adminSettingValue = datas[k];
          // Group/role: the entry's own assignee permission is copied to read and write. For
          // example, assignee "Sales" with no submitter and user bob ends as "'bob';Sales" on all
          // three.
          if (CompImpactRowVisibilityEnum.GroupRole.equals(impactRowVisibility)) {
            String assigneeGroupPermission = adminSettingValue.getAssigneeGroupPermission();
            adminSettingValue.setAssigneeGroupPermission(assigneeGroupPermission);
            adminSettingValue.setReadPermission(assigneeGroupPermission);
            adminSettingValue.setWritePermission(assigneeGroupPermission);
          } else {
            // Here the permissions come from the component-level metadata, and only for entries
            // that have a setting definition. Entries without one keep what they had before the
            // user is added.
            SettingControlMetaData definition = settingsDefinitionMap.get(adminSettingValue.getSettingName());
            if (definition != null) {
              adminSettingValue.setAssigneeGroupPermission(adminSettingMetaData.getAssigneeGroupPermission());
              adminSettingValue.setReadPermission(adminSettingMetaData.getReadPermission());
              adminSettingValue.setWritePermission(adminSettingMetaData.getWritePermission());
            } 
          } 
          String submitter = adminSettingValue.getSubmitter();
          if (StringUtils.isBlank(submitter))
            submitter = adminHeader.getLoggedInUser(); 
          updatePermissionsWithUser(adminSettingValue, submitter);
          k++;
        } 
      } 
    } 
  }
  
  /**
   * Writes a submitted setting into a fetched record, but only into fields the record already
   * holds: 3205, 3206, 3270 and 3272. A setting without metadata counts as Character. For a
   * non-secure setting the secure field is set to null. For a secure setting the plain value is
   * set to null. The three security labels are then rebuilt from the entry's permissions.
   */
  private void setValuesIntoRecordInstance(SettingControlMetaData metaData, AdminSettingData settingData, RecordInstance recordInstance, AdminSettingData[] componentSettingData) {
    CompSettingDataTypeEnum dataType = CompSettingDataTypeEnum.Character;
    if (metaData != null)
      dataType = CompSettingDataTypeEnum.getEnum(metaData.getDataType()); 
    String settingValue = settingData.getSettingValue();
    String secureData = null;
    if (CompSettingDataTypeEnum.SecureData.equals(dataType)) {
      secureData = settingValue;
      settingValue = null;
    } 
    Map<Integer, FieldInstance> fieldInstances = recordInstance.getFieldInstances();
    // Only the values of existing field instances change; the map itself is not modified, so
    // iterating its key set stays valid.
    for (Integer key : fieldInstances.keySet()) {
      FieldInstance fieldInstance = fieldInstances.get(key);
      switch (fieldInstance.getId()) {
        case 3205:
          fieldInstance.setValue(settingValue);
          break;
        case 3206:
          // A masked secure value keeps the stored one; only check that no URL setting changed with it.
          if (secureData != null && secureData.equals("****")) {
            validateURLConfigChange(componentSettingData);
            break;
          } 
          fieldInstance.setValue(secureData);
          break;
        case 3270:
          fieldInstance.setValue(settingData.getFileName());
          break;
        case 3272:
          fieldInstance.setValue(settingData.getFileType());
          break;
      } 
    } 
    // Labels are applied after the field values, using permissions the caller has already set on
    // the entry.
    AdminSettingSecurityLabel adminSettingSecurityLabel = new AdminSettingSecurityLabel(this.groupService, this.roleService);
    adminSettingSecurityLabel.updatePermittedGroupsBySecurityLabel(recordInstance, "Shared Settings Write", settingData.getWritePermission());
    adminSettingSecurityLabel.updatePermittedGroupsBySecurityLabel(recordInstance, "Shared Settings Read", settingData.getReadPermission());
    adminSettingSecurityLabel.updatePermittedGroupsBySecurityLabel(recordInstance, "Assignee Group", settingData.getAssigneeGroupPermission());
  }
  
  /**
   * Guards a save that keeps a masked password. For each submitted setting whose name contains
   * "url" in any case, it reads the component's stored data and compares the stored value with the
   * submitted one. A stored non-null value that differs triggers an error log and
   * RxFrameworkException 9182. For example, stored "host-a" with submitted "host-b" fails, while
   * an equal value or no stored value passes. A null array skips the check.
   */
  private void validateURLConfigChange(AdminSettingData[] componentSettingData) {
    if (componentSettingData != null) {
      Pattern pattern = Pattern.compile(".*url.*", 2);
      AdminSettingData[] datas;
      int i, j;
      for (datas = componentSettingData, j = datas.length, i = 0; i < j; ) {
        Matcher matcher;
        AdminSettingData data = datas[i];
        if ((matcher = pattern.matcher(data.getSettingName())).find()) {
          LOGGER.debug("Actual URL settings name: " + data.getSettingName());
          // A fresh header is built with the English locale, the bundle scope held in the
          // thread-local "default-bundle-scope" and global space false, so the comparison does not
          // depend on the caller's header.
          AdminHeader adminHeader = new AdminHeader();
          adminHeader.setLocale(Locale.ENGLISH);
          adminHeader.setBundleScope((String)ThreadLocalContext.getValue("default-bundle-scope"));
          adminHeader.setGlobalSpace(Boolean.valueOf(false));
          // Goes through the public read, which also validates the component and builds a header
          // that carries the current user.
          AdminSettingDataContainer adminSettingDataContainer = getAdminSettingData(data.getComponentName(), 
              adminHeader);
          Optional<AdminSettingData> adminSettingDBData = adminSettingDataContainer.getValues().stream()
            .filter(dbData -> dbData.getSettingName().equals(data.getSettingName())).findFirst();
          // Only a stored setting of the same name with a non-null value is compared; a setting
          // that has never been stored passes.
          if (!adminSettingDBData.isEmpty() && adminSettingDBData
            .get().getSettingValue() != null && !adminSettingDBData.get()
            .getSettingValue().equals(data.getSettingValue())) {
            LOGGER.error("Component : {}, Setting Name: {} is being saved with masked passwrd where old URL {} did not match with new URL {}.", data
                .getComponentName(), data
                .getSettingName(), adminSettingDBData
                .get().getSettingValue(), data
                .getSettingValue());
            throw new RxFrameworkException(9182, 
                new Object[] { data.getSettingName() });
          } 
        } 
        i++;
      } 
    } 
  }
  
  /**
   * Lists component definitions as grid rows. It adds two predicates to the caller's query map,
   * which it modifies in place: the component base record definition, and field 61001 set to the
   * bundle scope. Because getBundleScope falls back to a default, the scope predicate is always
   * added. Each row maps 3200 to component, 3257 to parentComponent, and the display values of
   * 3252 and 3265 to custom and showInLocation.
   */
  public DataPage getComponents(DataPageQueryParameters dataPageQueryParameters, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    AdminRecordDefinitions adminRecordDefinitions = new AdminRecordDefinitions();
    QueryPredicate recordDefinitionPredicate = new QueryPredicate("recorddefinition", adminRecordDefinitions.getComponentBaseDefinition());
    dataPageQueryParameters.getQueryPredicatesByName().put("recorddefinition", recordDefinitionPredicate);
    if (getBundleScope(serverContextAdminHeader) != null) {
      QueryPredicate applicationPredicate = new QueryPredicate(Integer.toString(61001), getBundleScope(serverContextAdminHeader));
      dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(61001), applicationPredicate);
    } 
    DataPage componentDataPage = this.recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
    List<? extends Object> componentListData = componentDataPage.getData();
    List<Map<String, Object>> gridData = new ArrayList<>();
    for (Object obj : componentListData) {
      // Each row of the record page is a map keyed by the field id as a string, which is why the
      // lookups below use Integer.toString.
      Map<String, Object> recordInstance = (Map<String, Object>)obj;
      String component = (String)recordInstance.get(Integer.toString(3200));
      String parentComponent = (String)recordInstance.get(Integer.toString(3257));
      Integer viewToOpenInt = (Integer)recordInstance.get(Integer.toString(3252));
      CompViewToOpenEnum viewToOpenEnum = CompViewToOpenEnum.getEnum(viewToOpenInt);
      Integer showInLocationInt = (Integer)recordInstance.get(Integer.toString(3265));
      String showInLocation = CompShowInLocationEnum.getEnum(showInLocationInt).<String>displayValue();
      Map<String, Object> row = new LinkedHashMap<>();
      row.put("component", component);
      row.put("parentComponent", parentComponent);
      row.put("custom", viewToOpenEnum.<String>displayValue());
      row.put("showInLocation", showInLocation);
      gridData.add(row);
    } 
    // The total is the number of rows on this page, not the number of matching records.
    DataPage dataPage = new DataPage(Integer.valueOf(gridData.size()), gridData);
    return dataPage;
  }
  
  /**
   * Lists every component in the bundle scope in one page (unbounded page size, start 0,
   * record-instance data page type). It evicts cached metadata and deletes the definition of each
   * top-level component. Child components are skipped here because deleteCompDefinition removes
   * them recursively with their parent. This path does not run the upgrade-mode check.
   */
  @Override
  public void deleteComponents(String bundleScope) {
    Map<String, List<String>> queryParametersByName = new HashMap<>();
    List<String> param = new ArrayList<>();
    param.add(Integer.toString(DataPage.INFINITE_PAGE_SIZE.intValue()));
    queryParametersByName.put("pageSize", param);
    param = new ArrayList<>();
    param.add("0");
    queryParametersByName.put("startIndex", param);
    param = new ArrayList<>();
    param.add("com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery");
    queryParametersByName.put("dataPageType", param);
    DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
    AdminHeader header = new AdminHeader();
    header.setLocale(Locale.ENGLISH);
    header.setBundleScope(bundleScope);
    header.setGlobalSpace(Boolean.valueOf(false));
    DataPage dataPage = getComponents(dataPageQueryParameters, header);
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(header);
    List<? extends Object> componentListData = dataPage.getData();
    for (Object obj : componentListData) {
      Map<String, Object> recordInstance = (Map<String, Object>)obj;
      String componentName = (String)recordInstance.get("component");
      String parentComponent = (String)recordInstance.get("parentComponent");
      // A blank parent marks a top-level component; a child row is left for its parent's recursive
      // delete.
      if (StringUtils.isBlank(parentComponent)) {
        this.adminSettingsCacheService.deleteCachedAdminSettingsMetaData(componentName, serverContextAdminHeader);
        deleteCompDefinition(componentName, serverContextAdminHeader);
      } 
    } 
  }
  
  /**
   * Rejects unknown names with "Invalid Component Name." directly followed by the name. The
   * definition is then read with its settings.
   */
  @Override
  public AdminComponentDefinition getComponentDefinition(String compName, AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    ComponentDefinitionValidator validator = new ComponentDefinitionValidator(this.recordService, this.groupService, this.roleService, serverContextAdminHeader);
    if (!validator.isComponentExists(compName))
      throw new RxException("Invalid Component Name." + compName); 
    // getCompDefinition asks the helper for settings (true) whatever includeSettings holds.
    AdminComponentDefinition adminComponentDefinition = getCompDefinition(compName, true, serverContextAdminHeader);
    return adminComponentDefinition;
  }
  
  /**
   * Always requests settings from the helper, so both callers receive the same shape of
   * definition.
   */
  private AdminComponentDefinition getCompDefinition(String compName, boolean includeSettings, ServerContextAdminHeader adminHeader) {
    AdminComponentDefinitionHelper helper = new AdminComponentDefinitionHelper(this.recordService, this.groupService, this.roleService, adminHeader);
    helper.setCompName(compName);
    return helper.getComponentDefinition(true);
  }
  
  /**
   * The upgrade-mode check runs before anything else, so a blocked call does no validation work.
   */
  @Override
  public void createComponentDefinition(AdminComponentDefinition adminComponentDefinition, AdminHeader adminHeader) {
    validateAdminCallInUpgradeMode(ContextUtils.getContext());
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    ComponentDefinitionValidator validator = new ComponentDefinitionValidator(this.recordService, this.groupService, this.roleService, serverContextAdminHeader);
    validator.validateComponentDefinitionCreate(adminComponentDefinition);
    createCompDefinition(adminComponentDefinition, serverContextAdminHeader);
  }
  
  /**
   * Normalises impact row visibility before the definition is stored. Afterwards it evicts the
   * parent's cached metadata, because the parent lists its child components among its groups.
   */
  private void createCompDefinition(AdminComponentDefinition definition, ServerContextAdminHeader adminHeader) {
    updateImpactRowVisibility(definition, adminHeader);
    AdminComponentDefinitionHelper helper = new AdminComponentDefinitionHelper(this.recordService, this.groupService, this.roleService, adminHeader);
    helper.setCompName(definition.getComponentName());
    helper.createComponentDefinition(definition);
    if (StringUtils.isNotBlank(definition.getParentComponentName()))
      this.adminSettingsCacheService.deleteCachedAdminSettingsMetaData(definition.getParentComponentName(), adminHeader); 
  }
  
  /**
   * A child component inherits its parent's visibility, normalised through the enum. A top-level
   * component keeps its own visibility unless it does not support multiple instances, in which
   * case it is forced to None. For example, a single-instance component submitted with User
   * visibility is stored as None.
   */
  private void updateImpactRowVisibility(AdminComponentDefinition definition, ServerContextAdminHeader adminHeader) {
    String parentCompName = definition.getParentComponentName();
    if (StringUtils.isNotBlank(parentCompName)) {
      AdminComponentDefinition adminComponentDefinitionParent = getCompDefinition(parentCompName, false, adminHeader);
      String impactRowVisibilityParent = adminComponentDefinitionParent.getImpactRowVisibility();
      CompImpactRowVisibilityEnum impactRowVisibilityParentEnum = CompImpactRowVisibilityEnum.getEnum(impactRowVisibilityParent);
      definition.setImpactRowVisibility(impactRowVisibilityParentEnum.<String>displayValue());
    } else {
      String impactRowVisibility = definition.getImpactRowVisibility();
      CompImpactRowVisibilityEnum impactRowVisibilityEnum = CompImpactRowVisibilityEnum.getEnum(impactRowVisibility);
      CompMultiplesEnum multiples = CompMultiplesEnum.getEnum(definition.isSupportsMultiple());
      if (CompMultiplesEnum.No.equals(multiples))
        impactRowVisibilityEnum = CompImpactRowVisibilityEnum.None; 
      definition.setImpactRowVisibility(impactRowVisibilityEnum.<String>displayValue());
    } 
  }
  
  /**
   * Applies a changed definition to a component. It reads the current metadata and definition,
   * validates the change against the configured definition and normalises visibility. It then
   * computes the differences and saves the definition, pushing status and visibility changes down
   * to descendant components. Finally it cleans up or seeds stored data for removed, added and
   * updated settings and evicts the component's and its parent's cached metadata.
   */
  public void updateComponentDefinition(String compName, AdminComponentDefinition adminComponentDefinition, AdminHeader adminHeader) {
    validateAdminCallInUpgradeMode(ContextUtils.getContext());
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    // Forcing global space off makes every later helper work on the bundle-scoped definitions
    // only.
    serverContextAdminHeader.setGlobalSpace(Boolean.valueOf(false));
    // Captured before the definition is saved, so it still describes the old settings and groups;
    // later steps rely on that.
    AdminSettingMetaData adminSettingMetaData = getAdminSettingMetaData(compName, serverContextAdminHeader, false);
    AdminComponentDefinitionHelper definitionHelper = new AdminComponentDefinitionHelper(this.recordService, this.groupService, this.roleService, serverContextAdminHeader);
    definitionHelper.setCompName(compName);
    AdminComponentDefinition configuredCompdefinition = definitionHelper.getComponentDefinition(true);
    ComponentDefinitionValidator validator = new ComponentDefinitionValidator(this.recordService, this.groupService, this.roleService, serverContextAdminHeader);
    if (!validator.isComponentExists(compName))
      throw new RxException("Invalid Component name " + compName); 
    validator.validateComponentDefinitionUpdate(compName, adminComponentDefinition, configuredCompdefinition);
    updateImpactRowVisibility(adminComponentDefinition, serverContextAdminHeader);
    // Compares the submitted definition with the configured one; the flags and the removed, added
    // and updated lists it builds drive every step below.
    ComponentDefinitionChangeBuilder changeBuilder = new ComponentDefinitionChangeBuilder(adminComponentDefinition, configuredCompdefinition);
    changeBuilder.build();
    definitionHelper.updateComponentDefinition(adminComponentDefinition);
    if (changeBuilder.isStatusChanged())
      updateChildComponentsStatus(adminComponentDefinition, serverContextAdminHeader, adminSettingMetaData); 
    if (changeBuilder.isImpactRowVisibilityChanged())
      updateChildComponentsImpactRowVisibility(adminComponentDefinition, serverContextAdminHeader); 
    // A full cleanup deletes the stored data of the component and its direct child components, so
    // the per-setting deletes and seeding below are skipped.
    if (changeBuilder.isDbCleanUpRequired())
      deleteComponentData(compName, serverContextAdminHeader); 
    // Removed settings lose their stored values first and then their definitions, so no stored
    // value outlives its definition.
    List<SettingControlMetaData> removedSettings = changeBuilder.getRemovedSettings();
    for (SettingControlMetaData metaData : removedSettings) {
      if (!changeBuilder.isDbCleanUpRequired())
        deleteComponentSettingData(compName, metaData.getId(), serverContextAdminHeader, adminSettingMetaData); 
      definitionHelper.deleteComponentSettingDefinition(metaData);
    } 
    List<SettingControlMetaData> addedSettings = changeBuilder.getAddedSettings();
    for (SettingControlMetaData metaData : addedSettings) {
      definitionHelper.createComponentSettingDefinition(adminComponentDefinition, metaData);
    } 
    // New settings get their definitions first. Existing instances then receive default values,
    // unless a cleanup has just emptied them.
    if (!changeBuilder.isDbCleanUpRequired() && !addedSettings.isEmpty())
      createComponentSettingsData(compName, adminComponentDefinition.getParentComponentName(), addedSettings, serverContextAdminHeader, adminSettingMetaData); 
    // Permission rewrites for updated settings run after additions, using the old metadata for
    // lookups.
    updateComponentWithExistingSettings(adminComponentDefinition, serverContextAdminHeader, changeBuilder, adminSettingMetaData);
    this.adminSettingsCacheService.deleteCachedAdminSettingsMetaData(compName, serverContextAdminHeader);
    if (StringUtils.isNotBlank(adminComponentDefinition.getParentComponentName()))
      this.adminSettingsCacheService.deleteCachedAdminSettingsMetaData(adminComponentDefinition.getParentComponentName(), serverContextAdminHeader); 
  }
  
  /**
   * Saves each updated setting definition. Unless a cleanup ran or the component has group/role
   * visibility, it also rewrites the permissions of that setting's stored values.
   */
  private void updateComponentWithExistingSettings(AdminComponentDefinition adminComponentDefinition, ServerContextAdminHeader adminHeader, ComponentDefinitionChangeBuilder changeBuilder, AdminSettingMetaData adminSettingMetaData) {
    AdminComponentDefinitionHelper definitionHelper = new AdminComponentDefinitionHelper(this.recordService, this.groupService, this.roleService, adminHeader);
    definitionHelper.setCompName(adminComponentDefinition.getComponentName());
    List<SettingControlMetaData> updatedSettings = changeBuilder.getUpdatedSettings();
    for (SettingControlMetaData metaData : updatedSettings) {
      definitionHelper.updateComponentSettingDefinition(adminComponentDefinition, metaData);
      // Group/role components keep the permissions already stored per instance, so only other
      // visibilities are rewritten.
      if (!changeBuilder.isDbCleanUpRequired() && !CompImpactRowVisibilityEnum.GroupRole
        .displayValue()
        .equals(adminComponentDefinition.getImpactRowVisibility()))
        updateSettingDataPermission(adminComponentDefinition, metaData, adminHeader, adminSettingMetaData); 
    } 
  }
  
  /**
   * Rewrites permissions on every stored value of one setting, using the new definition. User
   * visibility takes the setting's write permission for all three and adds the owner stored in
   * ownerKeyValue3. Other visibilities take the setting's own read, write and assignee
   * permissions.
   */
  private void updateSettingDataPermission(AdminComponentDefinition adminComponentDefinition, SettingControlMetaData metaData, ServerContextAdminHeader adminHeader, AdminSettingMetaData adminSettingMetaData) {
    String compName = adminComponentDefinition.getComponentName();
    AdminComponentSettingHelper helper = new AdminComponentSettingHelper(this.recordService, adminHeader, this.groupService, this.roleService, this.adminSettingsCacheService, adminSettingMetaData);
    helper.setCompName(compName);
    AdminSettingDataContainer dataContainer = helper.getAdminSettingData(metaData.getId());
    List<AdminSettingData> settingDataList = dataContainer.getValues();
    if (settingDataList.size() > 0) {
      for (AdminSettingData data : settingDataList) {
        if (CompImpactRowVisibilityEnum.User.displayValue().equals(adminComponentDefinition.getImpactRowVisibility())) {
          data.setAssigneeGroupPermission(metaData.getWritePermission());
          data.setWritePermission(metaData.getWritePermission());
          data.setReadPermission(metaData.getWritePermission());
          updatePermissionsWithUser(data, data.getOwnerKeyValue3());
        } else {
          data.setAssigneeGroupPermission(metaData.getAssigneeGroupPermission());
          data.setWritePermission(metaData.getWritePermission());
          data.setReadPermission(metaData.getReadPermission());
        } 
        // The component settings array is null here, so a masked secure value skips the URL
        // comparison in validateURLConfigChange.
        updateComponentSettings(compName, metaData, data, adminHeader, null);
      } 
    } 
  }
  
  /**
   * Deletes the stored values of the component and of its direct child components, one level down.
   * Definitions stay in place.
   */
  private void deleteComponentData(String compName, ServerContextAdminHeader adminHeader) {
    AdminSettingMetaDataHelper metadataHelper = new AdminSettingMetaDataHelper(this.recordService, adminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    metadataHelper.setCompName(compName);
    AdminSettingMetaData adminSettingMetaData = metadataHelper.getComponentMetaData(true, true);
    List<SettingGroup> groups = adminSettingMetaData.getGroups();
    // Child metadata comes from the public loader, which validates each child component before its
    // data is deleted.
    for (SettingGroup group : groups) {
      if (group.isComponent()) {
        AdminSettingMetaData metaData = getAdminSettingMetaData(group.getName(), adminHeader);
        deleteComponentSettingsData(group.getName(), adminHeader, metaData);
      } 
    } 
    // The parent's own data is deleted last, after its children's.
    deleteComponentSettingsData(compName, adminHeader, adminSettingMetaData);
  }
  
  /**
   * Copies the parent's status to each child component definition and recurses into that child's
   * own children. Each level's metadata is reloaded, so the whole subtree ends with the parent's
   * status.
   */
  private void updateChildComponentsStatus(AdminComponentDefinition adminComponentDefinition, ServerContextAdminHeader adminHeader, AdminSettingMetaData adminSettingMetaData) {
    List<SettingGroup> groups = adminSettingMetaData.getGroups();
    for (SettingGroup group : groups) {
      if (group.isComponent()) {
        AdminComponentDefinition compDefinition;
        AdminComponentDefinitionHelper helper = new AdminComponentDefinitionHelper(this.recordService, this.groupService, this.roleService, adminHeader);
        helper.setCompName(group.getName());
        compDefinition = helper.getComponentDefinition(false);
        compDefinition.setStatus(adminComponentDefinition.getStatus());
        helper.updateComponentDefinition(compDefinition);
        AdminSettingMetaDataHelper metadataHelper = new AdminSettingMetaDataHelper(this.recordService, adminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
        metadataHelper.setCompName(group.getName());
        // The child's metadata is loaded fresh here because the metadata passed in covers only the
        // current level.
        AdminSettingMetaData childAdminSettingMetaData = metadataHelper.getComponentMetaData(true, true);
        updateChildComponentsStatus(compDefinition, adminHeader, childAdminSettingMetaData);
      } 
    } 
  }
  
  /**
   * Copies the parent's impact row visibility to every descendant, depth first. Metadata is
   * reloaded at each level to find that level's child components.
   */
  private void updateChildComponentsImpactRowVisibility(AdminComponentDefinition adminComponentDefinition, ServerContextAdminHeader adminHeader) {
    AdminSettingMetaDataHelper metadataHelper = new AdminSettingMetaDataHelper(this.recordService, adminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    metadataHelper.setCompName(adminComponentDefinition.getComponentName());
    AdminSettingMetaData adminSettingMetaData = metadataHelper.getComponentMetaData(true, true);
    List<SettingGroup> groups = adminSettingMetaData.getGroups();
    for (SettingGroup group : groups) {
      if (group.isComponent()) {
        AdminComponentDefinition compDefinition;
        AdminComponentDefinitionHelper helper = new AdminComponentDefinitionHelper(this.recordService, this.groupService, this.roleService, adminHeader);
        helper.setCompName(group.getName());
        compDefinition = helper.getComponentDefinition(false);
        compDefinition.setImpactRowVisibility(adminComponentDefinition.getImpactRowVisibility());
        helper.updateComponentDefinition(compDefinition);
        updateChildComponentsImpactRowVisibility(compDefinition, adminHeader);
      } 
    } 
  }
  
  /**
   * The upgrade-mode check runs first, and global space is forced off before the existence check.
   * An unknown name throws instead of being ignored.
   */
  public void deleteComponentDefinition(String compName, AdminHeader adminHeader) {
    validateAdminCallInUpgradeMode(ContextUtils.getContext());
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(adminHeader);
    serverContextAdminHeader.setGlobalSpace(Boolean.valueOf(false));
    ComponentDefinitionValidator validator = new ComponentDefinitionValidator(this.recordService, this.groupService, this.roleService, serverContextAdminHeader);
    if (validator.isComponentExists(compName)) {
      deleteCompDefinition(compName, serverContextAdminHeader);
    } else {
      throw new RxException(String.valueOf(compName) + " Component Definition does not exists");
    } 
  }
  
  /**
   * Deletes definitions one at a time in list order. A failure stops the loop, and earlier
   * deletions remain.
   */
  public void deleteComponentDefinitions(List<String> definitionNames, AdminHeader adminHeader) {
    for (String definitionName : definitionNames)
      deleteComponentDefinition(definitionName, adminHeader); 
  }
  
  /**
   * Depth first: child component definitions are deleted recursively before this component's
   * stored data and definition. Cached metadata is then evicted for this component and, when it
   * has one, its parent.
   */
  private void deleteCompDefinition(String compName, ServerContextAdminHeader adminHeader) {
    AdminComponentDefinitionHelper compDefinitionHelper;
    AdminSettingMetaDataHelper metadataHelper = new AdminSettingMetaDataHelper(this.recordService, adminHeader, this.groupService, this.roleService, this.adminSettingsCacheService);
    metadataHelper.setCompName(compName);
    AdminSettingMetaData adminSettingMetaData = metadataHelper.getComponentMetaData(true, true);
    List<SettingGroup> groups = adminSettingMetaData.getGroups();
    for (SettingGroup group : groups) {
      if (group.isComponent()) {
        deleteCompDefinition(group.getName(), adminHeader);
      }
    } 
    // Data goes before the definition, so no stored values remain for a component that no longer
    // has a definition.
    deleteComponentSettingsData(compName, adminHeader, adminSettingMetaData);
    compDefinitionHelper = new AdminComponentDefinitionHelper(this.recordService, this.groupService, this.roleService, adminHeader);
    compDefinitionHelper.setCompName(compName);
    compDefinitionHelper.deleteComponentDefinition();
    this.adminSettingsCacheService.deleteCachedAdminSettingsMetaData(compName, adminHeader);
    if (StringUtils.isNoneBlank(adminSettingMetaData.getParentComponent()))
      this.adminSettingsCacheService.deleteCachedAdminSettingsMetaData(adminSettingMetaData.getParentComponent(), adminHeader); 
  }
  
  /**
   * A blank scope falls back to the default settings scope, so this never returns null or blank.
   */
  private String getBundleScope(ServerContextAdminHeader adminHeader) {
    String bundleScope = adminHeader.getBundleScope();
    if (StringUtils.isBlank(bundleScope))
      bundleScope = "com.zaldetra.arsys.rx.settings"; 
    return bundleScope;
  }
  
  /**
   * Builds a new header for each request, so later changes to its user-preference or global-space
   * flags stay with that request. The logged-in user always comes from the current call context,
   * never from the client's header.
   */
  private ServerContextAdminHeader getServerContextAdminHeader(AdminHeader adminHeader) {
    ServerContextAdminHeader serverContextAdminHeader = new ServerContextAdminHeader();
    serverContextAdminHeader.setGlobalSpace(adminHeader.getGlobalSpace());
    serverContextAdminHeader.setLocale(adminHeader.getLocale());
    serverContextAdminHeader.setBundleScope(adminHeader.getBundleScope());
    serverContextAdminHeader.setLoggedInUser(ContextUtils.getContext().getUser());
    return serverContextAdminHeader;
  }
  
  /**
   * Decides how the three record-write catch blocks wrap an ARException: a code listed here is
   * rethrown wrapping the ARException itself instead of the outer exception.
   */
  private boolean isLicenseRelatedError(int errNum) {
    boolean isValid = false;
    switch (errNum) {
      case 30:
      case 60:
      case 75:
      case 8932:
      case 9825:
      case 9850:
      case 9851:
      case 9856:
      case 9858:
      case 9859:
        isValid = true;
        break;
    } 
    return isValid;
  }
  
  /**
   * Creates an internal ARSERVER context that copies the caller's two transaction flags, for the
   * steps that must run under the internal user.
   */
  private CallContext createInternalCallContext(CallContext context) {
    CallContext internalCallContext = (CallContext)new InternalUserCallContext(InternalUsers.ARSERVER, context.isWithinRxDefinitionTransaction(), context.isWithinRxInstanceTransaction());
    return internalCallContext;
  }
  
  private void validateAdminCallInUpgradeMode(CallContext callContext) {
    // The check is skipped when no configurator is set, when there is no call context, and for
    // import or bundle deployment calls.
    if (this.configurator != null && callContext != null && 
      !callContext.isImport() && !callContext.isBundleDeploymentCall())
      try {
        CommonConfiguration commonConfig = this.configurator.getConfiguration(CommonConfiguration.class);
        // A SaaS admin may proceed in upgrade mode; anyone else gets the operation-not-allowed
        // exception.
        if (!callContext.isSaasAdmin() && commonConfig.isUpgradeMode())
          ExceptionUtil.throwOperationNotAllowedExceptionDuringUpgrade("This operation"); 
      } catch (ARException ex) {
        throw new RxFrameworkException(ex);
      }  
  }
  
  /**
   * Never propagates a failure: any exception from the refresh is logged at debug level and the
   * call returns normally.
   */
  @Override
  public void refreshAdminSettingsCache(String bundleScope) {
    try {
      refreshAdminSettingsCache(ContextUtils.getContext(), bundleScope);
    } catch (Exception e) {
      LOGGER.debug("Admin setting cache refresh failed", e);
    } 
  }
  
  /**
   * Lists every component in the bundle scope the same way deleteComponents does, child components
   * included, and evicts each one's cached metadata. A failure on one row is logged and the loop
   * moves on to the next row.
   */
  @CacheOnlyTransactional(readOnly = true)
  @Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = {com.zaldetra.arsys.domain.etc.ARException.class})
  private void refreshAdminSettingsCache(CallContext callContext, String bundleScope) {
    Map<String, List<String>> queryParametersByName = new HashMap<>();
    List<String> param = new ArrayList<>();
    param.add(Integer.toString(DataPage.INFINITE_PAGE_SIZE.intValue()));
    queryParametersByName.put("pageSize", param);
    param = new ArrayList<>();
    param.add("0");
    queryParametersByName.put("startIndex", param);
    param = new ArrayList<>();
    param.add("com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery");
    queryParametersByName.put("dataPageType", param);
    DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
    AdminHeader header = new AdminHeader();
    header.setLocale(Locale.ENGLISH);
    header.setBundleScope(bundleScope);
    header.setGlobalSpace(Boolean.valueOf(false));
    DataPage dataPage = getComponents(dataPageQueryParameters, header);
    ServerContextAdminHeader serverContextAdminHeader = getServerContextAdminHeader(header);
    List<? extends Object> componentListData = dataPage.getData();
    for (Object obj : componentListData) {
      try {
        Map<String, Object> recordInstance = (Map<String, Object>)obj;
        String componentName = (String)recordInstance.get("component");
        this.adminSettingsCacheService.deleteCachedAdminSettingsMetaData(componentName, serverContextAdminHeader);
      } catch (Exception ex) {
        LOGGER.error("Error in refreshing admin settings cache ", ex);
      } 
    } 
  }
}
