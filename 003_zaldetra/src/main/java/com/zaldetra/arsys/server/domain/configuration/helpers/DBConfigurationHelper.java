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

/**
 * Loads database-related server settings into a DBConfiguration and publishes most of them as
 * server information.
 */
public class DBConfigurationHelper extends ConfigurationHelper {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DBConfigurationHelper.class);
    /**
     * Used only to look up case sensitivity when the database type is not Oracle.
     */
    private final SQLHelper sqlHelper;

    public DBConfigurationHelper(ConfigurationRepository configRepository,
                                 Configuration configBundleService,
                                 ARConfigDelegator configDelegator,
                                 SQLHelper sqlHelper, Configurator configurator) {
        super(configRepository, configBundleService, configDelegator);
        this.sqlHelper = sqlHelper;
        // The instance is not kept; only its construction with the configurator matters here.
        new DBPasswordHelperConfiguration(configurator);
    }

    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {
        // Callers must pass a DBConfiguration, or the cast throws ClassCastException.
        DBConfiguration dbConfig = (DBConfiguration) configuration;
        ServerInfoMap serverInfoList = new ServerInfoMap();
        ServerInfo serverInfo;
        ServerConfigKey configKey;

        serverInfo = ServerInfo.CANCEL_QUERY;
        configKey = serverInfo.getKey();
        int cancelQuery = getConfigurationIntValue(configKey);
        dbConfig.setCancelQuery(cancelQuery);
        updateConfigurationMapItem(serverInfo, new ValueImpl(cancelQuery));
        // The configuration map keeps the typed int, while the returned map carries its decimal
        // text. The same pattern holds for the other int and boolean settings up to the functional
        // index.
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
        // Only dbConfig receives the real value; both published maps get an empty ValueImpl.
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

        // The block size is clamped to 1..15000 before it is stored or published. For example, 0
        // becomes 1, 20000 becomes 15000 and 500 stays 500.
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

        // The deadlock retry settings are stored on dbConfig only and do not appear in either
        // published map.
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

        // The SQL Server flags and the query hint below are likewise stored on dbConfig only.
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

        // The type is overwritten only when non-empty; otherwise whatever dbConfig already held is
        // kept. This must run before the case-sensitivity step, which reads dbConfig.getDbType().
        String serverDbType = getServerDbType();
        if (serverDbType != null && !serverDbType.isEmpty()) {
            dbConfig.setDbType(serverDbType);
        }

        // For Oracle the CaseSensitive flag maps true to 1 and false to 0. For every other type
        // the flag is read but not used, and sqlHelper decides from the server database name.
        configKey = ServerConfigKey.CaseSensitive;
        serverInfo = ServerInfo.CASE_SENSITIVE;
        boolean caseInSensitive = getConfigurationBooleanValue(configKey);
        String dbTypeName = dbConfig.getDbType();
        // Any type name containing "ORACLE" in any letter case takes the Oracle branch. A null
        // type falls through to the sqlHelper lookup.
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
        // What is published is the resolved sensitivity, not the raw configuration flag.
        updateConfigurationMapItem(serverInfo, new ValueImpl(dbConfig.getDbCaseSensitivity().getValue()));
        serverInfoList.put(serverInfo, new ValueImpl(dbConfig.getDbCaseSensitivity().getValue()));

        // These static setters change state shared by all QualificationEvaluator users. They must
        // follow the case-sensitivity resolution, and the type passed may be null.
        QualificationEvaluator.setDbCaseSensitive(dbConfig.getDbCaseSensitivity().getValueAsBoolean());
        QualificationEvaluator.setDbType(dbTypeName);

        configKey = ServerConfigKey.FunctionalIndex;
        serverInfo = ServerInfo.FUNCTIONAL_INDEX;
        boolean dbFunctionalIndex = getConfigurationBooleanValue(configKey);
        dbConfig.setDbFunctionalIndex(dbFunctionalIndex);
        updateConfigurationMapItem(serverInfo, new ValueImpl(dbFunctionalIndex));
        // From here on most settings are published as typed values in both maps rather than as
        // text.
        serverInfoList.put(serverInfo, new ValueImpl(dbFunctionalIndex));

        serverInfo = ServerInfo.CUSTOM_DBCONF;
        ArdbConfigKey ardbConfigKey = serverInfo.getArdbKey();
        String customArdbConfig = getConfigurationStringValue(ardbConfigKey);
        // This is built from the value returned by getServerDbType, which may be null or empty,
        // not from dbConfig.getDbType().
        Map<String, CustomARDBConfiguration> customConfigMap = CustomARDBConfiguration.prepareCustomDBConfig(serverDbType, customArdbConfig);
        dbConfig.setCustomARDBConfigurationMap(customConfigMap);
        // The published value is re-serialized from the parsed map, so it can differ from the raw
        // configuration string.
        String serializedArdbConfig = dbConfig.convertCustomARDBConfigToString();
        updateConfigurationMapItem(serverInfo, new ValueImpl(serializedArdbConfig));
        serverInfoList.put(serverInfo, new ValueImpl(serializedArdbConfig));

        serverInfo = ServerInfo.SQL_DOP;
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
        String postgresCSOrderFieldIds = getConfigurationStringValue(sharedConfigKey);
        // dbConfig stores the parsed field ids, while both maps keep the raw string as read.
        dbConfig.setPostgresCaseSensitiveFieldIds(getPostgresCSFields(postgresCSOrderFieldIds));
        updateConfigurationMapItem(serverInfo, new ValueImpl(postgresCSOrderFieldIds));
        serverInfoList.put(serverInfo, new ValueImpl(postgresCSOrderFieldIds));

        serverInfo = ServerInfo.TIMEOUT_QUERIES_FROM_GET_CALLS_ONLY;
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

        // The map holds only settings published above. The deadlock, SQL Server and query-hint
        // settings are absent from it.
        return serverInfoList;
    }
}
