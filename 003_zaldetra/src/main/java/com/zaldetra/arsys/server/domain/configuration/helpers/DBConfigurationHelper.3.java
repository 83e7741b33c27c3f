package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.CustomARDBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Applies database settings from an incoming configuration change to the cached DBConfiguration,
 * the server configuration map and the property store behind configDelegator.
 */
@SuppressWarnings("squid:S1192")
public class DBConfigurationHelper extends ConfigurationHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(DBConfigurationHelper.class);

    /**
     * For every changed key this copies the new value from the incoming configuration onto the
     * cached one. Both configurations must be DBConfiguration instances and every changed key must
     * be a ServerInfo, or a ClassCastException is thrown. Keys without a case here reach the
     * default branch and are ignored. Returns true only if at least one handled key sets the
     * persist flag.
     */
    @Override
    public boolean prepareStoreConfiguration(final ConfigurationInfo configurationInfo, final ARConfiguration cachedConfig) throws ARException {
        // Starts false, so an empty change map, or one holding only unhandled keys, returns false.
        boolean needToPersistChanges = false;
        DBConfiguration destConfig = (DBConfiguration) cachedConfig;
        DBConfiguration srcConfig = (DBConfiguration) configurationInfo.getConfiguration();
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
        // Only the keys of the change map are used. The new values are read from srcConfig, not
        // from the map entries.
        for (ServerInfoTag serverInfoTag : changedConfiguration) {
            ServerInfo serverInfo = (ServerInfo) serverInfoTag;
            switch (serverInfo) {
                case DB_HOME_DIR: {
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
                case DB_BULK_FETCH_COUNT: {
                    final int dbBulkFetchCount = srcConfig.getDbBulkFetchCount();
                    destConfig.setDbBulkFetchCount(dbBulkFetchCount);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(dbBulkFetchCount));
                    configDelegator.setProperty(serverInfo.getKey(), dbBulkFetchCount);
                    needToPersistChanges = true;
                    break;
                }
                case MAX_RECURSIVE_QUERY_LIMIT: {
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
                // Only the cached configuration and the map are updated here. Nothing is written
                // to the property store and the persist flag is not set, so this key alone makes
                // the method return false.
                case USE_SQL_DOP: {
                    final int sqlDoP = srcConfig.getSqlDoP();
                    destConfig.setSqlDoP(sqlDoP);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(sqlDoP));
                    break;
                }
                case ALWAYS_CLUSTERED_INDEX: {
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
                // The incoming password is decrypted and then encrypted again before it is stored.
                // If either call in the try block throws ARException, this key is skipped. The
                // cached configuration, the map and the property store keep their old values, the
                // flag is not set, and the loop goes on with the next key.
                case DB_PASSWORD: {
                    String dbNewPassword = null;
                    try {
                        dbNewPassword = getServerInfoPasswordDecrypted(serverInfo, srcConfig.getDbPassword());
                        getConfigurationMapItem(ServerInfo.DB_USER).getStringValue();
                    } catch (ARException e) {
                        LOGGER.debug("Decryption of existing DB password failed");
                        break;
                    }

                    this.getConfigurationStringValue(ServerConfigKey.DbHostName);
                    dbNewPassword = getServerInfoPasswordEncrypted(serverInfo, dbNewPassword);
                    destConfig.setDbPassword(dbNewPassword);

                    // The configuration map receives an empty value instead of the password. Only
                    // the encrypted form reaches the cached configuration and the property store.
                    updateConfigurationMapItem(serverInfo, new ValueImpl());
                    configDelegator.setProperty(serverInfo.getKey(), dbNewPassword);
                    needToPersistChanges = true;
                    break;
                }
                // The property store is written but the persist flag is not set. If this is the
                // only change, the method returns false.
                case TIMEOUT_QUERY_FOR_GET_CALLS_ONLY: {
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
                case DB_FUNCTIONAL_INDEX: {
                    final boolean dbFunctionalIndex = srcConfig.getDbFunctionalIndex();
                    destConfig.setDbFunctionalIndex(dbFunctionalIndex);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(dbFunctionalIndex));
                    configDelegator.setProperty(serverInfo.getKey(), dbFunctionalIndex);
                    needToPersistChanges = true;
                    break;
                }
                // The map entry holds the string built from the destination configuration after
                // the new map is assigned, so it reflects exactly what was set. Nothing goes to
                // the property store and the persist flag is not set.
                case CUSTOM_DBCONF: {
                    final Map<String, CustomARDBConfiguration> customARDBConfiguration = srcConfig.getCustomARDBConfigurationMap();
                    destConfig.setCustomARDBConfigurationMap(customARDBConfiguration);

                    String customConfig = destConfig.convertCustomARDBConfigToString();
                    updateConfigurationMapItem(ServerInfo.CUSTOM_DBCONF, new ValueImpl(customConfig));
                    break;
                }
                case DB_CASE_INSENSITIVITY: {
                    // The boolean is stored under DB_CASE_INSENSITIVITY exactly as read, with no
                    // inversion.
                    final boolean dbCaseSensitivity = srcConfig.getDbCaseSensitivity().getValueAsBoolean();
                    destConfig.setDbCaseSensitivity(dbCaseSensitivity);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(dbCaseSensitivity));
                    configDelegator.setProperty(serverInfo.getKey(), dbCaseSensitivity);
                    needToPersistChanges = true;
                    break;
                }
                case SQL_CONNECTION_POOL_SIZE: {
                    final int maxDbConnectionInPool = srcConfig.getMaxDbConnectionInPool();
                    destConfig.setMaxDbConnectionInPool(maxDbConnectionInPool);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(maxDbConnectionInPool));
                    configDelegator.setProperty(serverInfo.getKey(), maxDbConnectionInPool);
                    needToPersistChanges = true;
                    break;
                }
                // String settings that may be null are wrapped with createValueCheckNull rather
                // than new ValueImpl. The raw string, possibly null, still goes to the property
                // store.
                case CURSOR_SHARING: {
                    final String cursorSharing = srcConfig.getCursorSharing();
                    destConfig.setCursorSharing(cursorSharing);

                    updateConfigurationMapItem(serverInfo, createValueCheckNull(cursorSharing));
                    configDelegator.setProperty(serverInfo.getKey(), cursorSharing);
                    needToPersistChanges = true;
                    break;
                }

                case ORACLE_TWO_TASK: {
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
                case POSTGRES_CS_ORDER_FIELDS: {
                    // The field ids make a round trip through their ";"-joined form. The map and
                    // property store get the string, and the cached configuration gets a new list
                    // split from that same string. For example, ["7","536870913"] becomes
                    // "7;536870913" and then the same two-element list, while a null list becomes
                    // "" and then an empty list.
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

                case ORACLE_CLOB_STORAGE_IN_ROW: {
                    final boolean oracleClobStorageInRow = srcConfig.isOracleClobStorageInRow();
                    destConfig.setOracleClobStorageInRow(oracleClobStorageInRow);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(oracleClobStorageInRow));
                    configDelegator.setProperty(serverInfo.getKey(), oracleClobStorageInRow);
                    needToPersistChanges = true;
                    break;
                }
                case DEFAULT_NEXTID_BLOCK_SIZE: {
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
                case AR_ENCRYPT_ALSQL: {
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
     * Splits a ";"-separated id string into a new mutable list. A null or empty input gives an
     * empty mutable list, never null. String.split drops trailing empty pieces but keeps inner
     * ones: "1;2;" gives ["1","2"], and "1;;2" gives ["1","","2"].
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
     * Joins ids with ";" and is the inverse of getPostgresCSFields. A null or empty list gives ""
     * rather than null. An id that itself contains ";" would come back as two ids after a split.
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

    @Transactional(isolation = Isolation.DEFAULT, propagation = Propagation.REQUIRES_NEW, readOnly = false, rollbackFor = ARException.class)
    public void checkPasswordPolicy(String dbHostName, String dbUserName, String oldPassword, String newPassword) throws ARException {
        // The API context is built from the connection info bound to the current thread, so the
        // policy check runs against the local server connection.
        LocalConnectionInfo connectionInfo = LocalConnectionInfo.getConnectionInfo();
        Context context = new ApiContext(LocalConnectionInfo.getLocalConnection(), connectionInfo.getClientRPCQueue(), connectionInfo.getNotificationEventAware());
        try {
            PasswordPolicyChecker.checkPasswordPolicy(dbHostName, dbUserName, oldPassword, newPassword, context);
        } catch (ARException e) {
            // Only the exception's message list is logged, never the passwords. The same exception
            // is rethrown so the caller sees the policy failure and the transaction rolls back.
            LOGGER.error("Failed: change database password - user: admin. exception message:" + e.getMessageList());
            throw e;

        }
    }

}
