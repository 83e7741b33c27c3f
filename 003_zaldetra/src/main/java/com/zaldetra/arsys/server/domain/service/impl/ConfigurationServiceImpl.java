/*
 * Keeps the server's configuration consistent between a native configuration file and stored
 * config components, and applies configuration changes that arrive through the API. At startup,
 * initServerConfiguration reconciles every managed configuration against the file. It then wires
 * the resulting local, global, shared and ardb components into the two setting services and starts
 * a background watcher that polls the file every 30 seconds. Reconciliation either migrates file
 * settings into a freshly created component or backs the component's settings out to the file,
 * depending on timestamps and container mode. Component activation callbacks, server group
 * notifications, reloads and setServerInfo take the lock returned by the repository's
 * getConfigChangeLock before they touch the file or the active components. The inner
 * FileChangedRunnable also triggers a reload when a read-only-database server sees newer component
 * timestamps.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.ARContextThreadFactory;
import com.zaldetra.arsys.common.utils.ListMultimapBuilder;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.configuration.ConfigComponent;
import com.zaldetra.arsys.domain.configuration.ConfigComponentSetting;
import com.zaldetra.arsys.domain.configuration.ConfigSetting;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.configuration.ConfigurationValueHelper;
import com.zaldetra.arsys.domain.configuration.impl.ConfigComponentImpl;
import com.zaldetra.arsys.domain.configuration.impl.ConfigComponentSettingImpl;
import com.zaldetra.arsys.domain.constants.ArdbConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.ManagedConfigurations;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurableRegistrationInfo;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigComponentListener;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigComponentService;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigComponentSettingService;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigSettingService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.jms.ActiveConfigComponentMessageData;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.platform.osgi.ConfigChangeEventGenerator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ConfigurationServiceImpl
  implements ConfigurationService, ConfigComponentListener
{
  private static final Logger LOGGER = PlatformLogFactory.getLogger(ConfigurationServiceImpl.class);
  
  /**
   * Component type of the per-server and global ("*") server components. The same literal appears
   * inline throughout the class, so a change here must be matched at every use.
   */
  public static final String CONFIG_TYPE = "com.zaldetra.arsys.server";
  
  /**
   * Component type of the single shared component that initSharedConfiguration creates on demand
   * and that handleComponentChange tracks.
   */
  public static final String SHARED_CONFIG_COMPONENT_TYPE = "com.zaldetra.arsys.server.shared";
  
  /**
   * Name under which the shared component is stored. It is the same "*" used for global
   * components.
   */
  public static final String SHARED_CONFIG_COMPONENT_NAME = "*";
  
  /**
   * Poll interval of the file watcher in milliseconds (30 s). FileChangedRunnable.run sleeps for
   * the same value written as a literal.
   */
  private static final long FILE_LISTENER_SLEEP = 30000L;
  
  /**
   * Component name that marks a global component. handleComponentChange and
   * handleConfigNotification treat it as addressed to every server, whatever that server's
   * configuration name is.
   */
  public static final String GLOBAL_COMPONENT_NAME = "*";
  
  public static final String SMARTIT_SHARED_CONFIG_COMPONENT_TYPE = "com.zaldetra.arsys.smartit";
  
  /**
   * Name of the older shared component whose setting links handleSmartItSharedComponentIfExists
   * attaches to a new "*" component of the SMARTIT_SHARED_CONFIG_COMPONENT_TYPE type.
   */
  public static final String SMARTIT_OLD_COMPONENT_NAME = "Default";
  
  private final Configurator configurator;
  
  /**
   * Source of the configuration name, the file timestamp, file reads and writes, and the
   * config-change lock that every synchronizing method acquires.
   */
  private final ConfigurationRepository configRepository;
  
  private final ConfigComponentService configComponentService;
  
  private final ConfigSettingService configSettingService;
  
  private final ConfigComponentSettingService configComponentSettingService;
  
  /**
   * Single-thread executor running FileChangedRunnable. It is null until initServerConfiguration
   * runs, and destroy shuts it down.
   */
  private ExecutorService fileChangedExecutor;
  
  private final MessagePublisher publisher;
  
  /**
   * Injected through setFormRepository and handed to the repository in initServerConfiguration, so
   * it must be set before that call.
   */
  private FormRepository formRepository;
  
  /**
   * Used in handleConfigNotification to raise a change event for every notification that names a
   * managed configuration; it must be set before notifications arrive.
   */
  private ConfigChangeEventGenerator configChangeEventGenerator;
  
  private final AccessControlService accessControlService;
  
  /**
   * The running watcher. setFileModifiedTime forwards to it and does nothing while it is still
   * null.
   */
  private FileChangedRunnable fileChangedRunnable;
  
  /**
   * Optional. Operating mode from the file is pushed to it during a SERVER migration only when it
   * has been set.
   */
  private ServerGroupService serverGroupService;
  
  private LicenseService licenseService;
  
  // Server info entries that cannot be changed
  public static final Set<ServerInfo> IMMUTABLE_SERVER_INFO;
  
  // Server info entries that server group members may not change through the API
  private static final Set<ServerInfo> NON_SG_SERVER_INFO;
  
  /**
   * Both sets are built once as EnumSets and wrapped unmodifiable. IMMUTABLE_SERVER_INFO is
   * public, and the wrapper keeps other classes from adding or removing entries.
   */
  static
  {
    EnumSet<ServerInfo> immutableServerInfo = EnumSet.noneOf(ServerInfo.class);
    immutableServerInfo.add(ServerInfo.MULTI_SERVER);
    immutableServerInfo.add(ServerInfo.EMBEDDED_SQL);
    immutableServerInfo.add(ServerInfo.SG_EMAIL_STATE);
    immutableServerInfo.add(ServerInfo.SG_FLASHBOARDS_STATE);
    immutableServerInfo.add(ServerInfo.SG_ADMIN_SERVER_NAME);
    immutableServerInfo.add(ServerInfo.SG_ADMIN_SERVER_PORT);
    immutableServerInfo.add(ServerInfo.WFD_QUEUES);
    immutableServerInfo.add(ServerInfo.SG_ESCALATION_SERVER_NAME);
    immutableServerInfo.add(ServerInfo.IS_ESCALATION_RUNNING);
    immutableServerInfo.add(ServerInfo.VERSION);
    immutableServerInfo.add(ServerInfo.SERVER_LANG);
    immutableServerInfo.add(ServerInfo.SERVER_IDENT);
    immutableServerInfo.add(ServerInfo.SERVER_DIR);
    immutableServerInfo.add(ServerInfo.CONFIG_FILE);
    immutableServerInfo.add(ServerInfo.HOSTNAME);
    immutableServerInfo.add(ServerInfo.FULL_HOSTNAME);
    immutableServerInfo.add(ServerInfo.HARDWARE);
    immutableServerInfo.add(ServerInfo.OS);
    immutableServerInfo.add(ServerInfo.RUNNING_IN_CONTAINER);
    immutableServerInfo.add(ServerInfo.SERVER_TIME);
    immutableServerInfo.add(ServerInfo.ROLE_CHANGE);
    immutableServerInfo.add(ServerInfo.FIPS_STATUS);
    immutableServerInfo.add(ServerInfo.ENC_ALGORITHM);
    immutableServerInfo.add(ServerInfo.ENC_PUB_KEY);
    immutableServerInfo.add(ServerInfo.FT_SCHEMA_ID_REINDEX);
    immutableServerInfo.add(ServerInfo.SERVER_LICENSE);
    immutableServerInfo.add(ServerInfo.DS_SVR_LICENSE);
    immutableServerInfo.add(ServerInfo.FIXED_LICENSE);
    immutableServerInfo.add(ServerInfo.FLOAT_LICENSE);
    immutableServerInfo.add(ServerInfo.REM_SERV_ID);
    immutableServerInfo.add(ServerInfo.FTEXT_FIXED);
    immutableServerInfo.add(ServerInfo.FTEXT_FLOAT);
    immutableServerInfo.add(ServerInfo.DBHOME_DIR);
    immutableServerInfo.add(ServerInfo.DB_TYPE);
    immutableServerInfo.add(ServerInfo.DB_NAME);
    immutableServerInfo.add(ServerInfo.DB_USER);
    immutableServerInfo.add(ServerInfo.DB_VERSION);
    immutableServerInfo.add(ServerInfo.DB_ID);
    immutableServerInfo.add(ServerInfo.IS_READ_ONLY_DB);
    immutableServerInfo.add(ServerInfo.DB_CHAR_SET);
    immutableServerInfo.add(ServerInfo.DB_CONNECTION_TIMEOUT);
    immutableServerInfo.add(ServerInfo.DB_FREESPACE);
    immutableServerInfo.add(ServerInfo.DB2_DB_ALIAS);
    immutableServerInfo.add(ServerInfo.DB2_SERVER);
    immutableServerInfo.add(ServerInfo.ORACLE_SID);
    immutableServerInfo.add(ServerInfo.ORACLE_TWO_T);
    immutableServerInfo.add(ServerInfo.ORACLE_SERVICE);
    immutableServerInfo.add(ServerInfo.SYBASE_CHARSET);
    immutableServerInfo.add(ServerInfo.SYBASE_SERV);
    immutableServerInfo.add(ServerInfo.ALERT_SOURCE_AR);
    immutableServerInfo.add(ServerInfo.ALERT_SOURCE_FB);
    immutableServerInfo.add(ServerInfo.CURR_PART_VALUE_STR);
    immutableServerInfo.add(ServerInfo.CURR_PART_TYPE_STR);
    immutableServerInfo.add(ServerInfo.CURR_PART_DATE_STR);
    immutableServerInfo.add(ServerInfo.ALERT_SCHEMA);
    immutableServerInfo.add(ServerInfo.APPL_PENDING);
    immutableServerInfo.add(ServerInfo.DS_MAPPING);
    immutableServerInfo.add(ServerInfo.DS_PENDING);
    immutableServerInfo.add(ServerInfo.DS_PENDING_ERR);
    immutableServerInfo.add(ServerInfo.DS_POOL);
    immutableServerInfo.add(ServerInfo.DS_LOGICAL_MAPPING);
    immutableServerInfo.add(ServerInfo.MESSAGE_CAT_SCHEMA);
    immutableServerInfo.add(ServerInfo.COMMON_LOG_FORM);
    immutableServerInfo.add(ServerInfo.SQL_LOG_FORM);
    immutableServerInfo.add(ServerInfo.API_LOG_FORM);
    immutableServerInfo.add(ServerInfo.ESCL_LOG_FORM);
    immutableServerInfo.add(ServerInfo.ARCHIVE_LOG_FORM);
    immutableServerInfo.add(ServerInfo.FILTER_LOG_FORM);
    immutableServerInfo.add(ServerInfo.PROCESS_LOG_FORM);
    immutableServerInfo.add(ServerInfo.SERVICE_LOG_FORM);
    immutableServerInfo.add(ServerInfo.USER_LOG_FORM);
    immutableServerInfo.add(ServerInfo.ALERT_LOG_FORM);
    immutableServerInfo.add(ServerInfo.SVRGRP_LOG_FORM);
    immutableServerInfo.add(ServerInfo.FTINDX_LOG_FORM);
    immutableServerInfo.add(ServerInfo.THREAD_LOG_FORM);
    immutableServerInfo.add(ServerInfo.FLASH_DAEMON);
    immutableServerInfo.add(ServerInfo.FAST_TCP_PORT);
    immutableServerInfo.add(ServerInfo.LIST_TCP_PORT);
    immutableServerInfo.add(ServerInfo.NEXT_ID_COMMIT);
    immutableServerInfo.add(ServerInfo.USER_INFO_LISTS);
    immutableServerInfo.add(ServerInfo.DELAYED_CACHE);
    immutableServerInfo.add(ServerInfo.U_CACHE_CHANGE);
    immutableServerInfo.add(ServerInfo.G_CACHE_CHANGE);
    immutableServerInfo.add(ServerInfo.SVR_SEC_CACHE);
    immutableServerInfo.add(ServerInfo.STRUCT_CHANGE);
    immutableServerInfo.add(ServerInfo.ADMIN_OP_PROGRESS);
    immutableServerInfo.add(ServerInfo.ADMIN_OP_TRACKING);
    immutableServerInfo.add(ServerInfo.MAX_SCHEMAS);
    immutableServerInfo.add(ServerInfo.MAX_NUMBER_OF_TRAINING_RECORDS_PER_FILE);
    IMMUTABLE_SERVER_INFO = Collections.unmodifiableSet(immutableServerInfo);
    
    EnumSet<ServerInfo> nonSGServerInfo = EnumSet.noneOf(ServerInfo.class);
    nonSGServerInfo.add(ServerInfo.DISABLE_ARCHIVE);
    nonSGServerInfo.add(ServerInfo.DISABLE_ESCALATIONS);
    nonSGServerInfo.add(ServerInfo.DISABLE_ADMIN_OPERATIONS);
    NON_SG_SERVER_INFO = Collections.unmodifiableSet(nonSGServerInfo);
  }
  
  /**
   * Leaves the component, setting and publisher services and access control null. An instance
   * built this way can only serve calls that go straight to the configurator or repository, such
   * as getServerInfo or getConfigChangeLock.
   */
  public ConfigurationServiceImpl(Configurator configurator, ConfigurationRepository configRepository)
  {
    this.configurator = configurator;
    this.configRepository = configRepository;
    
    this.configComponentService = null;
    this.configSettingService = null;
    this.configComponentSettingService = null;
    this.publisher = null;
    this.accessControlService = null;
  }
  
  /**
   * Wires back-references so that the setting service can call this service and the
   * component-setting service can reach the setting service. configSettingService is assigned
   * first because the next statements dereference it.
   */
  public ConfigurationServiceImpl(Configurator configurator, ConfigurationRepository configRepository, ConfigComponentService configComponentService, ConfigSettingService configSettingService, ConfigComponentSettingService configComponentSettingService, MessagePublisher publisher, AccessControlService accessControlService, LicenseService licenseService)
  {
    this.configurator = configurator;
    this.configRepository = configRepository;
    this.configComponentService = configComponentService;
    this.configSettingService = configSettingService;
    this.configSettingService.setConfigService(this);
    this.configComponentSettingService = configComponentSettingService;
    this.configComponentSettingService.setConfigSettingService(configSettingService);
    this.publisher = publisher;
    this.accessControlService = accessControlService;
    this.licenseService = licenseService;
  }
  
  public void setFormRepository(FormRepository formRepository)
  {
    this.formRepository = formRepository;
  }
  
  public void setConfigChangeEventGenerator(ConfigChangeEventGenerator configChangeEventGenerator)
  {
    this.configChangeEventGenerator = configChangeEventGenerator;
  }
  
  @Override
  public void setServerGroupService(ServerGroupService serverGroupService)
  {
    this.serverGroupService = serverGroupService;
  }
  
  /**
   * Startup sequence, which must run once before the file watcher or any listener callback is
   * relied on. The steps are: give the repository its collaborators, require a configuration name,
   * sync every managed configuration with the file, publish the resulting components to the
   * setting services, and register for component events. It then creates or links the shared
   * component, starts the watcher, sets up the ardb components, and finally seeds default shared
   * settings. Failures in the shared or ardb steps are logged and do not abort startup.
   */
  @Override
  @EntryApiTransactional(readOnly=false, rollbackFor={ARException.class}, propagation=Propagation.REQUIRED)
  public void initServerConfiguration()
    throws ARException
  {
    // The repository needs these collaborators before getConfigurationName and the file sync below
    // can use them. formRepository is whatever setFormRepository stored earlier.
    this.configRepository.setConfigService(this);
    this.configRepository.setConfigComponentService(this.configComponentService);
    this.configRepository.setFormRepository(this.formRepository);
    this.configRepository.setLicenseService(this.licenseService);
    String configName = this.configRepository.getConfigurationName();
    // Without a configuration name no local component can be matched, so startup stops here with
    // an ARException instead of running with nothing to sync.
    if ((configName == null) || (configName.isEmpty())) {
      throw new ARException(2, 8552);
    }
    
    // While the scheduler-event flag is true, handleComponentChange sees component activations as
    // part of a migration and skips its SERVER and ardb branches. The flag is cleared straight
    // after the sync.
    ThreadLocalStorage.setConfigSettingRestrictionApplied(false);
    ThreadLocalStorage.setConfigFileSchedulerEvent(true);
    SynchronizedConfigComponent serverComponent = fileChangedHandler(isRunningInContainer(), 1);
    ThreadLocalStorage.setConfigFileSchedulerEvent(false);
    // A migration replaced the stored settings, so the repository's cached configuration is
    // dropped and reread.
    if (serverComponent.wasMigrated()) {
      this.configRepository.forceReloadConfiguration();
    }
    
    // The SERVER result can hold a null component when none existed and no migration took place.
    // The services then start with no local active component.
    this.configSettingService.setActiveComponent(serverComponent.getConfigComponent());
    this.configComponentSettingService.setActiveComponent(serverComponent.getConfigComponent());
    
    // The global server component may be absent, in which case null is published as the global
    // active component.
    ConfigComponent globalActiveComponent = this.configComponentService.getConfigComponent("*", "com.zaldetra.arsys.server");
    this.configSettingService.setGlobalActiveComponent(globalActiveComponent);
    this.configComponentSettingService.setGlobalActiveComponent(globalActiveComponent);
    
    // Registered only after the active and global components are in place, so that later
    // activation callbacks update state that already exists.
    this.configComponentService.addConfigComponentListener(this);
    
    String sharedComponentGUID = null;
    ConfigComponent sharedConfigComponent = null;
    // A failure here is only logged. sharedComponentGUID then stays null, and the upgrade-status
    // and cognitive defaults at the end are skipped.
    try {
      sharedConfigComponent = initSharedConfiguration();
      this.configSettingService.setSharedComponent(sharedConfigComponent);
      this.configComponentSettingService.setSharedComponent(sharedConfigComponent);
      sharedComponentGUID = sharedConfigComponent.getComponentGUID();
    }
    catch (ARException ex) {
      LOGGER.error("Error while initializing shared configuration", ex);
    }
    
    // One daemon-style worker thread named ConfigFileWatcher runs the polling loop, so file checks
    // never run concurrently with each other.
    this.fileChangedExecutor = Executors.newSingleThreadExecutor(new ARContextThreadFactory("ConfigFileWatcher", 10));
    File configFile = ConfigurationFileFinder.getNativeConfigurationFile();
    
    // These timestamps become the watcher's baselines. A null baseline, for a missing component,
    // disables that component's comparison in shouldReloadConfigurations for good, because
    // baselines only move when a reload fires.
    Date serverComponentLastUpdate = this.configSettingService.getActiveComponent() == null ? null : this.configSettingService.getActiveComponent().getLastUpdate();
    Date serverGlobalComponentLastUpdate = this.configSettingService.getGlobalActiveComponent() == null ? null : this.configSettingService.getGlobalActiveComponent().getLastUpdate();
    Date sharedConponentLastUpdate = sharedConfigComponent == null ? null : sharedConfigComponent.getLastUpdate();
    
    this.fileChangedRunnable = new FileChangedRunnable(configFile, serverComponentLastUpdate, serverGlobalComponentLastUpdate, sharedConponentLastUpdate);
    
    this.fileChangedExecutor.execute(this.fileChangedRunnable);
    
    // Both ardb steps share one try. If the local component fails, the global one is not
    // attempted, and the failure is only logged.
    try
    {
      ConfigComponent ardbConfigComponent = initArdbConfiguration(configName);
      this.configSettingService.setArdbComponent(ardbConfigComponent);
      this.configComponentSettingService.setArdbComponent(ardbConfigComponent);
      
      // The global ardb component is the "*" component of the ardb type; it is created empty when
      // missing.
      ConfigComponent globalArdbConfigComponent = initGlobalArdbConfiguration("*");
      this.configSettingService.setGlobalArdbComponent(globalArdbConfigComponent);
      this.configComponentSettingService.setGlobalArdbComponent(globalArdbConfigComponent);
    }
    catch (ARException e)
    {
      LOGGER.error("Error while migrating ardb.cfg/conf configuration", e);
    }
    catch (IOException e) {
      LOGGER.error("Error reading ardb.cfg/conf file", e);
    }
    
    handleSmartItSharedComponentIfExists();
    
    // Default shared settings can only be written once the shared component's GUID is known.
    if (sharedComponentGUID != null)
    {
      createUpgradeStatusSetting(sharedComponentGUID);
      
      createCognativeSetting(sharedComponentGUID);
    }
  }
  
  /**
   * Runs only while the legacy "Default" component exists and no "*" component of the same type
   * does. It creates "*" and links it to Default's existing setting items. No values are copied,
   * so both components point at the same settings. Once "*" exists, later startups do nothing
   * here. Any failure is logged and startup continues.
   */
  private void handleSmartItSharedComponentIfExists()
  {
    LOGGER.debug("Copying setting from 'Default' Smart-IT shared component to '*'.");
    try
    {
      ConfigComponent smartItSharedComponent = this.configComponentService.getConfigComponent("Default", "com.zaldetra.arsys.smartit");
      if (smartItSharedComponent != null) {
        ConfigComponent newSmartItSharedComponent = this.configComponentService.getConfigComponent("*", "com.zaldetra.arsys.smartit");
        
        if (newSmartItSharedComponent == null) {
          try {
            newSmartItSharedComponent = new ConfigComponentImpl();
            newSmartItSharedComponent.setComponentName("*");
            newSmartItSharedComponent.setType("com.zaldetra.arsys.smartit");
            this.configComponentService.create(newSmartItSharedComponent);
            
            // Reloaded from the service so that the component carries its stored GUID, which the
            // link records need.
            newSmartItSharedComponent = this.configComponentService.getConfigComponent("*", "com.zaldetra.arsys.smartit");
            linkExistingSettingsToNewComponent(newSmartItSharedComponent, "Default");
          }
          catch (ARException e) {
            LOGGER.error("Failed to create component - *:com.zaldetra.arsys.smartit, " + e.getMessage(), e);
          }
        }
      }
    }
    catch (Exception e) {
      LOGGER.error("Error while copying settings for Smart-It shared 'Default' component to '*' component - " + e.getMessage(), e);
    }
  }
  
  /**
   * Seeds missing cognitive settings on the shared component. Each of the six keys that is absent
   * from the shared component's item map, matched with exact case by containsKey, gets its
   * SharedServerConfigKey default. All missing keys go in one GLOBAL_SETTING update made as the
   * internal admin user. For example, if only Cognitive-Service-Url exists, five defaults are
   * written in a single call. Errors are logged, not thrown.
   */
  private void createCognativeSetting(String sharedComponentGUID) {
    LOGGER.debug("Check cognitive settings exist");
    CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
    
    String[] setting = { "Cognitive-Service-User-Name", "Cognitive-Service-User-Password", "Cognitive-Service-Url", "Cognitive-Service-Training-Data-Generator-Threads", "Enable-Cognitive-Service", "Cognitive-Service-Confidence-Threshold" };
    
    try
    {
      ServerInfoMap serverInfoMap = new ServerInfoMap();
      Map<String, Map<String, ConfigSetting>> sharedConfigSetting = this.configSettingService.getComponentConfigItems(sharedComponentGUID);
      for (int i = 0; i < setting.length; i++) {
        // Keys already present keep their stored values; only absent keys are filled in.
        if (!sharedConfigSetting.containsKey(setting[i])) {
          serverInfoMap.put(ServerInfo.getTag(setting[i]), new ValueImpl(SharedServerConfigKey.getByKey(setting[i]).getDefaultValue()));
        }
      }
      // When all six keys exist, no update is issued at all.
      if (!serverInfoMap.isEmpty()) {
        LOGGER.debug("Create cognitive settings");
        this.configSettingService.updateConfiguration(context, serverInfoMap, ConfigSettingType.GLOBAL_SETTING);
      }
    }
    catch (Exception e)
    {
      LOGGER.error("Error while creating cognitive settings", e);
    }
  }
  
  /**
   * Adds an empty Upgrade-Status setting to the shared component when it is missing. An empty or
   * null item map returns at once, so a brand-new shared component with no settings gets no
   * Upgrade-Status here. The key match is case-insensitive, unlike the cognitive check. The write
   * uses the call context held by ThreadLocalStorage and is skipped while a platform upgrade is in
   * progress.
   */
  private void createUpgradeStatusSetting(String sharedComponentGUID) {
    boolean keyExists = false;
    try {
      Map<String, Map<String, ConfigSetting>> sharedConfigItems = this.configSettingService.getComponentConfigItems(sharedComponentGUID);
      if ((sharedConfigItems == null) || (sharedConfigItems.isEmpty())) {
        return;
      }
      String property = SharedServerConfigKey.UpgradeStatus.getKey();
      for (String sharedConfigItemsKey : sharedConfigItems.keySet()) {
        if (sharedConfigItemsKey.equalsIgnoreCase(property)) {
          LOGGER.info(property + " Setting already exists in " + "com.zaldetra.arsys.server.shared" + " " + "*");
          
          keyExists = true;
          break;
        }
      }
      
      if ((!keyExists) && (!this.configRepository.isPlatformUpgradeInProgress()))
      {
        CallContext context = ThreadLocalStorage.getCallContext();
        ServerInfoMap changedConfiguration = new ServerInfoMap();
        changedConfiguration.put(ServerInfo.UPGRADE_STATUS, new ValueImpl(""));
        this.configSettingService.updateConfiguration(context, changedConfiguration, ConfigSettingType.GLOBAL_SETTING);
      }
    }
    catch (Exception e)
    {
      LOGGER.error("Error while creating Upgrade-Status settings", e);
    }
  }
  
  /**
   * Returns the shared "*" component, creating it when missing. A newly created component is
   * reloaded to get its GUID and then linked to the settings of an existing component named
   * "shared" of the same type, if one exists.
   */
  private ConfigComponent initSharedConfiguration() throws ARException
  {
    ConfigComponent sharedConfigComponent = this.configComponentService.getConfigComponent("*", "com.zaldetra.arsys.server.shared");
    
    if (sharedConfigComponent == null)
    {
      sharedConfigComponent = new ConfigComponentImpl();
      sharedConfigComponent.setComponentName("*");
      sharedConfigComponent.setType("com.zaldetra.arsys.server.shared");
      this.configComponentService.create(sharedConfigComponent);
      sharedConfigComponent = this.configComponentService.getConfigComponent("*", "com.zaldetra.arsys.server.shared");
      linkExistingSettingsToNewComponent(sharedConfigComponent, "shared");
    }
    
    return sharedConfigComponent;
  }
  
  /**
   * Gives newComponent a link record for each setting linked to the component called
   * existingComponentName of the same type. Each new record points at the existing setting's item
   * GUID, so the settings become shared rather than duplicated. Nothing happens when the old
   * component or its links are missing. A single link that fails is logged and skipped, and any
   * other failure ends the loop with a log entry. The old component is left untouched.
   */
  private void linkExistingSettingsToNewComponent(ConfigComponent newComponent, String existingComponentName)
  {
    ConfigComponent existingComponent = this.configComponentService.getConfigComponent(existingComponentName, newComponent.getType());
    
    if (existingComponent == null) {
      return;
    }
    
    LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Linking settings from existing");
    try
    {
      List<ConfigComponentSetting> existingSettingsMapping = this.configComponentSettingService.getObjects(getQualByComponentGuid(existingComponent.getComponentGUID()));
      
      if ((existingSettingsMapping == null) || (existingSettingsMapping.isEmpty()))
      {
        return;
      }
      
      for (ConfigComponentSetting existingComponentSettingMapping : existingSettingsMapping)
      {
        try
        {
          ConfigSetting existingSetting = this.configSettingService.get(existingComponentSettingMapping.getSettingGUID());
          ConfigComponentSetting newComponentSettingMapping = new ConfigComponentSettingImpl(newComponent.getName(), newComponent.getComponentGUID(), existingSetting.getSettingName(), existingSetting.getItemGUID(), InternalUsers.ARSERVER.getName());
          
          this.configComponentSettingService.create(newComponentSettingMapping);
          LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Successfully linked existing setting - " + existingSetting.getSettingName() + ":" + existingSetting.getItemGUID() + ", to component - " + newComponent.getType() + ":" + newComponent.getComponentName() + ":" + newComponent.getComponentGUID());
        }
        catch (ARException e)
        {
          String msg = "THREAD [" + Thread.currentThread().getId() + "]:- Failed to link setting - " + existingComponentSettingMapping.getSettingGUID() + ", to new component - " + newComponent.getComponentName() + ":" + newComponent.getComponentName() + ":" + newComponent.getComponentGUID();
          
          LOGGER.info(msg, e);
        }
      }
    }
    catch (Exception e)
    {
      LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Failed to link existing shared settings to new component - " + e.getMessage(), e);
    }
  }
  
  /**
   * Builds the query "component join GUID field equals componentGUID" that selects all setting
   * links of one component.
   */
  private Qualification getQualByComponentGuid(String componentGUID)
  {
    FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CONFIGURATION_COMPONENT_JOIN_GUID.id());
    ValueOperand rightOperand = new ValueOperand(new ValueImpl(componentGUID));
    
    return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
  }
  
  /**
   * Returns the ardb component named after this server, creating it when missing. Only on
   * creation, and only if the native db configuration file exists, the whole file is read into one
   * string with the platform charset. That string is migrated as a single ARDB_CONF setting whose
   * secondary key is derived from the content by ConfigurationValueHelper. An existing component
   * is returned as it is, so later edits to the file are not picked up here.
   */
  private ConfigComponent initArdbConfiguration(String configName) throws ARException, IOException
  {
    ConfigComponent ardbComponent = this.configComponentService.getConfigComponent(configName, "com.zaldetra.arsys.server.ardb");
    
    if (ardbComponent == null)
    {
      ardbComponent = new ConfigComponentImpl();
      ardbComponent.setComponentName(configName);
      ardbComponent.setType("com.zaldetra.arsys.server.ardb");
      this.configComponentService.create(ardbComponent);
      
      File ardbConfFile = ConfigurationFileFinder.getNativeDbConfigurationFile();
      if (ardbConfFile.exists())
      {
        String ardbConfig = new String(Files.readAllBytes(ardbConfFile.toPath()));
        // Reloaded after create so that migrateConfiguration receives the stored component.
        ardbComponent = this.configComponentService.getConfigComponent(configName, "com.zaldetra.arsys.server.ardb");
        CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        String key = ArdbConfigKey.ARDB_CONF.getKey();
        String secondaryKey = ConfigurationValueHelper.getSecondaryKeyFromValue(key, ardbConfig);
        
        // Migration input has the shape setting name, then secondary key, then value; here it
        // holds one setting with one entry.
        Map<String, Map<String, String>> settings = new HashMap<>();
        Map<String, String> value = new HashMap<>();
        value.put(secondaryKey, ardbConfig);
        settings.put(key, value);
        this.configSettingService.migrateConfiguration(context, ardbComponent, settings);
      }
    }
    
    return ardbComponent;
  }
  
  /**
   * Get-or-create for the global ardb component. The caller passes "*", and unlike the local
   * variant nothing is migrated into it.
   */
  private ConfigComponent initGlobalArdbConfiguration(String configName) throws ARException, IOException
  {
    ConfigComponent globalArdbComponent = this.configComponentService.getConfigComponent(configName, "com.zaldetra.arsys.server.ardb");
    
    if (globalArdbComponent == null)
    {
      globalArdbComponent = new ConfigComponentImpl();
      globalArdbComponent.setComponentName(configName);
      globalArdbComponent.setType("com.zaldetra.arsys.server.ardb");
      this.configComponentService.create(globalArdbComponent);
    }
    
    return globalArdbComponent;
  }
  
  /**
   * shutdownNow interrupts the watcher thread. FileChangedRunnable.run leaves its loop when the
   * sleep is interrupted, or at the next sleep if the interrupt lands mid-pass.
   */
  public void destroy()
  {
    if (this.fileChangedExecutor != null) {
      this.fileChangedExecutor.shutdownNow();
    }
  }
  
  /**
   * Syncs every managed configuration, in enum order, while holding the config-change lock, and
   * returns the result for SERVER so that callers can tell whether the server settings were
   * migrated. delOption is passed through to deleteAllSettings for any component that gets
   * replaced.
   */
  private SynchronizedConfigComponent fileChangedHandler(boolean isRunningInContainer, int delOption)
  {
    Lock lock = getConfigChangeLock();
    lock.lock();
    try {
      SynchronizedConfigComponent serverComponent = null;
      for (ManagedConfigurations managedConfig : ManagedConfigurations.values())
      {
        SynchronizedConfigComponent component = synchronizeConfiguration(managedConfig, isRunningInContainer, delOption);
        if (managedConfig == ManagedConfigurations.SERVER) {
          serverComponent = component;
        }
      }
      return serverComponent;
    } finally {
      lock.unlock();
    }
  }
  
  /**
   * Decides, for one managed configuration, whether the file or the stored component wins. With a
   * blank configuration name it does nothing and returns a null component. A missing component is
   * migrated from the file when the configuration asks for initial migration, or in container mode
   * for APPROVAL and ASSIGNMENT. For an existing component, the container-mode and timestamp rules
   * below apply. An ARException is logged, and the existing component is returned unmigrated.
   */
  @EntryApiTransactional(readOnly=false, rollbackFor={ARException.class}, propagation=Propagation.REQUIRES_NEW)
  private SynchronizedConfigComponent synchronizeConfiguration(ManagedConfigurations configuration, boolean isRunningInContainer, int delOption)
  {
    String configName = this.configRepository.getConfigurationName();
    ConfigComponent newComponent = null;
    boolean wasMigrated = false;
    if ((configName != null) && (!configName.isEmpty()))
    {
      ConfigComponent existingComponent = this.configComponentService.getConfigComponent(configName, configuration.getComponentType());
      
      newComponent = existingComponent;
      
      Date fileTimestamp = this.configRepository.getConfigFileTimestamp();
      try
      {
        if (existingComponent == null)
        {
          // Outside container mode only configurations with doInitialMigration are created from
          // the file. Every other configuration that has no component stays without one.
          if ((configuration.doInitialMigration()) || (
            (isRunningInContainer) && ((configuration == ManagedConfigurations.APPROVAL) || (configuration == ManagedConfigurations.ASSIGNMENT))))
          {
            if (LOGGER.isInfoEnabled()) {
              LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Component [componentName={}, componentType={}] does not exist, migrate it", configName, configuration.getComponentType());
            }
            
            newComponent = migrateConfigurationSettings(configuration, configName, null, delOption);
            wasMigrated = true;
          }
        }
        else
        {
          Date expectedFileTimestamp = existingComponent.getExpectedFileTimestamp();
          Date componentTimestamp = existingComponent.getLastUpdate();
          
          // Container mode always writes the stored settings out to the file first, then rebuilds
          // the component from the file if the configuration syncs from the file. The result is
          // reported as migrated even when no rebuild happened, so the caller reloads either way.
          if (isRunningInContainer) {
            if (LOGGER.isInfoEnabled()) {
              LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Server is starting in container mode. Doing container specific behavior for Component [componentName={}, componentType={}]", configName, configuration.getComponentType());
            }
            
            backupConfigurationSettings(existingComponent, configuration, isRunningInContainer);
            
            if (configuration.isSyncFromFile()) {
              newComponent = migrateConfigurationSettings(configuration, configName, existingComponent, delOption);
            }
            wasMigrated = true;
          }
          else if (expectedFileTimestamp != null)
          {
            if (LOGGER.isTraceEnabled()) {
              LOGGER.trace("THREAD [" + Thread.currentThread().getId() + "]:- [componentName={}, componentType={}] component timestamp={}", configName, configuration.getComponentType(), componentTimestamp);
              LOGGER.trace("THREAD [" + Thread.currentThread().getId() + "]:- [componentName={}, componentType={}] expected file timestamp={}", configName, configuration.getComponentType(), expectedFileTimestamp);
              LOGGER.trace("THREAD [" + Thread.currentThread().getId() + "]:- [componentName={}, componentType={}] actual file timestamp={}", configName, configuration.getComponentType(), fileTimestamp);
            }
            
            // Example: expected 10:00, file 10:05. The file was edited after the last sync, so it
            // is migrated when the configuration syncs from the file. Otherwise its copy of these
            // settings is removed from the file, and the component stays authoritative.
            if (fileTimestamp.after(expectedFileTimestamp)) {
              if (configuration.isSyncFromFile()) {
                LOGGER.trace("The file is newer than the component [componentName={}, componentType={}], migrate it", configName, configuration.getComponentType());
                
                newComponent = migrateConfigurationSettings(configuration, configName, existingComponent, delOption);
                wasMigrated = true;
              }
              else {
                LOGGER.trace("THREAD [" + Thread.currentThread().getId() + "]:- The component [componentName={}, componentType={}] timestamp is newer than the expected file timestamp, but component does not support backup hence removing redundent configuration from the file.", configName, configuration.getComponentType());
                
                deleteConfigurationSettings(newComponent, configuration);
              }
            }
            else if ((componentTimestamp != null) && (componentTimestamp.after(expectedFileTimestamp)) && (configuration.isSyncToFile()))
            {
              LOGGER.trace("THREAD [" + Thread.currentThread().getId() + "]:- The component [componentName={}, componentType={}] timestamp is newer than the expected file timestamp, back it up", configName, configuration.getComponentType());
              
              backupConfigurationSettings(existingComponent, configuration, isRunningInContainer);
            }
          }
        }
      }
      catch (ARException e) {
        LOGGER.error("THREAD [" + Thread.currentThread().getId() + "]:- Error while trying to sync up configuration form data with file", e);
      }
    }
    
    return new SynchronizedConfigComponent(newComponent, wasMigrated);
  }
  
  /**
   * Builds a new internal-admin call context for the server user on each call; migrations run
   * under it.
   */
  public CallContext getContext()
  {
    return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
  }
  
  /**
   * Replaces a component with a new one built from the file. Steps: delete the old settings and
   * component, create a new GUID and component, load file settings, drop those equal to the global
   * component's values, migrate the rest, then store the component with both timestamps set to
   * now. For SERVER, the active component is null during the work, becomes the new component on
   * success, and is restored to existingComponent on failure. Thread-local state is always cleaned
   * up at the end.
   */
  private ConfigComponent migrateConfigurationSettings(ManagedConfigurations configuration, String configurationName, ConfigComponent existingComponent, int delOption)
    throws ARException
  {
    CallContext context = getContext();
    // Marks the internal context as part of a bulk entry transaction before it is installed as the
    // thread's context.
    context.setWithinBulkEntryTransaction(true);
    // The caller's two thread-local flags are read before initialize and set again right after it,
    // so code running during the migration sees the same flags the caller set.
    boolean configFileSchedulerEvent = ThreadLocalStorage.isConfigFileSchedulerEvent();
    boolean configSettingRestrictionApplied = ThreadLocalStorage.isConfigSettingRestrictionApplied();
    
    ThreadLocalStorage.initialize(context);
    boolean isErroredOut = true;
    try
    {
      ThreadLocalStorage.setConfigFileSchedulerEvent(configFileSchedulerEvent);
      ThreadLocalStorage.setConfigSettingRestrictionApplied(configSettingRestrictionApplied);
      // While this is set, activeUpdated skips its write-back, so the migration's own setting
      // updates are not backed up to the file mid-migration.
      ThreadLocalStorage.setMigratingManagedConfiguration(configuration);
      if (LOGGER.isInfoEnabled()) {
        LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Migrating config settings from the file to the form for [componentName={}, componentType={}], STARTED", configurationName, configuration.getComponentType());
      }
      
      // The active SERVER component is cleared while its settings are deleted and rebuilt.
      if (configuration == ManagedConfigurations.SERVER) {
        this.configSettingService.setActiveComponent(null);
        this.configComponentSettingService.setActiveComponent(null);
      }
      
      if (existingComponent != null)
      {
        this.configSettingService.deleteAllSettings(context, existingComponent.getComponentGUID(), delOption);
        this.configComponentService.deleteEntry(context, existingComponent);
      }
      ConfigComponent component = null;
      // The generator instance is not kept. The static generate32ByteGuiD is called right after it
      // is constructed with the configurator, and "CP" is passed as its argument.
      new Uuid32Generator(this.configurator);
      String configGuid = Uuid32Generator.generate32ByteGuiD("CP");
      String description = configuration.getDescription() + " configuration migrated from file on " + DateTimeUtil.formatDateTime(new Date(), null);
      component = new ConfigComponentImpl(configurationName, configuration.getComponentType(), configGuid, InternalUsers.ARSERVER.getName(), description);
      
      // Settings already held by the global "*" component of the same type, used to skip file
      // entries that would only repeat them.
      Map<String, Map<String, ConfigSetting>> globalConfigurations = new HashMap<>();
      String componentType = configuration.getComponentType();
      ConfigComponent globalComponent = this.configComponentService.getConfigComponent("*", componentType);
      if (globalComponent != null) {
        globalConfigurations.putAll(this.configSettingService.getComponentConfigItems(globalComponent.getComponentGUID()));
      }
      Map<String, Map<String, String>> settingsFromFile = null;
      // OTHER reads the file's orphan settings; every other configuration reads its own keys.
      if (configuration == ManagedConfigurations.OTHER) {
        settingsFromFile = this.configRepository.getOrphanSettingsFromFile(configuration);
      }
      else {
        settingsFromFile = this.configRepository.getSettingsFromFile(configuration);
      }
      
      identifyEntriesToBeMigrated(settingsFromFile, globalConfigurations);
      
      this.configSettingService.migrateConfiguration(context, component, settingsFromFile);
      // Setting both timestamps to the same instant makes the next synchronizeConfiguration pass a
      // no-op. A file last modified before now is not after the expected timestamp, and lastUpdate
      // is not after it either, until one side changes.
      Date now = new Date();
      component.setLastUpdate(now);
      component.setExpectedFileTimestamp(now);
      
      this.configComponentService.createEntry(context, component);
      
      // Operating mode is applied to the server group only for SERVER and only when a
      // ServerGroupService was injected, before the new component becomes active.
      if (configuration == ManagedConfigurations.SERVER)
      {
        if (this.serverGroupService != null) {
          processOperatingMode(settingsFromFile);
        }
        
        this.configSettingService.setActiveComponent(component);
        this.configComponentSettingService.setActiveComponent(component);
      }
      
      if (LOGGER.isInfoEnabled()) {
        LOGGER.info("Migrating config settings from the file to the form for [componentName={}, componentType={}], FINISHED", configurationName, configuration.getComponentType());
      }
      
      // Cleared only after every step succeeded; the finally block reads it to decide whether to
      // restore the previous active component.
      isErroredOut = false;
      return component;
    }
    catch (ARException e) {
      if (LOGGER.isWarnEnabled()) {
        String message = String.format("Migrating config settings from the file to the form for [componentName=%s, componentType=%s], FAILED", configurationName, configuration.getComponentType());
        
        LOGGER.warn(message, e);
      }
      throw e;
    }
    finally {
      if ((configuration == ManagedConfigurations.SERVER) && (isErroredOut))
      {
        this.configSettingService.setActiveComponent(existingComponent);
        this.configComponentSettingService.setActiveComponent(existingComponent);
      }
      ThreadLocalStorage.cleanUp();
    }
  }
  
  /**
   * Pushes the file's Operating-Mode, stored under the null secondary key, to the server group
   * service. The key's default value is used when the setting is absent. A missing null entry or a
   * non-numeric value makes Integer.valueOf throw NumberFormatException, and the update is skipped
   * silently. An ARException from the service is logged as a warning, not rethrown.
   */
  private void processOperatingMode(Map<String, Map<String, String>> settingsFromFile) throws ARException
  {
    Map<String, String> operatingMode = settingsFromFile.getOrDefault(ServerConfigKey.OperatingMode.getKey(), Collections.singletonMap(null, ServerConfigKey.OperatingMode.getDefaultValue()));
    
    try
    {
      this.serverGroupService.updateOperatingMode(Integer.valueOf(operatingMode.get(null)));
    } catch (NumberFormatException e) {
      return;
    }
    catch (ARException e) {
      if (LOGGER.isWarnEnabled()) {
        String message = String.format("Migrating config settings from the file to the form could not process Operating-Mode");
        
        LOGGER.warn(message, e);
      }
    }
  }
  
  /**
   * Edits settingsFromFile in place before migration. The CaseSensitive setting is dropped
   * entirely when the file's DbType is present and does not contain "oracle" in any letter case;
   * it is kept if DbType is absent. Each remaining secondary entry whose value equals the global
   * component's value for the same key is removed. Example: file Max-Entries {null: "100"} against
   * global {null: "100"} removes that entry and leaves an empty inner map under Max-Entries.
   */
  private void identifyEntriesToBeMigrated(Map<String, Map<String, String>> settingsFromFile, Map<String, Map<String, ConfigSetting>> globalConfigurations)
    throws ARException
  {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("THREAD [" + Thread.currentThread().getId() + "]:- Removing settings those are already present in global configuration with same value.");
    }
    // Explicit iterators are used because entries are removed while iterating; removing through
    // the maps directly would throw ConcurrentModificationException.
    Iterator<String> keyItr = settingsFromFile.keySet().iterator();
    while (keyItr.hasNext()) {
      String key = keyItr.next();
      Map<String, String> valuesFromFile = settingsFromFile.get(key);
      Map<String, ConfigSetting> globalConfigValues = globalConfigurations.get(key);
      
      if (key.equals(ServerConfigKey.CaseSensitive.getKey())) {
        Map<String, String> dbTypeSetting = settingsFromFile.get(ServerConfigKey.DbType.getKey());
        String dBType = null;
        if (dbTypeSetting != null) {
          dBType = dbTypeSetting.get(null);
        }
        
        if ((dBType != null) && (!dBType.toLowerCase().contains("oracle"))) {
          keyItr.remove();
          continue;
        }
      }
      if (globalConfigValues != null) {
        Iterator<String> secKeyItr = valuesFromFile.keySet().iterator();
        while (secKeyItr.hasNext()) {
          String secondaryKey = secKeyItr.next();
          if (isValueExistsInGlobal(secondaryKey, valuesFromFile, globalConfigValues)) {
            secKeyItr.remove();
            
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("THREAD [" + Thread.currentThread().getId() + "]:- Removing setting - " + key + " : " + valuesFromFile.get(secondaryKey) + " , Secondary Key - " + secondaryKey);
            }
          }
        }
      }
    }
  }
  
  /**
   * True only when the global component has a setting for this secondary key and its value equals
   * the file's value, or both values are null. A file entry with no global counterpart is always
   * kept.
   */
  private boolean isValueExistsInGlobal(String secondaryKey, Map<String, String> configurationFromFile, Map<String, ConfigSetting> globalConfiguration)
  {
    boolean isValueExistsInGlobal = false;
    ConfigSetting globalConfigSetting = globalConfiguration.get(secondaryKey);
    String fileValue = configurationFromFile.get(secondaryKey);
    if (globalConfigSetting != null) {
      String globalValue = globalConfigSetting.getValue();
      if (((globalValue == null) && (fileValue == null)) || (
        (globalValue != null) && (fileValue != null) && (fileValue.equals(globalValue)))) {
        isValueExistsInGlobal = true;
      }
    }
    
    return isValueExistsInGlobal;
  }
  
  /**
   * Writes a component's effective settings to the file; it does nothing for configurations that
   * do not sync to the file. Whichever of the local or the "*" component is passed, both are
   * loaded for its type, and the local values override the global ones. When merging leaves
   * nothing, the method returns without writing, so an empty component never clears the file. The
   * config-change lock is held for the whole write.
   */
  @EntryApiTransactional(readOnly=false, rollbackFor={ARException.class}, propagation=Propagation.REQUIRED)
  private void backupConfigurationSettings(ConfigComponent component, ManagedConfigurations configuration, boolean isRunningInContainer)
    throws ARException
  {
    if (!configuration.isSyncToFile()) {
      return;
    }
    
    Lock lock = getConfigChangeLock();
    lock.lock();
    try {
      if (LOGGER.isInfoEnabled()) {
        LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Backing up config settings from form to the file for [componentName={}, componentType={}], STARTED", component.getComponentName(), configuration.getComponentType());
      }
      
      Map<String, Map<String, ConfigSetting>> globalConfigSettings = null;
      Map<String, Map<String, ConfigSetting>> localConfigSettings = null;
      Map<String, Map<String, ConfigSetting>> settingsToBeBackupToFile = new HashMap<>();
      
      // For the global component, the local counterpart is found by this server's configuration
      // name; for a local one, the global counterpart is found by "*".
      if (component.getComponentName().equals("*"))
      {
        globalConfigSettings = this.configSettingService.getComponentConfigItems(component.getComponentGUID());
        ConfigComponent localComponent = this.configComponentService.getConfigComponent(this.configRepository.getConfigurationName(), component.getType());
        if (localComponent != null) {
          localConfigSettings = this.configSettingService.getComponentConfigItems(localComponent.getComponentGUID());
        }
      }
      else
      {
        localConfigSettings = this.configSettingService.getComponentConfigItems(component.getComponentGUID());
        ConfigComponent globalComponent = this.configComponentService.getConfigComponent("*", component.getType());
        if (globalComponent != null) {
          globalConfigSettings = this.configSettingService.getComponentConfigItems(globalComponent.getComponentGUID());
        }
      }
      
      settingsToBeBackupToFile = mergeGlobalLocalConfigs(globalConfigSettings, localConfigSettings);
      
      if ((settingsToBeBackupToFile == null) || (settingsToBeBackupToFile.isEmpty())) {
        return;
      }
      
      // Flattens to setting name and list of values, with one value per secondary key. A setting
      // with three secondary entries writes three values under one name.
      ListMultimapBuilder builder = new ListMultimapBuilder();
      for (Map.Entry<String, Map<String, ConfigSetting>> entry : settingsToBeBackupToFile.entrySet()) {
        String settingName = entry.getKey();
        Map<String, ConfigSetting> configSettings = entry.getValue();
        for (ConfigSetting configSetting : configSettings.values()) {
          String settingValue = configSetting.getValue();
          // In container mode, bootstrap settings from ServerConfigKey.bootstrapConfigurations are
          // left out, so they keep their values in the file.
          if (isRunningInContainer)
          {
            if (!ServerConfigKey.bootstrapConfigurations.contains(configSetting.getSettingName())) {
              builder.put(settingName, settingValue);
            } else if (LOGGER.isTraceEnabled()) {
              String message = "THREAD [" + Thread.currentThread().getId() + "]:- config setting will not be backed up during startup as it contains in skip list %s" + configSetting.getSettingName();
              LOGGER.trace(message);
            }
          }
          else {
            builder.put(settingName, settingValue);
          }
        }
      }
      
      Map<String, List<String>> allSettings = builder.build();
      
      // OTHER writes the settings as they are. Other configurations pass their key definitions,
      // together with the container flag, to the repository's backupToFile.
      if (configuration == ManagedConfigurations.OTHER) {
        this.configRepository.backupToFile(allSettings);
      }
      else {
        ConfigKey[] allConfigKeys = configuration.getConfigKeyInstances();
        this.configRepository.backupToFile(allSettings, allConfigKeys, isRunningInContainer);
      }
      
      if (LOGGER.isInfoEnabled()) {
        LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Backing up config settings from form to the file for [componentName={}, componentType={}], FINISHED", component.getComponentName(), configuration.getComponentType());
      }
    }
    catch (ARException e)
    {
      if (LOGGER.isWarnEnabled()) {
        String message = String.format("THREAD [" + Thread.currentThread().getId() + "]:- Backing up config settings from form to the file for [componentName=%s, componentType=%s], FAILED", component.getComponentName(), configuration.getComponentType());
        
        LOGGER.warn(message, e);
      }
      throw e;
    } finally {
      lock.unlock();
    }
  }
  
  /**
   * Merges the settings per secondary key, with local winning. Example: global Foo {a: G1, b: G2}
   * and local Foo {b: L2} give Foo {a: G1, b: L2}, and a setting only in local is added whole.
   * Either argument may be null or empty. Two null inputs give an empty map, which makes the
   * backup skip writing.
   */
  private Map<String, Map<String, ConfigSetting>> mergeGlobalLocalConfigs(Map<String, Map<String, ConfigSetting>> globalConfigSettings, Map<String, Map<String, ConfigSetting>> localConfigSettings)
  {
    Map<String, Map<String, ConfigSetting>> mergedConfigs = new HashMap<>();
    
    if ((globalConfigSettings != null) && (!globalConfigSettings.isEmpty()))
    {
      mergedConfigs.putAll(globalConfigSettings);
    }
    
    if ((localConfigSettings != null) && (!localConfigSettings.isEmpty()))
    {
      if (mergedConfigs.isEmpty())
      {
        mergedConfigs.putAll(localConfigSettings);
        return mergedConfigs;
      }
      
      for (Map.Entry<String, Map<String, ConfigSetting>> localSettingMapEntry : localConfigSettings.entrySet()) {
        String settingName = localSettingMapEntry.getKey();
        Map<String, ConfigSetting> mergedSettingsBySecondarykey = mergedConfigs.get(settingName);
        if (mergedSettingsBySecondarykey == null) {
          mergedSettingsBySecondarykey = new HashMap<>();
          mergedConfigs.put(settingName, mergedSettingsBySecondarykey);
        }
        
        mergedSettingsBySecondarykey.putAll(localSettingMapEntry.getValue());
      }
      
      return mergedConfigs;
    }
    
    return mergedConfigs;
  }
  
  /**
   * Removes a component's settings from the file for configurations that are not backed up to it.
   * Nothing happens when the component has no settings. OTHER removes only the setting names this
   * component holds; every other configuration has its whole managed section removed by the
   * repository. Runs under the config-change lock, and failures are logged and rethrown.
   */
  @EntryApiTransactional(readOnly=false, rollbackFor={ARException.class}, propagation=Propagation.REQUIRED)
  private void deleteConfigurationSettings(ConfigComponent component, ManagedConfigurations configuration)
    throws ARException
  {
    Lock lock = getConfigChangeLock();
    lock.lock();
    try
    {
      Map<String, Map<String, ConfigSetting>> configSettings = this.configSettingService.getComponentConfigItems(component.getComponentGUID());
      
      if (configSettings.isEmpty()) {
        return;
      }
      
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("THREAD [" + Thread.currentThread().getId() + "]:- Removing CCS config settings from file for [componentName={}, componentType={}], STARTED", component.getComponentName(), configuration.getComponentType());
      }
      
      if (configuration == ManagedConfigurations.OTHER) {
        this.configRepository.deleteConfigurationSettings(configuration, configSettings.keySet());
      }
      else {
        this.configRepository.deleteConfigurationSettings(configuration);
      }
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("THREAD [" + Thread.currentThread().getId() + "]:- Removing CCS config settings from file for [componentName={}, componentType={}], FINISHED", component.getComponentName(), configuration.getComponentType());
      }
    }
    catch (ARException e)
    {
      if (LOGGER.isWarnEnabled()) {
        String message = String.format("THREAD [" + Thread.currentThread().getId() + "]:- Removing config settings from file for [componentName=%s, componentType=%s], FAILED", component.getComponentName(), configuration.getComponentType());
        
        LOGGER.warn(message, e);
      }
      throw e;
    } finally {
      lock.unlock();
    }
  }
  
  /**
   * Changes made without an explicit type are stored as local settings.
   */
  @Override
  public void setServerInfo(CallContext context, ServerInfoMap serverInfoMap)
    throws ARException
  {
    setServerInfo(context, serverInfoMap, ConfigSettingType.LOCAL_SETTING);
  }
  
  /**
   * Applies server info changes. Null or empty input is ignored. The change is validated and
   * authorized before the lock is taken, then validated again under it. The loop moves entries
   * backed by a config key into configSettingChanges; entries that are null, immutable or
   * deprecated are dropped, with messages added to the context. The rest stay in serverInfoMap for
   * repository.updateServerInfo. The caller's map is modified in place.
   */
  @Override
  public void setServerInfo(CallContext context, ServerInfoMap serverInfoMap, ConfigSettingType type)
    throws ARException
  {
    if ((context == null) || (serverInfoMap == null) || (serverInfoMap.isEmpty())) {
      return;
    }
    
    this.configRepository.validateSetServerInfo(context, serverInfoMap);
    this.accessControlService.authorizeSetServerInfo(context, serverInfoMap);
    
    Lock lock = getConfigChangeLock();
    try
    {
      lock.lock();
      this.configRepository.validateSetServerInfo(context, serverInfoMap);
      ServerInfoMap configSettingChanges = new ServerInfoMap();
      Iterator<Map.Entry<ServerInfoTag, Value>> itr = serverInfoMap.entrySet().iterator();
      while (itr.hasNext()) {
        Map.Entry<ServerInfoTag, Value> mapEntry = itr.next();
        ServerInfo serverInfo = (ServerInfo)mapEntry.getKey();
        ConfigKey configKey = serverInfo.getConfigKeyWithDefaults();
        Value value = mapEntry.getValue();
        if (value == null) {
          itr.remove();
          continue;
        }
        if (isImmutableOrDepreciated(context, serverInfo, true)) {
          itr.remove();
          continue;
        }
        if (configKey != null) {
          // Integer values for boolean keys become "T" or "F": 0 gives "F" and any other number
          // gives "T". DisableUserCacheUtils is inverted, so 1 is stored as "F" and 0 as "T".
          if ((configKey.getConfigType() == ConfigKey.ConfigType.BOOLEAN) && (value.getDataType() == DataType.INTEGER))
          {
            boolean boolVal = value.getIntValue() != 0;
            if (configKey == ServerConfigKey.DisableUserCacheUtils) {
              boolVal = !boolVal;
            }
            String strVal = boolVal ? "T" : "F";
            value = new ValueImpl(strVal);
          }
          configSettingChanges.put(serverInfo, value);
          itr.remove();
        }
      }
      // On a read-only database, nothing is written to the setting service.
      if ((!configSettingChanges.isEmpty()) && (!this.configurator.isReadOnlyDB())) {
        this.configSettingService.updateConfiguration(context, configSettingChanges, type);
      }
      // On a read-only database, non-global changes are converted and pushed straight to the
      // configurator instead, while GLOBAL_SETTING changes are not applied anywhere.
      if ((this.configurator.isReadOnlyDB()) && (type != ConfigSettingType.GLOBAL_SETTING)) {
        List<ConfigurationInfo> configInfoList = new ArrayList<>();
        for (Map.Entry<ServerInfoTag, Value> mapEntry : configSettingChanges.entrySet()) {
          ServerInfo serverInfo = (ServerInfo)mapEntry.getKey();
          Value configValue = mapEntry.getValue();
          ConfigurationInfo confiurationInfo = this.configRepository.convertToConfigurationInfo(context, serverInfo, configValue);
          configInfoList.add(confiurationInfo);
        }
        if (!configInfoList.isEmpty()) {
          this.configurator.updateConfigurations(configInfoList);
        }
      }
      if (!serverInfoMap.isEmpty()) {
        List<ConfigurationInfo> configInfos = this.configRepository.updateServerInfo(context, serverInfoMap);
        
        this.configurator.updateConfigurations(configInfos);
        
        // An APPS_UPGRADE_STATUS change also resets OPERATING_MODE to 0 through a recursive call
        // with the same type. That call takes the config-change lock again while it is held here.
        if (serverInfoMap.containsKey(ServerInfo.APPS_UPGRADE_STATUS))
        {
          ServerInfoMap tempMap = new ServerInfoMap();
          tempMap.put(ServerInfo.OPERATING_MODE, new ValueImpl(0));
          setServerInfo(context, tempMap, type);
        }
      }
    } finally {
      lock.unlock();
    }
  }
  
  /**
   * Reports a server as a group member when its ImmutableConfiguration is not marked as a
   * read-only database.
   */
  public boolean isServerGroupMember()
    throws ARException
  {
    ImmutableConfiguration immutableConfiguration = this.configurator.getConfiguration(ImmutableConfiguration.class);
    return !immutableConfiguration.isReadOnlyDB();
  }
  
  /**
   * Refuses a NON_SG_SERVER_INFO entry only when this server is a group member and the call
   * carries a non-empty API short name. Calls without an API name, and every other entry, are
   * allowed.
   */
  private boolean isAllowedInServerGroup(CallContext context, ServerInfo serverInfo)
    throws ARException
  {
    if (isServerGroupMember()) {
      if ((context != null) && (context.getApiShortName() != null) && (!context.getApiShortName().isEmpty()))
      {
        if (NON_SG_SERVER_INFO.contains(serverInfo)) {
          return false;
        }
      }
    }
    return true;
  }
  
  /**
   * Validation for a single server info change, in this order: the repository's value check;
   * CASE_SENSITIVE rejected unless the database type contains ORACLE; OPERATING_MODE rules, with a
   * null value treated as 0; the immutable or deprecated check; then the server group restriction.
   * The last two are waived for the ARSRename client type. On success, the value is converted to a
   * ConfigurationInfo.
   */
  @Override
  public ConfigurationInfo validateEntryChange(CallContext context, ServerInfo serverInfo, Value value)
    throws ARException
  {
    ConfigurationInfo configInfo = null;
    this.configRepository.validateConfigurationValue(context, serverInfo, value);
    
    DBConfiguration dbConfiguration = this.configurator.getConfiguration(DBConfiguration.class);
    String dbType = dbConfiguration.getDbType();
    if ((serverInfo == ServerInfo.CASE_SENSITIVE) && (!dbType.toUpperCase().contains("ORACLE")))
    {
      throw new ARException(2, 8553, "DBType=" + dbType);
    }
    
    if (serverInfo == ServerInfo.OPERATING_MODE)
    {
      int newOperatingMode = (value == null) || (value.getDataType() == DataType.NULL) ? 0 : value.getIntValue();
      
      validateOperatingMode(newOperatingMode);
    }
    
    // Passes addMessages as false, so a rejection surfaces only as the thrown exception and not as
    // a context message.
    if ((isImmutableOrDepreciated(context, serverInfo, false)) && 
      (!context.getClientType().equals(PredefinedClientType.ARSRename))) {
      String appendedText = String.valueOf(serverInfo.intValue());
      throw new ARException(2, 217, appendedText);
    }
    
    if ((!isAllowedInServerGroup(context, serverInfo)) && 
      (!context.getClientType().equals(PredefinedClientType.ARSRename)))
    {
      throw new ARException(2, 3324, String.valueOf(serverInfo.intValue()));
    }
    
    configInfo = this.configRepository.convertToConfigurationInfo(context, serverInfo, value);
    return configInfo;
  }
  
  /**
   * Operating mode 3 is refused when admin operations are disabled. Beyond that, a new nonzero
   * mode that differs from the current one is refused while a mode is already set, while an apps
   * upgrade runs, or, for 3, while a platform upgrade runs. Examples: current 0, new 2, no
   * upgrade: allowed. Current 1, new 2: refused. A new mode of 0, or one equal to the current
   * mode, always passes the second check.
   */
  private void validateOperatingMode(int newOperatingMode) throws ARException
  {
    CommonConfiguration commonConfig = this.configurator.getConfiguration(CommonConfiguration.class);
    AuthConfiguration authConfig = this.configurator.getConfiguration(AuthConfiguration.class);
    
    if ((newOperatingMode == 3) && (authConfig.getDisableAdminOps())) {
      throw new ARException(2, 435, "Setting operating mode to 3, through non-admin server is not allowed.");
    }
    
    int existingOperatingMode = commonConfig.getOperatingMode();
    
    if ((newOperatingMode != 0) && (newOperatingMode != existingOperatingMode) && ((existingOperatingMode != 0) || ((existingOperatingMode == 0) && (this.configurator.isAppsUpgradeInProgress())) || ((newOperatingMode == 3) && (this.configRepository.isPlatformUpgradeInProgress()))))
    {
      throw new ARException(2, 9121, "Previous upgrade might be in progress, First reset operating mode.");
    }
  }
  
  /**
   * Wraps the single ConfigurationInfo in a list, because the configurator only accepts lists.
   */
  @Override
  public void setFullTextInfo(CallContext context, ConfigurationInfo configurationInfo)
    throws ARException
  {
    List<ConfigurationInfo> configurationInfolist = new ArrayList<>();
    configurationInfolist.add(configurationInfo);
    this.configurator.updateConfigurations(configurationInfolist);
  }
  
  /**
   * Runs in its own transaction, so a failure rolls back only this validation and not the caller's
   * work.
   */
  @Override
  @Transactional(readOnly=false, rollbackFor={ARException.class}, propagation=Propagation.REQUIRES_NEW)
  public void validateConfigurationInfo()
    throws ARException
  {
    this.configRepository.validateConfigurationInfo();
  }
  
  /**
   * Checks in priority order, and only the first match adds a message when addMessages is true.
   * Immutable entries add message 217 with first argument 2. Deprecated entries add 8551 with 1.
   * CASE_SENSITIVE on a non-Oracle database adds 217 with 1. A null serverInfo matches none of the
   * checks and returns false.
   */
  @Override
  public boolean isImmutableOrDepreciated(CallContext context, ServerInfo serverInfo, boolean addMessages)
  {
    boolean result = false;
    if (IMMUTABLE_SERVER_INFO.contains(serverInfo)) {
      result = true;
      if (addMessages) {
        String appendedText = String.valueOf(serverInfo.intValue());
        context.addMessage(2, 217, appendedText);
      }
    }
    else if ((serverInfo != null) && (serverInfo.isDeprecated())) {
      result = true;
      if (addMessages) {
        String appendedText = String.valueOf(serverInfo.intValue());
        context.addMessage(1, 8551, appendedText);
      }
    }
    else if ((serverInfo != null) && (serverInfo == ServerInfo.CASE_SENSITIVE) && (isCaseSensitivitySettingInvalid(serverInfo))) {
      result = true;
      if (addMessages) {
        String appendedText = String.valueOf(serverInfo.intValue());
        context.addMessage(1, 217, appendedText);
      }
    }
    return result;
  }
  
  /**
   * If reading the database type fails, the exception is logged and the setting is reported as
   * valid, so the caller does not drop it.
   */
  private boolean isCaseSensitivitySettingInvalid(ServerInfo serverInfo) {
    boolean isInValid = false;
    try {
      DBConfiguration dbConfiguration = this.configurator.getConfiguration(DBConfiguration.class);
      String dbType = dbConfiguration.getDbType();
      if (!dbType.toUpperCase().contains("ORACLE")) {
        isInValid = true;
      }
    }
    catch (Exception e) {
      LOGGER.error("Exception while handling Db-Case-Insensitive setting during SSI call");
    }
    return isInValid;
  }
  
  @Override
  public ServerInfoMap getServerInfo(List<ServerInfo> requestServerInfoTagList)
    throws ARException
  {
    return this.configRepository.getServerInfo(requestServerInfoTagList);
  }
  
  @Override
  public ServerInfoMap getServerInfo(List<ServerInfo> requestServerInfoTagList, ConfigSettingType type)
    throws ARException
  {
    return this.configRepository.getServerInfo(requestServerInfoTagList, type);
  }
  
  /**
   * With discoverActiveConfig true, the file is first resynced outside container mode, with
   * deletion option 1, before the repository and configurator are reloaded. fileChangedHandler
   * takes the config-change lock again while it is held here.
   */
  @Override
  public void reloadConfiguration(boolean discoverActiveConfig)
    throws ARException
  {
    Lock lock = getConfigChangeLock();
    lock.lock();
    try {
      if (discoverActiveConfig)
      {
        ThreadLocalStorage.setConfigSettingRestrictionApplied(false);
        fileChangedHandler(false, 1);
      }
      reloadConfiguration();
    } finally {
      lock.unlock();
    }
  }
  
  /**
   * Handles a server group change message for a managed configuration; a null configuration is
   * ignored. It acts only when the name matches this server or is "*". In that case the named
   * component is backed up to the file if it still exists and syncs to the file, then SERVER
   * triggers a full reload and other types an extension reload. The change event is generated for
   * every message with a non-null configuration, including ones meant for other servers.
   */
  @Override
  public void handleConfigNotification(String configName, ManagedConfigurations managedConfig)
    throws ARException
  {
    if (managedConfig == null) {
      return;
    }
    
    Lock lock = getConfigChangeLock();
    lock.lock();
    try {
      String actualConfigName = this.configRepository.getConfigurationName();
      if (LOGGER.isInfoEnabled()) {
        LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Recieved server group configuration change message for component  - " + managedConfig.getComponentType() + " : " + configName);
      }
      
      if ((actualConfigName != null) && ((actualConfigName.equals(configName)) || (configName.equals("*"))))
      {
        ConfigComponent existingComponent = this.configComponentService.getConfigComponent(configName, managedConfig.getComponentType());
        if ((existingComponent != null) && (managedConfig.isSyncToFile()))
        {
          backupConfigurationSettings(existingComponent, managedConfig, false);
        }
        else if ((existingComponent == null) && 
          (LOGGER.isInfoEnabled())) {
          LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Component does not exists anymore, so server will not be able to backup settings for the given component - " + managedConfig.getComponentType() + ":" + configName);
        }
        
        if (managedConfig == ManagedConfigurations.SERVER) {
          reloadConfiguration();
        }
        else {
          this.configRepository.forceReloadExtensionconfiguration(managedConfig.getComponentType());
        }
      }
      
      this.configChangeEventGenerator.generateEvent(managedConfig.getComponentType(), configName);
    }
    finally {
      lock.unlock();
    }
  }
  
  /**
   * The repository's cache is reloaded before the configurator, so the configurator reads the
   * fresh values.
   */
  private void reloadConfiguration() throws ARException {
    this.configRepository.forceReloadConfiguration();
    this.configurator.reloadConfigurations(true);
  }
  
  /**
   * Only a change to the shared "*" component causes a reload here; every other component is
   * ignored.
   */
  @Override
  public void handleConfigNotification(String componentName, String componentType)
    throws ARException
  {
    if (("com.zaldetra.arsys.server.shared".equals(componentType)) && ("*".equals(componentName))) {
      Lock lock = getConfigChangeLock();
      lock.lock();
      try {
        if (LOGGER.isInfoEnabled()) {
          LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Recieved server group configuration change message for component  - " + componentType + " : " + componentName);
        }
        
        reloadConfiguration();
      }
      finally {
        lock.unlock();
      }
    }
  }
  
  /**
   * Runs the setting service's compare-and-update under the config-change lock, so it cannot
   * interleave with a file sync or a backup.
   */
  @Override
  public boolean updateConfigurationIfChanged(CallContext context, String settingName, String settingValue, String defaultValue)
    throws ARException
  {
    Lock lock = getConfigChangeLock();
    lock.lock();
    try {
      return this.configSettingService.updateConfigurationIfChanged(context, settingName, settingValue, defaultValue);
    }
    finally {
      lock.unlock();
    }
  }
  
  @Override
  public void registerConfigurableListener(Class<? extends ARConfiguration> configurationClass, ConfigurationChangeListener configurable, boolean isTrxRequired, boolean isSynch)
  {
    this.configurator.registerConfigurationChangeListener(configurationClass, configurable, isTrxRequired, isSynch);
  }
  
  @Override
  public void removeConfigurableListener(Class<? extends ARConfiguration> configurationClass, ConfigurableRegistrationInfo configurableInfo)
  {
    this.configurator.removeConfigurationChangeListener(configurationClass, configurableInfo);
  }
  
  /**
   * Component activation callback from the component service; the work is shared with deactivated
   * through handleComponentChange.
   */
  @Override
  public void activated(ConfigComponent component)
  {
    if ((LOGGER.isInfoEnabled()) && (component != null)) {
      LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Activating component type - " + component.getType() + " : " + component.getComponentName());
    }
    handleComponentChange(component, true);
  }
  
  @Override
  public void deactivated(ConfigComponent component)
  {
    if ((LOGGER.isInfoEnabled()) && (component != null)) {
      LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Deactivating component type - " + component.getType() + " : " + component.getComponentName());
    }
    handleComponentChange(component, false);
  }
  
  /**
   * Reacts to a component being activated or deactivated, under the config-change lock. Changes
   * whose name is neither this server's name nor "*" are ignored. SERVER and ardb changes update
   * the local or global slot in both setting services and publish a reload message, SERVER after
   * backing up to the file. Other managed types are backed up or removed from the file on
   * activation only. The shared component updates the shared slot. Each failure is logged without
   * stopping the remaining steps.
   */
  private void handleComponentChange(ConfigComponent component, boolean isActive) {
    if (component == null) {
      return;
    }
    
    Lock lock = getConfigChangeLock();
    lock.lock();
    try {
      boolean isMigrating = ThreadLocalStorage.isConfigFileSchedulerEvent();
      String componentName = component.getComponentName();
      String componentType = component.getType();
      String actualName = this.configRepository.getConfigurationName();
      ManagedConfigurations managedConfig = ManagedConfigurations.getByComponentType(componentType);
      
      if ((actualName == null) || (actualName.isEmpty()) || ((!actualName.equals(componentName)) && (!componentName.equals("*"))))
      {
        if (LOGGER.isInfoEnabled()) {
          LOGGER.info("THREAD [" + Thread.currentThread().getId() + "]:- Identified a component change, that is not meant for this server. " + componentType + ":" + componentName);
        }
        
        return;
      }
      
      // During a file sync the SERVER branch is skipped. No later branch accepts SERVER either, so
      // such events change nothing.
      if ((!isMigrating) && (managedConfig == ManagedConfigurations.SERVER)) {
        ConfigComponent currentActive = isActive ? component : null;
        
        if (actualName.equals(componentName)) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("THREAD [" + Thread.currentThread().getId() + "]:- Updating SERVER local component.");
          }
          
          this.configSettingService.setActiveComponent(currentActive);
          this.configComponentSettingService.setActiveComponent(currentActive);
        }
        else if (componentName.equals("*")) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("THREAD [" + Thread.currentThread().getId() + "]:- Updating SERVER global component.");
          }
          
          this.configSettingService.setGlobalActiveComponent(currentActive);
          this.configComponentSettingService.setGlobalActiveComponent(currentActive);
        }
        
        // On deactivation the component left to back up is looked up in the setting service.
        // Example: server srv1 deactivates its local component, so the local slot becomes null and
        // the global active component is backed up and announced instead.
        if (currentActive == null) {
          if (actualName.equals("*")) {
            currentActive = this.configSettingService.getActiveComponent();
          } else {
            currentActive = this.configSettingService.getGlobalActiveComponent();
          }
        }
        
        if (currentActive != null) {
          try {
            backupConfigurationSettings(currentActive, managedConfig, false);
          } catch (ARException e) {
            if (LOGGER.isWarnEnabled()) {
              LOGGER.warn("THREAD [" + Thread.currentThread().getId() + "]:- Error trying to reload the configuration by activating a new component", e);
            }
          }
          // The reload message is sent even when the backup above failed, because the two steps
          // have separate catch blocks.
          try
          {
            ActiveConfigComponentMessageData message = new ActiveConfigComponentMessageData();
            this.publisher.sendMessage(message);
          } catch (MessagingException e) {
            if (LOGGER.isWarnEnabled()) {
              LOGGER.warn("THREAD [" + Thread.currentThread().getId() + "]:- Error while trying to send a message to reload configuration", e);
            }
          }
        }
      }
      else if ((isActive) && (managedConfig != null) && (managedConfig != ManagedConfigurations.SERVER))
      {
        try
        {
          if (managedConfig.isSyncToFile()) {
            backupConfigurationSettings(component, managedConfig, false);
          }
          else
          {
            deleteConfigurationSettings(component, managedConfig);
          }
        }
        catch (ARException e)
        {
          if (LOGGER.isWarnEnabled()) {
            LOGGER.warn("THREAD [" + Thread.currentThread().getId() + "]:- Error trying to reload the configuration by activating a new component", e);
          }
        }
      }
      else if (("*".equals(componentName)) && ("com.zaldetra.arsys.server.shared".equals(componentType)))
      {
        // A deactivated shared component clears the shared slot, but only an activation publishes
        // a reload message.
        ConfigComponent sharedComponent = isActive ? component : null;
        
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("THREAD [" + Thread.currentThread().getId() + "]:- Updating SHARED component.");
        }
        this.configSettingService.setSharedComponent(sharedComponent);
        this.configComponentSettingService.setSharedComponent(sharedComponent);
        if (sharedComponent != null) {
          try
          {
            ActiveConfigComponentMessageData message = new ActiveConfigComponentMessageData();
            this.publisher.sendMessage(message);
          } catch (MessagingException e) {
            if (LOGGER.isWarnEnabled()) {
              LOGGER.warn("THREAD [" + Thread.currentThread().getId() + "]:- Error while trying to send a message to reload configuration", e);
            }
          }
        }
      }
      else if ((!isMigrating) && ("com.zaldetra.arsys.server.ardb".equals(componentType))) {
        ConfigComponent ardbComponent = isActive ? component : null;
        
        if (actualName.equals(componentName)) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("THREAD [" + Thread.currentThread().getId() + "]:- Updating ARDB local component.");
          }
          
          this.configSettingService.setArdbComponent(ardbComponent);
          this.configComponentSettingService.setArdbComponent(ardbComponent);
        }
        else if (componentName.equals("*")) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("THREAD [" + Thread.currentThread().getId() + "]:- Updating ARDB global component.");
          }
          
          this.configSettingService.setGlobalArdbComponent(ardbComponent);
          this.configComponentSettingService.setGlobalArdbComponent(ardbComponent);
        }
        
        // Same fallback as the SERVER branch: after a deactivation, the message is sent only if
        // some ardb component is still set.
        if (ardbComponent == null) {
          if (actualName.equals("*")) {
            ardbComponent = this.configSettingService.getArdbComponent();
          } else {
            ardbComponent = this.configSettingService.getGlobalArdbComponent();
          }
        }
        if (ardbComponent != null) {
          try {
            ActiveConfigComponentMessageData message = new ActiveConfigComponentMessageData();
            this.publisher.sendMessage(message);
          } catch (MessagingException e) {
            if (LOGGER.isWarnEnabled()) {
              LOGGER.warn("THREAD [" + Thread.currentThread().getId() + "]:- Error while trying to send a message to reload configuration", e);
            }
          }
        }
      }
    }
    finally
    {
      lock.unlock();
    }
  }
  
  /**
   * Writes a non-SERVER managed component back to the file when its active settings are updated.
   * This applies only to this server's name or "*", only when the configuration syncs to the file,
   * and never while a migration is running on this thread. The config-change lock is taken inside
   * backupConfigurationSettings, and a failure is logged.
   */
  @Override
  public void activeUpdated(ConfigComponent component)
  {
    if (component == null) {
      return;
    }
    String componentName = component.getComponentName();
    String componentType = component.getType();
    String actualName = this.configRepository.getConfigurationName();
    
    if (("*".equals(componentName)) || ((actualName != null) && (!actualName.isEmpty()) && (actualName.equals(componentName))))
    {
      ManagedConfigurations managedConfig = ManagedConfigurations.getByComponentType(componentType);
      
      if ((managedConfig != null) && (managedConfig != ManagedConfigurations.SERVER) && 
        (managedConfig.isSyncToFile()))
      {
        if (ThreadLocalStorage.getMigratingManagedConfiguration() == null) {
          try {
            backupConfigurationSettings(component, managedConfig, false);
          } catch (ARException e) {
            if (LOGGER.isWarnEnabled()) {
              LOGGER.warn("THREAD [" + Thread.currentThread().getId() + "]:- Error trying to reload the configuration by activating a new component", e);
            }
          }
        }
      }
    }
  }
  
  /**
   * The lock belongs to the repository, so code elsewhere that uses the repository's lock is
   * coordinated with this service.
   */
  @Override
  public Lock getConfigChangeLock()
  {
    return this.configRepository.getConfigChangeLock();
  }
  
  /**
   * Moves the watcher's baseline. The watcher then counts the file as changed only if it is
   * modified after the given time, which is how a write made by the server itself can be kept from
   * triggering a resync.
   */
  @Override
  public void setFileModifiedTime(long fileModifiedTime) {
    if (this.fileChangedRunnable != null) {
      this.fileChangedRunnable.setLastModified(fileModifiedTime);
    }
  }
  
  @Override
  public Configurator getConfigurator() {
    return this.configurator;
  }
  
  /**
   * Container mode is on only when the setting equals "yes" in any letter case; any other value,
   * including null, means off.
   */
  public boolean isRunningInContainer() throws ARException {
    ImmutableConfiguration immutableConfiguration = this.configurator.getConfiguration(ImmutableConfiguration.class);
    
    return "yes".equalsIgnoreCase(immutableConfiguration.getRunningInContainer());
  }
  
  /**
   * Result of syncing one managed configuration: the component now in effect, which may be null,
   * and whether it was rebuilt from the file, which tells callers to reload.
   */
  static class SynchronizedConfigComponent
  {
    private final ConfigComponent configComponent;
    private final boolean wasMigrated;
    
    public SynchronizedConfigComponent(ConfigComponent configComponent, boolean wasMigrated)
    {
      this.configComponent = configComponent;
      this.wasMigrated = wasMigrated;
    }
    
    public ConfigComponent getConfigComponent() {
      return this.configComponent;
    }
    
    public boolean wasMigrated() {
      return this.wasMigrated;
    }
  }
  
  @Override
  public boolean isAppsUpgradeInProgress() {
    return this.configRepository.isAppsUpgradeInProgress();
  }
  
  /**
   * Polling loop started by initServerConfiguration. It detects a newer modification time on the
   * configuration file and, on read-only-database servers, newer lastUpdate stamps on the local,
   * global and shared server components. Either signal resyncs the file. A detected change also
   * reloads the configuration when it migrated settings or came from component timestamps. The
   * Date fields are baselines that only move when a component-triggered reload happens.
   */
  class FileChangedRunnable implements Runnable {
    private final File file;
    private long lastModified;
    private Date serverComponentLastModified;
    private Date serverGlobalComponentLastModified;
    private Date sharedComponentLastModified;
    
    public FileChangedRunnable(File file, Date serverComponentLastModified, Date serverGlobalComponentLastModified, Date sharedComponentLastModified)
    {
      this.file = file;
      this.serverComponentLastModified = serverComponentLastModified;
      this.serverGlobalComponentLastModified = serverGlobalComponentLastModified;
      this.sharedComponentLastModified = sharedComponentLastModified;
      // File.lastModified returns 0 for a missing file, so a file that appears later is treated as
      // changed on the next pass.
      this.lastModified = file.lastModified();
    }
    
    public void setServerComponentLastModified(Date componentLastModified)
    {
      this.serverComponentLastModified = componentLastModified;
    }
    
    public void setServerGlobalComponentLastModified(Date componentLastModified) {
      this.serverGlobalComponentLastModified = componentLastModified;
    }
    
    public void setSharedComponentLastModified(Date componentLastModified) {
      this.sharedComponentLastModified = componentLastModified;
    }
    
    public void setLastModified(long fileModifiedTime) {
      this.lastModified = fileModifiedTime;
    }
    
    @Override
    public void run()
    {
      // Each pass sleeps first, then does all of its work under the config-change lock with fresh
      // thread-local state, and cleans that state up before releasing the lock. An interrupt
      // during the sleep restores the interrupt flag and ends the thread.
      for (;;)
      {
        try
        {
          Thread.sleep(30000L);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          break;
        }
        Lock lock = ConfigurationServiceImpl.this.getConfigChangeLock();
        lock.lock();
        try {
          ThreadLocalStorage.initialize();
          ThreadLocalStorage.setConfigFileSchedulerEvent(true);
          long modified = this.file.lastModified();
          boolean shouldReload = false;
          // Only read-only-database servers compare component timestamps; other servers react to
          // the file's modification time alone.
          if (ConfigurationServiceImpl.this.configurator.isReadOnlyDB()) {
            String configName = ConfigurationServiceImpl.this.configRepository.getConfigurationName();
            ConfigComponent existingServerComponent = getComponent(configName, "com.zaldetra.arsys.server");
            ConfigComponent existingServerGlobalComponent = getComponent("*", "com.zaldetra.arsys.server");
            ConfigComponent sharedConfigComponent = getComponent("*", "com.zaldetra.arsys.server.shared");
            
            shouldReload = shouldReloadConfigurations(existingServerComponent, existingServerGlobalComponent, sharedConfigComponent);
            
            // Baselines move to the current timestamps only when a reload is triggered, so the
            // same change is not handled twice.
            if (shouldReload) {
              if (existingServerComponent != null) {
                setServerComponentLastModified(existingServerComponent.getLastUpdate());
              }
              if (existingServerGlobalComponent != null) {
                setServerGlobalComponentLastModified(existingServerGlobalComponent.getLastUpdate());
              }
              if (sharedConfigComponent != null) {
                setSharedComponentLastModified(sharedConfigComponent.getLastUpdate());
              }
            }
          }
          // Example: baseline 1000 and file now at 1500, so the file is synced and the baseline
          // becomes 1500. A modification time that moves backwards never triggers a sync.
          if ((modified > this.lastModified) || (shouldReload)) {
            this.lastModified = modified;
            ThreadLocalStorage.setConfigSettingRestrictionApplied(false);
            ConfigurationServiceImpl.SynchronizedConfigComponent serverComponent = ConfigurationServiceImpl.this.fileChangedHandler(false, 1);
            // The configuration is reloaded only when the sync migrated the server settings or
            // component timestamps changed; a backup-only sync does not reload.
            if ((serverComponent.wasMigrated()) || (shouldReload))
            {
              ConfigurationServiceImpl.this.configRepository.forceReloadConfiguration();
              try {
                // A failed reload is logged only at debug level, and polling continues on the next
                // pass.
                ConfigurationServiceImpl.this.configurator.reloadConfigurations(true);
              } catch (ARException e) {
                if (ConfigurationServiceImpl.LOGGER.isDebugEnabled()) {
                  ConfigurationServiceImpl.LOGGER.debug("THREAD [" + Thread.currentThread().getId() + "]:- Error reloading configuration after migrating ar.cfg file", e);
                }
              }
            }
          }
        }
        finally
        {
          ThreadLocalStorage.cleanUp();
          lock.unlock();
        }
      }
    }
    
    /**
     * Each component is compared only when both its current lastUpdate and its baseline are
     * non-null. Example: baseline 10:00 and lastUpdate 10:03 means reload. A component that had no
     * baseline at startup never triggers a reload.
     */
    private boolean shouldReloadConfigurations(ConfigComponent existingServerComponent, ConfigComponent existingServerGlobalComponent, ConfigComponent sharedConfigComponent)
    {
      boolean shouldReload = false;
      
      boolean reloadServerComp = 
        (existingServerComponent != null) && (existingServerComponent.getLastUpdate() != null) && (this.serverComponentLastModified != null) && (existingServerComponent.getLastUpdate().after(this.serverComponentLastModified));
      
      boolean reloadServerGlobalComp = 
        (existingServerGlobalComponent != null) && (existingServerGlobalComponent.getLastUpdate() != null) && (this.serverGlobalComponentLastModified != null) && (existingServerGlobalComponent.getLastUpdate().after(this.serverGlobalComponentLastModified));
      
      boolean reloadSharedComp = 
        (sharedConfigComponent != null) && (sharedConfigComponent.getLastUpdate() != null) && (this.sharedComponentLastModified != null) && (sharedConfigComponent.getLastUpdate().after(this.sharedComponentLastModified));
      
      shouldReload = (reloadServerComp) || (reloadServerGlobalComp) || (reloadSharedComp);
      
      return shouldReload;
    }
    
    /**
     * Looks up a component through the outer service, under the transactional annotation, on the
     * watcher thread.
     */
    @EntryApiTransactional
    private ConfigComponent getComponent(String componentName, String type)
    {
      return ConfigurationServiceImpl.this.configComponentService.getConfigComponent(componentName, type);
    }
  }
}
