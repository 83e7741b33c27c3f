/*
 * Reads and writes server configuration values, keyed by ServerInfo tags, through the injected
 * ConfigurationService, and wraps server ARExceptions and error messages as RxFrameworkException.
 * Callers pass names that getServerInfo resolves by tag number, enum name or config key; getters
 * return null when the server has no value. The attachment extension list has a cumulative form
 * that combines the list and the filter type, and it is read under both the caller's context and
 * an internal server context. Option listings per component type also query the component-setting
 * record to mark which settings are present. init must run first to start the background monitor,
 * which turns debug logging off once its duration has passed.
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.NamedThreadFactory;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ApprovalConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.EmailConfigKey;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SystemConfiguration;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationOption;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.ConfigChangeMethod;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.log.LogRetriever;
import com.zaldetra.arsys.server.rx.services.log.LogRetrieverFactory;
import com.zaldetra.arsys.server.rx.services.log.SatConnectionClient;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;

/**
 * Implementation of the System Configuration Service.
 *
 */
public class ArSystemConfigurationService implements SystemConfigurationService {
  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArSystemConfigurationService.class);
  /**
   * Component type strings matched by the switches in getConfigurationOptionsByComponentType and
   * getConfigKeyBasedOnComponentType; any other type falls back to the server keys.
   */
  private static final String COMPONENT_TYPE_COM_BMC_ARSYS_APPROVAL = "com.zaldetra.arsys.approval";
  private static final String COMPONENT_TYPE_COM_BMC_ARSYS_SERVER = "com.zaldetra.arsys.server";
  private static final String COMPONENT_TYPE_COM_BMC_ARSYS_SERVER_SHARED = "com.zaldetra.arsys.server.shared";
  private static final String COMPONENT_TYPE_COM_BMC_ARSYS_EMAIL = "com.zaldetra.arsys.email";
  /**
   * Record definition that isConfigurationPresent queries for both accepted configuration scopes.
   */
  private static final String AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING = "AR System Configuration Component Setting";
  /**
   * The only two configuration values isConfigurationPresent accepts (case-sensitive); any other
   * non-null value throws.
   */
  private static final String GLOBAL_CONFIGURATION = "global";
  private static final String TENANT_CONFIGURATION = "tenant";
  private static final String RECORDDEFINITION_PREDICATE = "recorddefinition";
  private static final String QUERYEXPRESSION_PREDICATE = "queryExpression";
  /**
   * Every ServerInfo read and write in this class goes through this service.
   */
  private ConfigurationService arConfigurationService;
  private com.zaldetra.arsys.server.domain.tenant.TenantService tenantService;
  // for getting the configurations
  private RecordService recordService;
  /**
   * Field IDs of the component-setting record, used as quoted field references in the presence
   * query expression.
   */
  private static final String COMPONENT_NAME_FIELD_ID = "3200";
  private static final String COMPONENT_TYPE_FIELD_ID = "3201";
  private static final String SETTING_NAME_FIELD_ID = "3204";
  /**
   * Keys of the map built by getAttachmentExtListConfig and read back by
   * setCumulativeConfiguration; "Allowed" is stored as 1 and anything else as 2.
   */
  private static final String BASE_EXT_LIST = "baseExtList";
  private static final String EXT_LIST = "extList";
  private static final String FILTER_TYPE = "filterType";
  private static final String FILTER_TYPE_ALLOWED = "Allowed";
  private static final String FILTER_TYPE_DISALLOWED = "Disallowed";
  /**
   * Used only by updateApplicationLogSettings.
   */
  private AdminSettingsService adminSettingService;

  /**
   * Handed to the log monitor at init and to each log retriever in retrieveLogs.
   */
  private ServerGroupService serverGroupService;
  /**
   * Created by init; each call to init builds a new pool and replaces this reference.
   */
  private ScheduledExecutorService scheduler;

  // Retrieve Logs RX service
  private SatConnectionClient supportToolConnectionClient;
  /**
   * Fallback source for getMetadataLastUpdateTimestamp when no value is cached on the thread.
   */
  private ARObjectTimestampManager objectTimestampManager;
  /**
   * Period of the log monitor, in minutes.
   */
  private static final int TIME_DELAY = 5;

  /**
   * @return the tenantService
   */
  public TenantService getTenantService() {
    return tenantService;
  }

  /**
   * @param tenantService
   *          tenantService to set
   */
  public void setTenantService(TenantService tenantService) {
    this.tenantService = tenantService;
  }

  /**
   * @param recordService
   *          the recordService to set
   */
  public void setRecordService(RecordService recordService) {
    this.recordService = recordService;
  }

  /**
   * @param arConfigurationService
   *          the arConfigurationService to set
   */
  public void setArConfigurationService(ConfigurationService arConfigurationService) {
    this.arConfigurationService = arConfigurationService;
  }

  /**
   * @return the adminSettingService
   */
  public AdminSettingsService getAdminSettingService() {
    return adminSettingService;
  }

  /**
   * @param adminSettingService
   *          the adminSettingService to set
   */
  public void setAdminSettingService(AdminSettingsService adminSettingService) {
    this.adminSettingService = adminSettingService;
  }

  /**
   * @return the serverGroupService
   */
  public ServerGroupService getServerGroupService() {
    return serverGroupService;
  }

  /**
   * @param serverGroupService
   *          the serverGroupService to set
   */
  public void setServerGroupService(ServerGroupService serverGroupService) {
    // The monitor keeps the instance passed at init time, so a later call here does not reach the
    // monitor.
    this.serverGroupService = serverGroupService;
  }

  /**
   * @return the supportToolConnectionClient
   */
  public SatConnectionClient getSupportToolConnectionClient() {
    return supportToolConnectionClient;
  }

  /**
   * @param supportToolConnectionClient
   *          the supportToolConnectionClient to set
   */
  public void setSupportToolConnectionClient(SatConnectionClient supportToolConnectionClient) {
    this.supportToolConnectionClient = supportToolConnectionClient;
  }

  /**
   * @param objectTimestampManager
   *          the objectTimestampManager to set
   */
  public void setObjectTimestampManager(ARObjectTimestampManager objectTimestampManager) {
    this.objectTimestampManager = objectTimestampManager;
  }

  @Override
  public void init() {
    // A single thread means monitor runs never overlap; with scheduleAtFixedRate, a run that
    // throws stops all later runs.
    scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("log-turnedon-monitor"));
    // Captures the current serverGroupService; set it before calling init.
    LogTurnedOnMonitor tenantLogTurnedOnMonitor = new LogTurnedOnMonitor(serverGroupService);
    // Run right away and then every 5 minutes.
    scheduler.scheduleAtFixedRate(tenantLogTurnedOnMonitor, 0, TIME_DELAY, TimeUnit.MINUTES);
  }

  /**
   * Gets Maximum allowed page size.
   *
   * @return Maximum allowed page size from shared configuration.
   */
  public Integer getRxMaxAllowedPageSize() {
    // Stays null when the server returns no entry for the tag, so callers must allow for null.
    Integer rxMaxAllowedPageSize = null;
    try {
      List<ServerInfo> requestServerInfoTagList = new ArrayList<>();
      requestServerInfoTagList.add(ServerInfo.RX_MAX_ALLOWED_PAGE_SIZE);
      ServerInfoMap serverInfoMap = arConfigurationService.getServerInfo(requestServerInfoTagList);
      if (serverInfoMap.containsKey(ServerInfo.RX_MAX_ALLOWED_PAGE_SIZE)) {
        rxMaxAllowedPageSize = serverInfoMap.get(ServerInfo.RX_MAX_ALLOWED_PAGE_SIZE).getIntValue();
      }
    } catch (ARException arException) {
      // Checked server errors are rethrown unchecked, here and in the other getters.
      throw new RxFrameworkException(arException);
    }
    return rxMaxAllowedPageSize;
  }

  /**
   * Returns null when the reindex request was sent, or a status message when indexing is already
   * in progress.
   */
  public String startFTSReIndexing() {
    String status = null;
    boolean isIndexing = isFTSIndexingRunning();
    if (!isIndexing) {
      // Writes 1 to FT_REINDEX, the same tag that isFTSIndexingRunning reads as running while it
      // is non-zero.
      setConfigurationValue(ServerInfo.FT_REINDEX, new ValueImpl(1));
    } else {
      status = "Reindexing in progress";
    }
    return status;
  }

  /**
   * Sets a single server configuration value.
   *
   * @param serverInfo
   * @param value
   */
  @RxDefinitionTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true, designCall = true)
  @ConfigChangeMethod
  private void setConfigurationValue(ServerInfo serverInfo, Value value) {
    try {
      ServerInfoMap serverInfoMap = new ServerInfoMap();

      serverInfoMap.put(serverInfo, value);

      // Any tag whose name contains "_LOG_FILE" also resets COMMON_LOG_FORM_SELECTED to 0, so both
      // values go to the server in one setServerInfo call.
      if (serverInfo.toString().contains("_LOG_FILE")) {
        ServerInfo commonLogFormSelected = getServerInfo("COMMON_LOG_FORM_SELECTED");
        serverInfoMap.put(commonLogFormSelected, new ValueImpl(0));
      }
      arConfigurationService.setServerInfo(ContextUtils.getContext(), serverInfoMap);
      // setServerInfo can leave status messages in the call context; this turns the first error
      // among them into an exception.
      checkForErrorMessageAndThrowException(ContextUtils.getContext().getMessages());
    } catch (ARException arException) {
      throw new RxFrameworkException(arException);
    }
  }

  /**
   * API to set cumulative configuration.
   *
   * @param configurationName
   * @param configuration
   */
  @ConfigChangeMethod
  public void setCumulativeConfiguration(String configurationName, SystemConfiguration configuration) {

    try {
      ServerInfoMap serverInfoMap = new ServerInfoMap();
      // Only the attachment extension list is handled; any other name writes nothing, but the
      // message check below still runs.
      if (configurationName.equals(ServerConfigKey.AttachmentExtList.getKey())) {
        ServerInfo attachmentListInfo = getServerInfo(configurationName);
        ServerInfo filterTypeInfo = getServerInfo(ServerConfigKey.AttachmentExtFilter.getKey());
        ObjectMapper objectMapper = new ObjectMapper();

        Object configurationValue = configuration.getValue();
        // The value is serialized to JSON and read back as a Map, so any object form is accepted;
        // for example {"extList":["pdf","doc","pdf"],"filterType":"Allowed"} yields "pdf,doc" and
        // 1.
        String value = ObjectUtils.serializeJsonString(configurationValue);
        Map<String, Object> configurationValues = objectMapper.readValue(value,
            new TypeReference<Map<String, Object>>() {
            });
        String extensions = ObjectUtils.serializeJsonString(configurationValues.get(EXT_LIST));
        // The LinkedHashSet drops duplicate extensions and keeps their first-seen order before
        // they are joined with commas.
        LinkedHashSet<String> extensionList = objectMapper.readValue(extensions,
            new TypeReference<LinkedHashSet<String>>() {
            });
        Value extensionListvalue = new ValueImpl(String.join(",", extensionList));
        Value filterType = ObjectUtils.convertJavaPrimitiveOrWrapperToValue(configurationValues.get(FILTER_TYPE));
        // Defaults to 2; only the exact, case-sensitive string "Allowed" switches it to 1, which
        // matches how getAttachmentFilter reads the value back.
        Value filterTypeValue = new ValueImpl(2);

        if (filterType.getStringValue().equals(FILTER_TYPE_ALLOWED)) {
          filterTypeValue = new ValueImpl(1);
        }
        serverInfoMap.put(attachmentListInfo, extensionListvalue);

        serverInfoMap.put(filterTypeInfo, filterTypeValue);

        // The list and the filter type are written together in one server call.
        arConfigurationService.setServerInfo(ContextUtils.getContext(), serverInfoMap);

        if ("0".equals(ContextUtils.getContext().getOverlayGroup())) {
          // Leaving this with no implementation for now
        }

      }

      checkForErrorMessageAndThrowException(ContextUtils.getContext().getMessages());

    } catch (IOException exception) {
      // JSON read failures are wrapped with their own error number; server errors keep the
      // ARException.
      throw new RxFrameworkException(944, exception);
    } catch (ARException arException) {
      throw new RxFrameworkException(arException);
    }
  }

  /**
   * check if there is any exeption message in the context and throw
   * RxFrameworkException, If applicable.
   *
   **/
  private void checkForErrorMessageAndThrowException(SortedSet<StatusInfo> messages) {
    // A null or empty set passes; messages are scanned in the set's sorted order, the first error
    // ends the scan, and other message types are ignored.
    if (!CollectionUtils.isEmpty(messages)) {
      for (StatusInfo status : messages) {
        // message type 2 is an error
        if (status.getMessageType() == 2) {
          throw new RxFrameworkException(status.getMessageNum(), status.getAppendedText());
        }
      }
    }
  }

  /**
   * API to check whether FTS Re-indexing is already in progress or not.
   *
   */
  private boolean isFTSIndexingRunning() {
    boolean isIndexing = false;
    boolean isTLSInitialized = false;
    try {
      List<ServerInfo> requestServerInfoTagList = new ArrayList<>();
      requestServerInfoTagList.add(ServerInfo.FT_REINDEX);

      CallContext callContext = new CallContext();
      if (callContext != null) {
        // Thread-local storage is set up for the read; the returned flag makes the finally block
        // clean up only when this method did the setup.
        isTLSInitialized = FTSUtil.initializeThreadLocalStorage();
      }
      ServerInfoMap serverInfoMap = arConfigurationService.getServerInfo(requestServerInfoTagList);
      // A missing tag or a value of 0 both count as not running.
      if (serverInfoMap.containsKey(ServerInfo.FT_REINDEX)
          && (serverInfoMap.get(ServerInfo.FT_REINDEX).getIntValue() != 0)) {
        isIndexing = true;
      }
    } catch (ARException arException) {
      throw new RxFrameworkException(arException);
    } finally {
      // If initialize was called, then call cleanup here to clean up the TLS
      if (isTLSInitialized) {
        ThreadLocalStorage.cleanUp();
      }
    }
    return isIndexing;
  }

  /**
   * To retrieve the Cognitive service which are enabled
   *
   * @return the enabled cognitive services, or null if none are set
   */
  public String getEnabledCognitiveServices() {
    try {
      Value cognitiveServiceEnabledValue = getConfigurationValue(ServerInfo.COGNITIVE_SERVICE_ENABLED);
      String cognitiveServiceEnabled = null;

      if (cognitiveServiceEnabledValue != null) {
        cognitiveServiceEnabled = cognitiveServiceEnabledValue.getStringValue();
      }

      // Blank or whitespace-only values become null, so callers have a single "none" case.
      cognitiveServiceEnabled = StringUtils.isNotBlank(cognitiveServiceEnabled)
          ? cognitiveServiceEnabled : null;

      return cognitiveServiceEnabled;
    } catch (ARException arException) {
      throw new RxFrameworkException(arException);
    }
  }

  @Override
  public String getServerVersion() {
    try {
      Value serverVersionValue = getConfigurationValue(ServerInfo.VERSION);
      String serverVersion = null;

      if (serverVersionValue != null) {
        serverVersion = serverVersionValue.getStringValue();
      }

      return serverVersion;
    } catch (ARException arException) {
      throw new RxFrameworkException(arException);
    }
  }

  /**
   * The method retrieves the to be queried configuration value parameter from
   * server info
   *
   * @param configurationParameterName
   *          to be queried configuration parameter name
   * @return Value object of the queried configuration parameter
   * @throws ARException
   */
  protected Value getConfigurationValue(ServerInfo configurationParameterName) throws ARException {

    List<ServerInfo> requestServerInfoTagList = new ArrayList<>();
    Value configurationValue = null;

    requestServerInfoTagList.add(configurationParameterName);
    ServerInfoMap serverInfoMap = arConfigurationService.getServerInfo(requestServerInfoTagList);
    // An absent tag and a tag mapped to null both give null.
    if (serverInfoMap.containsKey(configurationParameterName) && (serverInfoMap.get(configurationParameterName) != null)) {
      configurationValue = serverInfoMap.get(configurationParameterName);
    }

    return configurationValue;
  }

  /**
   * API to get configuration values.
   *
   * @param configurationName
   *          String containing the name of the configuration value
   * @param isCumulative
   *          boolean
   */
  public SystemConfiguration getConfigurationValue(String configurationName, boolean isCumulative) {

    // Name resolution runs before the access check, so an unknown name throws even for non-admin
    // callers.
    ServerInfo serverInfo = getServerInfo(configurationName);
    SystemConfiguration configuration = null;
    boolean isadminUser = ContextUtils.getContext().isAdminUser();

    // Non-admin callers can read only tags marked readable by non-admins; otherwise an access
    // error naming the configuration is thrown.
    if (serverInfo.isReadableByNonAdmin() || isadminUser) {
      // The cumulative form exists only for the attachment extension list; any other name with
      // isCumulative set returns null.
      if (isCumulative) {
        if (configurationName.equals(ServerConfigKey.AttachmentExtList.getKey())) {
          configuration = getAttachmentExtListConfig();
        }
      } else {
        configuration = getConfiguration(configurationName, serverInfo);
      }
    } else {
      throw new RxFrameworkException(304, serverInfo.getConfigurationName());
    }
    return configuration;
  }

  /**
   * Reads the list and the filter type under the caller's context, then reads them again under an
   * internal server context, and returns both in one map.
   */
  private SystemConfiguration getAttachmentExtListConfig() {

    String configurationName = ServerConfigKey.AttachmentExtList.getKey();
    SystemConfiguration configuration = null;
    Map<String, Object> configurationvalues = new LinkedHashMap<String, Object>();
    ServerInfo serverInfo = getServerInfo(configurationName);
    SystemConfiguration attachmentList = this.getConfiguration(configurationName, serverInfo);
    // The filter goes in first, so the LinkedHashMap keeps the key order filterType, extList,
    // baseExtList.
    Object attachementFilter = getAttachmentFilter();
    configurationvalues.put(FILTER_TYPE, attachementFilter);
    if (attachmentList != null && attachmentList.getValue() != null) {
      String attachmentType = ObjectUtils.convertJavaPrimitiveOrWrapperToValue(attachmentList.getValue())
          .getStringValue();
      // Splits on commas without trimming: "pdf,doc,pdf" gives [pdf, doc], and "pdf, doc" gives
      // "pdf" and " doc".
      Set<String> attachmentTypes = new LinkedHashSet<>(Arrays.asList(attachmentType.split(",")));
      configurationvalues.put(EXT_LIST, attachmentTypes);
    }
    try {
      // Both context holders are switched to the internal ARSERVER user so that every read below
      // runs under it.
      CallContext callContext = new InternalUserCallContext(InternalUsers.ARSERVER);
      ContextUtils.setCallContext(callContext);
      ThreadLocalStorage.setCallContext(callContext);
      ServerInfo baseServerInfo = getServerInfo(configurationName);
      SystemConfiguration baseAttachmentList = this.getConfiguration(configurationName, baseServerInfo);
      Object baseAttachmentFilter = getAttachmentFilter();
      if (Objects.nonNull(baseAttachmentList) && baseAttachmentList.getValue() != null) {
        String baseAttchmentType = ObjectUtils
            .convertJavaPrimitiveOrWrapperToValue(baseAttachmentList.getValue()).getStringValue();
        Set<String> baseAttchmentTypes = new LinkedHashSet<>(Arrays.asList(baseAttchmentType.split(",")));
        configurationvalues.put(BASE_EXT_LIST, baseAttchmentTypes);
        // The base filter type replaces the caller's filter only when the base list differs from
        // this exact string; otherwise the filter read under the caller's context stays.
        if (!(baseAttachmentList.getValue()
            .equals("sh,pl,dll,exe,dmg,jar,vbs,js,bat,ksh"))) {
          configurationvalues.put(FILTER_TYPE, baseAttachmentFilter);
        }
      }
    } finally {
      // Runs even when a read throws; both holders are reset rather than set back to the caller's
      // earlier context.
      ContextUtils.resetCallContext();
      ThreadLocalStorage.resetCallContext();
    }
    configuration = new SystemConfiguration(configurationName, configurationvalues);
    return configuration;

  }

  private Object getAttachmentFilter() {
    String configurationName = ServerConfigKey.AttachmentExtFilter.getKey();
    ServerInfo filterServerInfo = getServerInfo(configurationName);
    // Defaults to "Disallowed"; only a stored value equal to Integer 1 gives "Allowed".
    Object filerTypeValue = FILTER_TYPE_DISALLOWED;
    SystemConfiguration configuration = this.getConfiguration(configurationName, filterServerInfo);
    if (Objects.nonNull(configuration)) {
      Object filterType = configuration.getValue();
      if (filterType != null && filterType.equals(1)) {
        filerTypeValue = FILTER_TYPE_ALLOWED;
      }
    }
    return filerTypeValue;
  }

  /**
   * API to get value of a single configuration.
   *
   * @param configurationName
   *          String containing the name of the configuration value
   */

  public SystemConfiguration getConfigurationValue(String configurationName) {

    // Non-cumulative read with the admin and readability check applied.
    return getConfigurationValue(configurationName, false);
  }

  @Override
  public SystemConfiguration getConfiguration(String configurationName) {
    // Unlike getConfigurationValue(String), this path checks neither admin status nor the
    // readable-by-non-admin flag.
    ServerInfo serverInfo = getServerInfo(configurationName);
    return getConfiguration(configurationName, serverInfo);
  }

  /**
   * API to get value of a single configuration.
   *
   * @param configurationName
   * @param serverInfo
   * @return the configuration, or null if it has no value
   */
  private SystemConfiguration getConfiguration(String configurationName, ServerInfo serverInfo) {
    SystemConfiguration configuration = null;

    try {
      Value configurationValue = getConfigurationValue(serverInfo);
      if (configurationValue != null) {
        // A SystemConfiguration is built only when a value exists; callers get null otherwise.
        configuration = new SystemConfiguration(configurationName, configurationValue.getValue());
      }
    } catch (ARException arException) {
      throw new RxFrameworkException(arException);
    }
    return configuration;
  }

  /*
   * The value cached in the thread-local context is used when present; otherwise
   * the timestamp manager is asked for the last metadata change time.
   */
  @CacheOnlyTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
  public long getMetadataLastUpdateTimestamp() {
    // A timestamp already cached on the thread avoids asking the timestamp manager.
    Long metadataLastUpdateTimestamp = (Long) ThreadLocalContext.getValue("Metadata-Last-Update-Time");
    if (metadataLastUpdateTimestamp == null) {
      metadataLastUpdateTimestamp = objectTimestampManager.getLastMetadataChangeTime();
    }

    return metadataLastUpdateTimestamp;
  }

  /**
   * Lookup order: a numeric name as a tag number; otherwise enum names, then each tag's config key
   * by its enum string or key text; then a configuration-name lookup; else an error naming the
   * input.
   */
  private ServerInfo getServerInfo(String configurationName) {
    ServerInfo serverInfo = null;

    /*
     * Match against the enum names as well as the configuration keys.
     */
    if (StringUtils.isNumeric(configurationName)) {
      try {
        serverInfo = ServerInfo.getTag(Integer.parseInt(configurationName));
      } catch (ARException ar) {
        // Exception occurs if the numeric value is not a valid configuration
        // identifier, continue to look for it from the multiple configuration
        // APIs
        serverInfo = null;
      }
    } else {
      Collection<ServerInfo> options = ServerInfo.getKeySet();
      // The first matching tag in key-set order wins; for example "Debug-mode" matches through a
      // tag's config key.
      for (ServerInfo option : options) {
        if (configurationName.equals(option.toString())) {
          serverInfo = option;
          break;
        } else {
          ConfigKeyWithDefaults key = getKeyForServerInfo(option);
          if (key != null && (key.toString().equals(configurationName)
              || (key.getKey() != null && key.getKey().equals(configurationName)))) {
            serverInfo = option;
            break;
          }
        }
      }
    }
    // The configurationName doesn't map to any valid configuration names
    if (serverInfo == null) {
      // Numeric names that are not valid tag numbers also arrive here.
      serverInfo = ServerInfo.getServerInfoFromConfigurationName(configurationName);
      if (serverInfo == null) {
        throw new RxFrameworkException(440, configurationName);
      }
    }

    return serverInfo;
  }

  /*
   * Returns the configuration for each of the given configuration names.
   */
  public List<SystemConfiguration> getConfigurations(List<String> configurationNames) {
    // Keeps the input order and adds null for names without a value; one unknown name throws and
    // no list is returned.
    List<SystemConfiguration> systemConfigs = new ArrayList<>();
    for (String configurationName : configurationNames) {
      systemConfigs.add(getConfiguration(configurationName));
    }
    return systemConfigs;
  }

  /**
   * API to set configuration values.
   *
   * @param configurationName
   *          string containing the configuration name whose value is to be
   *          updated.
   * @param configuration
   *          System configuration value to be set.
   */
  @ConfigChangeMethod
  @Override
  public void setConfiguration(String configurationName, SystemConfiguration configuration) {

    // The name is resolved first, so an unknown name throws before any conversion or write.
    ServerInfo serverInfo = getServerInfo(configurationName);

    setConfigurationValue(serverInfo,
        ObjectUtils.convertJavaPrimitiveOrWrapperToValue(configuration.getValue()));
  }

  /**
   * Provide list of available system configuration parameters.
   *
   * @return list of available system configuration options
   */
  public List<SystemConfigurationOption> getAvailableOptions() {
    // One option per ServerInfo tag; tags with no config key use the enum string as name and have
    // no default, data type or config type.
    List<SystemConfigurationOption> result = new ArrayList<>();
    Collection<ServerInfo> options = ServerInfo.getKeySet();
    for (ServerInfo serverInfo : options) {
      int code = serverInfo.intValue();
      String enumString = serverInfo.toString();
      ConfigKeyWithDefaults configKey = getKeyForServerInfo(serverInfo);

      String defaultValue = null;
      String name = null;
      String configDataType = null;
      String configType = null;

      if (configKey != null) {
        name = configKey.getKey();
        defaultValue = configKey.getDefaultValue();
        configType = configKey.getClass().getSimpleName();
        // New enum config defined with key and without default value has a null
        // config type. Don't want NullPointerException to be thrown.
        if (configKey.getConfigType() != null) {
          configDataType = configKey.getConfigType().toString();
        }
      } else {
        name = enumString;
      }
      SystemConfigurationOption config = new SystemConfigurationOption(code, enumString, name,
          defaultValue);
      config.setConfigDataType(configDataType);
      config.setConfigType(configType);

      result.add(config);
    }

    return result;
  }

  private ConfigKeyWithDefaults getKeyForServerInfo(ServerInfo serverInfo) {
    // new enum config defined with key and default value
    ConfigKeyWithDefaults result = serverInfo.getKey();

    // Returns null when a tag has neither form; callers check for it.
    if (result == null) {
      // old enum config defined with no key and no default value
      result = serverInfo.getConfigKeyWithDefaults();
    }
    return result;
  }

  /*
   * Lists the configuration options of the given component type; unknown
   * component types fall back to the server configuration keys.
   */

  public List<SystemConfigurationOption> getConfigurationOptionsByComponentType(String componentName, String componentType, String configuration) {
    // componentType must not be null, because a switch on a null String throws
    // NullPointerException.
    switch(componentType) {
      case COMPONENT_TYPE_COM_BMC_ARSYS_SERVER:
          // For the server component, only the non-read-only keys are listed.
          return getSystemConfigurationOptions(ServerConfigKey.getNonReadOnlyConfigKeys(), componentName, componentType, configuration);
      case COMPONENT_TYPE_COM_BMC_ARSYS_SERVER_SHARED:
          return getSystemConfigurationOptions(SharedServerConfigKey.values(), componentName, componentType, configuration);
      case COMPONENT_TYPE_COM_BMC_ARSYS_EMAIL:
          return getSystemConfigurationOptions(EmailConfigKey.values(), componentName, componentType, configuration);
      case COMPONENT_TYPE_COM_BMC_ARSYS_APPROVAL:
          return getSystemConfigurationOptions(ApprovalConfigKey.values(), componentName, componentType, configuration);
    }
    return getSystemConfigurationOptions(ServerConfigKey.getNonReadOnlyConfigKeys(), componentName, componentType, configuration);
  }

  /**
   * @param configKeys
   * @param componentName
   * @param componentType
   * @param configuration
   * @return
   */
  private List<SystemConfigurationOption> getSystemConfigurationOptions(ConfigKeyWithDefaults[] configKeys, String componentName, String componentType, String configuration) {
    // Each option triggers its own record query through isConfigurationPresent, so the cost grows
    // with the number of keys.
    List<SystemConfigurationOption> systemConfigurationOptions = new ArrayList<>();
    for (ConfigKeyWithDefaults configKey : configKeys) {
      SystemConfigurationOption systemConfigurationOption = populateSystemConfigurationOption(configKey, componentName, componentType, configuration);
      systemConfigurationOptions.add(systemConfigurationOption);
    }
    return systemConfigurationOptions;
  }

  /**
   * @param configKey
   * @param componentName
   * @param componentType
   * @param configuration
   * @return
   */
  private SystemConfigurationOption populateSystemConfigurationOption(ConfigKeyWithDefaults configKey,
      String componentName, String componentType, String configuration) {
    String enumString = configKey.toString();
    // Presence is checked with this name, so keys without key text are looked up by their enum
    // string.
    String name = configKey.getKey() == null ? enumString : configKey.getKey();
    String defaultValue = configKey.getDefaultValue();
    String configType = configKey.getClass().getSimpleName();
    String configDataType = null;
    if (configKey.getConfigType() != null) {
      configDataType = configKey.getConfigType().toString();
    }
    boolean isMultiple = configKey.isMultiple();
    boolean isPresent = isConfigurationPresent(name, componentName, componentType, configuration);
    // 0 when the key has no matching ServerInfo tag.
    int code = getCodeFromServerInfo(configKey);

    SystemConfigurationOption systemConfigurationOption = new SystemConfigurationOption(enumString, name,
        defaultValue, configDataType, configType, isMultiple, isPresent);
    systemConfigurationOption.setCode(code);
    return systemConfigurationOption;
  }

  /**
   * @param configKey
   * 
   * @return
   */
  private int getCodeFromServerInfo(ConfigKeyWithDefaults configKey) {
    // For old enum config defined with no key and no default value but using
    // ConfigKeyWithDefaults as part of ServerInfo
    int code = 0;
    try {
      // The key's enum string selects the tag; the class comparison keeps a same-named constant
      // from another key enum from taking that tag's code.
      ServerInfo serverInfo = ServerInfo.getTagByConfigName(configKey.toString());
      if (serverInfo.getConfigKeyWithDefaults().getClass() == configKey.getClass()) {
        code = serverInfo.intValue();
      }
    } catch (Exception e) {
      // Any lookup failure, including a missing tag, gives code 0 and is logged only at debug
      // level.
      code = 0;
      LOGGER.debug(e.getMessage(), e);
    }
    return code;
  }

  public SystemConfigurationOption getConfigurationOption(String configurationName, String componentName,
      String componentType, String configuration) {
    // Blank component type or configuration throws before any lookup.
    validate(componentType, configuration);

    ConfigKeyWithDefaults configKey = getConfigKeyBasedOnComponentType(configurationName, componentType);

    String defaultValue = null;
    String name = null;
    String enumString = null;
    String configDataType = null;
    String configType = null;
    boolean isMultiple = false;
    int code = 0;

    if (configKey != null) {
      enumString = configKey.toString();
      name = configKey.getKey();
      defaultValue = configKey.getDefaultValue();
      configType = configKey.getClass().getSimpleName();

      if (configKey.getConfigType() != null) {
        configDataType = configKey.getConfigType().toString();
      }

      isMultiple = configKey.isMultiple();
      code = getCodeFromServerInfo(configKey);

    } else {
      // An unknown key still gets an option with the raw name, with null enum string and defaults
      // and code 0.
      name = configurationName;
    }
    // Presence is checked even when no key matched.
    boolean isPresent = isConfigurationPresent(name, componentName, componentType, configuration);

    SystemConfigurationOption systemConfigurationOption = new SystemConfigurationOption(enumString, name,
        defaultValue, configDataType, configType, isMultiple, isPresent);
    systemConfigurationOption.setCode(code);
    return systemConfigurationOption;
  }

  /**
   * @param configurationName
   * @param componentType
   * 
   * @return
   */
  private ConfigKeyWithDefaults getConfigKeyBasedOnComponentType(String configurationName,
      String componentType) {
    ConfigKeyWithDefaults configKey;
    switch (componentType) {
    case COMPONENT_TYPE_COM_BMC_ARSYS_SERVER:
      // Lookup by key text is tried first, then by enum string; the same order applies in every
      // branch.
      configKey = ServerConfigKey.getByKey(configurationName) == null
          ? ServerConfigKey.getByEnumString(configurationName)
          : ServerConfigKey.getByKey(configurationName);
      break;
    case COMPONENT_TYPE_COM_BMC_ARSYS_SERVER_SHARED:
      configKey = SharedServerConfigKey.getByKey(configurationName) == null
          ? SharedServerConfigKey.getByEnumString(configurationName)
          : SharedServerConfigKey.getByKey(configurationName);
      break;
    case COMPONENT_TYPE_COM_BMC_ARSYS_EMAIL:
      configKey = EmailConfigKey.getByKey(configurationName) == null
          ? EmailConfigKey.getByEnumString(configurationName)
          : EmailConfigKey.getByKey(configurationName);
      break;
    case COMPONENT_TYPE_COM_BMC_ARSYS_APPROVAL:
      configKey = ApprovalConfigKey.getByKey(configurationName) == null
          ? ApprovalConfigKey.getByEnumString(configurationName)
          : ApprovalConfigKey.getByKey(configurationName);
      break;
    default:
      configKey = ServerConfigKey.getByKey(configurationName) == null
          ? ServerConfigKey.getByEnumString(configurationName)
          : ServerConfigKey.getByKey(configurationName);
      break;
    }
    return configKey;
  }

  private void validate(String componentType, String configuration) {
    // isEmpty lets a whitespace-only value through.
    if (StringUtils.isEmpty(componentType)) {
      throw new RxFrameworkException(12097, new Object[] { "componenttype" });
    }
    if (StringUtils.isEmpty(configuration)) {
      throw new RxFrameworkException(12097, new Object[] { "configuration" });
    }
  }

  /**
   * @param configurationName
   * @param componentName
   * @param componentType
   * @param configuration
   * @return
   */
  private boolean isConfigurationPresent(String configurationName, String componentName, String componentType,
      String configuration) {
    boolean isPresent = false;
    // A null configuration returns false without any query.
    if (configuration != null) {
      // Builds an expression such as ('3200'="Comp" AND '3201'="com.zaldetra.arsys.server" AND
      // '3204'="Name"). A null componentName or componentType drops that condition, so the
      // remaining conditions are matched alone.
      StringBuilder queryExpressionValue = new StringBuilder("(");
      Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
      String recordDefinitionName = null;

      // Both scopes use the same record definition, so the scope value does not narrow the query.
      switch (configuration) {
      case GLOBAL_CONFIGURATION:
      case TENANT_CONFIGURATION:
        recordDefinitionName = AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING;
        break;
      default:
        throw new RxFrameworkException(12047, "configuration");
      }

      if (componentName != null) {
        queryExpressionValue.append(StringUtils.wrap(COMPONENT_NAME_FIELD_ID, '\'')).append("=")
            .append(quoteQueryValue(componentName)).append(" AND ");
      }
      if (componentType != null) {
        queryExpressionValue.append(StringUtils.wrap(COMPONENT_TYPE_FIELD_ID, '\'')).append("=")
            .append(quoteQueryValue(componentType)).append(" AND ");
      }
      // The setting-name condition is always present, and it also closes the parenthesis.
      queryExpressionValue.append(StringUtils.wrap(SETTING_NAME_FIELD_ID, '\'')).append("=")
          .append(quoteQueryValue(configurationName)).append(")");

      queryPredicatesByName.put(RECORDDEFINITION_PREDICATE,
          new QueryPredicate(RECORDDEFINITION_PREDICATE, recordDefinitionName));
      queryPredicatesByName.put(QUERYEXPRESSION_PREDICATE,
          new QueryPredicate(QUERYEXPRESSION_PREDICATE, queryExpressionValue.toString()));

      // query params
      DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(
          DataPage.RETRIEVE_PAGE_COUNT_ONLY, 0,
          Collections.singletonList(String.valueOf(ReservedFieldId.RECORD_ID.id())), null, queryPredicatesByName);

      DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);

      // A null total counts as not present.
      if (dataPage.getTotalSize() != null && dataPage.getTotalSize() > 0) {
        isPresent = true;
      }
    }
    return isPresent;
  }

  /**
   * Wraps a value in double quotes for a query expression, doubling any
   * embedded double quotes.
   */
  private static String quoteQueryValue(String value) {
    // For example, ab"c becomes "ab""c".
    return StringUtils.wrap(StringUtils.replace(value, "\"", "\"\""), '"');
  }

  /**
   * Retrieve the trusted web sites from the shared server configuration
   */
  public List<String> getTrustedWebSites() {
    List<String> trustedWebSites = null;

    CallContext originalContext = ContextUtils.getContext();
    // Admins read directly; other users read under a temporary internal admin context, which
    // passes the access check in getConfigurationValue.
    if (originalContext.isAdminUser()) {
      trustedWebSites = getTrustedWebSitesForTenant();
    } else {
      try {
        CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        ContextUtils.setCallContext(callContext);
        trustedWebSites = getTrustedWebSitesForTenant();
      } finally {
        // Only the ContextUtils context is swapped and put back here; ThreadLocalStorage is not
        // touched.
        ContextUtils.setCallContext(originalContext);
      }
    }
    return trustedWebSites;
  }

  private List<String> getTrustedWebSitesForTenant() {
    List<String> trustedWebSites = null;
    SystemConfiguration trustedWebSitesConfig = getConfigurationValue(SharedServerConfigKey.TRUSTED_WEB_SITES.getKey());
    Object configValue = trustedWebSitesConfig.getValue();
    if (configValue != null && StringUtils.isNotEmpty(configValue.toString())) {
      // Trusted Web Site space delimited string
      trustedWebSites = Arrays.asList(configValue.toString().split(" "));
    }
    return trustedWebSites;
  }

  public boolean isUpgradeRunning() {
    try {
      int upgradeMode = 0;

      Value upgradeModeValue = getConfigurationValue(ServerInfo.UPGRADE_MODE);
      if (upgradeModeValue != null) {
        upgradeMode = upgradeModeValue.getIntValue();
      }

      // A missing value counts as 0, and only exactly 1 means an upgrade is running.
      return upgradeMode == 1;
    } catch (ARException arException) {
      throw new RxFrameworkException(arException);
    }
  }

  /**
   * Returns retrial duration configuration timeout value for a particular member
   * key.
   *
   * @param memberKey
   * @return
   */
  public String getRetrialDurationTimeoutValueForKey(String memberKey) {
    String mapConfigurationStrValue = null;
    try {
      Value mapConfigurationValue = getConfigurationValue(ServerInfo.RETRIAL_DURATION_TIMEOUT);

      if (mapConfigurationValue != null) {
        mapConfigurationStrValue = mapConfigurationValue.getStringValue();
      }

      // A null or blank stored value returns null without parsing.
      if (!StringUtils.isNotBlank(mapConfigurationStrValue)) {
        return null;
      }

      // The value is a JSON object; for example {"m1":"30"} gives "30" for key m1, and a missing
      // key gives null.
      Map<String, String> configValueMap = (Map<String, String>) ObjectUtils.deserializeJsonString(mapConfigurationStrValue,
          Map.class);

      return configValueMap.get(memberKey);
    } catch (ARException arException) {
      throw new RxFrameworkException(arException);
    }
  }

  public void updateApplicationLogSettings(String applicationId, String fileName, int logLevel) {
    String componentName = "Logger Configuration";
    String ownerKey = "";

    AdminHeader header = new AdminHeader();
    header.setLocale(Locale.ENGLISH);
    header.setBundleScope(applicationId);

    // Loads the "Logger Configuration" settings of the application given by the bundle scope, in
    // English.
    AdminSettingDataContainer container = adminSettingService.getAdminSettingData(componentName, header);
    List<AdminSettingData> values = container.getValues();
    for (AdminSettingData data : values) {
      // Setting names match case-insensitively; all other settings are written back unchanged.
      if (data.getSettingName().equalsIgnoreCase("fileName")) {
        data.setSettingValue(fileName);
      }

      if (data.getSettingName().equalsIgnoreCase("level")) {
        data.setSettingValue(Integer.toString(logLevel));
      }

      // The owner key comes from the last setting in the list, and it stays empty when the list is
      // empty.
      ownerKey = data.getOwnerKeyValue1();
    }

    AdminSettingData[] settingData = new AdminSettingData[values.size()];
    settingData = values.toArray(settingData);
    adminSettingService.updateComponentSettings(componentName, ownerKey, settingData, header);
  }

  /**
   * Update server config of the provided log level or/and tracing setting.
   *
   * @param logLevel
   * @param autoTurnOffDuration
   */

  public void updateServerLogSettings(int logLevel, int autoTurnOffDuration) {
    Value loggingValue = new ValueImpl(logLevel);
    // The three settings are written in order, each through its own setConfigurationValue call.
    ServerInfo serverInfo = getServerInfo("Debug-mode");
    setConfigurationValue(serverInfo, loggingValue);

    Value autoTurnOffDurationValue = new ValueImpl(autoTurnOffDuration);

    serverInfo = getServerInfo("Debug-Mode-Duration");
    setConfigurationValue(serverInfo, autoTurnOffDurationValue);

    // When logging is turned off, the old start time stays, but the monitor acts only while the
    // debug mode is above 0; for example, level 3 with duration 30 stores 3, 30 and the current
    // time.
    if (logLevel > 0) {
      // In case of turning on the log, always set the log turned on
      // timestamp.
      // For the log to be turned off either we need to monitor the
      // change in turned on log or with the timestamp.
      long currentTime = System.currentTimeMillis();
      Value logTurnedOnStartTime = new ValueImpl(currentTime);
      serverInfo = getServerInfo("Debug-Mode-StartTime");
      setConfigurationValue(serverInfo, logTurnedOnStartTime);
    }
  }

  /*
   * Periodically checks the debug log and turns it off once it has been turned
   * on for the configured auto turn off duration.
   */
  class LogTurnedOnMonitor implements Runnable {
    private ServerGroupService serverGroupService;

    public LogTurnedOnMonitor(ServerGroupService serverGroupService) {
      this.serverGroupService = serverGroupService;
    }

    @Override
    public void run() {
      // The monitor runs outside any request, so it builds an internal admin context, and the
      // finally block cleans it up on every run.
      CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER,
          "0");

      // Initialize for tenenat specification required for APIs
      com.zaldetra.arsys.server.thread.ThreadLocalStorage.initialize(callContext);
      try {
        // Only a standalone server or the group member that controls administration resets the
        // settings.
        if (isAdminServer()) {
          SystemConfiguration temp = getConfigurationValue("Debug-mode");
          int debugModeValue = (Integer) temp.getValue();

          temp = getConfigurationValue("Debug-Mode-StartTime");
          Long debugLogTurnOnTime = (Long) temp.getValue();

          // Both the mode and the start time must be positive; a start time of 0 means none is
          // recorded.
          if (debugModeValue > 0 && debugLogTurnOnTime > 0) {
            temp = getConfigurationValue("Debug-Mode-Duration");
            Long debugLogTurnOffDuration = (long) ((Integer) temp.getValue()).intValue();

            // convert minutes to milliseconds
            debugLogTurnOffDuration = debugLogTurnOffDuration * 60 * 1000;

            Long currentTime = System.currentTimeMillis();
            Long timeElapsed = currentTime - debugLogTurnOnTime;

            if (timeElapsed >= debugLogTurnOffDuration) {
              // Turn off the log by setting the server info to default
              // i.e 0.

              Value loggingValue = new ValueImpl(0);
              ServerInfo serverInfo = getServerInfo("Debug-mode");
              setConfigurationValue(serverInfo, loggingValue);

              // Reset the timestamp
              serverInfo = getServerInfo("Debug-Mode-StartTime");
              setConfigurationValue(serverInfo, loggingValue);

              // Reset the auto turn off duration to its default
              serverInfo = getServerInfo("Debug-Mode-Duration");
              // The duration goes back to the tag's long default value.
              Value defaultValue = new ValueImpl(
                  serverInfo.getConfigKeyWithDefaults().getLongDefaultValue());
              setConfigurationValue(serverInfo, defaultValue);
            }
          }
        }
      } finally {
        com.zaldetra.arsys.server.thread.ThreadLocalStorage.cleanUp();
      }
    }

    @CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
    public boolean isAdminServer() {
      // Without a server group service, the server is treated as standalone and acts as the admin
      // server.
      if (this.serverGroupService != null) {
        // Either not a server group member, or a member that controls the
        // administration operation.
        if (!serverGroupService.isServerGroupMember()) {
          return true;
        } else if (serverGroupService.isOperationControlled(OperationType.ADMINISTRATION)) {
          return true;
        }
        return false;
      }
      return true;
    }
  }

  // Retrieves the requested log files through a log retriever.
  public String retrieveLogs(Set<String> logFileNames) {
    // A null or empty set is rejected before the access check.
    if (CollectionUtils.isEmpty(logFileNames)) {
      throw new RxFrameworkException(12112, "logFileNames parameter missing");
    }
    // perform on demand access control check where user will be only admin
    // for allowing retrieval of logs
    boolean isAdmin = GenericAccessControl.getInstance()
        .isAdminUser(ContextUtils.getContext().getUserObject());
    LogRetriever logRetriever = null;
    if (isAdmin) {
      // The retriever needs the tenant, support-tool client and server group services before
      // getLogs is called.
      logRetriever = LogRetrieverFactory.getLogRetriever(false);
      logRetriever.setTenantService(tenantService);
      logRetriever.setSatConnectionClient(supportToolConnectionClient);
      logRetriever.setServerGroupService(serverGroupService);
    } else {
      throw new RxFrameworkException(304, "retrieveLogs");
    }
    return logRetriever.getLogs(logFileNames);
  }
}
