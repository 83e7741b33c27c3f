/*
 * Loads, validates and applies the server's database settings. initConfiguration reads the stored
 * settings into a DBConfiguration and publishes them to the shared configuration map. convert
 * turns one incoming ServerInfo value into a ConfigurationInfo holding a fresh DBConfiguration, a
 * change map and a restart flag. prepareStoreConfiguration then copies the changed fields into the
 * cached configuration, the shared map and configDelegator properties. A new password is checked
 * against the database's own policy by changing and restoring it inside a transaction, and a
 * nested listener applies a stored new password to the database.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ArdbConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CustomARDBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.util.runtime.QualificationEvaluator;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import java.util.Map;
import org.slf4j.Logger;
import com.zaldetra.arsys.common.utils.CustomARDBConfigTag;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Isolation;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;

/**
 * Reads, validates and applies the fields of DBConfiguration through the configuration map helpers
 * inherited from ConfigurationHelper; the warning suppression covers the whole class.
 */
@SuppressWarnings("squid:S1192")
public class DBConfigurationHelper extends ConfigurationHelper {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DBConfigurationHelper.class);
    /**
     * initConfiguration uses this to ask the database for its case sensitivity; the password
     * policy check and the password listener use it to change the database password.
     */
    private final SQLHelper sqlHelper;
	/**
	 * Cache for the method of the same name: it is null until the first convert call fills it, and
	 * the same array is returned after that.
	 */
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

    /**
     * Passes the shared services to ConfigurationHelper, keeps sqlHelper, and registers a
     * password-change listener with the configurator.
     */
    public DBConfigurationHelper(ConfigurationRepository configRepository,
                                 Configuration configBundleService,
                                 ARConfigDelegator configDelegator,
                                 SQLHelper sqlHelper, Configurator configurator) {
        super(configRepository, configBundleService, configDelegator);
        this.sqlHelper = sqlHelper;
        // The listener registers itself in its own constructor, so the new instance does not have
        // to be kept here. As an inner class it holds this helper, which gives its update method
        // access to sqlHelper and configBundleService. Registration errors are swallowed inside,
        // so they cannot stop this constructor.
        new DBPasswordHelperConfiguration(configurator);
    }

    /**
     * Fills the given DBConfiguration from stored settings and publishes them. Most settings
     * follow one pattern: read the typed value by the ServerInfo key, set it on dbConfig, put the
     * typed value into the shared configuration map, and put a value into the returned map, mostly
     * as a string. Settings that are read through a ServerConfigKey with no ServerInfo reach
     * dbConfig only.
     */
    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {
        // A configuration of any other type fails this cast with ClassCastException before
        // anything is read.
        DBConfiguration dbConfig = (DBConfiguration) configuration;
        ServerInfoMap serverInfoList = new ServerInfoMap();
        ServerInfo serverInfo;
        ServerConfigKey configKey;

        serverInfo = ServerInfo.CANCEL_QUERY;
        configKey = serverInfo.getKey();
        int cancelQuery = getConfigurationIntValue(configKey);
        dbConfig.setCancelQuery(cancelQuery);
        updateConfigurationMapItem(serverInfo, new ValueImpl(cancelQuery));
        // The returned map receives the decimal string, so a stored 1 becomes "1", while the
        // shared map keeps the int.
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(cancelQuery)));

        serverInfo = ServerInfo.CLUSTERED_INDEX;
        configKey = serverInfo.getKey();
        boolean clusteredIndex = getConfigurationBooleanValue(configKey);
        dbConfig.setClusteredIndex(clusteredIndex);
        updateConfigurationMapItem(serverInfo, new ValueImpl(clusteredIndex));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(clusteredIndex)));

        serverInfo = ServerInfo.DB_CONNECTION_RETRIES;
        configKey = serverInfo.getKey();
        int dbConnectionRetries = getConfigurationIntValue(configKey);
        dbConfig.setDbConnectionRetries(dbConnectionRetries);
        updateConfigurationMapItem(serverInfo, new ValueImpl(dbConnectionRetries));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(dbConnectionRetries)));

        serverInfo = ServerInfo.SERVER_DATABASE_MAX_IDLE_CONNECTIONS;
        configKey = serverInfo.getKey();
        int maxIdleDBConnections = getConfigurationIntValue(configKey);
        dbConfig.setMaxIdle(maxIdleDBConnections);
        updateConfigurationMapItem(serverInfo, new ValueImpl(maxIdleDBConnections));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(maxIdleDBConnections)));

        serverInfo = ServerInfo.SERVER_DATABASE_MIN_EVICTABLE_IDLE_TIME_MILLIS;
        configKey = serverInfo.getKey();
        int minEvictableIdleTimeMillis = getConfigurationIntValue(configKey);
        dbConfig.setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
        updateConfigurationMapItem(serverInfo,
                new ValueImpl(minEvictableIdleTimeMillis));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(minEvictableIdleTimeMillis)));

        serverInfo = ServerInfo.SERVER_DATABASE_NUM_TESTS_PER_EVICTION_RUN;
        configKey = serverInfo.getKey();
        int numTestsPerEvictionRun = getConfigurationIntValue(configKey);
        dbConfig.setNumTestsPerEvictionRun(numTestsPerEvictionRun);
        updateConfigurationMapItem(serverInfo,
                new ValueImpl(numTestsPerEvictionRun));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(numTestsPerEvictionRun)));

        serverInfo = ServerInfo.SERVER_DATABASE_TIME_BETWEEN_EVICTION_RUNS_MILLISECONDS;
        configKey = serverInfo.getKey();
        int timeBetweenEvictionRunsMillis = getConfigurationIntValue(configKey);
        dbConfig.setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis);
        updateConfigurationMapItem(serverInfo,
                new ValueImpl(timeBetweenEvictionRunsMillis));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(timeBetweenEvictionRunsMillis)));

        serverInfo = ServerInfo.DBHOME_DIR;
        configKey = serverInfo.getKey();
        String dbHomeDir = getConfigurationStringValue(configKey);
        dbConfig.setDbHomeDir(dbHomeDir);
        updateConfigurationMapItem(serverInfo, new ValueImpl(dbHomeDir));
        serverInfoList.put(serverInfo, new ValueImpl(dbHomeDir));

        serverInfo = ServerInfo.DB_MAX_ATTACH_SIZE;
        configKey = serverInfo.getKey();
        int dbMaxAttachSize = getConfigurationIntValue(configKey);
        dbConfig.setDbMaxAttachSize(dbMaxAttachSize);
        updateConfigurationMapItem(serverInfo, new ValueImpl(dbMaxAttachSize));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(dbMaxAttachSize)));

        serverInfo = ServerInfo.DB_MAX_TEXT_SIZE;
        configKey = serverInfo.getKey();
        int dbMaxTextSize = getConfigurationIntValue(configKey);
        dbConfig.setDbMaxTextSize(dbMaxTextSize);
        updateConfigurationMapItem(serverInfo, new ValueImpl(dbMaxTextSize));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(dbMaxTextSize)));

        // The password itself is never exposed in the published configuration
        serverInfo = ServerInfo.DB_PASSWORD;
        configKey = serverInfo.getKey();
        String dbPassword = getConfigurationStringValue(configKey);
        dbConfig.setDbPassword(dbPassword);
        // dbConfig keeps the string as read, and both maps receive an empty ValueImpl in its
        // place.
        updateConfigurationMapItem(serverInfo, new ValueImpl());
        serverInfoList.put(serverInfo, new ValueImpl());

        serverInfo = ServerInfo.MAX_RECURSION_LEVEL;
        configKey = serverInfo.getKey();
        int maxRecursionLimit = getConfigurationIntValue(configKey);
        dbConfig.setMaxRecursiveQueryLimit(maxRecursionLimit);
        updateConfigurationMapItem(serverInfo, new ValueImpl(maxRecursionLimit));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(maxRecursionLimit)));

        serverInfo = ServerInfo.MAX_VENDOR_TEMP_TABLES;
        configKey = serverInfo.getKey();
        int maxVendorTempTables = getConfigurationIntValue(configKey);
        dbConfig.setMaxVendorTempTables(maxVendorTempTables);
        updateConfigurationMapItem(serverInfo, new ValueImpl(maxVendorTempTables));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(maxVendorTempTables)));

        serverInfo = ServerInfo.NEXT_ID_BLOCK_SIZE;
        configKey = serverInfo.getKey();
        int nextIDBlockSize = getConfigurationIntValue(configKey);

        // The block size is clamped to the range 1 to 15000 before use: 0 or a negative value
        // becomes 1, 20000 becomes 15000, and 500 stays 500. convert passes the same two bounds to
        // validateServerInfoInt.
        if(nextIDBlockSize < 1){
            nextIDBlockSize = 1;
        } else if(nextIDBlockSize > 15000){
            nextIDBlockSize = 15000;
        }

        dbConfig.setDefaultNextIDBlockSize(nextIDBlockSize);
        updateConfigurationMapItem(serverInfo,
                new ValueImpl(nextIDBlockSize));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(nextIDBlockSize)));

        serverInfo = ServerInfo.NEXT_ID_COMMIT;
        configKey = serverInfo.getKey();
        boolean nextIdCommit = getConfigurationBooleanValue(configKey);
        dbConfig.setNextIdCommit(nextIdCommit);
        updateConfigurationMapItem(serverInfo, new ValueImpl(nextIdCommit));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(nextIdCommit)));

        // The two deadlock settings have no ServerInfo entry, so they are set on dbConfig and left
        // out of both maps.
        configKey = ServerConfigKey.DbDeadlockRetries;
        int dbDeadlockRetries = getConfigurationIntValue(configKey);
        dbConfig.setDbDeadlockRetries(dbDeadlockRetries);

        configKey = ServerConfigKey.DbDeadlockRetryDelay;
        int dbDeadlockRetryDelay = getConfigurationIntValue(configKey);
        dbConfig.setDbDeadlockRetryDelay(dbDeadlockRetryDelay);

        serverInfo = ServerInfo.ENCRYPT_AL_SQL;
        configKey = serverInfo.getKey();
        boolean encryptAlSQL = getConfigurationBooleanValue(configKey);
        dbConfig.setArEncryptALSQL(encryptAlSQL);
        updateConfigurationMapItem(serverInfo, new ValueImpl(encryptAlSQL));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(encryptAlSQL)));

        serverInfo = ServerInfo.ORACLE_BULK_FETCH_COUNT;
        configKey = serverInfo.getKey();
        int dbBulkFetchCount = getConfigurationIntValue(configKey);
        dbConfig.setDbBulkFetchCount(dbBulkFetchCount);
        updateConfigurationMapItem(serverInfo, new ValueImpl(dbBulkFetchCount));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(dbBulkFetchCount)));

        serverInfo = ServerInfo.ORACLE_CURSOR_SHARE;
        configKey = serverInfo.getKey();
        String cursorSharing = getConfigurationStringValue(configKey);
        dbConfig.setCursorSharing(cursorSharing);
        updateConfigurationMapItem(serverInfo, new ValueImpl(cursorSharing));
        serverInfoList.put(serverInfo, new ValueImpl(cursorSharing));

        serverInfo = ServerInfo.ORACLE_QUERY_ON_CLOB;
        configKey = serverInfo.getKey();
        boolean oracleQueryOnCLOB = getConfigurationBooleanValue(configKey);
        dbConfig.setOracleQueryOnCLOB(oracleQueryOnCLOB);
        updateConfigurationMapItem(serverInfo, new ValueImpl(oracleQueryOnCLOB));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(oracleQueryOnCLOB)));

        serverInfo = ServerInfo.ORACLE_CLOB_STORE_INROW;
        configKey = serverInfo.getKey();
        boolean oracleClobStorageInRow = getConfigurationBooleanValue(configKey);
        dbConfig.setOracleClobStorageInRow(oracleClobStorageInRow);
        updateConfigurationMapItem(serverInfo, new ValueImpl(oracleClobStorageInRow));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(oracleClobStorageInRow)));

        serverInfo = ServerInfo.ORACLE_TWO_T;
        configKey = serverInfo.getKey();
        String oracleTwoTask = getConfigurationStringValue(configKey);
        dbConfig.setOracleTwoTask(oracleTwoTask);
        updateConfigurationMapItem(serverInfo, new ValueImpl(oracleTwoTask));
        serverInfoList.put(serverInfo, new ValueImpl(oracleTwoTask));

        serverInfo = ServerInfo.ORACLE_SERVICE;
        configKey = serverInfo.getKey();
        String oracleService = getConfigurationStringValue(configKey);
        dbConfig.setOracleService(oracleService);
        updateConfigurationMapItem(serverInfo, new ValueImpl(oracleService));
        serverInfoList.put(serverInfo, new ValueImpl(oracleService));

        serverInfo = ServerInfo.POSTGRES_BULK_FETCH_COUNT;
        configKey = serverInfo.getKey();
        int postgresDbBulkFetchCount = getConfigurationIntValue(configKey);
        dbConfig.setPostgresDbBulkFetchCount(postgresDbBulkFetchCount);
        updateConfigurationMapItem(serverInfo, new ValueImpl(postgresDbBulkFetchCount));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(postgresDbBulkFetchCount)));

        // Like the deadlock settings, these SQL settings and QueryHint reach dbConfig only.
        configKey = ServerConfigKey.SqlSecureCon;
        boolean sqlSecureCon = getConfigurationBooleanValue(configKey);
        dbConfig.setSqlSecureCon(sqlSecureCon);

        configKey = ServerConfigKey.SqlServerAlwaysOn;
        boolean sqlServerAlwaysOn = getConfigurationBooleanValue(configKey);
        dbConfig.setSqlServerAlwaysOn(sqlServerAlwaysOn);

        configKey = ServerConfigKey.SqlServerSetAnsi;
        boolean sqlServerSetAnsi = getConfigurationBooleanValue(configKey);
        dbConfig.setSetANSIDefaults(sqlServerSetAnsi);

        configKey = ServerConfigKey.QueryHint;
        String queryHint = getConfigurationStringValue(configKey);
        dbConfig.setQueryHint(queryHint);

        // getServerDbType returns a CustomARDBConfigTag value or null. dbType is replaced only
        // when a known type matched, so an unrecognised type leaves whatever dbConfig already
        // held. The same serverDbType later keys the parse of the custom configuration.
        String serverDbType = getServerDbType();
        if (serverDbType != null && !serverDbType.isEmpty()) {
            dbConfig.setDbType(serverDbType);
        }

        // Case sensitivity depends on dbConfig's type. A type whose upper-case form contains
        // "ORACLE" takes the CaseSensitive flag, with true giving 1 and false giving 0. Other
        // types, including a null type, ask sqlHelper using the configured database name. The flag
        // is read whichever branch runs.
        configKey = ServerConfigKey.CaseSensitive;
        serverInfo = ServerInfo.CASE_SENSITIVE;
        boolean caseInSensitive = getConfigurationBooleanValue(configKey);
        String dbTypeName = dbConfig.getDbType();
        if (dbTypeName != null && dbTypeName.toUpperCase().contains("ORACLE")) {
            if (caseInSensitive) {
                dbConfig.setDbCaseSensitivity(1);
            } else {
                dbConfig.setDbCaseSensitivity(0);
            }
        } else {
            String serverDbName = getServerDbName();
            dbConfig.setDbCaseSensitivity(sqlHelper.getCaseSensitivity(serverDbName));
        }
        // Both maps take the value of the resulting case sensitivity rather than the raw flag, so
        // for non-ORACLE types the value reported by sqlHelper is what gets published.
        updateConfigurationMapItem(serverInfo, new ValueImpl(dbConfig.getDbCaseSensitivity().getValue()));
        serverInfoList.put(serverInfo, new ValueImpl(dbConfig.getDbCaseSensitivity().getValue()));

        // These setters are static, so this init changes values held on the QualificationEvaluator
        // class rather than on dbConfig. They run after the case sensitivity is settled so that
        // the two agree; dbTypeName may be null here.
        QualificationEvaluator.setDbCaseSensitive(dbConfig.getDbCaseSensitivity().getValueAsBoolean());
        QualificationEvaluator.setDbType(dbTypeName);

        configKey = ServerConfigKey.FunctionalIndex;
        serverInfo = ServerInfo.FUNCTIONAL_INDEX;
        boolean dbFunctionalIndex = getConfigurationBooleanValue(configKey);
        dbConfig.setDbFunctionalIndex(dbFunctionalIndex);
        updateConfigurationMapItem(serverInfo, new ValueImpl(dbFunctionalIndex));
        serverInfoList.put(serverInfo, new ValueImpl(dbFunctionalIndex));

        // The custom configuration text, read through the ARDB key, is parsed for serverDbType,
        // which may be null. It is then serialized back from dbConfig, so both maps hold the
        // serialized form of the parsed map instead of the raw text.
        serverInfo = ServerInfo.CUSTOM_DBCONF;
        ArdbConfigKey ardbConfigKey = serverInfo.getArdbKey();
        String customArdbConfig = getConfigurationStringValue(ardbConfigKey);
        Map<String, CustomARDBConfiguration> customConfigMap = CustomARDBConfiguration.prepareCustomDBConfig(serverDbType, customArdbConfig);
        dbConfig.setCustomARDBConfigurationMap(customConfigMap);
        String serializedArdbConfig = dbConfig.convertCustomARDBConfigToString();
        updateConfigurationMapItem(serverInfo, new ValueImpl(serializedArdbConfig));
        serverInfoList.put(serverInfo, new ValueImpl(serializedArdbConfig));

        serverInfo = ServerInfo.SQL_DOP;
        // SQL_DOP and the sort settings below are read through their ServerInfo's shared key
        // instead of getKey.
        SharedServerConfigKey sharedConfigKey = serverInfo.getSharedKey();
        int sqlDoP = getConfigurationIntValue(sharedConfigKey);
        dbConfig.setSqlDoP(sqlDoP);
        updateConfigurationMapItem(serverInfo, new ValueImpl(sqlDoP));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(sqlDoP)));

        serverInfo = ServerInfo.ORACLE_SORT_NULL_FIRST;
        sharedConfigKey = serverInfo.getSharedKey();
        boolean oracleSortNullFirst = getConfigurationBooleanValue(sharedConfigKey);
        dbConfig.setOracleSortNullFirst(oracleSortNullFirst);
        updateConfigurationMapItem(serverInfo, new ValueImpl(oracleSortNullFirst));
        serverInfoList.put(serverInfo, new ValueImpl(oracleSortNullFirst));

        serverInfo = ServerInfo.POSTGRES_SORT_NULL_FIRST;
        sharedConfigKey = serverInfo.getSharedKey();
        boolean postgresSortNullFirst = getConfigurationBooleanValue(sharedConfigKey);
        dbConfig.setPostgresSortNullFirst(postgresSortNullFirst);
        updateConfigurationMapItem(serverInfo, new ValueImpl(postgresSortNullFirst));
        serverInfoList.put(serverInfo, new ValueImpl(postgresSortNullFirst));

        serverInfo = ServerInfo.POSTGRES_CASE_SENSITIVE_ORDERING_FIELDIDS;
        sharedConfigKey = serverInfo.getSharedKey();
        // dbConfig receives the field ids split on semicolons, so "7;8" becomes a two-item list,
        // while both maps keep the raw string.
        String postgresCSOrderFieldIds = getConfigurationStringValue(sharedConfigKey);
        dbConfig.setPostgresCaseSensitiveFieldIds(getPostgresCSFields(postgresCSOrderFieldIds));
        updateConfigurationMapItem(serverInfo, new ValueImpl(postgresCSOrderFieldIds));
        serverInfoList.put(serverInfo, new ValueImpl(postgresCSOrderFieldIds));

        serverInfo = ServerInfo.TIMEOUT_QUERIES_FROM_GET_CALLS_ONLY;
        // Like FUNCTIONAL_INDEX and the sort flags, this entry and the timeouts below put typed
        // values rather than strings into the returned map.
        ConfigKeyWithDefaults timeoutConfigKey = serverInfo.getConfigKeyWithDefaults();
        boolean timeoutGetCallsOnly = getConfigurationBooleanValue(timeoutConfigKey);
        dbConfig.setTimeoutQueryForGetCallsOnly(timeoutGetCallsOnly);
        updateConfigurationMapItem(serverInfo, new ValueImpl(timeoutGetCallsOnly));
        serverInfoList.put(serverInfo, new ValueImpl(timeoutGetCallsOnly));

        serverInfo = ServerInfo.MAX_DB_CONNECTION_IN_POOL;
        configKey = serverInfo.getKey();
        int maxDbConnectionInPool = getConfigurationIntValue(configKey);
        dbConfig.setMaxDbConnectionInPool(maxDbConnectionInPool);
        updateConfigurationMapItem(serverInfo, new ValueImpl(maxDbConnectionInPool));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(maxDbConnectionInPool)));

        serverInfo = ServerInfo.JDBC_READ_TIMEOUT;
        ConfigKeyWithDefaults jdbcReadTimeoutConfigKey = serverInfo.getConfigKeyWithDefaults();
        int jdbcReadTimeout = getConfigurationIntValue(jdbcReadTimeoutConfigKey);
        dbConfig.setJdbcReadTimeout(jdbcReadTimeout);
        updateConfigurationMapItem(serverInfo, new ValueImpl(jdbcReadTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(jdbcReadTimeout));

        serverInfo = ServerInfo.JDBC_WRITE_TIMEOUT;
        ConfigKeyWithDefaults jdbcWriteTimeoutConfigKey = serverInfo.getConfigKeyWithDefaults();
        int jdbcWriteimeout = getConfigurationIntValue(jdbcWriteTimeoutConfigKey);
        dbConfig.setJdbcWriteTimeout(jdbcWriteimeout);
        updateConfigurationMapItem(serverInfo, new ValueImpl(jdbcWriteimeout));
        serverInfoList.put(serverInfo, new ValueImpl(jdbcWriteimeout));

        // The returned map holds the published entries: the password entry is empty, and the
        // ServerConfigKey-only settings are absent.
        return serverInfoList;
    }

	/**
	 * Maps a configured database type string to a CustomARDBConfigTag value by a case-insensitive
	 * substring test. A string containing a tag's text in any case yields that tag, and the SQL
	 * Server branch also accepts exactly "sqlserver" ignoring case. The first match in the written
	 * order wins, so a string containing two tags maps to the earlier one. Null input or no match
	 * returns null.
	 */
	public static String getCustomDbTagFromDbType(String dbType) {
		String serverDbType = null;
		if (dbType != null) {
			if ((dbType.toUpperCase().contains(CustomARDBConfigTag.DB_SQL_SERVER.getTag().toUpperCase()))
					|| "sqlserver".equalsIgnoreCase(dbType)) {
				serverDbType = CustomARDBConfigTag.DB_SQL_SERVER.getTag();
			} else if (dbType.toUpperCase().contains(CustomARDBConfigTag.DB_ORACLE.getTag().toUpperCase())) {
				serverDbType = CustomARDBConfigTag.DB_ORACLE.getTag();
			} else if (dbType.toUpperCase().contains(CustomARDBConfigTag.DB_DB2.getTag().toUpperCase())) {
				serverDbType = CustomARDBConfigTag.DB_DB2.getTag();
			} else if (dbType.toUpperCase().contains(CustomARDBConfigTag.DB_SYBASE.getTag().toUpperCase())) {
				serverDbType = CustomARDBConfigTag.DB_SYBASE.getTag();
			} else if (dbType.toUpperCase().contains(CustomARDBConfigTag.DB_INFORMIX.getTag().toUpperCase())) {
				serverDbType = CustomARDBConfigTag.DB_INFORMIX.getTag();
			} else if (dbType.toUpperCase().contains(CustomARDBConfigTag.DB_MYSQL.getTag().toUpperCase())) {
				serverDbType = CustomARDBConfigTag.DB_MYSQL.getTag();
			} else if (dbType.toUpperCase().contains(CustomARDBConfigTag.DB_POSTGRESQL.getTag().toUpperCase())) {
				serverDbType = CustomARDBConfigTag.DB_POSTGRESQL.getTag();
			}
		}
		return serverDbType;
	}

	public static String getServerDbType() {
		// Looks up the platformConfigurationService bean on every call and maps its DbType setting
		// through getCustomDbTagFromDbType. The result is null when DbType is null or
		// unrecognised.
		Configuration config = (Configuration) ContextFactory.createSpringBean("platformConfigurationService");
		final String dbType = config.getString(ServerConfigKey.DbType);
		final String serverDbType = getCustomDbTagFromDbType(dbType);
		return serverDbType;
	}

	/**
	 * Returns "" when the server type is unknown. Otherwise dbConfig's custom entry for that type
	 * is scanned for dbOptionParam, and the option's value is returned only when the server type
	 * is the DB_ORACLE tag. A missing map, entry or option, or any other type, gives null, so
	 * callers see "" and null as different cases.
	 */
	public static String getCustomDBOptionForOracle(DBConfiguration dbConfig, String dbOptionParam) {
		final String serverDbType = getServerDbType();
		if (serverDbType != null && !serverDbType.isEmpty()) {
			String dbOptionValue = null;
			final Map<String, CustomARDBConfiguration> customConfigMap = dbConfig.getCustomARDBConfigurationMap();
			if (customConfigMap != null) {
				final CustomARDBConfiguration customConfig = customConfigMap.get(serverDbType);
				if (customConfig != null) {
					final Map<String, String> dbOptions = customConfig.getDBOptions();
					for (final Map.Entry<String, String> mapEntry : dbOptions.entrySet()) {
						final String param = mapEntry.getKey();
						// The type test sits inside the loop: for a type other than DB_ORACLE the
						// loop runs to the end and dbOptionValue stays null.
						if (param.equals(dbOptionParam) && serverDbType.equals(CustomARDBConfigTag.DB_ORACLE.getTag())) {
							dbOptionValue = mapEntry.getValue();
							break;
						}
					}
				}
			}
			return dbOptionValue;
		}

		return "";
	}

	/**
	 * Reads DBName from the platformConfigurationService bean on every call; initConfiguration
	 * passes the result to sqlHelper to get case sensitivity for non-ORACLE types.
	 */
	public static String getServerDbName() {
		Configuration config = (Configuration) ContextFactory.createSpringBean("platformConfigurationService");
		final String dbName = config.getString(ServerConfigKey.DBName);
		return dbName;
	}

	/**
	 * Validate ServerInfo key-value pair and return the ConfigurationInfo
	 * object. This method call will throw an ARException, if the value provided
	 * is bad format or violates a business constraint.
	 * 
	 * @param serverInfo
	 *            An instance of valid ServerInfo enumeration
	 * @param value
	 *            An instance of a value object
	 * @return ConfigurationInfo object
	 * @throws ARException
	 *             Throws an exception if the value provided is in bad format or
	 *             violates a business constraint
	 */
	@Override
	public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
		// The fresh DBConfiguration carries only the one field this call sets, with the other
		// fields at DBConfiguration's defaults. changedConfiguration names which field matters,
		// and prepareStoreConfiguration relies on that when it copies fields.
		final DBConfiguration dbConfiguration = new DBConfiguration();
		final ServerInfoMap changedConfiguration = new ServerInfoMap();
		boolean needServerRestart = false;
		// Case labels are the values the ServerInfo switch table maps each ordinal to.
		switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
		// Password change: the old password comes from the stored DbPassword. Both the old and the
		// new value go through decryptDBPassword, so they are compared in the same form. The
		// database policy check then runs, and only after it passes is the new value encrypted for
		// storage. A policy failure throws out of convert before dbConfiguration is touched.
		case 15:
			String dbPassword = getServerInfoChar(serverInfo, value);
			String dbHostName = configBundleService.getString(ServerConfigKey.DbHostName);
			String dbUserNanme = configBundleService.getString(ServerConfigKey.DBUser);
			String oldPassword = configBundleService.getString(ServerConfigKey.DbPassword);
			oldPassword = EncryptionUtil.decryptDBPassword(oldPassword);
			dbPassword = EncryptionUtil.decryptDBPassword(dbPassword);
			checkPasswordPolicy(dbHostName, dbUserNanme, oldPassword, dbPassword);
			dbPassword = getServerInfoPasswordEncrypted(serverInfo, dbPassword);
			dbConfiguration.setDbPassword(dbPassword);
			// The change map gets an empty string for the password, and this change sets the
			// restart flag.
			changedConfiguration.put(serverInfo, new ValueImpl(""));
			needServerRestart = true;
			break;

		case 19:
			// Character settings such as this one are read with getServerInfoChar and its 255
			// argument, and the change map holds the same string.
			String dbHomeDir = getServerInfoChar(serverInfo, value, 255);
			dbConfiguration.setDbHomeDir(dbHomeDir);
			changedConfiguration.put(serverInfo, new ValueImpl(dbHomeDir));
			break;

		case 67:
			boolean dbCaseSensitivity = getServerInfoBoolean(serverInfo, value);
			dbConfiguration.setDbCaseSensitivity(dbCaseSensitivity);
			changedConfiguration.put(serverInfo, new ValueImpl(Boolean.toString(dbCaseSensitivity)));
			break;

		case 68:
			boolean dbFunctionIndex = getServerInfoBoolean(serverInfo, value);
			dbConfiguration.setDbFunctionalIndex(dbFunctionIndex);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dbFunctionIndex)));
			break;

		case 86:
			String oracleTwoTask = getServerInfoChar(serverInfo, value, 255);
			dbConfiguration.setOracleTwoTask(oracleTwoTask);
			changedConfiguration.put(serverInfo, new ValueImpl(oracleTwoTask));
			break;

		case 87:
			String oracleService = getServerInfoChar(serverInfo, value, 255);
			dbConfiguration.setOracleService(oracleService);
			changedConfiguration.put(serverInfo, new ValueImpl(oracleService));
			break;

		case 107:
			String customConfig = getServerInfoChar(serverInfo, value);
			final String serverDbType = getServerDbType();
			Map<String, CustomARDBConfiguration> customConfigMap = CustomARDBConfiguration.prepareCustomDBConfig(serverDbType,customConfig );
			dbConfiguration.setCustomARDBConfigurationMap(customConfigMap);
			changedConfiguration.put(serverInfo, new ValueImpl(customConfig));
			break;

		case 118:
			boolean clusteredIndex = getServerInfoBoolean(serverInfo, value);
			dbConfiguration.setClusteredIndex(clusteredIndex);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(clusteredIndex)));
			break;

		case 124:
			boolean encryptALSQL = getServerInfoBoolean(serverInfo, value);
			dbConfiguration.setArEncryptALSQL(encryptALSQL);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(encryptALSQL)));
			break;

		case 148:
			int cancelQuery = getServerInfoInt(serverInfo, value);
			// cancelQuery goes through validateServerInfoInt with 0 and 1 as its range arguments,
			// and the value that call returns is the one stored.
			cancelQuery = validateServerInfoInt(serverInfo, cancelQuery, 0, 1, 0);
			dbConfiguration.setCancelQuery(cancelQuery);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(cancelQuery)));
			break;

		case 166:
			boolean queryOnClob = getServerInfoBoolean(serverInfo, value);
			dbConfiguration.setOracleQueryOnCLOB(queryOnClob);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(queryOnClob)));
			break;

		case 211:
			String cursorSharing = getServerInfoChar(serverInfo, value, 255);
			dbConfiguration.setCursorSharing(cursorSharing);
			changedConfiguration.put(serverInfo, new ValueImpl(cursorSharing));
			break;

		case 219:
			int connectionRetries= getServerInfoInt(serverInfo, value);
			dbConfiguration.setDbConnectionRetries(connectionRetries);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(connectionRetries)));
			break;

		case 294:
			boolean clobStoreInRow = getServerInfoBoolean(serverInfo, value);
			dbConfiguration.setOracleClobStorageInRow(clobStoreInRow);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(clobStoreInRow)));
			break;

		case 295:
			int idBlockSize = getServerInfoInt(serverInfo, value);
			// The range arguments 1 and 15000 are the same bounds initConfiguration clamps to. The
			// value returned by validateServerInfoInt is stored and published as a string.
			idBlockSize = validateServerInfoInt(serverInfo, idBlockSize, 1, 15000, 8852);
			dbConfiguration.setDefaultNextIDBlockSize(idBlockSize);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(idBlockSize)));
			break;

		case 296:
			boolean nextIdCommit = getServerInfoBoolean(serverInfo, value);
			dbConfiguration.setNextIdCommit(nextIdCommit);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(nextIdCommit)));
			break;

		case 300:
			int dbMaxAttachSize = getServerInfoInt(serverInfo, value);
			dbConfiguration.setDbMaxAttachSize(dbMaxAttachSize);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dbMaxAttachSize)));
			break;

		case 301:
			int dbMaxTextSize = getServerInfoInt(serverInfo, value);
			dbConfiguration.setDbMaxTextSize(dbMaxTextSize);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dbMaxTextSize)));
			break;

		case 304:
			int bulkFetchCount = getServerInfoInt(serverInfo, value);
			// The bulk fetch count passes 0 and 100 as its range arguments; case 571 does the same
			// for its count.
			bulkFetchCount = validateServerInfoInt(serverInfo, bulkFetchCount, 0, 100, 0);
			dbConfiguration.setDbBulkFetchCount(bulkFetchCount);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(bulkFetchCount)));
			break;

		case 360:
			int maxRecursionLevel = getServerInfoInt(serverInfo, value);
			dbConfiguration.setMaxRecursiveQueryLimit(maxRecursionLevel);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(maxRecursionLevel)));
			break;

		case 366:
			int maxVendorTempTables = getServerInfoInt(serverInfo, value);
			dbConfiguration.setMaxVendorTempTables(maxVendorTempTables);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(maxVendorTempTables)));
			break;

		case 534:
			int sqlDoP = getServerInfoInt(serverInfo, value);
			dbConfiguration.setSqlDoP(sqlDoP);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(sqlDoP)));
			break;

		case 549:
			boolean oracleSortNullFirst = getServerInfoBoolean(serverInfo, value);
			dbConfiguration.setOracleSortNullFirst(oracleSortNullFirst);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(oracleSortNullFirst)));
			break;

		case 550:
			boolean postgresSortNullFirst = getServerInfoBoolean(serverInfo, value);
			dbConfiguration.setPostgresSortNullFirst(postgresSortNullFirst);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(postgresSortNullFirst)));
			break;

		case 569:
			final String postgresCSOrderFieldIds = getServerInfoChar(serverInfo, value);
			dbConfiguration.setPostgresCaseSensitiveFieldIds(getPostgresCSFields(postgresCSOrderFieldIds));
			changedConfiguration.put(serverInfo, new ValueImpl(postgresCSOrderFieldIds));
			break;

		case 571:
			int postgresDbBulkFetchCount = getServerInfoInt(serverInfo, value);
			postgresDbBulkFetchCount = validateServerInfoInt(serverInfo, postgresDbBulkFetchCount, 0, 100, 0);
			dbConfiguration.setPostgresDbBulkFetchCount(postgresDbBulkFetchCount);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(postgresDbBulkFetchCount)));
			break;

		case 678:
			int maxDbConnectionInPool = getServerInfoInt(serverInfo, value);
			dbConfiguration.setMaxDbConnectionInPool(maxDbConnectionInPool);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(maxDbConnectionInPool)));
			// Changing the pool size sets needServerRestart, as the password case does; the other
			// cases leave it false.
			needServerRestart = true;
			break;

		case 680:
			final boolean timeoutQuery = getServerInfoBoolean(serverInfo, value);
			dbConfiguration.setTimeoutQueryForGetCallsOnly(timeoutQuery);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(timeoutQuery)));
			break;

		case 686:
			int jdbcReadTimeout = getServerInfoInt(serverInfo, value);
			// The timeouts pass null where the other validated cases pass an upper value, and the
			// change map gets the int itself rather than its string.
			jdbcReadTimeout = validateServerInfoInt(serverInfo, jdbcReadTimeout, 0, null, 0);
			dbConfiguration.setJdbcReadTimeout(jdbcReadTimeout);
			changedConfiguration.put(serverInfo, new ValueImpl(jdbcReadTimeout));
			break;

		case 687:
			int jdbcWriteTimeout = getServerInfoInt(serverInfo, value);
			jdbcWriteTimeout = validateServerInfoInt(serverInfo, jdbcWriteTimeout, 0, null, 0);
			dbConfiguration.setJdbcWriteTimeout(jdbcWriteTimeout);
			changedConfiguration.put(serverInfo, new ValueImpl(jdbcWriteTimeout));
			break;

		// An unlisted ServerInfo falls through, so the result carries an empty change map, a
		// default DBConfiguration and no restart.
		default:
			break;
		}
		return createConfigurationInfo(dbConfiguration, changedConfiguration, needServerRestart);
	}

    /**
     * Applies a converted change to the cached configuration. For each changed ServerInfo, the
     * field is copied from the converted configuration into cachedConfig, the shared map is
     * updated and, for most settings, the value is written to configDelegator. Returns true when
     * some case set needToPersistChanges.
     */
    @Override
    public boolean prepareStoreConfiguration(final ConfigurationInfo configurationInfo, final ARConfiguration cachedConfig) throws ARException {
        boolean needToPersistChanges = false;
        DBConfiguration destConfig = (DBConfiguration) cachedConfig;
        DBConfiguration srcConfig = (DBConfiguration) configurationInfo.getConfiguration();
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
        // Keys are cast to ServerInfo, so a change map that holds another ServerInfoTag type fails
        // here with ClassCastException.
        for (ServerInfoTag serverInfoTag : changedConfiguration) {
            ServerInfo serverInfo = (ServerInfo) serverInfoTag;
            switch (serverInfo) {
                case DBHOME_DIR: {
                    final String dbHomeDir = srcConfig.getDbHomeDir();
                    destConfig.setDbHomeDir(dbHomeDir);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(dbHomeDir));
                    configDelegator.setProperty(serverInfo.getKey(), dbHomeDir);
                    needToPersistChanges = true;
                    break;
                }
                case DB_MAX_TEXT_SIZE: {
                    final int dbMaxTextSize = srcConfig.getDbMaxTextSize();
                    destConfig.setDbMaxTextSize(dbMaxTextSize);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(dbMaxTextSize));
                    configDelegator.setProperty(serverInfo.getKey(), dbMaxTextSize);
                    needToPersistChanges = true;
                    break;
                }
                case DB_MAX_ATTACH_SIZE: {
                    final int dbMaxAttachSize = srcConfig.getDbMaxAttachSize();
                    destConfig.setDbMaxAttachSize(dbMaxAttachSize);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(dbMaxAttachSize));
                    configDelegator.setProperty(serverInfo.getKey(), dbMaxAttachSize);
                    needToPersistChanges = true;
                    break;
                }
                case ORACLE_BULK_FETCH_COUNT: {
                    final int dbBulkFetchCount = srcConfig.getDbBulkFetchCount();
                    destConfig.setDbBulkFetchCount(dbBulkFetchCount);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(dbBulkFetchCount));
                    configDelegator.setProperty(serverInfo.getKey(), dbBulkFetchCount);
                    needToPersistChanges = true;
                    break;
                }
                case MAX_RECURSION_LEVEL: {
                    final int recurseLimit = srcConfig.getMaxRecursiveQueryLimit();
                    destConfig.setMaxRecursiveQueryLimit(recurseLimit);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(recurseLimit));
                    configDelegator.setProperty(serverInfo.getKey(), recurseLimit);
                    needToPersistChanges = true;
                    break;
                }
                case MAX_VENDOR_TEMP_TABLES: {
                    final int maxVendorTempTables = srcConfig.getMaxVendorTempTables();
                    destConfig.setMaxVendorTempTables(maxVendorTempTables);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(maxVendorTempTables));
                    configDelegator.setProperty(serverInfo.getKey(), maxVendorTempTables);
                    needToPersistChanges = true;
                    break;
                }
                case SQL_DOP: {
                    final int sqlDoP = srcConfig.getSqlDoP();
                    destConfig.setSqlDoP(sqlDoP);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(sqlDoP));
                    break;
                }
                case CLUSTERED_INDEX: {
                    final boolean clusteredIndex = srcConfig.isClusteredIndex();
                    destConfig.setClusteredIndex(clusteredIndex);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(clusteredIndex));
                    configDelegator.setProperty(serverInfo.getKey(), clusteredIndex);
                    needToPersistChanges = true;
                    break;
                }
                case DB_CONNECTION_RETRIES: {
                    final int dbConnectionRetries = srcConfig.getDbConnectionRetries();
                    destConfig.setDbConnectionRetries(dbConnectionRetries);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(dbConnectionRetries));
                    configDelegator.setProperty(serverInfo.getKey(), dbConnectionRetries);
                    needToPersistChanges = true;
                    break;
                }
                // The converted password, stored encrypted, is decrypted and then encrypted again
                // through the ServerInfo helpers; the DB_USER map lookup inside the try also runs.
                // If either throws ARException, the case is abandoned with a debug log: the cache,
                // map and properties keep the old password, and this key adds nothing to the
                // result.
                case DB_PASSWORD: {
                    String dbNewPassword = null;
                    try {
                        dbNewPassword = getServerInfoPasswordDecrypted(serverInfo, srcConfig.getDbPassword());
                        getConfigurationMapItem(ServerInfo.DB_USER).getStringValue();
                    } catch (ARException e) {
                        LOGGER.debug("Decryption of existing DB password failed");
                        // This break leaves the switch, not the loop, so later changed keys are
                        // still applied.
                        break;
                    }

                    this.getConfigurationStringValue(ServerConfigKey.DbHostName);
                    dbNewPassword = getServerInfoPasswordEncrypted(serverInfo, dbNewPassword);
                    destConfig.setDbPassword(dbNewPassword);

                    // As in initConfiguration, the map receives an empty value, while the property
                    // receives the encrypted password.
                    updateConfigurationMapItem(serverInfo, new ValueImpl());
                    configDelegator.setProperty(serverInfo.getKey(), dbNewPassword);
                    needToPersistChanges = true;
                    break;
                }
                case TIMEOUT_QUERIES_FROM_GET_CALLS_ONLY: {
                    final boolean timeoutQuery = srcConfig.isTimeoutQueryForGetCallsOnly();
                    destConfig.setTimeoutQueryForGetCallsOnly(timeoutQuery);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(timeoutQuery));
                    configDelegator.setProperty(serverInfo.getKey(), timeoutQuery);

                    break;
                }
                case CANCEL_QUERY: {
                    final int cancelQuery = srcConfig.getCancelQuery();
                    destConfig.setCancelQuery(cancelQuery);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(cancelQuery));
                    configDelegator.setProperty(serverInfo.getKey(), cancelQuery);
                    needToPersistChanges = true;
                    break;
                }
                case FUNCTIONAL_INDEX: {
                    final boolean dbFunctionalIndex = srcConfig.getDbFunctionalIndex();
                    destConfig.setDbFunctionalIndex(dbFunctionalIndex);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(dbFunctionalIndex));
                    configDelegator.setProperty(serverInfo.getKey(), dbFunctionalIndex);
                    needToPersistChanges = true;
                    break;
                }
                case CUSTOM_DBCONF: {
                    final Map<String, CustomARDBConfiguration> customARDBConfiguration = srcConfig.getCustomARDBConfigurationMap();
                    destConfig.setCustomARDBConfigurationMap(customARDBConfiguration);

                    String customConfig = destConfig.convertCustomARDBConfigToString();
                    updateConfigurationMapItem(ServerInfo.CUSTOM_DBCONF, new ValueImpl(customConfig));
                    break;
                }
                case CASE_SENSITIVE: {
                    final boolean dbCaseSensitivity = srcConfig.getDbCaseSensitivity().getValueAsBoolean();
                    destConfig.setDbCaseSensitivity(dbCaseSensitivity);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(dbCaseSensitivity));
                    configDelegator.setProperty(serverInfo.getKey(), dbCaseSensitivity);
                    needToPersistChanges = true;
                    break;
                }
                case MAX_DB_CONNECTION_IN_POOL: {
                    final int maxDbConnectionInPool = srcConfig.getMaxDbConnectionInPool();
                    destConfig.setMaxDbConnectionInPool(maxDbConnectionInPool);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(maxDbConnectionInPool));
                    configDelegator.setProperty(serverInfo.getKey(), maxDbConnectionInPool);
                    needToPersistChanges = true;
                    break;
                }
                case ORACLE_CURSOR_SHARE: {
                    final String cursorSharing = srcConfig.getCursorSharing();
                    destConfig.setCursorSharing(cursorSharing);

                    // String settings go through createValueCheckNull because the converted string
                    // may be null; configDelegator receives the string as it is.
                    updateConfigurationMapItem(serverInfo, createValueCheckNull(cursorSharing));
                    configDelegator.setProperty(serverInfo.getKey(), cursorSharing);
                    needToPersistChanges = true;
                    break;
                }

                case ORACLE_TWO_T: {
                    final String oracleTwoTask = srcConfig.getOracleTwoTask();
                    destConfig.setOracleTwoTask(oracleTwoTask);

                    updateConfigurationMapItem(serverInfo, createValueCheckNull(oracleTwoTask));
                    configDelegator.setProperty(serverInfo.getKey(), oracleTwoTask);
                    needToPersistChanges = true;
                    break;
                }
                case ORACLE_SERVICE: {
                    final String oracleService = srcConfig.getOracleService();
                    destConfig.setOracleService(oracleService);

                    updateConfigurationMapItem(serverInfo, createValueCheckNull(oracleService));
                    configDelegator.setProperty(serverInfo.getKey(), oracleService);
                    needToPersistChanges = true;
                    break;
                }
                case ORACLE_QUERY_ON_CLOB: {
                    final boolean oracleQueryOnCLOB = srcConfig.isOracleQueryOnCLOB();
                    destConfig.setOracleQueryOnCLOB(oracleQueryOnCLOB);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(oracleQueryOnCLOB));
                    configDelegator.setProperty(serverInfo.getKey(), oracleQueryOnCLOB);
                    needToPersistChanges = true;
                    break;
                }
                case ORACLE_SORT_NULL_FIRST: {
                    final boolean oracleSortNullFirst = srcConfig.isOracleSortNullFirst();
                    destConfig.setOracleSortNullFirst(oracleSortNullFirst);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(oracleSortNullFirst));
                    configDelegator.setProperty(serverInfo.getKey(), oracleSortNullFirst);
                    needToPersistChanges = true;
                    break;
                }
                case POSTGRES_SORT_NULL_FIRST: {
                    final boolean postgresSortNullFirst = srcConfig.isPostgresSortNullFirst();
                    destConfig.setPostgresSortNullFirst(postgresSortNullFirst);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(postgresSortNullFirst));
                    configDelegator.setProperty(serverInfo.getKey(), postgresSortNullFirst);
                    needToPersistChanges = true;
                    break;
                }
                case POSTGRES_CASE_SENSITIVE_ORDERING_FIELDIDS: {
                    // The list is joined into a string and split again, so destConfig gets a new
                    // list rather than srcConfig's. For example, ["7","8"] becomes "7;8" and then
                    // a fresh ["7","8"], and a null or empty list becomes "" and then an empty
                    // list.
                    final String postgresCSOrderFieldIds = this.getPostgresCSFieldsStr(srcConfig.getPostgresCaseSensitiveFieldIds());
                    destConfig.setPostgresCaseSensitiveFieldIds(this.getPostgresCSFields(postgresCSOrderFieldIds));

                    updateConfigurationMapItem(serverInfo, new ValueImpl(postgresCSOrderFieldIds));
                    configDelegator.setProperty(serverInfo.getKey(), postgresCSOrderFieldIds);
                    needToPersistChanges = true;
                    break;
                }
                case POSTGRES_BULK_FETCH_COUNT: {
                    final int postgresDbBulkFetchCount = srcConfig.getPostgresDbBulkFetchCount();
                    destConfig.setPostgresDbBulkFetchCount(postgresDbBulkFetchCount);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(postgresDbBulkFetchCount));
                    configDelegator.setProperty(serverInfo.getKey(), postgresDbBulkFetchCount);
                    needToPersistChanges = true;
                    break;
                }

                case ORACLE_CLOB_STORE_INROW: {
                    final boolean oracleClobStorageInRow = srcConfig.isOracleClobStorageInRow();
                    destConfig.setOracleClobStorageInRow(oracleClobStorageInRow);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(oracleClobStorageInRow));
                    configDelegator.setProperty(serverInfo.getKey(), oracleClobStorageInRow);
                    needToPersistChanges = true;
                    break;
                }
                case NEXT_ID_BLOCK_SIZE: {
                    final int nextIDBlockSize = srcConfig.getDefaultNextIDBlockSize();
                    destConfig.setDefaultNextIDBlockSize(nextIDBlockSize);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(nextIDBlockSize));
                    configDelegator.setProperty(serverInfo.getKey(), nextIDBlockSize);
                    needToPersistChanges = true;
                    break;
                }
                case NEXT_ID_COMMIT: {
                    final boolean nextIDCommit = srcConfig.getNextIdCommit();
                    destConfig.setNextIdCommit(nextIDCommit);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(nextIDCommit));
                    configDelegator.setProperty(serverInfo.getKey(), nextIDCommit);
                    needToPersistChanges = true;
                    break;
                }
                case ENCRYPT_AL_SQL: {
                    final boolean arEncryptALSQL = srcConfig.isArEncryptALSQL();
                    destConfig.setArEncryptALSQL(arEncryptALSQL);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(arEncryptALSQL));
                    configDelegator.setProperty(serverInfo.getKey(), arEncryptALSQL);
                    needToPersistChanges = true;
                    break;
                }
                case JDBC_READ_TIMEOUT: {
                    final int jdbcReadTimeout = srcConfig.getJdbcReadTimeout();
                    destConfig.setJdbcReadTimeout(jdbcReadTimeout);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(jdbcReadTimeout));
                    configDelegator.setProperty(serverInfo.getKey(), jdbcReadTimeout);
                    needToPersistChanges = true;
                    break;
                }
                case JDBC_WRITE_TIMEOUT: {
                    final int jdbcWriteTimeout = srcConfig.getJdbcWriteTimeout();
                    destConfig.setJdbcWriteTimeout(jdbcWriteTimeout);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(jdbcWriteTimeout));
                    configDelegator.setProperty(serverInfo.getKey(), jdbcWriteTimeout);
                    needToPersistChanges = true;
                    break;
                }
                default:
                    break;
            }
        }

        return needToPersistChanges;
    }

    /**
     * Splits on semicolons with String.split, which drops trailing empty items but keeps leading
     * and inner ones: "7;8;" gives ["7","8"], and ";7" gives ["","7"]. Null or "" gives an empty
     * list. The result is a new ArrayList, so callers may modify it.
     */
    private List<String> getPostgresCSFields(String fieldIds) {
        List<String> cs_strings = null;
        if (fieldIds != null && !fieldIds.isEmpty()) {
            cs_strings = new ArrayList<>(Arrays.asList(fieldIds.split(";")));
        } else {
            cs_strings = new ArrayList<>(Collections.emptyList());
        }
        return cs_strings;
    }

    /**
     * The inverse of getPostgresCSFields: joins the items with semicolons, and a null or empty
     * list gives "". StringUtils.join writes a null item as an empty string.
     */
    private String getPostgresCSFieldsStr(List<String> fieldIdList) {
        String fieldIdsStr = "";

        if (fieldIdList != null) {
            if (!fieldIdList.isEmpty()) {
                fieldIdsStr = StringUtils.join(fieldIdList, ";");
            }
        }
        return fieldIdsStr;
    }
    
    @Transactional
    public void checkPasswordPolicy(String dbHostName, String dbUserNanme, String oldPassword, String newPassword) throws ARException {
        // The check runs in checkPasswordPolicy_aroundBody0, inside the AR transaction manager and
        // the Spring transaction.
        try {
            // The join point built from ajc$tjp_0 carries this object and the four arguments. The
            // closure array repeats them together with the join point, so the body is called with
            // the same values.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[] { dbHostName, dbUserNanme, oldPassword, newPassword });
            // linkClosureAndJoinPoint ties the closure to the join point before
            // ARTransactionalManager runs it.
            ARTransactionalManager.aspectOf().manageTransaction(new DBConfigurationHelper$AjcClosure3(
                    new Object[] { this, dbHostName, dbUserNanme, oldPassword, newPassword, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            // The catch takes Throwable, so an ARException from the database calls leaves this
            // method as itself rather than wrapped; rethrow$ exists only so that the throw
            // compiles.
            throw rethrow$(undeclared);
        }
    }    

    /**
     * Body of checkPasswordPolicy.
     */
    static final void checkPasswordPolicy_aroundBody0(DBConfigurationHelper ajc$this, String dbHostName,
            String dbUserNanme, String oldPassword, String newPassword, JoinPoint joinPoint) {
        try {
        // A null old password, or one equal to the new password, skips the database entirely; for
        // example, resubmitting the current password makes no calls. Otherwise the password is set
        // to the new value, which the database must accept, and is then set back, so the stored
        // password is unchanged after a successful check.
        if ((oldPassword != null) && !oldPassword.equals(newPassword)) {
            //change the password and revert it, so the database checks its password policy.
            ajc$this.sqlHelper.changeDBPassword(dbHostName, dbUserNanme, newPassword, oldPassword);
            // The restore swaps the arguments. If the first change throws, this line is not
            // reached and the exception leaves through the catch.
            ajc$this.sqlHelper.changeDBPassword(dbHostName, dbUserNanme, oldPassword, newPassword);
        }            
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * checkPasswordPolicy inside the Spring transaction aspect.
     */
    static final void checkPasswordPolicy_aroundBody2(DBConfigurationHelper ajc$this, String dbHostName,
            String dbUserNanme, String oldPassword, String newPassword, JoinPoint joinPoint) {
        // Passes this helper, a closure over the same arguments and the static join point to
        // Spring's annotation transaction aspect. The aspect applies the @Transactional rules of
        // checkPasswordPolicy around the closure.
        AnnotationTransactionAspect.aspectOf()
                .ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
                        new DBConfigurationHelper$AjcClosure1(new Object[] { ajc$this, dbHostName, dbUserNanme,
                                oldPassword, newPassword, joinPoint }), ajc$tjp_0);
    }
    
    /**
    * Listens for DB password changes and applies them to the database.
    */
    final class DBPasswordHelperConfiguration implements ConfigurationChangeListener {
        private DBPasswordHelperConfiguration(Configurator configurator) {
            try {
                // Registers for DBConfiguration changes. Any exception is dropped, so a failed
                // registration leaves the helper without this listener and nothing reports the
                // failure.
                configurator.registerConfigurationChangeListener(DBConfiguration.class, this, false, true);
            } catch (Exception e) {
                //no way to pass exception to caller.
            }
        }

        
        
        /**
         * Triggers the DB password change.
         * @param configurationInfo - having information about DB password configuration.
         *
         * @throws ARException
         */
        @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = {ARException.class}, propagation = Propagation.REQUIRES_NEW)
        @Override
        public void update(ConfigurationInfo configurationInfo) throws ARException {
            // Acts on a stored change only when its configuration is a DBConfiguration and the
            // change set contains DB_PASSWORD. It runs in a new transaction that rolls back on
            // ARException.
            final ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
            final Set<?> changedConfiguration = configurationChangeMap.keySet();
            ARConfiguration config = configurationInfo.getConfiguration();
            if (!(config instanceof DBConfiguration)) {
                return;
            }
            DBConfiguration dbConfig = (DBConfiguration) config;
            if (changedConfiguration.contains(ServerInfo.DB_PASSWORD)) {
                String dbNewPassword = dbConfig.getDbPassword();
                // The new password from the configuration and the stored DbPassword read below are
                // both decrypted, so they are compared in the same form.
                dbNewPassword = EncryptionUtil.decryptDBPassword(dbNewPassword);
                final String dbHostName = configBundleService.getString(ServerConfigKey.DbHostName);
                final String dbUserNanme = configBundleService.getString(ServerConfigKey.DBUser);

                String dbOldPassword = configBundleService.getString(ServerConfigKey.DbPassword);
                dbOldPassword = EncryptionUtil.decryptDBPassword(dbOldPassword);
                // Uses the same comparison as the policy check, so equal passwords, or a null
                // stored password, leave the database untouched.
                if ((dbOldPassword != null) && !dbOldPassword.equals(dbNewPassword)) {
                    // The arguments are new then old, the same order as the first call in the
                    // policy check.
                    sqlHelper.changeDBPassword(dbHostName, dbUserNanme, dbNewPassword,
                            dbOldPassword);
                }
            }
        }
    }    

    /**
     * Case positions of the switches over ServerInfo: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo() {
        // values() returns the constants in ordinal order, so table[k] is k + 1 and case label n
        // in convert matches the constant whose ordinal is n - 1. Because the labels are fixed
        // numbers, adding or reordering ServerInfo constants shifts which constant each case
        // handles.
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

    /**
     * Static description of checkPasswordPolicy's execution. It is used to build the join point
     * and is also given to the Spring aspect as its static part.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        // Runs when the class loads, so ajc$tjp_0 is set before any checkPasswordPolicy call.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DBConfigurationHelper.java", DBConfigurationHelper.class);
        // The signature text gives the method name, the declaring class, the parameter types and
        // names separated by colons, the declared ARException and the void return, matching
        // checkPasswordPolicy's declaration. If that method's parameters change, this text has to
        // change with them.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkPasswordPolicy",
                "com.zaldetra.arsys.server.domain.configuration.helpers.DBConfigurationHelper",
                "java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "dbHostName:dbUserNanme:oldPassword:newPassword", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1076);
    }

    // Throws any throwable unchecked, so the woven bodies pass checked exceptions on unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown exactly as received.
        // The RuntimeException return type lets callers write throw rethrow$(...) so the compiler
        // sees the statement end there.
        throw (T) thrown;
    }
}
