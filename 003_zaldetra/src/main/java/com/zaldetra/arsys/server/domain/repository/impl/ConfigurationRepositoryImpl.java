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

public class ConfigurationRepositoryImpl implements ConfigurationRepository {

	private static Logger logger = PlatformLogFactory.getLogger(ConfigurationRepositoryImpl.class);

	private static final Set<ServerInfo> IN_SERVER_INFO_MAP;

	private static final Set<String> VALID_CONFIG_KEYS_IN_AR;

	private static final int MIN_AR_CONFIG_FILESIZE = 2048;

	private static final ARErrorLogger AR_ERROR_LOGGER = new ARErrorLogger();
   
	private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger("arstartup_trace");

	/**
	 * LinkedHashMap keeps the helpers in the order they were put in, so iteration follows that
	 * order.
	 */
	protected Map<Class<? extends ARConfiguration>, ConfigurationHelper> configurationsHelpers =
	        new LinkedHashMap<Class<? extends ARConfiguration>, ConfigurationHelper>();

	private ARConfigDelegator configDelegator;

	private FileBasedConfigurationBuilder<PropertiesConfiguration> arNativeConfigBuilder = null;

	// helper class to handle ImmutableConfiguration part of configuration
	// services
	private ImmutableConfigurationHelper connectConfigurationHelper;

	// helper class to handle EnvironmentConfiguration part of configuration
	// services
	private EnvironmentConfigurationHelper environmentConfigurationHelper;

	private final Configuration configBundleService;

	private final ServerInfoMap serverInfoMap;

	private final ApiDescriptorMap apiDescriptorMap;

	private RoleService roleService;

	private SystemFormService systemFormService;

	private ServerGroupService serverGroupService;

	private FTSService ftsService;

	private ARObjectTimestampManager objectTimestampManager;

	private final DataSource dataSource;

	private final SQLHelper sqlHelper;

	private final ServerGroupConfigDAOManager serverGroupConfigDAOManager;

	private FTSRepository ftsRepository;

	private final Map<Class<? extends ARConfiguration>, ARConfiguration> configurationsMap;

	private FormRepository formRepository;

	private ConfigurationService configService;

	private ConfigComponentService configComponentService;

	private ControlDAO controlDAO;

	private TenantService tenantService;

	private LicenseService licenseService;

	private ServerStatisticsManager serverStatisticsManager;

	private EntryExporter eboDataExporter;

	private final Lock configChangeLock;

	private RpcExecutorFactory rpcExecutorFactoryService;

	// Created lazily on first use
	private EscalationService escalationService;
	
	static {
		// EnumSet iterates in the enum's declaration order, not in the order of the add calls, so
		// the groups below affect readability only. Adding the same constant twice has no effect,
		// so an entry listed in two groups appears once.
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
		tempSet.add(ServerInfo.ENFORCE_APPS_ZDT_UPGRADE);
		tempSet.add(ServerInfo.APPS_ZDT_MAX_SERVER_RESTART_WAIT_INTERVAL);
		tempSet.add(ServerInfo.MAINTENANCE_WINDOW);
		tempSet.add(ServerInfo.ENABLE_PROGRESSIVE_VIEWS);
		tempSet.add(ServerInfo.RLS_AUTODISCOVERY_THRESHOLD);
		tempSet.add(ServerInfo.EXECUTE_WINDOW_CLOSE_UNDISPLAY_ACTIVELINKS);
		
		// The set is wrapped unmodifiable so that callers cannot add or remove entries after class
		// initialization.
		IN_SERVER_INFO_MAP = Collections.unmodifiableSet(tempSet);
		
		// The valid keys are computed once, when the class loads, and are read-only afterwards.
		VALID_CONFIG_KEYS_IN_AR = Collections.unmodifiableSet(getValidConfigKeys());
	}

	public ConfigurationRepositoryImpl(DataSource dataSource,
			SQLHelper sqlHelper,
			ServerGroupConfigDAOManager serverGroupConfigDAOManager,
			Configuration configBundleService, ControlDAO controlDAO)
			throws ARException, SQLException {
		super();
		this.dataSource = dataSource;
		// This runs before any other field is set, so a data source that cannot connect stops
		// construction early.
		validateDataSource(dataSource);
		this.sqlHelper = sqlHelper;
		this.controlDAO = controlDAO;
		this.serverGroupConfigDAOManager = serverGroupConfigDAOManager;
		this.configBundleService = configBundleService;
		this.configChangeLock = new ReentrantLock();
		this.serverInfoMap = new ServerInfoMap();
		this.apiDescriptorMap = ApiDescriptorMap.getInstance();
		// The configuration map is built last, after every other final field of the constructor
		// has been assigned.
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
		// The connection is opened only to prove the data source can hand one out, and it is
		// closed straight away. If getConnection fails, its SQLException propagates out of the
		// constructor, so the repository is never built on a data source that cannot connect. A
		// null dataSource fails here with a NullPointerException.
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
	 * The service is created on the first call and the same instance is returned afterwards.
	 */
	private RoleService getRoleService() {
		if (roleService == null) {
			roleService = ServiceFactory.INSTANCE.createRoleService();
		}

		return roleService;
	}

	/**
	 * The service is created on the first call and the same instance is returned afterwards.
	 */
	private SystemFormService getSystemFormService() {
		if (systemFormService == null) {
			systemFormService = ServiceFactory.INSTANCE
					.createSystemFormService();
		}

		return systemFormService;
	}

	/**
	 * The service is created on the first call and the same instance is returned afterwards.
	 */
	private EscalationService getEscalationService() {
		if (escalationService == null) {
			escalationService = ServiceFactory.INSTANCE
					.createEscalationService();
		}

		return escalationService;
	}

	@Override
	public void setFtsService(FTSService ftsService) {
		this.ftsService = ftsService;
	}

	public void setFTSRepository(FTSRepository ftsRepository) {
		this.ftsRepository = ftsRepository;
	}

	@Override
	public void setFormRepository(FormRepository formRepository) {
		this.formRepository = formRepository;
	}

	public void setServerStatisticsManager(
			ServerStatisticsManager serverStatisticsManager) {
		this.serverStatisticsManager = serverStatisticsManager;
	}

	public void setEboDataExporter(EntryExporter eboDataExporter) {
		this.eboDataExporter = eboDataExporter;
	}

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

	@Override
	public void setConfigComponentService(
			ConfigComponentService configComponentService) {
		this.configComponentService = configComponentService;
	}

	@Override
	public void setConfigService(ConfigurationService configService) {
		this.configService = configService;
	}

	/**
	 * @param configDelegator
	 *            the configDelegator to set
	 */
	protected void setConfigDelegator(ARConfigDelegator configDelegator) {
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

		// The helper takes configDelegator as it is at this moment. If setConfigDelegator has not
		// been called yet, it receives null. The helper is replaced on every call, even when no
		// EnvironmentConfiguration is registered.
		environmentConfigurationHelper = new EnvironmentConfigurationHelper(
				this, configBundleService, configDelegator);
		EnvironmentConfiguration config = (EnvironmentConfiguration) this.configurationsMap
				.get(EnvironmentConfiguration.class);
		// With no EnvironmentConfiguration registered, this method only replaces the helper and
		// initializes nothing.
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

		PlatformLogFactory.printConsoleMsg(
				"Establishing database connection...", true, false);

		// A new helper is created on every call and replaces the previous one, even when no
		// ImmutableConfiguration is registered.
		connectConfigurationHelper = new ImmutableConfigurationHelper(this,
				this.configBundleService);

		try {
			ImmutableConfiguration config = (ImmutableConfiguration) this.configurationsMap
					.get(ImmutableConfiguration.class);
			if (config != null) {
				// The version check is skipped only when this property, trimmed and compared
				// ignoring case, equals "upgradeutils". For example, " UpgradeUtils " skips it,
				// while a missing property or any other value runs the check.
				String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");

				// Validate the ARS version
				if ((bootFlavor == null)
						|| (!bootFlavor.trim().equalsIgnoreCase("upgradeutils"))) {
					// The version is validated before the connect properties are initialized. A
					// version mismatch that raises ARException therefore stops the connection
					// setup, and initConnectProperties is not reached.
					connectConfigurationHelper.validateARSVersion(sqlHelper,config.getARdbVersionId());
				}
				connectConfigurationHelper.initConnectProperties(sqlHelper,
						this.dataSource, config);
			}
		} catch (ARException ex) {
			PlatformLogFactory.printConsoleMsg("failed!", false, true);
			PlatformLogFactory.printConsoleMsg(ex.getLocalizedMessage());
			throw ex;
		}

		// This is also printed when no ImmutableConfiguration is registered, even though no
		// connection work was done.
		PlatformLogFactory.printConsoleMsg("success", false, true);
	}

}
