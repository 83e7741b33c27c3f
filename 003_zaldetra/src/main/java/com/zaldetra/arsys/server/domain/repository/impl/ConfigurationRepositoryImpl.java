/*
 * Holds the server's configuration: one ARConfiguration object per configuration class, one
 * ConfigurationHelper per class that fills, validates and converts it, and the native properties
 * file behind them. Startup goes through initializeDbConnection,
 * initializeEnvironmentVariableProperties and then initServerConfigurationFromSource. That last
 * step loads the file, builds a delegator and the helpers, and has each helper initialize its
 * object, immutable and environment ones first. getServerInfo answers server-info tags from those
 * objects, from live services or from the configuration bundle service. The methods that read or
 * edit the file share one reentrant configChangeLock. persistArConfFile keeps a .bak copy and can
 * restore it after a bad save.
 */
package com.zaldetra.arsys.server.domain.repository.impl;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.configuration.data.EnvironmentConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.helpers.EnvironmentConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ImmutableConfigurationHelper;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigComponentService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.export.data.EntryExporter;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.ServiceFactory;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupConfigDAOManager;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.DatabaseSchemaCreator;
import com.zaldetra.arsys.server.persistence.sql.tenantdatasource.Log4jdbcProxyDataSources;
import com.zaldetra.arsys.services.v1.platform.RpcExecutorFactory;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.sql.DataSource;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.slf4j.Logger;
import com.zaldetra.arsys.common.config.ARPropertiesConfiguration;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.AlertConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ApprovalServerConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.AttachmentSecurityConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.AuditConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ClientTransactionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CurrencyConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DSOConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DebugConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.EmailConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.EncryptionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ErrorReportingServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ExportConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ExternalServicesConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ObjectVersionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.PluginServerConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.SCCConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerStatisticConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.SmartReportingConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.TimeoutConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.WebServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.WorkflowConfiguration;
import com.zaldetra.arsys.server.domain.configuration.helpers.AlertConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ApprovalServerConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.AttachmentSecurityConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.AuditConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.AuthenticationConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.CacheConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ClientTransactionConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.CognitiveServiceConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.CommonConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.CurrencyConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.DBConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.DSOConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.DebugConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.EmailConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.EncryptionConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ErrorReportingServiceConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ExportConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ExternalServicesConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.FTSConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.LicenseConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.LoggingConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ObjectVersionConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.PluginConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.SCCConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ServerGroupConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.ServerStatisticsConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.SmartReportingConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.TimeoutConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.WebServiceConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.helpers.WorkflowConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.configuration2.interpol.ConfigurationInterpolator;
import org.aspectj.lang.JoinPoint;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.domain.configuration.ConfigurationValueHelper;
import com.zaldetra.arsys.domain.constants.ConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.RegexConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.ManagedConfigurations;
import com.zaldetra.arsys.server.domain.ebo.servergroup.impl.ServerGroupOperationRankingServiceImpl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import net.sf.log4jdbc.Log4jdbcProxyDataSource;
import org.apache.commons.dbcp2.BasicDataSource;
import com.zaldetra.arsys.common.encrypt.ARCryptoConstants;
import com.zaldetra.arsys.common.transcode.ARCharSet;
import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestApi;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestSql;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Collection;
import org.apache.commons.lang3.StringUtils;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.rpc.impl.RPCQueueInfoImpl;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.export.data.EntryExportContext;
import com.zaldetra.arsys.server.domain.export.data.impl.CSVDataExporter;
import com.zaldetra.arsys.server.domain.runtime.jms.AlwaysOnLogDumpToFileMessageData;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.logger.AlwaysOnLogger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import org.apache.commons.io.FileUtils;
import com.zaldetra.arsys.services.v2.platform.ConfigurationBundleException;
import org.apache.commons.configuration2.io.FileHandler;
import com.zaldetra.arsys.domain.server.ZDTAppsUpgradeStatus;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

/**
 * Implements ConfigurationRepository. The constructor only checks the data source and creates
 * empty configuration objects. The native file, delegator and helpers exist only after
 * initServerConfigurationFromSource, so most configuration reads depend on that call having run.
 */
public class ConfigurationRepositoryImpl implements ConfigurationRepository {

	/**
	 * Main logger. Trace output for the duplicate-key check goes to Temp's logger instead.
	 */
	private static Logger logger = PlatformLogFactory.getLogger(ConfigurationRepositoryImpl.class);

	/**
	 * Tags whose merged value lives in the in-memory serverInfoMap rather than in the bundle
	 * service. getConfigurationMapItem reads them from there and updateConfigurationMapItem writes
	 * only these.
	 */
	private static final Set<ServerInfo> IN_SERVER_INFO_MAP;

	/**
	 * Every key named by any ManagedConfigurations value, plus the server-group operation labels.
	 * getOrphanSettingsFromFile reports file keys that fall outside this set.
	 */
	private static final Set<String> VALID_CONFIG_KEYS_IN_AR;

	/**
	 * Size in bytes. persistArConfFile compares the saved file against the same 2048-byte
	 * threshold before it decides whether to restore the backup.
	 */
	private static final int MIN_AR_CONFIG_FILESIZE = 2048;

	/**
	 * Used by waitForUpgradeStatusToChange to report each wait round and any error from the start
	 * check.
	 */
	private static final ARErrorLogger AR_ERROR_LOGGER = new ARErrorLogger();
   
	/**
	 * Writes to the arstartup_trace category; initServerConfigurationFromSource logs its loading
	 * message here as well as on the console.
	 */
	private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger("arstartup_trace");

	/**
	 * Helper for each configuration class, kept as a LinkedHashMap so that iteration follows the
	 * insertion order in initConfigurationsHelpersMap. That order decides which helper answers
	 * first in convertToConfigurationInfo, and the order of updateServerInfo results, of the
	 * validation loops and of the later part of initializeConfiguration.
	 */
	protected Map<Class<? extends ARConfiguration>, ConfigurationHelper> configurationsHelpers =
	        new LinkedHashMap<Class<? extends ARConfiguration>, ConfigurationHelper>();

	/**
	 * Writes properties into the native file. initServerConfigurationFromSource replaces it with
	 * one that wraps arNativeConfigBuilder before the helpers are built, so every helper and
	 * saveConfiguration's BACKUP_TO_FILE path share that same delegator.
	 */
	private ARConfigDelegator configDelegator;

	/**
	 * Builder for the native properties file. It stays null until
	 * initNativeServerConfigurationFile succeeds. reloadArConfFile and persistArConfFile do
	 * nothing while it is null, and getArNativeConfig reads every value through it.
	 */
	private FileBasedConfigurationBuilder<PropertiesConfiguration> arNativeConfigBuilder = null;

	// helper class to handle ImmutableConfiguration part of configuration
	// services
	private ImmutableConfigurationHelper connectConfigurationHelper;

	// helper class to handle EnvironmentConfiguration part of configuration
	// services
	private EnvironmentConfigurationHelper environmentConfigurationHelper;

	/**
	 * Bundle service that supplies typed values per ConfigSettingType, reload hooks and the
	 * configuration name. Most non-merged server-info reads end up here.
	 */
	private final Configuration configBundleService;

	/**
	 * In-memory values for the IN_SERVER_INFO_MAP tags. Within this class it is written only
	 * through updateConfigurationMapItem.
	 */
	private final ServerInfoMap serverInfoMap;

	/**
	 * Shared descriptor map from ApiDescriptorMap.getInstance, returned as is by
	 * getApiDescriptorMap.
	 */
	private final ApiDescriptorMap apiDescriptorMap;

	/**
	 * Filled on first use by getRoleService; getServerInfo reads the roles-changed time through
	 * it.
	 */
	private RoleService roleService;

	/**
	 * Filled on first use by getSystemFormService; it resolves system form names for the DSO,
	 * application-pending and statistics cases.
	 */
	private SystemFormService systemFormService;

	/**
	 * Injected through setServerGroupService. getSettingsFromFile checks it for null, but the
	 * server-group cases of getServerInfo and publishSvrGrpDumpAlwaysOnLog call it directly, so
	 * those need it to be set.
	 */
	private ServerGroupService serverGroupService;

	/**
	 * Supplies indexing forms and schema ids to getServerInfo.
	 */
	private FTSService ftsService;

	/**
	 * May stay null. The three change-timestamp cases of getServerInfo then leave their value
	 * unset, and the entry comes back as an empty ValueImpl.
	 */
	private ARObjectTimestampManager objectTimestampManager;

	/**
	 * Checked once at construction. initializeDbConnection and setMaxDbConnPoolSize use it later;
	 * the latter unwraps a log4jdbc proxy before resizing the pool.
	 */
	private final DataSource dataSource;

	/**
	 * Database helper passed to the immutable and DB configuration helpers.
	 * getTransactionalServerInfo also uses it for free space and bulk fetch count.
	 */
	private final SQLHelper sqlHelper;

	/**
	 * Handed to ServerGroupConfigurationHelper only.
	 */
	private final ServerGroupConfigDAOManager serverGroupConfigDAOManager;

	/**
	 * Read by the reindex-needed case of getTransactionalServerInfo to count pending reindexing
	 * tasks.
	 */
	private FTSRepository ftsRepository;

	/**
	 * Built once in the constructor and never replaced, with one object per configuration class.
	 * Helpers initialize these same objects, and getConfiguration throws for any class missing
	 * from the map.
	 */
	private final Map<Class<? extends ARConfiguration>, ARConfiguration> configurationsMap;

	/**
	 * Used by exportEntries to load the statistics form that shapes the export.
	 */
	private FormRepository formRepository;

	/**
	 * Together with configComponentService, lets persistArConfFile record the new file timestamp;
	 * if either is null that step is skipped.
	 */
	private ConfigurationService configService;

	/**
	 * Receives the expected file timestamp after each save in persistArConfFile.
	 */
	private ConfigComponentService configComponentService;

	/**
	 * Source of the upgrade statuses and of the apps-upgrade server name; also handed to the
	 * license, common and authentication helpers.
	 */
	private ControlDAO controlDAO;

	private TenantService tenantService;

	/**
	 * Exposed through getLicenseService for other components; this class does not read license
	 * data through it.
	 */
	private LicenseService licenseService;

	/**
	 * Source of the open and longest API and SQL statistics that getServerInfo exports.
	 */
	private ServerStatisticsManager serverStatisticsManager;

	/**
	 * Turns the statistics lists into a string. exportEntries may replace it with a CSV exporter
	 * tied to the current call, and that replacement stays for later calls.
	 */
	private EntryExporter eboDataExporter;

	/**
	 * A ReentrantLock, so a method that already holds it can call reloadArConfFile or
	 * persistArConfFile, which lock it again. getConfigChangeLock exposes it so outside callers
	 * can group several file operations under one hold.
	 */
	private final Lock configChangeLock;

	/**
	 * Reports the RPC queue statistics string for one getServerInfo case.
	 */
	private RpcExecutorFactory rpcExecutorFactoryService;

	// Created lazily on first use
	private EscalationService escalationService;
    /**
     * Static join-point part for initServerConfigurationFromSource. ajc$preClinit sets it, and the
     * transaction aspects receive it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    // Lazily built ordinal-to-case tables for switches over enums
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
	/**
	 * Cache for the ConfigurationInfo.ConfigurationAction case table, built by its accessor on
	 * first use and read by saveConfiguration.
	 */
	private static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$configuration$impl$ConfigurationInfo$ConfigurationAction;
	/**
	 * Static join-point part for getTransactionalServerInfo.
	 */
	private static JoinPoint.StaticPart ajc$tjp_2;
	/**
	 * Static join-point part for validateConfigurationInfo.
	 */
	private static JoinPoint.StaticPart ajc$tjp_1;
	/**
	 * Static join-point part for isServerAllowedToStart.
	 */
	private static JoinPoint.StaticPart ajc$tjp_3;
	/**
	 * Static join-point part for isAppsUpgradeInProgress.
	 */
	private static JoinPoint.StaticPart ajc$tjp_4;
	/**
	 * Static join-point part for isPlatformUpgradeInProgress.
	 */
	private static JoinPoint.StaticPart ajc$tjp_5;

	static {
		// Static initializers run in source order, so all six join-point parts are set before the
		// block below builds the tag sets.
		ajc$preClinit();
	}
    /**
     * Cache for the ConfigKey.ConfigType table built by its accessor: STRING 1, BOOLEAN 2, INT 3,
     * LONG 4, DOUBLE 5.
     */
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ConfigKey$ConfigType;
	
	static {
		// Collects the in-memory tags into an EnumSet, which keeps each constant at most once
		// however many times it is added.
		EnumSet<ServerInfo> tempSet = EnumSet.noneOf(ServerInfo.class);

		// Group 1: Some important log form names
		tempSet.add(ServerInfo.ALERT_LOG_FORM);
		tempSet.add(ServerInfo.API_LOG_FORM);
		tempSet.add(ServerInfo.COMMON_LOG_FORM);
		tempSet.add(ServerInfo.DSO_LOG_ERR_FORM);
		tempSet.add(ServerInfo.ESCL_LOG_FORM);
		tempSet.add(ServerInfo.ARCHIVE_LOG_FORM);
		tempSet.add(ServerInfo.FILTER_LOG_FORM);
		tempSet.add(ServerInfo.PROCESS_LOG_FORM);
		tempSet.add(ServerInfo.SERVICE_LOG_FORM);
		tempSet.add(ServerInfo.FTINDX_LOG_FORM);
		tempSet.add(ServerInfo.SQL_LOG_FORM);
		tempSet.add(ServerInfo.SVRGRP_LOG_FORM);
		tempSet.add(ServerInfo.THREAD_LOG_FORM);
		tempSet.add(ServerInfo.USER_LOG_FORM);

		// Group 2: Others
		tempSet.add(ServerInfo.ALERT_SCHEMA);
		tempSet.add(ServerInfo.ALERT_SOURCE_AR);
		tempSet.add(ServerInfo.ALERT_SOURCE_FB);
		tempSet.add(ServerInfo.CONFIG_FILE);
		tempSet.add(ServerInfo.CURR_PART_DATE_STR);
		tempSet.add(ServerInfo.CURR_PART_TYPE_STR);
		tempSet.add(ServerInfo.CURR_PART_VALUE_STR);
		tempSet.add(ServerInfo.DB_TYPE);
		tempSet.add(ServerInfo.DB_VERSION);
		tempSet.add(ServerInfo.DB_ID);
		tempSet.add(ServerInfo.IS_READ_ONLY_DB);
		tempSet.add(ServerInfo.CASE_SENSITIVE);
		tempSet.add(ServerInfo.HIERARCHICAL_GROUPS_ENABLE_FALLBACK);
		tempSet.add(ServerInfo.DISABLE_NEW_RLS_IMPL);
		tempSet.add(ServerInfo.RLS_FIELD_ORDER_RLS_SPLIT);
		tempSet.add(ServerInfo.RLS_FIELD_ORDER_COMBINED_LIKES);

		// Group 3: Host and server identity
		tempSet.add(ServerInfo.FULL_HOSTNAME);
		tempSet.add(ServerInfo.HARDWARE);
		tempSet.add(ServerInfo.HOSTNAME);
		tempSet.add(ServerInfo.LIST_TCP_PORT);
		tempSet.add(ServerInfo.MESSAGE_CAT_SCHEMA);
		tempSet.add(ServerInfo.OS);
		tempSet.add(ServerInfo.SERVER_DIR);
		tempSet.add(ServerInfo.SERVER_IDENT);
		tempSet.add(ServerInfo.VERSION);
		tempSet.add(ServerInfo.IS_READ_ONLY_DB);
		tempSet.add(ServerInfo.RUNNING_IN_CONTAINER);

		// Group 5: Encryption related
		tempSet.add(ServerInfo.CUR_ENC_PUB_KEY);
		tempSet.add(ServerInfo.CURRENT_ENC_SEC_POLICY);
		tempSet.add(ServerInfo.ENC_DATA_ENCR_ALG);
		tempSet.add(ServerInfo.ENC_ALGORITHM);
		tempSet.add(ServerInfo.ENC_LEVEL_INDEX);
		tempSet.add(ServerInfo.ENC_LIBRARY_LEVEL);
		tempSet.add(ServerInfo.ENC_PUB_KEY_ALG);
		tempSet.add(ServerInfo.ENC_PUB_KEY);
		tempSet.add(ServerInfo.FIPS_ALG);
		tempSet.add(ServerInfo.FIPS_CLIENT_MODE);
		tempSet.add(ServerInfo.FIPS_DUAL_MODE_INDEX);
		tempSet.add(ServerInfo.FIPS_MODE_INDEX);
		tempSet.add(ServerInfo.FIPS_PUB_KEY);
		tempSet.add(ServerInfo.FIPS_SERVER_MODE);
		tempSet.add(ServerInfo.FIPS_STATUS);
		tempSet.add(ServerInfo.INFO_ENC_LEVEL);
		tempSet.add(ServerInfo.NEW_ENC_ALGORITHM);
		tempSet.add(ServerInfo.NEW_ENC_LEVEL);
		tempSet.add(ServerInfo.NEW_ENC_LEVEL_INDEX);
		tempSet.add(ServerInfo.NEW_ENC_PUB_KEY);
		tempSet.add(ServerInfo.NEW_FIPS_MODE_INDEX);
		tempSet.add(ServerInfo.NEW_FIPS_SERVER_MODE);
		tempSet.add(ServerInfo.NEW_ENC_SEC_POLICY);
		tempSet.add(ServerInfo.NEW_ENC_DATA_ALG);
		tempSet.add(ServerInfo.NEW_ENC_DATA_KEY_EXP);
		tempSet.add(ServerInfo.NEW_ENC_PUB_KEY_INDEX);
		tempSet.add(ServerInfo.NEW_ENC_PUB_KEY_EXP);

		// Group 6: Remaining server info
		tempSet.add(ServerInfo.FT_REINDEX);
		tempSet.add(ServerInfo.FT_STOP_WORDS);
		tempSet.add(ServerInfo.ORACLE_BULK_FETCH_COUNT);
		tempSet.add(ServerInfo.SYBASE_SERV);
		tempSet.add(ServerInfo.CUSTOM_DBCONF);
		tempSet.add(ServerInfo.EMBEDDED_SQL);
		tempSet.add(ServerInfo.MAX_SCHEMAS);
		tempSet.add(ServerInfo.MULTI_SERVER);
		tempSet.add(ServerInfo.PLUGIN_ALIAS);
		tempSet.add(ServerInfo.PLUGIN_LIST);
		tempSet.add(ServerInfo.PLUGIN_PATH_LIST);
		tempSet.add(ServerInfo.RESTART_PLUGIN);
		tempSet.add(ServerInfo.G_CACHE_CHANGE);
		tempSet.add(ServerInfo.STRUCT_CHANGE);
		tempSet.add(ServerInfo.U_CACHE_CHANGE);
		tempSet.add(ServerInfo.PS_RPC_SOCKET);
		tempSet.add(ServerInfo.SVR_EVENT_LIST);
		tempSet.add(ServerInfo.DISABLED_CLIENT);
		tempSet.add(ServerInfo.IP_NAMES);
		tempSet.add(ServerInfo.PLUGIN_TARGET_PASSWD);
		tempSet.add(ServerInfo.REM_WKFLW_TARGET_PASSWD);
		tempSet.add(ServerInfo.SERVERGROUP_INTERVAL);
		tempSet.add(ServerInfo.SERVERGROUP_NAME);
		tempSet.add(ServerInfo.DSO_TARGET_PASSWD);
		tempSet.add(ServerInfo.DSO_TARGET_CONNECTION);
		tempSet.add(ServerInfo.DSO_TARGET_USER);
		tempSet.add(ServerInfo.EXPORT_VERSION);
		tempSet.add(ServerInfo.ADMIN_OP_PROGRESS);
		tempSet.add(ServerInfo.FAST_TCP_PORT);
		tempSet.add(ServerInfo.FIRE_ESCALATIONS);
		tempSet.add(ServerInfo.FLASH_DAEMON);
		tempSet.add(ServerInfo.FT_SERVER_NAME);
		tempSet.add(ServerInfo.FT_SERVER_PORT);
		tempSet.add(ServerInfo.PRELOAD_NUM_SCHEMA_SEGS);
		tempSet.add(ServerInfo.PRELOAD_NUM_THREADS);
		tempSet.add(ServerInfo.PRELOAD_THREAD_INIT_ONLY);
		tempSet.add(ServerInfo.REG_ENDPOINT_CACHE_FLUSH);
		tempSet.add(ServerInfo.SG_AIE_STATE);
		tempSet.add(ServerInfo.RPC_QUEUE_BY_CLIENT_TYPE);
		tempSet.add(ServerInfo.MAX_NUMBER_OF_TRAINING_RECORDS_PER_FILE);
		tempSet.add(ServerInfo.ELASTIC_SEARCH_HOSTNAME);
		tempSet.add(ServerInfo.ELASTIC_SEARCH_PORT);
		tempSet.add(ServerInfo.FTS_TYPE);
		tempSet.add(ServerInfo.ELASTIC_SEARCH_ENABLED);
		tempSet.add(ServerInfo.ELASTIC_SEARCH_USER);
		tempSet.add(ServerInfo.ELASTIC_SEARCH_USER_PASSWORD);
		tempSet.add(ServerInfo.ELASTIC_CHAR_LIMIT_HIGHLIGHT);
		tempSet.add(ServerInfo.USE_SHA256);
		tempSet.add(ServerInfo.UPGRADE_STATUS);
		tempSet.add(ServerInfo.ZDT_UPGRADE_MAX_WAIT_HOUR_FOR_INACTIVE_SERVER);
		tempSet.add(ServerInfo.JMS_MAX_CONNECTIONS);
		tempSet.add(ServerInfo.JMS_MAX_ACTIVE_SESSIONS_PER_CONNECTION);
		tempSet.add(ServerInfo.COGNITIVE_SERVICE_USER_NAME);
		tempSet.add(ServerInfo.COGNITIVE_SERVICE_USER_PASSWORD);
		tempSet.add(ServerInfo.COGNITIVE_SERVICE_URL);
		tempSet.add(ServerInfo.COGNITIVE_SERVICE_TRAINING_DATA_GENERATOR_THREADS);
		// cognitive and chat settings that the cognitive service helper keeps up to date and no
		// case below reads from its configuration
		tempSet.add(ServerInfo.CHAT_SESSION_IDLE_TIMEOUT);
		tempSet.add(ServerInfo.CHAT_USER_IDLE_TIMEOUT);
		tempSet.add(ServerInfo.CHAT_CONTEXT_VARIABLES_PROCESS_NAME);
		tempSet.add(ServerInfo.LIVE_CHAT_CLIENT_POLL);
		tempSet.add(ServerInfo.TONE_SCORE_THRESHOLD);
		tempSet.add(ServerInfo.GCP_REGION);
		tempSet.add(ServerInfo.GCP_TRANSLATION_SERVICE_CREDENTIAL);
		tempSet.add(ServerInfo.ENFORCE_APPS_ZDT_UPGRADE);
		tempSet.add(ServerInfo.APPS_ZDT_MAX_SERVER_RESTART_WAIT_INTERVAL);
		tempSet.add(ServerInfo.MAINTENANCE_WINDOW);
		tempSet.add(ServerInfo.ENABLE_PROGRESSIVE_VIEWS);
		tempSet.add(ServerInfo.RLS_AUTODISCOVERY_THRESHOLD);
		tempSet.add(ServerInfo.EXECUTE_WINDOW_CLOSE_UNDISPLAY_ACTIVELINKS);
		
		// Wrapped as unmodifiable once every add is done, so membership is fixed from class load
		// onward.
		IN_SERVER_INFO_MAP = Collections.unmodifiableSet(tempSet);
		
		// getValidConfigKeys is static and needs no instance, so this set can also be built during
		// class initialization.
		VALID_CONFIG_KEYS_IN_AR = Collections.unmodifiableSet(getValidConfigKeys());
	}

	/**
	 * Stores the collaborators and builds configurationsMap without reading the file or the
	 * database contents. The data source check runs before the other fields are set, so a data
	 * source that cannot give a connection ends construction with SQLException.
	 */
	public ConfigurationRepositoryImpl(DataSource dataSource,
			SQLHelper sqlHelper,
			ServerGroupConfigDAOManager serverGroupConfigDAOManager,
			Configuration configBundleService, ControlDAO controlDAO)
			throws ARException, SQLException {
		super();
		this.dataSource = dataSource;
		// Throws before the lock, maps and helpers exist, so a failed check leaves no half-built
		// repository.
		validateDataSource(dataSource);
		this.sqlHelper = sqlHelper;
		this.controlDAO = controlDAO;
		this.serverGroupConfigDAOManager = serverGroupConfigDAOManager;
		this.configBundleService = configBundleService;
		// Created before any configuration method can run, since nearly all file access goes
		// through it.
		this.configChangeLock = new ReentrantLock();
		this.serverInfoMap = new ServerInfoMap();
		this.apiDescriptorMap = ApiDescriptorMap.getInstance();
		// Each entry is an empty object of its class; initializeConfiguration fills them later
		// through the helpers.
		configurationsMap = buildConfigurationMap();
	}

	/**
	 * checks if given datasource is valid (exception while getting connection)
	 * if there isn't exception then connection is closed after test
	 * 
	 * @param dataSource
	 * @throws SQLException
	 *             if there was exception while getting new connection from the
	 *             dataSource
	 */
	private void validateDataSource(DataSource dataSource) throws SQLException {
		// Only an exception from getConnection fails the check. A connection that was obtained is
		// closed in the finally block and no statement runs on it.
		Connection conn = null;
		try {
			conn = dataSource.getConnection();
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Created from ServiceFactory on the first call and kept for later calls.
	 */
	private RoleService getRoleService() {
		if (roleService == null) {
			roleService = ServiceFactory.INSTANCE.createRoleService();
		}

		return roleService;
	}

	/**
	 * Created from ServiceFactory on the first call and kept; it maps SystemFormType values to
	 * form names.
	 */
	private SystemFormService getSystemFormService() {
		if (systemFormService == null) {
			systemFormService = ServiceFactory.INSTANCE
					.createSystemFormService();
		}

		return systemFormService;
	}

	/**
	 * Created from ServiceFactory on the first call; getServerInfo uses it to tell whether
	 * escalations are scheduled or running.
	 */
	private EscalationService getEscalationService() {
		if (escalationService == null) {
			escalationService = ServiceFactory.INSTANCE
					.createEscalationService();
		}

		return escalationService;
	}

	/**
	 * Must be set before getServerInfo is asked for the indexing-forms or indexing-schema tags,
	 * which call it without a null check.
	 */
	@Override
	public void setFtsService(FTSService ftsService) {
		this.ftsService = ftsService;
	}

	/**
	 * Must be set before the reindex-needed tag is requested, since the transactional lookup calls
	 * it directly.
	 */
	public void setFTSRepository(FTSRepository ftsRepository) {
		this.ftsRepository = ftsRepository;
	}

	/**
	 * Used by exportEntries to load the statistics form by name.
	 */
	@Override
	public void setFormRepository(FormRepository formRepository) {
		this.formRepository = formRepository;
	}

	/**
	 * Needed by the four statistics cases of getServerInfo.
	 */
	public void setServerStatisticsManager(
			ServerStatisticsManager serverStatisticsManager) {
		this.serverStatisticsManager = serverStatisticsManager;
	}

	/**
	 * Exporter for the statistics cases; exportEntries may later replace it.
	 */
	public void setEboDataExporter(EntryExporter eboDataExporter) {
		this.eboDataExporter = eboDataExporter;
	}

	/**
	 * Needed by the RPC queue statistic case of getServerInfo.
	 */
	public void setRpcExecutorFactoryService(
			RpcExecutorFactory rpcExecutorFactoryService) {
		this.rpcExecutorFactoryService = rpcExecutorFactoryService;
	}

	/**
	 * @param licenseService
	 *            reference to licenseService
	 */
	@Override
	public void setLicenseService(LicenseService licenseService) {
		this.licenseService = licenseService;
	}

	@Override
	public LicenseService getLicenseService() {
		return this.licenseService;
	}

	/**
	 * Part of the pair, with setConfigService, that persistArConfFile needs to record file
	 * timestamps.
	 */
	@Override
	public void setConfigComponentService(
			ConfigComponentService configComponentService) {
		this.configComponentService = configComponentService;
	}

	/**
	 * The configurator reached through this service supplies the always-on log file name, and its
	 * file modified time is updated after each save.
	 */
	@Override
	public void setConfigService(ConfigurationService configService) {
		this.configService = configService;
	}

	/**
	 * @param configDelegator
	 *            the configDelegator to set
	 */
	protected void setConfigDelegator(ARConfigDelegator configDelegator) {
		// initServerConfigurationFromSource later overwrites this with a delegator over the loaded
		// file builder.
		this.configDelegator = configDelegator;
	}

	/**
	 * @param tenantService
	 *            the tenantService to set
	 */
	protected void setTenantService(TenantService tenantService) {
		this.tenantService = tenantService;
	}


	/**
	 * Performs environment variable properties initialization from the
	 * registered EnvironmentConfiguration, if there is one.
	 */
	@Override
	public void initializeEnvironmentVariableProperties() throws ARException {

		// The helper is kept in environmentConfigurationHelper, and initConfigurationsHelpersMap
		// later registers that same instance for EnvironmentConfiguration. This method therefore
		// has to run before initServerConfigurationFromSource, or the helper map gets null for
		// that class.
		environmentConfigurationHelper = new EnvironmentConfigurationHelper(
				this, configBundleService, configDelegator);
		// buildConfigurationMap always adds an EnvironmentConfiguration, so this lookup finds the
		// constructor's object.
		EnvironmentConfiguration config = (EnvironmentConfiguration) this.configurationsMap
				.get(EnvironmentConfiguration.class);
		if (config != null) {
			environmentConfigurationHelper.initEnvironmentProperties(config);
		}

	}

	/**
	 * Validates the ARS version (unless booting as upgrade utilities) and
	 * initializes the connect properties from the registered
	 * ImmutableConfiguration, reporting progress on the console.
	 */
	@Override
	public void initializeDbConnection() throws ARException {

		// Progress goes to the console in two parts: this opening message, then either success or
		// failed! followed by the error text.
		PlatformLogFactory.printConsoleMsg(
				"Establishing database connection...", true, false);

		// Kept in connectConfigurationHelper for initImmutableFormInfo. This instance is built
		// without a delegator or sqlHelper and is separate from the ImmutableConfigurationHelper
		// later registered in the helper map.
		connectConfigurationHelper = new ImmutableConfigurationHelper(this,
				this.configBundleService);

		try {
			ImmutableConfiguration config = (ImmutableConfiguration) this.configurationsMap
					.get(ImmutableConfiguration.class);
			if (config != null) {
				// A database without the server's tables gets them, with the control row of
				// this version, before the version check reads that row.
				new DatabaseSchemaCreator(this.dataSource).createIfAbsent(config.getARdbVersionId());
				// Compared after trimming and ignoring case. The upgradeutils flavor skips only
				// the version check; connect properties are still initialized.
				String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");

				// Validate the ARS version
				if ((bootFlavor == null)
						|| (!bootFlavor.trim().equalsIgnoreCase("upgradeutils"))) {
					connectConfigurationHelper.validateARSVersion(sqlHelper,config.getARdbVersionId());
				}
				// Runs for every boot flavor once the schema exists, filling the immutable
				// configuration from the database through sqlHelper and the data source.
				connectConfigurationHelper.initConnectProperties(sqlHelper,
						this.dataSource, config);
			}
		} catch (ARException ex) {
			// Only ARException is caught, so that failed! and the message reach the console before
			// the same exception is rethrown. Other exceptions leave without the console line.
			PlatformLogFactory.printConsoleMsg("failed!", false, true);
			PlatformLogFactory.printConsoleMsg(ex.getLocalizedMessage());
			throw ex;
		}

		PlatformLogFactory.printConsoleMsg("success", false, true);
	}

    /**
     * Builds a join point for this call and runs a closure over it through
     * ARTransactionalManager.manageTransaction. Spring's transaction aspect and the body below run
     * inside that, and anything thrown comes back out through rethrow$.
     */
    @Transactional
    public void initServerConfigurationFromSource(Configurator configurator) throws ARException {
        try {
            // The join point carries this instance and the configurator, tied to ajc$tjp_0.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, configurator);
            ARTransactionalManager.aspectOf().manageTransaction(new ConfigurationRepositoryImpl$AjcClosure3(new Object[] { this, configurator, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            // Passes checked exceptions such as ARException on unchanged, without wrapping them.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of initServerConfigurationFromSource.
     */
    static final void initServerConfigurationFromSource_aroundBody0(ConfigurationRepositoryImpl ajc$this, Configurator configurator, JoinPoint joinPoint) {
        // Order matters here. The file must be loaded before migrateARConfigInline reads it, the
        // delegator must wrap the loaded builder before the helpers receive it, and the helpers
        // must exist before initializeConfiguration runs them.
        try {

        String msg = "Loading the AR Server configuration";
        // The same message goes to the startup trace and, with a trailing "..", to the console.
        STARTUP_LOGGER.info(msg);
        PlatformLogFactory.printConsoleMsg(msg + "..", true, false);
        // Creates the file if needed and sets arNativeConfigBuilder; later steps read through that
        // builder.
        ajc$this.initNativeServerConfigurationFile();
        // May rewrite CacheDispProp and save the file before any helper reads it.
        ajc$this.migrateARConfigInline();
        // A new delegator over the builder just loaded; it replaces any delegator set earlier
        // through setConfigDelegator.
        ajc$this.configDelegator = new ARConfigDelegator(ajc$this.arNativeConfigBuilder);
        // Every helper is built here with the new delegator and the given configurator.
        ajc$this.initConfigurationsHelpersMap(configurator);
        PlatformLogFactory.printConsoleMsg("success", false, true);
        // Fills each configuration object from its helper; an ARException here stops the load.
        List<ConfigurationInfo> configurationInfoList = ajc$this.initializeConfiguration(ajc$this.configurationsMap);
        // Looks for a changed operating mode in the results just returned.
        ajc$this.logServerOperatingMode(configurationInfoList);
        // Boolean.getBoolean is true only when the dataImportMode system property equals true,
        // ignoring case. In that case the pool size is left as it was.
        if (!Boolean.getBoolean("dataImportMode")) {
            ajc$this.setMaxDbConnPoolSize();
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** initServerConfigurationFromSource, Spring transaction layer. */
    static final void initServerConfigurationFromSource_aroundBody2(ConfigurationRepositoryImpl ajc$this, Configurator configurator, JoinPoint joinPoint) {
        // Hands Spring's AnnotationTransactionAspect a closure over the same arguments and the
        // static part ajc$tjp_0, which identifies the annotated method.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new ConfigurationRepositoryImpl$AjcClosure1(new Object[] { ajc$this, configurator, joinPoint }), ajc$tjp_0);
    }

    /**
     * Warns about upgrade mode when any result's change map holds OPERATING_MODE and its
     * configuration reports a non-zero mode; otherwise it logs normal mode. The cast requires that
     * the configuration carrying that tag is a CommonConfiguration, or a ClassCastException
     * follows. Example: a change map with OPERATING_MODE and mode 1 gives the warning; mode 0
     * gives the info line.
     */
    private void logServerOperatingMode(List<ConfigurationInfo> configurationInfoList) {
    	boolean shouldLogUpgradeMode = false;
    	
    	// Determine if the operating mode should be logged as upgrade
    	for (ConfigurationInfo configInfo : configurationInfoList) {
    		// A null change map is skipped, so results without changes never trigger the warning.
    		if (configInfo.getChangedConfiguration() != null &&
    				configInfo.getChangedConfiguration().containsKey(ServerInfo.OPERATING_MODE) &&
    				((CommonConfiguration)configInfo.getConfiguration()).getOperatingMode() != 0) {
    			shouldLogUpgradeMode = true;
    			break;
    		}
    	}

    	// Log the appropriate message based on the determination
    	if (shouldLogUpgradeMode && !configurationInfoList.isEmpty()) { 
    		logger.warn("This server is running in UPGRADE mode which disables some background processes such as escalations, archive etc. " 
    				+ "This message should only be seen during installation and upgrades. If this is not the case please set the " 
    				+ "Operating-Mode: configuration option to 0 to return to production mode.");

    	} else { 
    		logger.info("This server is running in normal mode.");
    	}
    }
    
    
    /**
     * Turns an old numeric CacheDispProp value into a boolean. Example: 2 becomes true, while 0
     * and -1 become false. A value that is already true or false, or an absent key giving null,
     * makes parseInt throw NumberFormatException, and the method ends with the file untouched.
     */
    private void migrateARConfigInline() throws ARException
    {
        // getString returns the first value if the key appears more than once.
        final String cacheDispProp = this.getArNativeConfig().getString(ServerConfigKey.CacheDispProp.getKey());

        try
        {
            // Any non-integer text ends the migration here, before the file is written.
            final int cacheDispPropInt = Integer.parseInt(cacheDispProp);
            final boolean cacheDispPropBool = cacheDispPropInt > 0;

            // Any positive number counts as enabled; the property is replaced with the Boolean
            // object.
            this.getArNativeConfig().setProperty(ServerConfigKey.CacheDispProp.getKey(), cacheDispPropBool);

            // AR Native Config
            this.arNativeConfigBuilder.save();

            // Force Config Service reload to refresh configuration
            configBundleService.forceReloadConfiguration();
        }
        catch (NumberFormatException ignore)
        {
            // no migration required
        } 
        catch (ConfigurationException e)
        {
            // A failed save becomes ARException 8790 carrying the library's message. The reload of
            // the bundle service is skipped in that case.
            throw new ARException(2, 8790, "Error initializing configuration file: " + e.getMessage());
        }
    }

    /**
     * Does nothing until initializeDbConnection has created connectConfigurationHelper. It uses
     * that helper, not the one in the helper map.
     */
    @Override
    public void initImmutableFormInfo(final SystemFormService systemFormService) throws ARException
    {
        // getConfiguration throws rather than returning null, so a missing object ends the call
        // with ARException before the null check is reached.
        final ImmutableConfiguration configuration = this.getConfiguration(ImmutableConfiguration.class);

        if (configuration != null && this.connectConfigurationHelper != null)
        {
            this.connectConfigurationHelper.initFormInfo(configuration, systemFormService);
        }
    }

    /**
     * Runs each helper's initConfiguration on the configuration object for its class and returns
     * one IN_MEMORY UPDATE ConfigurationInfo per helper, holding the ServerInfoMap the helper
     * produced. The immutable and environment helpers go first, then the rest in helper-map order
     * with those two skipped. Since Logging is registered first, results read Immutable,
     * Environment, Logging, License, ServerGroup, and so on. An ARException from any helper ends
     * the pass.
     */
    private List<ConfigurationInfo> initializeConfiguration(Map<Class<? extends ARConfiguration>, ARConfiguration> configurationsMap)
            throws ARException
    {
        List<ConfigurationInfo> ret = new LinkedList<>();

        Set<Class<? extends ARConfiguration>> clazzesSet = configurationsHelpers.keySet();
        ARConfiguration configuration = null;
        ConfigurationHelper configurationHelper = null;
        ServerInfoMap infoMap = null;

        // The key set is a live view of configurationsHelpers, so each of these checks reflects
        // the latest initConfigurationsHelpersMap.
        if (clazzesSet.contains(ImmutableConfiguration.class)) {
            configuration = configurationsMap.get(ImmutableConfiguration.class);
            configurationHelper = configurationsHelpers.get(ImmutableConfiguration.class);
            infoMap = configurationHelper.initConfiguration(configuration);

            ret.add(new ConfigurationInfo(configuration, infoMap, ConfigurationInfo.ConfigurationAction.UPDATE,
                    ConfigurationInfo.ConfigurationSavingType.IN_MEMORY, false));
        }

        // Runs second, so helpers later in the loop see environment values already in place.
        if (clazzesSet.contains(EnvironmentConfiguration.class)) {
            configuration = configurationsMap.get(EnvironmentConfiguration.class);
            configurationHelper = configurationsHelpers.get(EnvironmentConfiguration.class);
            infoMap = configurationHelper.initConfiguration(configuration);

            ret.add(new ConfigurationInfo(configuration, infoMap, ConfigurationInfo.ConfigurationAction.UPDATE,
                    ConfigurationInfo.ConfigurationSavingType.IN_MEMORY, false));
        }

        // Visits every helper in insertion order; the two already run are skipped by the class
        // identity check below.
        for (Class<? extends ARConfiguration> configClazz : clazzesSet) {
            configuration =  configurationsMap.get(configClazz);
            configurationHelper =  configurationsHelpers.get(configClazz);

            // Compares Class objects by identity, which is exact because each class has one Class
            // instance per loader.
            if ((ImmutableConfiguration.class != configClazz)
                    && (EnvironmentConfiguration.class != configClazz)) {
                infoMap = configurationHelper.initConfiguration(configuration);
                ret.add(new ConfigurationInfo(configuration, infoMap, ConfigurationInfo.ConfigurationAction.UPDATE,
                        ConfigurationInfo.ConfigurationSavingType.IN_MEMORY, false));
            }
        }

        return ret;
    }

    /**
     * Creates the file empty when it is missing, but only if its parent directory exists. A
     * missing file whose parent is absent or unknown returns early and leaves
     * arNativeConfigBuilder null. An IOException from createNewFile is logged, not thrown.
     */
    private void initNativeServerConfigurationFile()
    {
        final File f = this.getConfigFile();
        try
        {
            // An existing file is used as is, however small.
            if (!f.exists())
            {
                final String parentDir = f.getParent();
                if (parentDir == null)
                {
                    return;
                }

                final File parent = new File(parentDir);

                if (!parent.exists())
                {
                    return;
                }

                f.createNewFile();
            }


            // Loads the builder through the overridable getArNativeConfig(File).
            arNativeConfigBuilder = this.getArNativeConfig(f);
            
			Temp.logger.trace("[TEMPORARY] Inside ConfigurationRepositoryImpl's initNativeServerConfigurationFile method");
			// Logs repeated single-valued keys, but only when trace is on for Temp's logger.
			checkForDuplicateConfigItems(getArNativeConfig());
            
			// Adds a parent interpolator whose default lookup answers ${name} from the server key
			// lookup map, so values in the file can refer to those names. A name missing from the
			// map returns null, which leaves the variable unresolved.
			final ConfigurationInterpolator customInterpolator = new ConfigurationInterpolator();
			final Map<String, String> lookupMap = ConfigurationFileFinder.serverConfigKeyLookupMap();
			customInterpolator.addDefaultLookup(key -> lookupMap.get(key));
			this.getArNativeConfig().getInterpolator().setParentInterpolator(customInterpolator);
        }
        catch (IOException e)
        {
            // The builder may already be missing at this point, and later calls that read through
            // it depend on it having been set.
            logger.error("Failed to create AR configuration file from " + f.getAbsolutePath());
        }
    }
    
    /**
     * Resolved on every call rather than cached, so the backup, restore and timestamp steps all
     * follow the current location.
     */
    protected File getConfigFile()
    {
        return ConfigurationFileFinder.getNativeConfigurationFile();
    }
    
    /**
     * Only the startup load goes through here. persistArConfFile and
     * isConfigurationFileHasMinRequiredParameters build their own readers with a null logger.
     */
    protected FileBasedConfigurationBuilder<PropertiesConfiguration> getArNativeConfig(File f)
    {
        return ARPropertiesConfiguration.getARConfiguration(f, logger, false);
    }

	/**
	 * Iterates all server configuration keys, checks for duplicates and logs appropriate message.
	 *
	 * @param config
	 *            - The passed in config object to check duplicates for.
	 */
    private void checkForDuplicateConfigItems(final PropertiesConfiguration config) {
		// All work happens only when trace is on. For a single-valued key, getStringArray returns
		// every occurrence: a key written twice gives count 2 and one error line. Keys marked
		// multiple may repeat without a message.
		if (Temp.logger.isTraceEnabled()) {
			for (ServerConfigKey configKey : ServerConfigKey.values()) {
				String key = configKey.getKey();
				if (config.containsKey(key)) {
					String[] values = config.getStringArray(key);
					int count = (values == null) ? 0 : values.length;
					// A null array and a single value both count as fine; only single-valued keys
					// with two or more values are reported.
					if (!configKey.isMultiple() && count > 1) {
						Temp.logger.error("[TEMPORARY] Config file contains {} (count={}) and should only appear once",
								key, count);
					}
				}
			}
		} else {
			return;
		}
	}
    
    /**
     * Clears and refills the map, so a second load replaces every helper. Each class that
     * buildConfigurationMap creates gets one helper here, and the insertion order becomes the
     * order of later loops. Every helper gets this repository, the bundle service and the current
     * delegator; some also get sqlHelper, controlDAO, the server-group DAO manager or the
     * configurator.
     */
    private void initConfigurationsHelpersMap(Configurator source)
    {
        // Clearing first keeps helpers from an earlier load from holding the replaced delegator.
        configurationsHelpers.clear();
        configurationsHelpers.put(LoggingConfiguration.class, new LoggingConfigurationHelper(this, configBundleService, configDelegator));
        // A separate instance from connectConfigurationHelper, built with the delegator and
        // sqlHelper.
        configurationsHelpers.put(ImmutableConfiguration.class, new ImmutableConfigurationHelper(this, configBundleService, configDelegator, sqlHelper));
        configurationsHelpers.put(LicenseConfiguration.class, new LicenseConfigurationHelper(this, configBundleService, configDelegator, controlDAO));
        configurationsHelpers.put(ServerGroupConfiguration.class, new ServerGroupConfigurationHelper(this, configBundleService, configDelegator, serverGroupConfigDAOManager));
        configurationsHelpers.put(CommonConfiguration.class, new CommonConfigurationHelper(this, configBundleService, configDelegator, controlDAO));
        configurationsHelpers.put(TimeoutConfiguration.class, new TimeoutConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ApprovalServerConfiguration.class, new ApprovalServerConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(AuthConfiguration.class, new AuthenticationConfigurationHelper(this, configBundleService, configDelegator, controlDAO));
        configurationsHelpers.put(AuditConfiguration.class, new AuditConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(AlertConfiguration.class, new AlertConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(CacheConfiguration.class, new CacheConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ClientTransactionConfiguration.class, new ClientTransactionConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(CurrencyConfiguration.class, new CurrencyConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(DBConfiguration.class, new DBConfigurationHelper(this, configBundleService, configDelegator, sqlHelper, source));
        configurationsHelpers.put(DebugConfiguration.class, new DebugConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(DSOConfiguration.class, new DSOConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(EmailConfiguration.class, new EmailConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(EncryptionConfiguration.class, new EncryptionConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ExportConfiguration.class, new ExportConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ARFTSConfiguration.class, new FTSConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(PluginServerConfiguration.class, new PluginConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(SCCConfiguration.class, new SCCConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ObjectVersionConfiguration.class, new ObjectVersionConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ServerStatisticConfiguration.class, new ServerStatisticsConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(WebServiceConfiguration.class, new WebServiceConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(WorkflowConfiguration.class, new WorkflowConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(AttachmentSecurityConfiguration.class, new AttachmentSecurityConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(CognitiveServiceConfiguration.class, new CognitiveServiceConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ErrorReportingServiceConfiguration.class, new ErrorReportingServiceConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(ExternalServicesConfiguration.class, new ExternalServicesConfigurationHelper(this, configBundleService, configDelegator));
        configurationsHelpers.put(SmartReportingConfiguration.class, new SmartReportingConfigurationHelper(this, configBundleService, configDelegator));
        // Reuses the instance made by initializeEnvironmentVariableProperties. It is null here if
        // that method has not run, and initializeConfiguration would then fail on it.
        configurationsHelpers.put(EnvironmentConfiguration.class, environmentConfigurationHelper);
    }
    
    /**
     * Temporary class used to hold a reference to a logger.
     */
	// Separate logger for temporary trace output.
    private static class Temp {
		/**
		 * A separate logging category, so the [TEMPORARY] trace lines and the duplicate-key check
		 * can be switched on without tracing the main logger.
		 */
		private static Logger logger = LoggerFactory.getLogger(Temp.class);
	}

	/**
	 * Returns key → (secondary key → raw value) for each key of the component that the file holds,
	 * after reloading the file under the lock. Keys missing from the file are left out. For
	 * SERVER, peripheral operation labels from serverGroupService are added as single-valued keys
	 * when that service is set.
	 */
	@Override
	public Map<String, Map<String, String>> getSettingsFromFile(ManagedConfigurations managedConfig) {

		// Held across the reload and every read, so a concurrent backupToFile or delete cannot
		// change the file between them.
		configChangeLock.lock();
		
		try{
		
		try {
			// A failed reload is only logged; the read then uses whatever the builder last loaded.
			reloadArConfFile();
		} catch (ARException e) {
			logger.warn("THREAD ["+Thread.currentThread().getId()+"]:- Error reloading configuration file: "+e.getMessage());
		}

		if (logger.isInfoEnabled()) {
			logger.info("THREAD ["+Thread.currentThread().getId()+"]:- Reading settings from file for component - " + managedConfig.getComponentType());
		}

		// A new map per call; callers may change it freely.
		Map<String, Map<String, String>> settings = new HashMap<>();

		for (ConfigKey configKey : managedConfig.getConfigKeyInstances()) {
			addConfigKeyFromFile(settings, configKey);
		}

		// Identity comparison on the enum constant. The labels are read only when the service has
		// been injected.
		if (managedConfig == ManagedConfigurations.SERVER && serverGroupService != null) {

			List<String> peripheralOperationLabels = serverGroupService.getPeripheralOperationConfigLabels();

			for (String label : peripheralOperationLabels) {
				addConfigKeyFromFile(settings, label, false);
			}
		}

		return settings;
		}finally{
			configChangeLock.unlock();
		}
	}

	/**
	 * Lists file keys that no managed configuration or server-group label names, as key →
	 * (secondary key → value). managedConfig only names the component in the log line, and the
	 * scan covers the whole file.
	 */
	@Override
	public Map<String, Map<String, String>> getOrphanSettingsFromFile(ManagedConfigurations managedConfig) {

		configChangeLock.lock();
		
		try{
		try {
			reloadArConfFile();
		} catch (ARException e) {
			logger.warn("THREAD ["+Thread.currentThread().getId()+"]:- Error reloading configuration file: "+e.getMessage() );
		}

		if (logger.isInfoEnabled()) {
			logger.info("THREAD ["+Thread.currentThread().getId()+"]:- Reading settings from file for component - " + managedConfig.getComponentType());
		}

		Map<String, Map<String, String>> settings = new HashMap<>();

		// Iterates over the keys of the configuration just reloaded.
		Iterator<String> existingConfigKeys = getArNativeConfig().getKeys();
		while(existingConfigKeys.hasNext()) {
			final String existingKey = existingConfigKeys.next();
			// VALID_CONFIG_KEYS_IN_AR holds plain names only, so a key that a RegexConfigKey would
			// match still counts as an orphan here.
			if(!VALID_CONFIG_KEYS_IN_AR.contains(existingKey)) {
				final String orphanRecordValue = getArNativeConfig().getString(existingKey);
				// getString gives the first value of a repeated key, so a key stored several times
				// yields one entry.
				final String secondaryKey = ConfigurationValueHelper.getSecondaryKeyFromValue(existingKey, orphanRecordValue);
				Map<String, String> values = settings.get(existingKey);
				if (values == null) {
					values = new HashMap<>();
					settings.put(existingKey, values);
				}
				values.put(secondaryKey, orphanRecordValue);
			}
		}

		return settings;
	
	}finally{
		configChangeLock.unlock();
	}
		
	}
	
	/**
	 * Collects every plain key name from all managed configurations, then adds the server-group
	 * operation labels. A RegexConfigKey contributes whatever its getKey returns.
	 */
	private static Set<String> getValidConfigKeys(){
		final Set<String> validKeys = new HashSet<>(); 
		for(ManagedConfigurations managedConfig : ManagedConfigurations.values()) {
			for(ConfigKey configKey : managedConfig.getConfigKeyInstances()) {
				validKeys.add(configKey.getKey());
			}
		}
		// The labels are valid even though no ManagedConfigurations value lists them, so they are
		// never reported as orphans.
		validKeys.addAll(ServerGroupOperationRankingServiceImpl.ServerGroupOperationsLables.getKeys());
		
		return validKeys;
	}
	
	/**
	 * A RegexConfigKey is tested against each whole file key with matches(), not find(). Example:
	 * pattern a.* picks a1 and a2 but not ba. Each match is added using the regex key's multiple
	 * flag.
	 */
	private void addConfigKeyFromFile(Map<String, Map<String, String>> settings, ConfigKey configKey) {

		// Non-regex keys go straight to the name-based overload.
		if (configKey instanceof RegexConfigKey) {
			RegexConfigKey regExKey = (RegexConfigKey) configKey;
			Iterator<String> allKeys = getArNativeConfig().getKeys();

			while (allKeys.hasNext()) {
				String key = allKeys.next();
				// The same compiled pattern is reused for every file key.
				Matcher matcher = regExKey.getPattern().matcher(key);
				if (matcher.matches()) {
					addConfigKeyFromFile(settings, key, configKey.isMultiple());
				}
			}
		} else {
			addConfigKeyFromFile(settings, configKey.getKey(), configKey.isMultiple());
		}
	}

	/**
	 * Adds nothing for a key the file lacks. A multi-valued key keeps every value, indexed by its
	 * secondary key, and two values with the same secondary key keep only the later one. A
	 * single-valued key keeps one value.
	 */
	private void addConfigKeyFromFile(Map<String, Map<String, String>> settings, String key, boolean multiple) {

		// Absent keys leave no entry, so a caller can tell missing from empty.
		if (getArNativeConfig().containsKey(key)) {
			
			Map<String, String> valueAgainstSecondaryKey = new HashMap<String, String>();
			
			// The flag comes from the key definition, not from how many times the key appears in
			// the file.
			if (multiple) {
				String[] strArray = getArNativeConfig().getStringArray(key);
				if (strArray != null) {
					for (String value : strArray) {
						String secondaryKey = ConfigurationValueHelper.getSecondaryKeyFromValue(key, value);
						
						if (logger.isDebugEnabled()) {
							logger.debug("THREAD ["+Thread.currentThread().getId()+"]:- Adding setting " + key + " : " + ConfigurationValueHelper.getValue(key, value) + " , secondary key - " + secondaryKey);
						}
						valueAgainstSecondaryKey.put(secondaryKey, value);
					}
				}
			} else {
				// single value
				String strValue = getArNativeConfig().getString(key);
				// getString yields the first occurrence if the key was written more than once.
				String secondaryKey = ConfigurationValueHelper.getSecondaryKeyFromValue(key, strValue);
				
				if (logger.isDebugEnabled()) {
					logger.debug("THREAD ["+Thread.currentThread().getId()+"]:- Adding setting " + key + " : " + ConfigurationValueHelper.getValue(key, strValue) + " , secondary key - " + secondaryKey);
				}
				valueAgainstSecondaryKey.put(secondaryKey, strValue);
				
			}
			
			// Replaces any earlier entry for the same key, for example when a plain key and a
			// regex key both match it.
			settings.put(key, valueAgainstSecondaryKey);
		}
	}

	/**
	 * Nothing is read until get() is called. Each get() reloads the file under the lock, so
	 * repeated calls see the current contents. The configKeys array is captured, so later changes
	 * to its elements show up in later calls.
	 */
	@Override
	   public Supplier<Map<String, Map<String, String>>> getSettingsFromFileAsSupplier(ConfigKey[] configKeys) {

	      // The lambda holds this repository and the array for as long as the supplier lives.
	      return () -> {

	         configChangeLock.lock();

	         try {
	            try {
	               reloadArConfFile();
	            } catch (ARException e) {
	               logger.warn("Error reloading configuration file: {}", e.getMessage());
	            }

	            Map<String, Map<String, String>> settings = new HashMap<String, Map<String, String>>();

	            // Same per-key handling as getSettingsFromFile, without the server-group labels.
	            for (ConfigKey configKey : configKeys) {
	               addConfigKeyFromFile(settings, configKey);
	            }

	            return settings;
	         } finally {
	            configChangeLock.unlock();
	         }
	      };
	   }
	
	/**
	 * Re-reads the file, then reruns every helper's initConfiguration on the same objects, so
	 * getConfiguration keeps returning those instances with refreshed values.
	 */
	@Override
	public List<ConfigurationInfo> reloadAllConfigurations() throws ARException {

		List<ConfigurationInfo> ret = null;

		// Re-initialize from file to get the latest values
		reloadArConfFile();
		// Returns the same kind of list as startup: one IN_MEMORY UPDATE ConfigurationInfo per
		// helper, immutable and environment first.
		ret = initializeConfiguration(configurationsMap);

		return ret;
	}

	/**
	 * This function shall set max database connection pool size.
	 * The proposed size takes into account all the RPC queues and their max thread count
	 * on top of a base count used by the server itself.
	 * 
	 * For a dbcp2 data source the max total is taken from the DB configuration
	 * and the max idle count is set to half of it.
	 * 
	 * */
	private void setMaxDbConnPoolSize() {
		// base connection count used by the server itself
		int proposedConnPoolSize = 8;

		// Example: queues with 5 and 10 max threads give 8 + 5 + 10 = 23, which is the size
		// logged.
		try {
			CommonConfiguration config = getConfiguration(CommonConfiguration.class);
			Set<RPCQueueInfo> rpcQueues = config.getRpcQueues();
			for (RPCQueueInfo q : rpcQueues) {
				proposedConnPoolSize += q.getMaxThreads();
			}

			logger.info("The database connection pool size is configured to {}", proposedConnPoolSize);

			DataSource currentDataSource = null;
			// A log4jdbc proxy is unwrapped to its real data source so that a BasicDataSource
			// behind it is still found.
			if(dataSource instanceof Log4jdbcProxyDataSource){
				Log4jdbcProxyDataSource log4jdbcDataSource = (Log4jdbcProxyDataSource)dataSource;
				DataSource ds = Log4jdbcProxyDataSources.getRealDataSource(log4jdbcDataSource);
				currentDataSource = ds;
			}else{
				currentDataSource = dataSource;
			}

			// Any other type keeps its pool settings, and an error naming the configured class is
			// logged.
			if (currentDataSource instanceof BasicDataSource) {
				setMaxDbConnPoolSizeForDataSource((BasicDataSource) currentDataSource, proposedConnPoolSize);
			}else{
				logger.error("please calculate the max Db connection pool size for {}. ", this.dataSource.getClass().getSimpleName());
			}
		} catch (ARException e) {
		}
	}

	/**
	 * Max total comes from DBConfiguration. Max idle is half of it by integer division, so 25
	 * gives 12.
	 */
	private void setMaxDbConnPoolSizeForDataSource(BasicDataSource dbcpDataSource,  int proposedConnPoolSize) throws ARException {

		DBConfiguration config = getConfiguration(DBConfiguration.class);
		dbcpDataSource.setMaxTotal(config.getMaxDbConnectionInPool());
		// Reads the value just set back, so max idle follows whatever the pool accepted.
		dbcpDataSource.setMaxIdle(dbcpDataSource.getMaxTotal() / 2);

	}

	/**
	 * Creates one fresh, uninitialized object per configuration class. Order does not matter here,
	 * since every ordered loop walks configurationsHelpers.
	 */
	private Map<Class<? extends ARConfiguration>, ARConfiguration> buildConfigurationMap() {
		Map<Class<? extends ARConfiguration>, ARConfiguration> configMap = new HashMap<>();
		configMap.put(ImmutableConfiguration.class, new ImmutableConfiguration());
		configMap.put(ApprovalServerConfiguration.class, new ApprovalServerConfiguration());
		configMap.put(AlertConfiguration.class, new AlertConfiguration());
		configMap.put(AuthConfiguration.class, new AuthConfiguration());
		configMap.put(AuditConfiguration.class, new AuditConfiguration());
		configMap.put(CacheConfiguration.class, new CacheConfiguration());
		configMap.put(CommonConfiguration.class, new CommonConfiguration());
		configMap.put(ClientTransactionConfiguration.class, new ClientTransactionConfiguration());		
		configMap.put(CurrencyConfiguration.class, new CurrencyConfiguration());
		configMap.put(DBConfiguration.class, new DBConfiguration());
		configMap.put(DebugConfiguration.class, new DebugConfiguration());
		configMap.put(DSOConfiguration.class, new DSOConfiguration());
		configMap.put(EmailConfiguration.class, new EmailConfiguration());
		configMap.put(EncryptionConfiguration.class, new EncryptionConfiguration());
		configMap.put(ExportConfiguration.class, new ExportConfiguration());
		configMap.put(ARFTSConfiguration.class, new ARFTSConfiguration());
		configMap.put(LicenseConfiguration.class, new LicenseConfiguration());
		configMap.put(LoggingConfiguration.class, new LoggingConfiguration());
		configMap.put(ObjectVersionConfiguration.class, new ObjectVersionConfiguration());
		configMap.put(PluginServerConfiguration.class, new PluginServerConfiguration());
		configMap.put(SCCConfiguration.class, new SCCConfiguration());
		configMap.put(ServerGroupConfiguration.class, new ServerGroupConfiguration());
		configMap.put(ServerStatisticConfiguration.class, new ServerStatisticConfiguration());
		configMap.put(TimeoutConfiguration.class, new TimeoutConfiguration());
		configMap.put(WorkflowConfiguration.class, new WorkflowConfiguration());
		configMap.put(WebServiceConfiguration.class, new WebServiceConfiguration());
		configMap.put(AttachmentSecurityConfiguration.class, new AttachmentSecurityConfiguration());
		configMap.put(CognitiveServiceConfiguration.class, new CognitiveServiceConfiguration());
		configMap.put(ErrorReportingServiceConfiguration.class, new ErrorReportingServiceConfiguration());
		configMap.put(ExternalServicesConfiguration.class, new ExternalServicesConfiguration());
		configMap.put(SmartReportingConfiguration.class, new SmartReportingConfiguration());
		configMap.put(EnvironmentConfiguration.class, new EnvironmentConfiguration());
		return configMap;
	}

	/**
	 * Offers the whole request map to each helper's handleSpecialSSI in helper order and collects
	 * every non-null result, so several helpers may each contribute one.
	 */
	@Override
	public List<ConfigurationInfo> updateServerInfo(CallContext context, ServerInfoMap serverInfoMap) {
		List<ConfigurationInfo> configInfos = new ArrayList<>();

		// Every helper sees the same map; none of them stops the walk.
		for (ConfigurationHelper configHelper : configurationsHelpers.values()) {
			ConfigurationInfo configInfo = configHelper.handleSpecialSSI(context, serverInfoMap);
			if (configInfo != null) {
				configInfos.add(configInfo);
			}
		}

		return configInfos;
	}

	/**
	 * Walks the helpers in order; each validates the value and then tries to convert it, and the
	 * first non-null conversion ends the walk. A validation error from any helper reached so far
	 * aborts the call. Helpers after the match are not consulted, and null comes back when no
	 * helper converts the tag.
	 */
	@Override
	public ConfigurationInfo convertToConfigurationInfo(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
		ConfigurationInfo configInfo = null;

		for (final ConfigurationHelper configHelper : this.configurationsHelpers.values()) {
			// Validation comes before conversion, so an invalid value fails even at a helper that
			// would not convert the tag.
			configHelper.validateConfigurationValue(context, serverInfo, value);
			configInfo = configHelper.convert(context, serverInfo, value);
			if (configInfo != null) {
				break;
			}
		}

		return configInfo;
	}

	/**
	 * Reads merged settings, the view every server component sees.
	 */
	@Override
	public ServerInfoMap getServerInfo(List<ServerInfo> requestServerInfoTagList) throws ARException {
		return getServerInfo(requestServerInfoTagList, ConfigSettingType.MERGE_SETTING);
	}

    /**
     * Builds a join point and runs the validation body through ARTransactionalManager and then
     * Spring's transaction aspect. Any throwable leaves unwrapped through rethrow$.
     */
    @Transactional
    public void validateConfigurationInfo() throws ARException {
        try {
            // This join point carries no arguments besides this instance.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            ARTransactionalManager.aspectOf().manageTransaction(new ConfigurationRepositoryImpl$AjcClosure7(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of validateConfigurationInfo.
     */
    static final void validateConfigurationInfo_aroundBody4(ConfigurationRepositoryImpl ajc$this, JoinPoint joinPoint) {
        // Calls validate on every helper in insertion order; the first exception stops the
        // remaining ones.
        try {

        // A live view of the helper map, so the helpers must not be rebuilt during validation.
        Set<Class<? extends ARConfiguration>> arConfigurations = ajc$this.configurationsHelpers.keySet();
        for (Class clazz : arConfigurations) {
            ConfigurationHelper configurationHelper = ajc$this.configurationsHelpers.get(clazz);
            configurationHelper.validate();
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** validateConfigurationInfo, Spring transaction layer. */
    static final void validateConfigurationInfo_aroundBody6(ConfigurationRepositoryImpl ajc$this, JoinPoint joinPoint) {
        // Wraps the body in Spring's transaction aspect using ajc$tjp_1.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new ConfigurationRepositoryImpl$AjcClosure5(new Object[] { ajc$this, joinPoint }), ajc$tjp_1);
    }

    /**
     * Fills one entry per requested tag. Deprecated tags get an empty string. Otherwise the tag's
     * case position chooses the source: configuration objects, live services, a derived value, or
     * by default a clone of the stored item. Unset values become an empty ValueImpl, and
     * hidden-password tags never return their stored text. An ARException from any case ends the
     * whole request. A tag repeated in the list is looked up again and its entry overwritten.
     */
    @Override
    public ServerInfoMap getServerInfo(final List<ServerInfo> requestServerInfoTagList, final ConfigSettingType configSettingType) throws ARException {
        ServerInfoMap retMap = new ServerInfoMap();
        Value value;
        CommonConfiguration commonConfig = null;
        EncryptionConfiguration encConfig = null;
        EnvironmentConfiguration environmentConfig = null;
        AuthConfiguration authConfig = null;

        for (ServerInfo tag : requestServerInfoTagList) {
            value = null;
            // Checked before the switch, so a deprecated tag never reaches a case or the password
            // masking.
            if (tag.isDeprecated()) {
                value = new ValueImpl("");
                retMap.put(tag, value);
                continue;
            }
            // Case numbers are positions from the ServerInfo table, which equal ordinal + 1, so
            // they follow the enum's declaration order. Adding or reordering ServerInfo constants
            // shifts which tag each case handles.
            switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[tag.ordinal()]) {
                // Each of these two tags asks LicenseConfiguration for the license string
                // belonging to that tag.
                case 2:
                case 55: {
                    LicenseConfiguration licenseConfig = getConfiguration(LicenseConfiguration.class);
                    value = new ValueImpl(licenseConfig.getLicenseString(tag));
                    break;
                }
                // Counts come from LicenseConfiguration keyed by the tag itself, so one call
                // serves both cases.
                case 3:
                case 25: {
                    LicenseConfiguration licenseConfig = getConfiguration(LicenseConfiguration.class);
                    value = new ValueImpl(licenseConfig.getLicenseCount(tag));
                    break;
                }
                // Boolean read from CommonConfiguration.
                case 6:
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isWhatfixDisabled());
                    break;
                // Adds the platform separator to a directory that lacks one; on a '/' system,
                // /opt/x becomes /opt/x/. The work is done on a clone, and a clone failure leaves
                // the value unset so the entry comes back empty.
                case 18:
                    try {
                        Value orig = getConfigurationMapItem(tag, configSettingType);
                        if (orig != null) {
                            value = (Value) orig.clone();
                            String serverLogDirectory = value.getStringValue();
                            // Ensure ending with file separator
                            if (!serverLogDirectory.endsWith(File.separator)) {
                                serverLogDirectory += File.separator;
                                value.setValue(serverLogDirectory);
                            }
                        }
                    } catch (CloneNotSupportedException cne) {
                        // value stays unset
                    }
                    break;
                // Customer id straight from LicenseConfiguration.
                case 30: {
                    LicenseConfiguration licenseConfig = getConfiguration(LicenseConfiguration.class);
                    value = new ValueImpl(licenseConfig.getCustomerId());
                    break;
                }
                // Same license-count lookup as the earlier pair, kept as a separate case group.
                case 48:
                case 49: {
                    LicenseConfiguration licenseConfig = getConfiguration(LicenseConfiguration.class);
                    value = new ValueImpl(licenseConfig.getLicenseCount(tag));
                    break;
                }
                // getDSOSystemFormName returns null without the DSO license, and the entry is then
                // empty.
                case 56:
                    value = getDSOSystemFormName(SystemFormType.DISTRIB_MAPPING);
                    break;
                case 57:
                    value = getDSOSystemFormName(SystemFormType.DISTRIB_PENDING);
                    break;
                // Timestamps come in milliseconds and are truncated to whole seconds and narrowed
                // to int, so 12345 ms gives 12. A null timestamp manager leaves these three
                // entries empty.
                case 64:
                    if (objectTimestampManager != null) {
                        long userChangeTimestamp = objectTimestampManager.getLastUserChangeTime();
                        int timestamp = (int) (userChangeTimestamp / 1000);
                        value = new ValueImpl(timestamp);
                    }
                    break;
                case 65:
                    if (objectTimestampManager != null) {
                        long groupChangeTimestamp = objectTimestampManager.getLastGroupChangeTime();
                        int timestamp = (int) (groupChangeTimestamp / 1000);
                        value = new ValueImpl(timestamp);
                    }
                    break;
                case 66:
                    if (objectTimestampManager != null) {
                        long metadataChangeTimestamp = objectTimestampManager.getLastMetadataChangeTime();
                        int timestamp = (int) (metadataChangeTimestamp / 1000);
                        value = new ValueImpl(timestamp);
                    }
                    break;
                // A language value 'x;y' becomes 'x;' plus the server-known name of the JVM
                // default charset. Without a ';' the value stays unset and the entry is empty. A
                // null call context takes the else branch and returns the language as stored.
                case 69: {
                    ImmutableConfiguration immutableConfig = getConfiguration(ImmutableConfiguration.class);
                    String lang = immutableConfig.getServerLang();
                    // Clients below API version 12 get the language with the server's known default charset
                    CallContext context = ThreadLocalStorage.getCallContext();
                    // The API version check only happens with a call context; without one every
                    // caller gets the stored language.
                    if (context != null && context.getClientApiVersion() < 12) {
                        String[] tokens = lang.split(";");
                        if (tokens.length > 1) {
                            String charSet = ARCharSet.getServerKnownCharSetString(Charset.defaultCharset().toString());
                            value = new ValueImpl(tokens[0] + ";" + charSet);
                        }
                    } else {
                        value = new ValueImpl(lang);
                    }
                    break;
                }
                // The form name is returned when either the license allows it or the immutable
                // configuration enables it; if neither holds, the entry is empty.
                case 108: {
                    ImmutableConfiguration immutableConfig = getConfiguration(ImmutableConfiguration.class);
                    LicenseConfiguration licenseConfig = getConfiguration(LicenseConfiguration.class);
                    if (licenseConfig.isAppPendingLicensed() || immutableConfig.isApplicationPendingEnable()){
                        value = new ValueImpl(getSystemFormService().getFormName(SystemFormType.APPLICATION_PENDING));
                    }
                    break;
                }
                // Reading this tag has side effects: it triggers an always-on log dump, plus a
                // server-group message for members, and reports 1.
                case 113:
                    triggerDump();
                    value = new ValueImpl(1);
                    break;
                // Returns only the file name part of the always-on log path, so /var/log/ao.log
                // gives ao.log. The path comes from the LoggingConfiguration held by
                // configService's configurator, or, when that is null, from the bundle value for
                // ALWAYS_ON_LOG_FILE.
                case 115: {
                    String logFile = configService.getConfigurator().getConfiguration(
                            LoggingConfiguration.class).getAlwaysOnLogfile();
                    if (logFile == null) {
                        ServerInfo serverInfo = ServerInfo.ALWAYS_ON_LOG_FILE;
                        ConfigKeyWithDefaults configKey = serverInfo.getConfigKeyWithDefaults();
                        if (configKey instanceof ServerConfigKey) {
                            logFile = new File(configBundleService.getString((ServerConfigKey) configKey)).getName();
                        }
                    } else {
                        logFile = new File(logFile).getName();
                    }
                    value = new ValueImpl(logFile);
                    break;
                }
                // Only 0 and 1 are swapped; any other stored number passes through unchanged.
                case 121:
                    // The stored flag is reported inverted
                    value = getConfigurationMapItem(tag, configSettingType);
                    // Works on the item returned by getConfigurationMapItem, which for in-memory
                    // tags is the object stored in serverInfoMap.
                    if(value.getIntValue() == 1)
                        value.setValue(0);
                    else if (value.getIntValue() == 0)
                        value.setValue(1);
                    break;
                // Example: a float timeout of 2 gives a default of 2 * 60 * 60 = 7200 for the ad
                // hoc key. getInt is always asked for merged settings here, whatever type the
                // caller requested.
                case 134: {
                    Value floatTimeOutVal = getConfigurationMapItem(ServerInfo.FLOAT_TIMEOUT, configSettingType);
                    int floatTimeout = floatTimeOutVal.getIntValue();
                    ServerConfigKey configKey = ServerInfo.USER_INST_TIMEOUT.getKey();

                    // Defaults to the float timeout, converted from hours to seconds
                    ConfigKeyWithDefaults userInstConfigKeyDefault = new LicenseConfigurationHelper.LicenseConfigKey(
                            configKey.getKey(), configKey.getIntDefaultValue(), floatTimeout * 60 * 60);

                    int userInstTimeout = configBundleService.getInt(userInstConfigKeyDefault, ConfigSettingType.MERGE_SETTING);

                    value = new ValueImpl(userInstTimeout);
                    break;
                }
                // The server time is narrowed with intValue.
                case 142: {
                    ImmutableConfiguration immutableServerTimeConfig = getConfiguration(ImmutableConfiguration.class);
                    value = new ValueImpl(immutableServerTimeConfig.getServerTime().intValue());
                    break;
                }
                case 154:
                    value = getDSOSystemFormName(SystemFormType.DISTRIB_POOL);
                    break;
                    /* server encryption number fields */
                case 157: {
                    // getEncryptionConfigForSettingType returns the live object for merged
                    // settings and a helper-built one for any other type; each encryption case
                    // below relies on it.
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    int pubKeyExp = encConfig.getEncPublicKeyExpire();
                    value = new ValueImpl(pubKeyExp);
                    break;
                }
                case 158: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    int dataKeyExp = encConfig.getEncDataKeyExpire();
                    value = new ValueImpl(dataKeyExp);
                    break;
                }
                // The event list text comes from CommonConfiguration or the bundle, depending on
                // the setting type.
                case 171: {
                    String svrEventList = getServerEventList(configSettingType);
                    value = new ValueImpl(svrEventList);
                    break;
                }
                // A null or empty path leaves the value unset, so the entry is an empty ValueImpl
                // rather than an empty string.
                case 188: {
                    String defaultWebPath = getDefaultWebPath(configSettingType);
                    if (StringUtils.isNotEmpty(defaultWebPath)) {
                        value = new ValueImpl(defaultWebPath);
                    }
                }
                break;
                // Always reports true, whatever the configuration holds.
                case 227:
                    value = new ValueImpl(true);
                    break;
                // 0 for a server outside a group, 1 or 2 inside one; see
                // getServerGroupServiceState.
                case 235:
                    value = getServerGroupServiceState(OperationType.EMAIL_ENGINE);
                    break;
                case 236:
                    value = getServerGroupServiceState(OperationType.FLASHBOARDS);
                    break;
                // Name of the server that controls administration, as the server-group service
                // reports it.
                case 238: {
                    String adminServerName = serverGroupService.getControllingServerName(OperationType.ADMINISTRATION);
                    value = new ValueImpl(adminServerName);
                    break;
                }
                case 239: {
                    String escalationServerName = serverGroupService.getControllingServerName(OperationType.ESCALATION);
                    value = new ValueImpl(escalationServerName);
                    break;
                }
                // T when any escalation is scheduled or one is running now, otherwise F. A null
                // schedule counts as none.
                case 240: {
                    Collection<String> scheduledEscalations = getEscalationService().getScheduledEscalations();
                    if ((scheduledEscalations != null && !scheduledEscalations.isEmpty())
                            || getEscalationService().isEscalationsRunningNow()) {
                        value = new ValueImpl("T");
                    }
                    else{
                        value = new ValueImpl("F");
                    }

                    break;
                }
                // Roles-changed time in whole seconds, narrowed to int.
                case 243:
                    value = new ValueImpl((int)(getRoleService().getRolesLastChanged().getTime() / 1000));
                    break;
                // A null port leaves the entry empty instead of reporting 0.
                case 244: {
                    Integer adminPort = serverGroupService.getControllingServerPort(OperationType.ADMINISTRATION);
                    if (adminPort != null){
                        value = new ValueImpl(adminPort.intValue());
                    }
                    break;
                }
                // Cache mode straight from CacheConfiguration.
                case 246: {
                    CacheConfiguration cacheConfig = getConfiguration(CacheConfiguration.class);
                    value = new ValueImpl(cacheConfig.getCacheMode());
                    break;
                }
                // These three tags need a database transaction, so they go through
                // getTransactionalServerInfo.
                case 247:
                case 276:
                case 304: {
                    value = getTransactionalServerInfo(tag, configSettingType);
                    break;
                }
                // Same empty-means-unset rule as the default web path case.
                case 267: {
                    String notifWebPath = getNotifyWebPath(configSettingType);
                    if (notifWebPath != null && notifWebPath.length() > 0) {
                        value = new ValueImpl(notifWebPath);
                    }
                    break;
                }
                // Both tags return the list of indexing forms from the FTS service.
                case 277:
                case 278:
                    value = new ValueImpl(ftsService.getIndexingForms());
                    break;
                // Inside an Rx instance transaction the stop words are returned as stored.
                // Otherwise each tab, newline and carriage return becomes ';', so "a\tb\nc" gives
                // "a;b;c". A missing configuration or missing words leave the entry empty.
                case 286: {
                    ARFTSConfiguration ftsConfig = getConfiguration(ARFTSConfiguration.class);
                    if (ftsConfig != null && ftsConfig.getStopWords() != null) {
                        if (ThreadLocalStorage.getCallContext().isWithinRxInstanceTransaction()) {
                            value = new ValueImpl(ftsConfig.getStopWords());
                        } else {
                            String stopWords = ftsConfig.getStopWords();
                            // Replace tabs and new lines with semicolons
                            if (stopWords != null) {
                                stopWords = stopWords.replaceAll("[\t\n\r]", ";");
                            }
                            value = new ValueImpl(stopWords);
                        }
                    }
                }
                break;
                // Synonym words as stored; no separators are rewritten.
                case 287: {
                    ARFTSConfiguration ftsConfig = getConfiguration(ARFTSConfiguration.class);
                    if (ftsConfig != null) {
                        value = new ValueImpl(ftsConfig.getSynonymsWords());
                    }
                }
                break;
                // A stored 1 is reported as 3; any other value passes through as stored.
                case 298:
                    value = getConfigurationMapItem(tag, configSettingType);
                    if(value.getIntValue() == 1)
                        value.setValue(new Integer (3));
                    break;
                // FIPS server mode, client mode and status are reported as strings from the chosen
                // encryption configuration.
                case 323: {

                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    String fipsServerMode = encConfig.getFipsServerModeStr();
                    value = new ValueImpl(fipsServerMode);

                    break;
                }
                case 324: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    String fipsClientMode = encConfig.getFipsClientModeStr();
                    value = new ValueImpl(fipsClientMode);
                    break;
                }
                case 325: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    String fipsStatus = encConfig.getFipsStatusStr();
                    value = new ValueImpl(fipsStatus);
                    break;
                }
                // The level is first capped by validateEncryptionLevel and then used as an index
                // into encryptionLevelName, so the name is returned rather than the number.
                case 326: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    int encLevel = encConfig.getEncLevel();
                    encLevel = validateEncryptionLevel(encLevel);
                    value = new ValueImpl(ARCryptoConstants.encryptionLevelName[encLevel]);
                    break;
                }
                // Algorithm and FIPS mode index come from the same configuration chosen for the
                // setting type.
                case 327: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    String encAlgo = encConfig.getEncAlgorithmStr();
                    value = new ValueImpl(encAlgo);
                    break;
                }
                case 328: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    int fipsMode = encConfig.getFipsModeIndex();
                    value = new ValueImpl(fipsMode);
                    break;

                }
                // Public key algorithm and security policy are reported as strings.
                case 351: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    String pubKey = encConfig.getEncPublicKeyAlgStr();
                    value = new ValueImpl(pubKey);
                    break;
                }
                case 353: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    String encPolicy = encConfig.getEncSecurityPolicyStr();
                    value = new ValueImpl(encPolicy);
                    break;
                }
                // Same capped level as the name case above, but returned as a number.
                case 354: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    int encLibLevel = encConfig.getEncLevel();
                    encLibLevel = validateEncryptionLevel(encLibLevel);
                    value = new ValueImpl(encLibLevel);
                    break;
                }
                // Comma-separated or otherwise formatted ids come from
                // getDebugEnabledRpcQueuesAsString, which also handles non-merged types.
                case 358:
                    value = new ValueImpl(getDebugEnabledRpcQueuesAsString(configSettingType));
                    break;
                case 365:
                    value = getServerGroupServiceState(OperationType.ATRIUM_INTEGRATION_ENGINE);
                    break;
                case 368: {
                    value = getDSOSystemFormName(SystemFormType.DISTRIB_PENDING_ERRORS);
                    break;
                }
                // Example: a max of 10 in a non-zero operating mode during a handshake call
                // reports 0. A max of 0 is never changed.
                case 387: {
                    int maxAttachSize = getMaxAttachSize(configSettingType);
                    int operatingMode = getOperatingMode(configSettingType);
                    if (maxAttachSize != 0) {
                        // Handshake calls made while upgrading get no attachment size limit
                        Boolean duringHandshakeCall = ThreadLocalStorage.getDuringHandshakeCall();
                        boolean isUpgrading = operatingMode != 0;
                        if (isUpgrading && duringHandshakeCall != null && duringHandshakeCall) {
                            maxAttachSize = 0;
                        }
                    }
                    value = new ValueImpl(maxAttachSize);
                    break;
                }
                case 395:
                    value = getDSOSystemFormName(SystemFormType.DISTRIB_LOGICAL_MAPPING);
                    break;
                // Metadata text straight from CommonConfiguration.
                case 408:
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getContentHandlerMetaData());
                    break;
                // Server-group members get the coordinator's broker URL, others the local one.
                case 409: {
                    String url = null;
                    if (serverGroupService.isServerGroupMember()) {
                        url = serverGroupService.getCoordinatorBrokerURL();
                    } else {
                        url = serverGroupService.getLocalBrokerURL();
                    }
                    value = new ValueImpl(url);
                    break;
                }
                // Each statistics case first runs exportEntries, which may swap eboDataExporter
                // for a CSV exporter tied to this call, and then exports the list to a string with
                // that exporter.
                case 456: {
                    List<ServerStatisticsLongestApi> openApis = serverStatisticsManager
                            .getOpenApis();
                    exportEntries(SystemFormType.SVR_STATS_LONG_API);
                    String exportedIncompleteApis = eboDataExporter.export(openApis);
                    value = new ValueImpl(exportedIncompleteApis);
                    break;
                }
                case 457: {
                    List<ServerStatisticsLongestApi> collectedLongestApis = serverStatisticsManager
                            .getCollectedLongestApis();
                    exportEntries(SystemFormType.SVR_STATS_LONG_API);
                    String exportedLongestApis = eboDataExporter.export(collectedLongestApis);
                    value = new ValueImpl(exportedLongestApis);
                    break;
                }
                case 458: {
                    List<ServerStatisticsLongestSql> openSqls = serverStatisticsManager
                            .getOpenSqls();
                    exportEntries(SystemFormType.SVR_STATS_LONG_SQL);
                    String exportedIncompleteSqls = eboDataExporter.export(openSqls);
                    value = new ValueImpl(exportedIncompleteSqls);
                    break;
                }
                case 459: {
                    List<ServerStatisticsLongestSql> collectedLongestSqls = serverStatisticsManager
                            .getCollectedLongestSqls();
                    exportEntries(SystemFormType.SVR_STATS_LONG_SQL);
                    String exportedLongestSqls = eboDataExporter.export(collectedLongestSqls);
                    value = new ValueImpl(exportedLongestSqls);
                    break;
                }
                case 472: {
                    WebServiceConfiguration wsConfig = getConfiguration(WebServiceConfiguration.class);
                    Boolean isUseOldParsingMechanism = wsConfig.isUseOldParsingMechanism();
                    value = new ValueImpl(isUseOldParsingMechanism.booleanValue());
                    break;
                }
                // Queue statistics text comes live from the executor factory, not from
                // configuration.
                case 500: {
                    String queueStat = rpcExecutorFactoryService.getRPCQueueStatistic();
                    value = new ValueImpl(queueStat);
                    break;
                }
                // Uses the same setting-type rule as getOperatingMode.
                case 502: {
                    int mode = getOperatingMode(configSettingType);
                    value = new ValueImpl(mode);
                    break;
                }
                // Both environment cases read the EnvironmentConfiguration object set up by its
                // helper.
                case 504: {
                    environmentConfig = getConfiguration(EnvironmentConfiguration.class);
                    value = new ValueImpl(environmentConfig.isCacheProcessInfoOnly());
                    break;
                }
                case 505: {
                    environmentConfig = getConfiguration(EnvironmentConfiguration.class);
                    value = new ValueImpl(environmentConfig.getFlushExpiryTimerInterval());
                    break;
                }
                // Home directory with a trailing separator added when it lacks one.
                case 510: {
                    String serverDirectory = ConfigurationFileFinder.getHomeDirectory().getAbsolutePath();
                    if (serverDirectory == null || !serverDirectory.endsWith(File.separator)) {
                        serverDirectory += File.separator;
                    }
                    value = new ValueImpl(serverDirectory);
                    break;
                }
                // Hashing flags from AuthConfiguration, unboxed to boolean.
                case 512: {
                    authConfig = getConfiguration(AuthConfiguration.class);
                    Boolean useSHA256 = authConfig.isUseSHA256();
                    value = new ValueImpl(useSHA256.booleanValue());
                    break;
                }
                case 513: {
                    authConfig = getConfiguration(AuthConfiguration.class);
                    Boolean usePBKDF2 = authConfig.isUsePBKDF2();
                    value = new ValueImpl(usePBKDF2.booleanValue());
                    break;
                }
                // A null or empty platform status reads as Done.
                case 514: {
                    String upgradeStatus = controlDAO.getUpgradeStatus();
                    if (upgradeStatus == null || upgradeStatus.equals("")) {
                        upgradeStatus = "Done";
                    }
                    value = new ValueImpl(upgradeStatus);
                    break;
                }
                // Only a null apps status becomes Done; an empty one is returned as is.
                case 515: {
                    String appsUpgradeStatus = controlDAO.getAppsUpgradeStatus();
                    if (appsUpgradeStatus == null) {
                        appsUpgradeStatus = "Done";
                    }
                    value = new ValueImpl(appsUpgradeStatus);
                    break;
                }
                // Indexing schema ids from the FTS service.
                case 533:
                    value = new ValueImpl(ftsService.getIndexingSchemaIds());
                    break;
                // ID of the JVM's default time zone.
                case 548: {
                    String tz = Calendar.getInstance().getTimeZone().getID();
                    value = new ValueImpl(tz);
                    break;
                }
                // Session absolute timeout read from AuthConfiguration.
                case 575: {
                    authConfig = getConfiguration(AuthConfiguration.class);
                    value = new ValueImpl(authConfig.getSessionAbsoluteTimeout());
                    break;
                }
                // These CommonConfiguration cases each return one getter as stored.
                case 576: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getFieldIdRange());
                    break;
                }
                case 577: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getDeveloperId());
                    break;
                }
                case 578: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isEnforcePasswordValidation());
                    break;
                }
                case 581: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isEnableIpRestriction());
                    break;
                }
                // Only admin users get this value. Anyone else causes ARException 6730, which ends
                // the whole request rather than just this entry.
                case 584: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    User user = ContextUtils.getContext().getUserObject();
                    GenericAccessControl accessControlInstance = GenericAccessControl.getInstance();
                    boolean isAdmin = accessControlInstance.isAdminUser(user);
                    if (isAdmin) {
                        value = new ValueImpl(cognitiveServiceConfiguration.getMachineLearningProviderCredentialsForDisplay());
                    } else {
                        throw new ARException(2, 6730);
                    }
                    break;
                }
                // The cognitive cases from here on each return one getter of
                // CognitiveServiceConfiguration as stored, except the ones guarded by isAdmin.
                case 585: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getMachineLearningProviderCognitiveServiceRegions());
                    break;
                }
                case 586: {
                        CognitiveServiceConfiguration cognitiveServiceConfiguration =
                                getConfiguration(CognitiveServiceConfiguration.class);
                        value = new ValueImpl(cognitiveServiceConfiguration.getCognitiveServiceOrgDetail());
                        break;
                    }
                case 587: {
                        CognitiveServiceConfiguration cognitiveServiceConfiguration =
                                getConfiguration(CognitiveServiceConfiguration.class);
                        value = new ValueImpl(cognitiveServiceConfiguration.getCognitiveServiceOrgDetailMaxDataSet());
                        break;
                    }
                case 588: {
                        CognitiveServiceConfiguration cognitiveServiceConfiguration =
                                getConfiguration(CognitiveServiceConfiguration.class);
                        value = new ValueImpl(cognitiveServiceConfiguration.getMaxTestRecords());
                        break;
                    }
                case 589: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getCognitiveAdminCredentialForDisplay());
                    break;
                }
                // Same admin rule as above, through isAdmin.
                case 590: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration = getConfiguration(CognitiveServiceConfiguration.class);
                    if(isAdmin()) {
                        value = new ValueImpl(cognitiveServiceConfiguration.getCognitiveAdminTenantCredentialForDisplay());
                    } else {
                        throw new ARException(2, 6730);
                    }
                    break;
                }
                case 594: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getChatbotProvider());
                    break;
                }
                case 595: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getWatsonMessageRetryCount());
                    break;
                }
                case 596: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getWatsonMessageTimeout());
                    break;
                }
                case 597: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getWatsonSearchRetryCount());
                    break;
                }
                case 598: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getWatsonSearchTimeout());
                    break;
                }
                case 599: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getCognitiveServicesEnabled());
                    break;
                }
                case 600: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getCognitiveSearchServiceProvider());
                    break;
                }
                case 601: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getClassificationServiceProvider());
                    break;
                }
                case 602: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getToneAnalysisServiceProvider());
                    break;
                }
                case 604: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getGcpServiceCredential());
                    break;
                }
                case 605: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getGcpProjectId());
                    break;
                }
                case 608: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getTranslationServiceProvider());
                    break;
                }
                case 609: {
                    CognitiveServiceConfiguration cognitiveConfig =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveConfig.getMicrosoftServiceCredentialConfigurationsForDisplay());
                    break;
                }
                case 612: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getSummarizationEndpointConfigurationsForDisplay());
                    break;
                }
                // Admin-only again; the non-admin exception ends the whole request.
                case 613: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration = getConfiguration(CognitiveServiceConfiguration.class);
                    if(isAdmin()) {
                        value = new ValueImpl(cognitiveServiceConfiguration.getSummarizationTenantConfiguration());
                    } else {
                        throw new ARException(2, 6730);
                    }
                    break;
                }
                // Passes true to the SaaS configuration getter.
                case 614: {
                    ErrorReportingServiceConfiguration errorReportingServiceConfig =
                            getConfiguration(ErrorReportingServiceConfiguration.class);
                    value = new ValueImpl(errorReportingServiceConfig.getErrorReportingSaasConfiguration(true));
                    break;
                }
                case 615: {
                    ErrorReportingServiceConfiguration errorReportingServiceConfig =
                            getConfiguration(ErrorReportingServiceConfiguration.class);
                    value = new ValueImpl(errorReportingServiceConfig.getErrorReportingTenantConfiguration());
                    break;
                }
                // Trusted sites, websites and permissions policy come straight from
                // CommonConfiguration.
                case 616: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getTrustedIframeSites());
                    break;
                }
                case 617: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getTrustedWebsites());
                    break;
                }
                case 618: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getPermissionsPolicy());
                    break;
                }
                case 619: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getMaxNumberOfTrainingRecordsPerFile());
                    break;
                }
                case 620: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getWatsonConversationEndpoint());
                    break;
                }
                case 621: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getWatsonClassifierEndpoint());
                    break;
                }
                case 622: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getWatsonDiscoveryEndpoint());
                    break;
                }
                // The remaining cases each return one CommonConfiguration or
                // EnvironmentConfiguration getter as stored.
                case 629: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getProcessHistoryLevel());
                    break;
                }
                case 633: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isUpgradeMode());
                    break;
                }
                case 635: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getUpgradeNotificationText());
                    break;
                }
                case 641: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isEnableMessagePersistence());
                    break;
                }
                case 642: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getPersistenceMessageRetryInterval());
                    break;
                }
                case 646: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getPreferredUserLocale());
                    break;
                }
                case 650: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isInsecureConnectionTrusted());
                    break;
                }
                case 659: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getProcessDataArchivalInterval());
                    break;
                }
                case 660: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isEnableProcessDataCleanup());
                    break;
                }
                case 661: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getProcessDataCleanupFrom());
                    break;
                }
                case 662: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getProcessDataCleanupChunkSize());
                    break;
                }
                case 664: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getRlsImplementation());
                    break;
                }
                case 670: {
                    environmentConfig = getConfiguration(EnvironmentConfiguration.class);
                    value = new ValueImpl(environmentConfig.getPasswordEncryptionVersion());
                    break;
                }
                case 671: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isEnableRegexUserSearch());
                    break;
                }
                case 672: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getUserMessageRetentionDuration());
                    break;
                }
                case 673: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getUserMessageCleanupFrequency());
                    break;
                }
                // Tags without their own case clone the stored item. A missing item or a clone
                // failure leaves the value null, which becomes an empty ValueImpl below.
                default: {
                    try {
                        Value orig = getConfigurationMapItem(tag, configSettingType);
                        if (orig != null) {
                            value = (Value) orig.clone();
                        }
                    } catch (CloneNotSupportedException cne) {
                        // value stays unset
                    }
                    break;
                }
            }
            // Keeps the map free of null values.
            if (value == null) {
                value = new ValueImpl();
            }
            // An empty stored string becomes an untyped empty ValueImpl, and any other string is
            // blanked to "". In either case the stored text is not returned.
            if (tag.isHiddenPassword()) {
                String strValue = value.getStringValue();
                if (strValue.isEmpty()) {
                    value = new ValueImpl();
                } else {
                    // Hidden passwords are never returned
                    value.setValue("");
                }
            }
            // A tag that appears twice in the request keeps only its last value.
            retMap.put(tag, value);
        }
        return retMap;
    }

	/**
	 * Reads the user from the context held by ContextUtils and asks GenericAccessControl whether
	 * that user is an admin.
	 */
	protected boolean isAdmin() {
		User user = ContextUtils.getContext().getUserObject();
		GenericAccessControl accessControlInstance = GenericAccessControl.getInstance();
		return accessControlInstance.isAdminUser(user);
	}

	/**
	 * For MERGE_SETTING the live CommonConfiguration is read. Any other type asks the bundle for
	 * OPERATING_MODE's key with that setting type.
	 */
	private int getOperatingMode(ConfigSettingType configSettingType) throws ARException {
		int operatingMode = 0;

		if (ConfigSettingType.MERGE_SETTING == configSettingType) {
			CommonConfiguration commonConfig = getConfiguration(CommonConfiguration.class);
			operatingMode = commonConfig.getOperatingMode();
		} else {
			Value operatingModeValue = getConfigurationMapItem(
				ServerInfo.OPERATING_MODE.getKey(), configSettingType);
			operatingMode = operatingModeValue.getIntValue();
		}

		return operatingMode;
	}

	/**
	 * Same split as getOperatingMode, applied to MAX_ATTACH_SIZE.
	 */
	private int getMaxAttachSize(ConfigSettingType configSettingType) throws ARException {
		int maxAttachSize = 0;

		if (ConfigSettingType.MERGE_SETTING == configSettingType) {
			CommonConfiguration commonConfig = getConfiguration(CommonConfiguration.class);
			maxAttachSize = commonConfig.getMaxAttachSize();
		} else {
			Value maxAttachValue = getConfigurationMapItem(
				ServerInfo.MAX_ATTACH_SIZE.getKey(), configSettingType);
			maxAttachSize = maxAttachValue.getIntValue();
		}

		return maxAttachSize;
	}

	/**
	 * Non-merged reads return "" when the bundle gives null or a NULL-typed value.
	 */
	private String getDefaultWebPath(ConfigSettingType configSettingType) throws ARException {
		CommonConfiguration commonConfig = null;
		String defaultWebPath = "";

		if (ConfigSettingType.MERGE_SETTING == configSettingType) {
			commonConfig = getConfiguration(CommonConfiguration.class);
			defaultWebPath = commonConfig.getDefaultWebPath();
		} else {
			Value value = getConfigurationMapItem(
				ServerInfo.DEFAULT_WEB_PATH.getKey(), configSettingType);
			if (value != null && value.getDataType() != DataType.NULL) {
				defaultWebPath = value.toString();
			}
		}

		return defaultWebPath;
	}

	/**
	 * For non-merged types the shared key is read without a setting type, so every non-merged type
	 * gets the same answer.
	 */
	private String getNotifyWebPath(ConfigSettingType configSettingType) throws ARException {
		CommonConfiguration commonConfig = null;
		String notifyWebPath = "";

		if (ConfigSettingType.MERGE_SETTING == configSettingType) {
			commonConfig = getConfiguration(CommonConfiguration.class);
			notifyWebPath = commonConfig.getNotifyWebPath();
		} else {
			// A shared key goes through the overload that ignores ConfigSettingType.
			Value value = getConfigurationMapItem(
				SharedServerConfigKey.NotifyWebPath);
			if (value != null && value.getDataType() != DataType.NULL) {
				notifyWebPath = value.toString();
			}
		}

		return notifyWebPath;
	}

	/**
	 * Merged reads serialize the live events; other types take the bundle text, or "" when it is
	 * absent.
	 */
	private String getServerEventList(ConfigSettingType configSettingType)
		throws ARException {
		String serverEvents = "";
		if (ConfigSettingType.MERGE_SETTING == configSettingType) {
			CommonConfiguration commonConfig = getConfiguration(CommonConfiguration.class);
			serverEvents = commonConfig.serializeServerEvents();
		} else {
			Value eventList = getConfigurationMapItem(ServerInfo.SVR_EVENT_LIST.getKey(), configSettingType);
			if (eventList != null && eventList.getDataType() != DataType.NULL) {
				serverEvents = eventList.toString();
			}
		}
		return serverEvents;
	}

	/**
	 * Merged settings return the live object. Other types get a configuration that the encryption
	 * helper builds for that setting type, which the cast requires to be an
	 * EncryptionConfigurationHelper.
	 */
	private EncryptionConfiguration getEncryptionConfigForSettingType(ConfigSettingType configSettingType)
		throws ARException {
		if (ConfigSettingType.MERGE_SETTING == configSettingType) {
			return getConfiguration(EncryptionConfiguration.class);
		}

		// The helper map must hold an EncryptionConfigurationHelper by this point, which only
		// happens after initServerConfigurationFromSource.
		ConfigurationHelper helper = configurationsHelpers.get(EncryptionConfiguration.class);
		EncryptionConfigurationHelper encryptionConfigurationHelper = (EncryptionConfigurationHelper) helper;

		return encryptionConfigurationHelper.getConfigurationWithSpecifiedSettingType(configSettingType);
	}

	/**
	 * For non-merged types it parses the RPCQueue list for that type, collects the ids of queues
	 * with debug on, and formats them through CommonConfiguration's formatter.
	 */
	private String getDebugEnabledRpcQueuesAsString(ConfigSettingType configSettingType) throws ARException {
		Set<Integer> debugQueues = new HashSet<>();
		CommonConfiguration commonConfig = null;

		if (configSettingType == ConfigSettingType.MERGE_SETTING) {
			commonConfig = getConfiguration(CommonConfiguration.class);
			return commonConfig.getDebugEnabledRpcQueuesAsString();
		}
		// Only the raw strings for this setting type are read; they are parsed into queue objects
		// below.
		List<String> rpcQueues = configBundleService.getList(ServerConfigKey.RPCQueue, configSettingType);

		Set<RPCQueueInfo> queueList = RPCQueueInfoImpl.deserializeRpcQueues(rpcQueues);
		for (RPCQueueInfo info : queueList) {
			if (info.isDebugEnabled()) {
				debugQueues.add(info.getId());
			}
		}

		// If the repository has no CommonConfiguration, a new one does the formatting.
		try {
			commonConfig = getConfiguration(CommonConfiguration.class);
		} catch (ARException e) {
			commonConfig = new CommonConfiguration();
		}
		return commonConfig.getDebugEnabledRpcQueuesAsString(debugQueues);
	}

	/**
	 * Dumps the local always-on log when a logger instance exists, then tells the server group.
	 */
	private void triggerDump() {
		AlwaysOnLogger aoLogger = AlwaysOnLogger.getInstance();
		if (aoLogger != null) {
			aoLogger.triggerDump();
		}

		publishSvrGrpDumpAlwaysOnLog();
	}

	/**
	 * Servers outside a group do nothing. A send failure is logged as a warning and not thrown, so
	 * the server-info call still succeeds.
	 */
	private void publishSvrGrpDumpAlwaysOnLog() {
		if (!serverGroupService.isServerGroupMember()) {
			return;
		}
		AlwaysOnLogDumpToFileMessageData messageData = new AlwaysOnLogDumpToFileMessageData(ServerGroupMessageType.ALWAYS_ON_LOG_DUMP_TO_FILE);
		ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
		try {
			// Catches Throwable, so even errors from the messaging layer stay out of
			// getServerInfo.
			messagingManager.sendMessageToCurrentServerOnServerGroupTopic(messageData);
		} catch (Throwable e) {
			logger.warn(String.format("Error sending 'dump always on log to file' to server group members") + messageData, e);
		}
	}

	/**
	 * Without a call context nothing changes. With one, it loads the statistics form by name and
	 * builds a UTF-8 export context for the fixed field list. When that context has localization
	 * info, eboDataExporter is replaced by a CSV exporter; otherwise the earlier exporter stays.
	 */
	private void exportEntries(SystemFormType systemFormType) throws ARException {
		List<Integer> fieldIds = getLongestStatisticFields(systemFormType);
		CallContext context = ThreadLocalStorage.getCallContext();
		if (context != null) {
			String systemForm = getSystemFormService().getFormName(systemFormType);
			// The form name comes from the system form service, so formRepository must be set
			// before any statistics tag is read.
			Form form = formRepository.get(systemForm);
			EntryExportContext entryExportContext = new EntryExportContext(context, form, null, fieldIds, null, null, "UTF-8");
			// The replacement is stored in the field, so later statistics reads start from this
			// exporter.
			if (context.getLocalizationInfo() != null) {
				eboDataExporter = new CSVDataExporter(DataExportType.CSV, entryExportContext, null);
			}
		}
	}

    /**
     * Builds a join point for the tag and setting type and runs the lookup through
     * ARTransactionalManager and Spring's transaction aspect. The resulting Value is cast back,
     * and any throwable leaves through rethrow$.
     */
    @Transactional
    private Value getTransactionalServerInfo(ServerInfo requestServerInfoTag,
                                            ConfigSettingType configSettingType) throws ARException {
        try {
            // ajc$tjp_2 describes this method with both parameters.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, requestServerInfoTag, configSettingType);
            return (Value) ARTransactionalManager.aspectOf().manageTransaction(new ConfigurationRepositoryImpl$AjcClosure11(new Object[] { this, requestServerInfoTag, configSettingType, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of getTransactionalServerInfo.
     */
    static final Value getTransactionalServerInfo_aroundBody8(ConfigurationRepositoryImpl ajc$this, ServerInfo requestServerInfoTag, ConfigSettingType configSettingType, JoinPoint joinPoint) {
        try {

        // Tags other than the three handled below return null, and getServerInfo turns that into
        // an empty ValueImpl.
        Value value = null;
        switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[requestServerInfoTag.ordinal()]) {
            // Free space for the configured database name and user, read through sqlHelper inside
            // the transaction.
            case 247: {
                // database free space
                ImmutableConfiguration immutableConfig = ajc$this.getConfiguration(ImmutableConfiguration.class);
                value = new ValueImpl(ajc$this.sqlHelper.getDatabaseFreeSpace(immutableConfig.getDbName(),
                        immutableConfig.getDbUser()));
                break;
            }
            // The server name falls back to the hostname when the connect name is empty. The
            // result is 1 when the FTS configuration flags a reindex or the repository has pending
            // reindexing tasks for that server, otherwise 0.
            case 276: {
                // full text reindex needed
                ImmutableConfiguration immutableConfig = ajc$this.getConfiguration(ImmutableConfiguration.class);
                String serverName = immutableConfig.getServerConnectName();
                if (StringUtils.isEmpty(serverName)) {
                    serverName = immutableConfig.getHostname();
                }
                value = new ValueImpl(0);
                ARFTSConfiguration configuration = ajc$this.getConfiguration(ARFTSConfiguration.class);
                // The configuration flag is checked first, so the repository count is skipped when
                // a reindex is already flagged.
                if (configuration.isFullTextReIndexRequired() ||
                        ajc$this.ftsRepository.getFTSPendingReindexingTaskCount(serverName) > 0) {
                    value.setValue(Integer.valueOf(1));
                }
                break;
            }
            // Merged reads ask sqlHelper for the active bulk fetch count; other types take the
            // bundle value for the tag's key.
            case 304:
                // bulk fetch count
                if (ConfigSettingType.MERGE_SETTING == configSettingType) {
                    value = new ValueImpl(ajc$this.sqlHelper.getBulkFetchCount());
                } else {
                    value = ajc$this.getConfigurationMapItem(requestServerInfoTag.getKey(), configSettingType);
                }
                break;
            // Unreachable for callers in this class, which only send the three tags above.
            default:
                break;
        }

        return value;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** getTransactionalServerInfo, Spring transaction layer. */
    static final Value getTransactionalServerInfo_aroundBody10(ConfigurationRepositoryImpl ajc$this, ServerInfo requestServerInfoTag, ConfigSettingType configSettingType, JoinPoint joinPoint) {
        // Wraps the body in Spring's transaction aspect and casts the Object result back to Value.
        return (Value) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new ConfigurationRepositoryImpl$AjcClosure9(new Object[] { ajc$this, requestServerInfoTag, configSettingType, joinPoint }), ajc$tjp_2);
    }

	// Field ids exported for the long API and long SQL statistic forms.
	private List<Integer> getLongestStatisticFields(SystemFormType systemFormType) {
		// The two lists share their first nine ids in the same order and differ only in the last
		// one. Any other form type gets an empty list.
		List<Integer> fields = new ArrayList<>();
		if (systemFormType == SystemFormType.SVR_STATS_LONG_API) {
			fields.add(1400);
			fields.add(1401);
			fields.add(1405);
			fields.add(1404);
			fields.add(1403);
			fields.add(1411);
			fields.add(1409);
			fields.add(1406);
			fields.add(1402);
			fields.add(1407);
		} else if (systemFormType == SystemFormType.SVR_STATS_LONG_SQL) {
			fields.add(1400);
			fields.add(1401);
			fields.add(1405);
			fields.add(1404);
			fields.add(1403);
			fields.add(1411);
			fields.add(1409);
			fields.add(1406);
			fields.add(1402);
			fields.add(1408);
		}
		return fields;
	}

	/**
	 * Returns null without the DSO license, so the entry in getServerInfo ends up empty.
	 */
	private Value getDSOSystemFormName(SystemFormType formType) throws ARException {
			LicenseConfiguration licenseConfig = getConfiguration(LicenseConfiguration.class);
			if (licenseConfig.isDsoLicensed()) {
				return new ValueImpl(getSystemFormService().getFormName(formType));
			}

		return null;
	}

	/**
	 * Returns 0 for a server outside a group. For a member it returns 2 when isOperationControlled
	 * is true and 1 otherwise.
	 */
	private Value getServerGroupServiceState(OperationType operationType) throws ARException {
		int val = 0;
		if (serverGroupService.isServerGroupMember()) {
			val = serverGroupService.isOperationControlled(operationType) ? 2 : 1;
		}
		return new ValueImpl(val);
	}

	//////////////////////////////////////// Configuration repository related methods ////////////////////////////////////
	@Override
	@SuppressWarnings("unchecked")
	public <T extends ARConfiguration> T getConfiguration(Class<T> configurationClazz) throws ARException {
		// Throws ARException 8790 for a class with no object. The unchecked cast holds because
		// each entry's value is created for its own class key in buildConfigurationMap.
		T configuration = null;
		if (configurationsMap != null) {
			configuration = (T) configurationsMap.get(configurationClazz);
		}
		if (configuration == null) {
			throw new ARException(2, 8790,
				"configuration repository has not been initialized.");
		}

		return configuration;
	}

	@Override
	public ApiDescriptorMap getApiDescriptorMap() {
		return apiDescriptorMap;
	}

	/**
	 * BACKUP_TO_FILE writes into the native file through the delegator and returns true so the
	 * caller persists. With a change map, each tag's value goes to its ServerConfigKey; otherwise
	 * a single named setting is set or cleared according to the action. Any other saving type
	 * defers to the helper for the configuration's class, which receives the cached object. A null
	 * info returns false.
	 */
	@Override
	public boolean saveConfiguration(ConfigurationInfo configurationInfo) throws ARException {
		boolean needToPersistChanges = false;
		if (configurationInfo == null) {
			return false;
		}

		ConfigurationInfo.ConfigurationSavingType savingType = configurationInfo.getSavingType();
		// Only this saving type touches the native file here; in-memory types leave it alone.
		if (savingType == ConfigurationInfo.ConfigurationSavingType.BACKUP_TO_FILE) {
			ServerInfoMap changedConfig = configurationInfo.getChangedConfiguration();
			if (changedConfig != null) {
				Set<Map.Entry<ServerInfoTag, Value>> entrySet = changedConfig.entrySet();
				for (Map.Entry<ServerInfoTag, Value> mapEntry : entrySet) {
					// Keys must be ServerInfo, since the cast needs their ServerConfigKey.
					ServerInfo serverInfo = (ServerInfo) mapEntry.getKey();
					ServerConfigKey configKey = serverInfo.getKey();
					Value value = mapEntry.getValue();
					Object propValue = null;
					if (value != null) {
						propValue = value.getValue();
					}
					// A null Value passes null as the property value.
					configDelegator.setProperty(configKey, propValue);
				}
			} else {
				String settingName = configurationInfo.getSettingName();
				String settingValue = configurationInfo.getSettingValue();

				// ADD and UPDATE both set the value; DELETE sets null. Any other action writes
				// nothing but still returns true.
				switch ($SWITCH_TABLE$com$bmc$arsys$server$domain$configuration$impl$ConfigurationInfo$ConfigurationAction()[configurationInfo.getAction()
					.ordinal()]) {
					case 1:
					case 3:
						configDelegator.setProperty(settingName, settingValue);
						break;
					case 2:
						configDelegator.setProperty(settingName, null);
						break;
					default:
						break;
				}
			}

			needToPersistChanges = true;
		}
		else {
			// Uses the runtime class of the configuration to find its helper and the cached object
			// of the same class.
			ARConfiguration configuration = configurationInfo.getConfiguration();
			Class<? extends ARConfiguration> configClazz = configuration.getClass();
			ConfigurationHelper configurationHelper = configurationsHelpers.get(configClazz);
			ARConfiguration cacheConfig = configurationsMap.get(configClazz);

			// The helper decides whether the change needs the file persisted.
			needToPersistChanges = configurationHelper.prepareStoreConfiguration(configurationInfo, cacheConfig);
		}
		return needToPersistChanges;
	}

	/**
	 * Backs the file up to <name>.bak and saves it under the lock. A ConfigurationException from
	 * the save is only logged, while other exceptions are rethrown. A save that leaves a small,
	 * incomplete file is rolled back to the backup. The saved file is then reread for duplicates,
	 * and the new timestamp is recorded when both services are set.
	 */
	@Override
	public void persistArConfFile() throws ARException {
		configChangeLock.lock();
		try {
			// Before startup has loaded the file there is nothing to save, and the call returns
			// quietly.
			if (arNativeConfigBuilder != null) {
				ImmutableConfiguration configuration = getConfiguration(ImmutableConfiguration.class);
				File srcFile = getConfigFile();
				// The backup sits next to the file, with .bak appended to the full path.
				File destFile = new File(srcFile.getAbsolutePath() + ".bak");
				try {
					// The backup is taken before any save, so a failed copy throws ARException
					// 8790 and leaves the file unsaved.
					FileUtils.copyFile(srcFile, destFile);
				} catch (IOException e) {
					logger.error("Error backing up configuration file. ar.cfg/ar.conf may be out of sync with CCS - " + e.getMessage(), e);
					throw new ARException(2, 8790, "Error backing up configuration file. ar.cfg/ar.conf may be out of sync with CCS" + e.getMessage());
				} catch (Throwable e) {
					logger.error("Error backing up configuration file. ar.cfg/ar.conf may be out of sync with CCS - " + e.getMessage(), e);
					throw e;
				}
				Temp.logger.trace("[TEMPORARY] Inside ConfigurationRepositoryImpl's persistArConfFile method - before saving");
				// Logs any repeated single-valued keys in the content about to be written.
				checkForDuplicateConfigItems(getArNativeConfig());

				try {
					// Writes the builder's current configuration back to the file it was loaded
					// from.
					arNativeConfigBuilder.save();
				} catch (ConfigurationException e) {
					logger.error("Unable to save ar.cfg/ar.conf", e);
				} catch (Exception e) {
					logger.error("Unable to save ar.cfg/ar.conf", e);
					throw e;
				} finally {
					// Restore the backup when the saved file is too small and lacks the required parameters.
					if (ThreadLocalStorage.getCallContext() != null) {
						// The rollback check needs a call context whose client type is set and is
						// not ARSRename; calls without a context never roll back.
						if (ThreadLocalStorage.getCallContext().getClientType() != null && !ThreadLocalStorage.getCallContext().getClientType().equals(PredefinedClientType.ARSRename)) {
							// Both conditions must hold: under 2048 bytes and missing a required
							// boot parameter. A small but complete file is kept.
							if (srcFile.length() < 2048L && !isConfigurationFileHasMinRequiredParameters()) {
								try {
									// Replaces the saved file with the backup, then throws
									// ARException 8790 so the caller knows the change was not
									// kept.
									Files.move(destFile.toPath(), srcFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
								} catch (IOException e) {
									logger.error("Restoring from backed up configuration file failed. - " + e.getMessage(), e);
									throw new ARException(2, 8790, "Restoring from backed up configuration file failed.");
								} catch (Throwable e) {
									logger.error("Restoring from backed up configuration file failed. - " + e.getMessage(), e);
									throw e;
								}
								logger.error("Error saving changes to ar.cfg/ar.conf. The file is restored from backed up configuration file.");
								throw new ARException(2, 8790, "Error saving changes to ar.cfg/ar.conf. The file is restored from backed up configuration file.");
							}
						}
					}
				}
				// Rereads the file from disk with a separate builder, so the duplicate check sees
				// what was actually written. Failures here are only logged.
				try {
					Temp.logger.trace("[TEMPORARY] Inside ConfigurationRepositoryImpl's persistArConfFile method - after saving");
					File tempConfigFile = getConfigFile();
					FileBasedConfigurationBuilder<PropertiesConfiguration> tempConfigBuilder = ARPropertiesConfiguration.getARConfiguration(tempConfigFile, null, false);
					checkForDuplicateConfigItems(tempConfigBuilder.getConfiguration());
				} catch (Exception e) {
					logger.error("Error in tempConfigFile which is used at checkForDuplicateConfigItems");
				}
				// The file timestamp, cut to whole seconds, and the configuration name are
				// reported so the component service expects this file version.
				if (configService != null && configComponentService != null) {

					Date fileTimestamp = getConfigFileTimestamp();
					String componentName = getConfigurationName();
					configComponentService.updateExpectedFileTimestamp(fileTimestamp, componentName);
					configService.setFileModifiedTime(getConfigFile().lastModified());
				}
			}
		}
		finally {
			configChangeLock.unlock();
		}
	}

	/**
	 * Reads the file fresh from disk rather than through the cached builder. The result is false
	 * when DbType is missing or empty, or when any required key for that type is absent. If a
	 * ConfigurationException occurs, it is logged and the result stays true.
	 */
	protected boolean isConfigurationFileHasMinRequiredParameters() {

		if (logger.isInfoEnabled()) {
			logger.info("THREAD [{}]:- Checking if ar conf at least have minimum required parameters required for server re-start.", Thread.currentThread().getId());
		}
		boolean isConfigurationFileHasMinRequiredParameters = true;
		// Looks up the current file location, the same path persistArConfFile just saved.
		File tempConfigFile = ConfigurationFileFinder.getNativeConfigurationFile();
		FileBasedConfigurationBuilder<PropertiesConfiguration> tempConfig = ARPropertiesConfiguration
				.getARConfiguration(tempConfigFile, null, false);
		try {
			// The required set depends on the database type named in the file.
			String dbType = tempConfig.getConfiguration().getString(ServerConfigKey.DbType.getKey());
			if (dbType != null && !dbType.isEmpty()) {
				Set<String> mustProps = ConfigurationFileFinder.getRequiredParametersForServerBoot(dbType);

				// condition for oracle sid || service name
				if (dbType.equals("oracle")) {
					// For the database type that has both SID and service keys, either one
					// satisfies the check: whichever is present removes the other from the
					// required set.
					if (tempConfig.getConfiguration().containsKey(ServerConfigKey.OracleSid.getKey())) {
						mustProps.remove(ServerConfigKey.OracleService.getKey());
					} else if (tempConfig.getConfiguration().containsKey(ServerConfigKey.OracleService.getKey())) {
						mustProps.remove(ServerConfigKey.OracleSid.getKey());
					}
				}

				// Stops at the first missing key after logging it.
				for (String prop : mustProps) {
					if (!tempConfig.getConfiguration().containsKey(prop)) {
						if (logger.isInfoEnabled()) {
							logger.info("THREAD [{}]:- ar conf does not have bare minimum required parameter - {}", Thread.currentThread().getId(), prop);
						}
						isConfigurationFileHasMinRequiredParameters = false;
						break;
					}
				}
			} else {
				isConfigurationFileHasMinRequiredParameters = false;
			}
		} catch (ConfigurationException e) {
			logger.error("Error getting configuration", e);
		}
		return isConfigurationFileHasMinRequiredParameters;
	}

	/**
	 * resetResult drops the builder's cached configuration, so the next getConfiguration reads the
	 * file again. Calling getArNativeConfig right after forces that read while the lock is held.
	 */
	@Override
	public void reloadArConfFile() throws ARException {
		configChangeLock.lock();
		try {
			if (arNativeConfigBuilder != null) {
				// Without this reset the builder would keep returning the content it loaded
				// earlier.
				arNativeConfigBuilder.resetResult();
				// A read or parse failure here surfaces as IllegalArgumentException from
				// getArNativeConfig.
				PropertiesConfiguration arNativeConfig = getArNativeConfig();
				Temp.logger.trace("[TEMPORARY] Inside ConfigurationRepositoryImpl's reloadArConfFile method");
				checkForDuplicateConfigItems(arNativeConfig);
			}
		} finally {
			configChangeLock.unlock();
		}
	}

	@Override
	public void forceReloadConfiguration() {
		configBundleService.forceReloadConfiguration();
	}

	@Override
	public void forceReloadExtensionconfiguration(String componentType) {
		configBundleService.forceReloadExtensionConfiguration(componentType);
	}

	/**
	 * Truncates the modified time to whole seconds, so 1234567 ms gives 1234000. A missing file
	 * has lastModified 0, giving Date(0).
	 */
	@Override
	public Date getConfigFileTimestamp() {
		File configFile = getConfigFile();
		long timestamp = configFile.lastModified();
		// Removes the millisecond part so that comparisons with second-precision timestamps match.
		timestamp = timestamp - (timestamp % 1000);
		return new Date(timestamp);
	}

	/**
	 * The first pass removes file keys that allSettings lacks, except at container startup. At
	 * container startup it instead adds unmatched file values of multi-valued keys to allSettings,
	 * changing the caller's lists. The second pass writes allSettings into the file, and then the
	 * file is persisted.
	 */
	@Override
	public void backupToFile(Map<String, List<String>> allSettings, ConfigKey[] allConfigKeys,
			boolean isContainerStartup) throws ARException {
		configChangeLock.lock();
		try {
			// Reloads under the lock, so both passes work on the current file.
			reloadArConfFile();

			// Only the keys listed in allConfigKeys are pruned or merged; other file keys stay as
			// they are.
			for (ConfigKey configKey : allConfigKeys) {
				String key = configKey.getKey();
				// A key absent from allSettings but present in the file is deleted, unless this is
				// container startup.
				if (!allSettings.containsKey(key) && getArNativeConfig().containsKey(key)) {
					if (!isContainerStartup) {
						if (logger.isDebugEnabled()) {
							logger.debug("THREAD [{}]:- Removing setting from ar conf file - {}", Thread.currentThread().getId(), key);
						}
						getArNativeConfig().clearProperty(key);
					}
				} else if (isContainerStartup && allSettings.containsKey(key)
						&& getArNativeConfig().containsKey(key) && getArNativeConfig().getList(key) != null
						&& getArNativeConfig().getList(key).size() > 1) {
					// At container startup, each file value is matched to a settings value by
					// secondary key, where the settings value's key is its first space-separated
					// token.
					String fileConfigValues[] = getArNativeConfig().getStringArray(key);
					for (String fileConfigValue : fileConfigValues) {
						if (!StringUtils.isEmpty(fileConfigValue)) {
							String secondaryKey = ConfigurationValueHelper.getSecondaryKeyFromValue(key,
									fileConfigValue);
							boolean found = false;
							for (String ccsConfigValue : allSettings.get(key)) {
								if (StringUtils.isNotEmpty(ccsConfigValue)) {
									// A settings value with no space uses the whole string as its
									// key.
									String ccsSecondaryKey = ccsConfigValue.split(" ")[0];
									if (StringUtils.equals(ccsSecondaryKey, secondaryKey)) {
										found = true;
										break;
									}
								}
							}

							// An unmatched file value is appended to the caller's list for that
							// key, so it is written back in the second pass.
							if (!found) {
								if (logger.isDebugEnabled()) {
									logger.debug(
											"THREAD [{}]:- Adding new multi value config from with key - {} and secondary reference key - {}",
											Thread.currentThread().getId(), key, secondaryKey);
								}
								(allSettings.get(key)).add(fileConfigValue);
							}
						}
					}
				}
			}

			// Writes every key in allSettings, including keys outside allConfigKeys.
			for (Map.Entry<String, List<String>> mapEntry : allSettings.entrySet()) {
				String key = mapEntry.getKey();
				List<String> values = mapEntry.getValue();
				// Two or more values are added one by one only when the file lacks the key.
				// Otherwise, including a multi-value list for a key already present, setProperty
				// replaces the key with the whole list. Example: key absent with values [a, b]
				// gives two addProperty calls; key present gives one setProperty with the list.
				if (values.size() > 1 && !getArNativeConfig().containsKey(key)) {
					// Multi value
					getArNativeConfig().clearProperty(key);
					for (String value : values) {
						if (logger.isDebugEnabled()) {
							logger.debug("THREAD [{}]:- Adding setting to ar conf file - {} : {}", Thread.currentThread().getId(), key, ConfigurationValueHelper.getValue(key, value));
						}
						getArNativeConfig().addProperty(key, value);
					}
				} else { // Single or null value
					if (logger.isDebugEnabled()) {
						logger.debug("THREAD [{}]:- Updating setting to ar conf file - {} : {}", Thread.currentThread().getId(),
								key,
								(values == null) ? "NULL" : ConfigurationValueHelper.getValue(key, values.get(0)));
					}
					// setProperty with a list stores each element as a value of the key.
					getArNativeConfig().setProperty(key, values);
				}
			}

			// Saved while the lock is still held, so no other edit can interleave before the
			// write.
			persistArConfFile();
		} finally {
			configChangeLock.unlock();
		}
	}

	/**
	 * Same write pass as above, without pruning or merging. A null or empty map returns before
	 * locking, so nothing is reloaded or saved.
	 */
	@Override
	public void backupToFile(Map<String, List<String>> allSettings) throws ARException {
		// The early return also skips persistArConfFile, so the file timestamp is not touched.
		if (allSettings == null || allSettings.isEmpty()) { return; }


		configChangeLock.lock();
		try {
			reloadArConfFile();
			for (Map.Entry<String, List<String>> mapEntry : allSettings.entrySet()) {
				String key = mapEntry.getKey();
				List<String> values = mapEntry.getValue();
				if (values.size() > 1 && !getArNativeConfig().containsKey(key)) {
					// Multi value
					getArNativeConfig().clearProperty(key);
					for (String value : values) {
						if (logger.isDebugEnabled()) {
							logger.debug("THREAD [{}]:- Adding setting to ar conf file - {} : {}", Thread.currentThread().getId(), key, ConfigurationValueHelper.getValue(key, value));
						}
						getArNativeConfig().addProperty(key, value);
					}
				} else { // Single or null value
					if (logger.isDebugEnabled()) {
						logger.debug("THREAD [{}]:- Updating setting to ar conf file - {} : {}", Thread.currentThread().getId(),
								key,
								(values == null) ? "NULL" : ConfigurationValueHelper.getValue(key, values.get(0)));
					}
					getArNativeConfig().setProperty(key, values);
				}
			}

			persistArConfFile();
		} finally {
			configChangeLock.unlock();
		}
	}



	/**
	 * For a component that does not sync from file, keys also listed by another component that
	 * does sync are kept. Every other key is removed, and the file is saved only when something
	 * was actually removed.
	 */
	@Override
	public void deleteConfigurationSettings(ManagedConfigurations managedConfig) throws ARException {
		configChangeLock.lock();
		try {
			reloadArConfFile();

			if (logger.isInfoEnabled()) {
				logger.info("THREAD [{}]:- Deleting settings related to component type - {} from ar conf file.", Thread.currentThread().getId(), managedConfig.getComponentType());
			}

			boolean fileChanged = false;
			// Each key is handled on its own, so one kept key does not stop the rest from being
			// deleted.
			for (ConfigKey key : managedConfig.getConfigKeyInstances()) {
				// Components that sync from file delete all their keys without this check.
				if (!(managedConfig.isSyncFromFile())) {
					boolean found = false;
					for (ManagedConfigurations aManagedConfig : ManagedConfigurations.values()) {
						if (managedConfig != aManagedConfig && aManagedConfig.isSyncFromFile() && isConfigKeyPresent(aManagedConfig.getConfigKeyInstances(), key)) {
							found = true;
							break;
						}
					}

					if (found) {
						continue; // Ignore & continue to process next item
					}
				}

				// A regex key removes only the first file key it matches.
				if (deleteConfigurationSetting(key)) {
					fileChanged = true;
				}
			}

			// Skipping the save when nothing changed leaves the file and its timestamp as they
			// were.
			if (fileChanged) {
				persistArConfFile();
			}
		} finally {
			configChangeLock.unlock();
		}
	}

	/**
	 * Compares by key name through StringUtils.equals, so a RegexConfigKey matches another key
	 * with the same getKey text.
	 */
	private boolean isConfigKeyPresent(ConfigKey[] keys, ConfigKey key) {
		for (ConfigKey configKey : keys) {
			if (StringUtils.equals(configKey.getKey(), key.getKey())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the named keys exactly, with no regex matching. A null component, a null set or an
	 * empty set returns before locking.
	 */
	@Override
	public void deleteConfigurationSettings(ManagedConfigurations configuration, Set<String> configSettings)
			throws ARException {
		if (configuration == null || configSettings == null || configSettings.isEmpty()) {
			return;
		}

		configChangeLock.lock();
		try {
			reloadArConfFile();

			if (logger.isDebugEnabled()) {
				logger.debug("THREAD [{}]:- Deleting settings related to component type - {} from ar conf file.", Thread.currentThread().getId(), configuration.getComponentType());
			}

			boolean fileChanged = false;
			// Names missing from the file are skipped; the save happens only if at least one key
			// was cleared.
			for (String key : configSettings) {
				if (getArNativeConfig().containsKey(key)) {
					getArNativeConfig().clearProperty(key);
					if (logger.isDebugEnabled()) {
						logger.debug("THREAD [{}]:- Deleting setting - {} from ar conf file.", Thread.currentThread().getId(), key);
					}
					fileChanged = true;
				}
			}

			if (fileChanged) {
				persistArConfFile();
			}
		} finally {
			configChangeLock.unlock();
		}
	}

	/**
	 * A regex key removes only the first file key it matches. For example, pattern a.* with a1 and
	 * a2 removes whichever the iterator reaches first. A plain key removes every occurrence. The
	 * result is true when something was removed.
	 */
	private boolean deleteConfigurationSetting(ConfigKey configKey) throws ARException {
		boolean keyDeleted = false;

		if (configKey instanceof RegexConfigKey) {
			// Support the case where we aren't sure what the config is, so we must do a regex search against the
			// existing keys.
			RegexConfigKey regExKey = (RegexConfigKey) configKey;
			// The break after clearing means the iterator is not advanced after the configuration
			// has changed.
			for (Iterator<String> itr = getArNativeConfig().getKeys(); (itr.hasNext()); ) {
				String key = itr.next();

				Matcher matcher = regExKey.getPattern().matcher(key);
				if (matcher.matches()) {
					getArNativeConfig().clearProperty(key);  // Clear out all occurences of this key.
					keyDeleted = true;
					break; // Stop at first successful match
				}
			}
		} else {
			if (getArNativeConfig().containsKey(configKey.getKey())) {
				getArNativeConfig().clearProperty(configKey.getKey());  // Clear out all occurences of this key.
				keyDeleted = true;
			}
		}

		return keyDeleted;
	}


	/**
	 * Reads the key from the bundle by its declared type. Multi-valued strings are joined with ';'
	 * after each value, so [a, b] gives "a;b;" and an empty list gives "". Unknown types and a
	 * null key give null.
	 */
	private Value getConfigurationMapItem(ServerConfigKey configKey, ConfigSettingType configSettingType) {
		Value val = null;
		if (configKey != null) {
			String strVal = null;
			// Switches on the enum directly; the ConfigType table is not used here.
			switch (configKey.getConfigType()) {
				case STRING:
					if (configKey.isMultiple()) {
						List<String> values = configBundleService.getList(configKey, configSettingType);
						StringBuilder builder = new StringBuilder();
						// Each value is followed by ';', including the last one.
						for (String strVal2 : values) {
							strVal = strVal2;
							builder.append(strVal).append(';');
						}
						val = new ValueImpl(builder.toString());
					}else
					{
						strVal = configBundleService.getString(configKey, configSettingType);
						val = new ValueImpl(strVal);
					}
					break;
				case BOOLEAN:
					boolean boolVal = configBundleService.getBoolean(configKey, configSettingType);
					val = new ValueImpl(boolVal);
					break;
				case INT:
					int intVal = configBundleService.getInt(configKey, configSettingType);
					val = new ValueImpl(intVal);
					break;
				case LONG:
					long longVal = configBundleService.getLong(configKey, configSettingType);
					val = new ValueImpl(longVal);
					break;
				case DOUBLE:
					double doubleVal = configBundleService.getDouble(configKey, configSettingType);
					val = new ValueImpl(doubleVal);
					break;
				default:
					break;
			}
		}
		return val;
	}

	/**
	 * Same type mapping for a shared key, read without a setting type.
	 */
	private Value getConfigurationMapItem(SharedServerConfigKey configKey) {
		Value val = null;
		if (configKey != null) {
			String strVal = null;
			switch (configKey.getConfigType()) {
				case STRING:
					if (configKey.isMultiple()) {
						List<String> values = configBundleService.getList(configKey);
						StringBuilder builder = new StringBuilder();
						for (String strVal2 : values) {
							strVal = strVal2;
							builder.append(strVal).append(';');
						}
						val = new ValueImpl(builder.toString());
					}else
					{
						strVal = configBundleService.getString(configKey);
						val = new ValueImpl(strVal);
					}
					break;
				case BOOLEAN:
					boolean boolVal = configBundleService.getBoolean(configKey);
					val = new ValueImpl(boolVal);
					break;
				case INT:
					int intVal = configBundleService.getInt(configKey);
					val = new ValueImpl(intVal);
					break;
				case LONG:
					long longVal = configBundleService.getLong(configKey);
					val = new ValueImpl(longVal);
					break;
				case DOUBLE:
					double doubleVal = configBundleService.getDouble(configKey);
					val = new ValueImpl(doubleVal);
					break;
				default:
					break;
			}
		}
		return val;
	}

	/**
	 * Uses merged settings, so in-memory tags come from serverInfoMap.
	 */
	@Override
	public Value getConfigurationMapItem(ServerInfo serverInfo) {
		Value val = getConfigurationMapItem(serverInfo, ConfigSettingType.MERGE_SETTING);
		return val;

	}

	/**
	 * Merged reads of IN_SERVER_INFO_MAP tags come from serverInfoMap, and are null if never set.
	 * Every other read goes to the bundle by the tag's ServerConfigKey, or else its shared key, or
	 * else gives null.
	 */
	public Value getConfigurationMapItem(ServerInfo serverInfo, ConfigSettingType configSettingType) {
		Value val = null;
		if (serverInfo != null) {
			// Non-merged reads of in-memory tags bypass serverInfoMap and go to the bundle.
			if (IN_SERVER_INFO_MAP.contains(serverInfo) && ConfigSettingType.MERGE_SETTING == configSettingType) {
				val = serverInfoMap.get(serverInfo);
			} else {
				if (serverInfo.getKey() != null) {
					val = getConfigurationMapItem(serverInfo.getKey(), configSettingType);
				} else if (serverInfo.getSharedKey() != null) {
					val = getConfigurationMapItem(serverInfo.getSharedKey());
				}
			}
		}
		return val;
	}

	/**
	 * Tags outside IN_SERVER_INFO_MAP are dropped without notice, since reads of them never
	 * consult serverInfoMap. Storing null makes later merged reads return null.
	 */
	@Override
	public void updateConfigurationMapItem(ServerInfo serverInfo, Value value) {
		if (serverInfo != null && IN_SERVER_INFO_MAP.contains(serverInfo)) {
			serverInfoMap.put(serverInfo, value);
		}
	}

	/**
	 * Callers holding this lock can still call the file methods here, because they relock the same
	 * reentrant lock.
	 */
	@Override
	public Lock getConfigChangeLock() {
		return configChangeLock;
	}

	/**
	 * Bundle value for the configuration name; persistArConfFile reports it with the new file
	 * timestamp.
	 */
	@Override
	public String getConfigurationName() {
		return configBundleService.getString(ServerConfigKey.ConfigurationName);
	}

	/**
	 * Bundle value for the previous configuration name.
	 */
	@Override
	public String getPreviousConfigurationName() {
		return configBundleService.getString(ServerConfigKey.PreviousConfigurationName);
	}

	public ARObjectTimestampManager getObjectTimestampManager() {
		return objectTimestampManager;
	}

	public void setObjectTimestampManager(ARObjectTimestampManager objectTimestampManager) {
		this.objectTimestampManager = objectTimestampManager;
	}

	public ServerGroupService getServerGroupService() {
		return serverGroupService;
	}

	@Override
	public void setServerGroupService(ServerGroupService serverGroupService) {
		this.serverGroupService = serverGroupService;
	}

	/**
	 * Every helper checks the whole map in order, and the first ARException stops the rest.
	 */
	@Override
	public void validateSetServerInfo(CallContext context, ServerInfoMap serverInfoMap) throws ARException {
		for (ConfigurationHelper configurationHelper : this.configurationsHelpers.values()) {
			configurationHelper.validateSetServerInfo(context, serverInfoMap);
		}
	}

    // Lowers encryption level 3 to what the encryption license allows
    private int validateEncryptionLevel(final int encLibLevel) {
        // A Performance license gives 2, Standard or None gives 1, and any other license type
        // keeps 3. Levels other than 3 pass through unchanged. The license level is read from a
        // newly constructed LicenseConfiguration, not from the repository's object.
        int newEncLibLevel = encLibLevel;
        if (encLibLevel == 3) {
            final LicenseConfiguration licenseconfig = new LicenseConfiguration();
            final LicenseService.ENCRYPTION_LICENSE_TYPE level = licenseconfig.getEncryptionLicenseLevel();
            if (level == LicenseService.ENCRYPTION_LICENSE_TYPE.Performance)
                newEncLibLevel = 2;
            else if ((level == LicenseService.ENCRYPTION_LICENSE_TYPE.Standard) || (level == LicenseService.ENCRYPTION_LICENSE_TYPE.None))
                newEncLibLevel = 1;
        }
        return newEncLibLevel;
    }


    /**
     * Passes the flag straight to the bundle service, which decides where values come from.
     */
    @Override
    public void setReadFromFileInsteadOfDB(boolean shouldReadFromFileInsteadOfDB) {
        configBundleService.setReadFromFileInsteadOfDB(shouldReadFromFileInsteadOfDB);
    }

    // Validates Configuration settings parameters
    @Override
    public void validateConfigurationValue(CallContext callContext, final ServerInfo configKey, final Value config) throws ARException {
        // Unlike convertToConfigurationInfo, every helper validates the value and none stops the
        // walk early. Only an exception ends it.
        for (ConfigurationHelper configurationHelper : configurationsHelpers.values()) {
            configurationHelper.validateConfigurationValue(callContext, configKey, config);
        }
    }

    /**
     * The builder returns its cached configuration until reloadArConfFile resets it. A
     * ConfigurationException becomes an unchecked IllegalArgumentException. Callers need
     * arNativeConfigBuilder to have been set by initNativeServerConfigurationFile.
     */
    private PropertiesConfiguration getArNativeConfig() {
        try {
            return arNativeConfigBuilder.getConfiguration();
        } catch (ConfigurationException e) {
            logger.error("Unable to get configuration object based on definition at {}", getConfigFile().getAbsolutePath());
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Exposes the builder's file handler; like getArNativeConfig it needs the builder to be set.
     */
    protected FileHandler getConfigFileHandler() {
        return arNativeConfigBuilder.getFileHandler();
    }

    /**
     * Blocks, polling every 5 seconds, until isServerAllowedToStart is true; the upgradeutils boot
     * flavor returns at once. Exceptions from the check are logged and polling continues. An
     * interrupt during sleep is swallowed, so only the condition ends the loop.
     */
    @Override
    public void waitForUpgradeStatusToChange(String currentHostName) throws ARException {
        boolean upgradeUtils = false;
        String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
        if (bootFlavor != null && bootFlavor.trim().equalsIgnoreCase("upgradeutils")) {
            // The upgrade check is skipped for the upgradeutils boot flavor
            upgradeUtils = true;
        }
        // The loop has no limit; the server keeps waiting as long as the status stays In Progress
        // for another host.
        while (true) {
            try {
                if (upgradeUtils || isServerAllowedToStart(currentHostName))
                    break;
                AR_ERROR_LOGGER.error("Waiting for Application upgrade activity to be completed. ");
                try {
                    // Sleeps only after a negative answer; an exception skips the sleep and checks
                    // again at once.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    // ignore if interrupted from sleep
                }
            } catch (Exception e) {
                AR_ERROR_LOGGER.info(null, "Error occurred while checking if server is allowed to start OR not.", e);
            }
        }
    }

    /**
     * Runs the start check through ARTransactionalManager and Spring's transaction aspect, then
     * unboxes the result with Conversions.booleanValue.
     */
    @Transactional
    private boolean isServerAllowedToStart(String currentHostName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, currentHostName);
            // The closure returns an Object, so the boolean comes back boxed and is converted
            // here.
            return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageTransaction(new ConfigurationRepositoryImpl$AjcClosure15(new Object[] { this, currentHostName, joinPoint }).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of isServerAllowedToStart.
     */
    static final boolean isServerAllowedToStart_aroundBody12(ConfigurationRepositoryImpl ajc$this, String currentHostName, JoinPoint joinPoint) {
        try {

        // Allowed when this host is the recorded apps-upgrade server, or when the status is
        // anything but exactly "In Progress", null included. Example: status "In Progress" with
        // server hostA and current host hostB gives false.
        boolean serverAllowedToStart = false;
        String appsUpgradeStatus = ajc$this.controlDAO.getAppsUpgradeStatus();
        String adminServerName = ajc$this.controlDAO.getAppsUpgradeServerName();

        // The host name comparison is exact and case-sensitive.
        if ((adminServerName != null && adminServerName.equals(currentHostName)) ||
                !"In Progress".equals(appsUpgradeStatus)) {
            serverAllowedToStart = true;
        }
        return serverAllowedToStart;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** isServerAllowedToStart, Spring transaction layer. */
    static final boolean isServerAllowedToStart_aroundBody14(ConfigurationRepositoryImpl ajc$this, String currentHostName, JoinPoint joinPoint) {
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new ConfigurationRepositoryImpl$AjcClosure13(new Object[] { ajc$this, currentHostName, joinPoint }), ajc$tjp_3));
    }

    /**
     * Package-private accessor that returns the live map itself, not a copy.
     */
    Map<Class<? extends ARConfiguration>, ARConfiguration> getConfigurationsMap() {
        return configurationsMap;
    }

    /**
     * Runs the status check through ARTransactionalManager and Spring's transaction aspect, with
     * ajc$tjp_4 describing the method.
     */
    @Override
    @Transactional
    public boolean isAppsUpgradeInProgress() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this);
            return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageTransaction(new ConfigurationRepositoryImpl$AjcClosure19(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of isAppsUpgradeInProgress.
     */
    static final boolean isAppsUpgradeInProgress_aroundBody16(ConfigurationRepositoryImpl ajc$this, JoinPoint joinPoint) {
        try {

        // True for any non-null status other than DONE's status text. A null status, or an
        // exception while reading it, gives false.
        try {
            String appsUpgradeStatus = ajc$this.controlDAO.getAppsUpgradeStatus();
            return appsUpgradeStatus != null && !ZDTAppsUpgradeStatus.DONE.getStatus().equals(appsUpgradeStatus);
        } catch (Exception ex) {
            logger.info("Unable to detect apps upgrade status.", ex);
            return false;
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** isAppsUpgradeInProgress, Spring transaction layer. */
    static final boolean isAppsUpgradeInProgress_aroundBody18(ConfigurationRepositoryImpl ajc$this, JoinPoint joinPoint) {
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new ConfigurationRepositoryImpl$AjcClosure17(new Object[] { ajc$this, joinPoint }), ajc$tjp_4));
    }

    @Override
    @Transactional
    public boolean isPlatformUpgradeInProgress() {
        // Same wrapping as the apps check, using ajc$tjp_5.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this);
            return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageTransaction(new ConfigurationRepositoryImpl$AjcClosure23(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of isPlatformUpgradeInProgress.
     */
    static final boolean isPlatformUpgradeInProgress_aroundBody20(ConfigurationRepositoryImpl ajc$this, JoinPoint joinPoint) {
        try {

        // True only for a status that is non-null, non-empty and not "Done"; a lookup exception
        // gives false.
        try {
            String platformUpgradeStatus = ajc$this.controlDAO.getUpgradeStatus();
            return platformUpgradeStatus != null
                    && !platformUpgradeStatus.equals("")
                    && !platformUpgradeStatus.equals("Done");
        } catch (Exception ex) {
            logger.info("Unable to detect platform upgrade status.", ex);
            return false;
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** isPlatformUpgradeInProgress, Spring transaction layer. */
    static final boolean isPlatformUpgradeInProgress_aroundBody22(ConfigurationRepositoryImpl ajc$this, JoinPoint joinPoint) {
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new ConfigurationRepositoryImpl$AjcClosure21(new Object[] { ajc$this, joinPoint }), ajc$tjp_5));
    }

    /**
     * Built on first use and cached. A constant missing at run time raises NoSuchFieldError, which
     * is caught, so its slot stays 0 and falls to the default branch in saveConfiguration.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$configuration$impl$ConfigurationInfo$ConfigurationAction() {
        int[] cached = $SWITCH_TABLE$com$bmc$arsys$server$domain$configuration$impl$ConfigurationInfo$ConfigurationAction;
        if (cached != null) {
            return cached;
        }
        int[] table = new int[ConfigurationInfo.ConfigurationAction.values().length];
        // Positions 1, 2 and 3 match the case labels in saveConfiguration for ADD, DELETE and
        // UPDATE.
        try {
            table[ConfigurationInfo.ConfigurationAction.ADD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            table[ConfigurationInfo.ConfigurationAction.DELETE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            table[ConfigurationInfo.ConfigurationAction.UPDATE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SWITCH_TABLE$com$bmc$arsys$server$domain$configuration$impl$ConfigurationInfo$ConfigurationAction = table;
        return table;
    }

    /**
     * Same lazy build for ConfigKey.ConfigType, with positions 1 to 5 for STRING, BOOLEAN, INT,
     * LONG and DOUBLE.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ConfigKey$ConfigType() {
        int[] cached = $SWITCH_TABLE$com$bmc$arsys$domain$constants$ConfigKey$ConfigType;
        if (cached != null) {
            return cached;
        }
        int[] table = new int[ConfigKey.ConfigType.values().length];
        try {
            table[ConfigKey.ConfigType.BOOLEAN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            table[ConfigKey.ConfigType.DOUBLE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            table[ConfigKey.ConfigType.INT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            table[ConfigKey.ConfigType.LONG.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            table[ConfigKey.ConfigType.STRING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SWITCH_TABLE$com$bmc$arsys$domain$constants$ConfigKey$ConfigType = table;
        return table;
    }

    /**
     * Case positions of the switches over ServerInfo: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo() {
        // values()[i].ordinal() equals i, so entry i is i + 1: ordinal 0 gives case 1 and ordinal
        // 54 gives case 55.
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
        if (table == null) {
            com.zaldetra.arsys.domain.constants.ServerInfo[] values = com.zaldetra.arsys.domain.constants.ServerInfo.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo = table;
        }
        return table;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ConfigurationRepositoryImpl.java", ConfigurationRepositoryImpl.class);
        // Colon-separated lists give several parameter types or names; empty strings mean none.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "initServerConfigurationFromSource", "com.zaldetra.arsys.server.domain.repository.impl.ConfigurationRepositoryImpl", "com.zaldetra.arsys.server.domain.configuration.Configurator", "configurator", "com.zaldetra.arsys.domain.etc.ARException", "void"), 670);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "validateConfigurationInfo", "com.zaldetra.arsys.server.domain.repository.impl.ConfigurationRepositoryImpl", "", "", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1337);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getTransactionalServerInfo", "com.zaldetra.arsys.server.domain.repository.impl.ConfigurationRepositoryImpl", "com.zaldetra.arsys.domain.constants.ServerInfo:com.zaldetra.arsys.domain.constants.ConfigSettingType", "requestServerInfoTag:configSettingType", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.value.Value"), 2359);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "isServerAllowedToStart", "com.zaldetra.arsys.server.domain.repository.impl.ConfigurationRepositoryImpl", "java.lang.String", "currentHostName", "", "boolean"), 3223);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isAppsUpgradeInProgress", "com.zaldetra.arsys.server.domain.repository.impl.ConfigurationRepositoryImpl", "", "", "", "boolean"), 3269);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isPlatformUpgradeInProgress", "com.zaldetra.arsys.server.domain.repository.impl.ConfigurationRepositoryImpl", "", "", "", "boolean"), 3305);
    }

    // Throws any throwable unchecked, so the woven bodies pass checked exceptions on unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow$(...) where the compiler
        // needs a throw.
        throw (T) thrown;
    }
}
