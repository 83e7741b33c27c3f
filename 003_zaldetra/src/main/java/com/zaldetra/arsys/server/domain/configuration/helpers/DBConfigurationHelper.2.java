package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.utils.CustomARDBConfigTag;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.CustomARDBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import java.util.Map;

/**
 * Converts database-related ServerInfo settings into ConfigurationInfo. It also resolves the
 * server's database type and name from platform configuration.
 */
public class DBConfigurationHelper extends ConfigurationHelper {
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

	public static String getCustomDbTagFromDbType(String dbType) {
		String serverDbType = null;
		if (dbType != null) {
			// Tags are tried in this order and the first one found as a case-insensitive substring
			// wins, so a type string containing two tags maps to the earlier one. "sqlserver" is
			// accepted as a whole-value alias. A null or unmatched type gives null.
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
		// The configuration service bean is looked up on every call, so a changed DbType is seen
		// immediately.
		Configuration config = (Configuration) ContextFactory.createSpringBean("platformConfigurationService");
		final String dbType = config.getString(ServerConfigKey.DbType);
		final String serverDbType = getCustomDbTagFromDbType(dbType);
		return serverDbType;
	}

	/**
	 * Looks up a custom database option by name in the block for the server's database type.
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
						// A value is returned only when the server's database type is the Oracle
						// tag; for any other type the loop finds nothing and null is returned.
						// Keys are matched case-sensitively, and a null dbOptionParam never
						// matches.
						if (param.equals(dbOptionParam) && serverDbType.equals(CustomARDBConfigTag.DB_ORACLE.getTag())) {
							dbOptionValue = mapEntry.getValue();
							break;
						}
					}
				}
			}
			return dbOptionValue;
		}

		// An empty string means the server database type is unknown. Null means it is known but
		// has no custom entry, no matching option, or is not Oracle.
		return "";
	}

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
		final DBConfiguration dbConfiguration = new DBConfiguration();
		final ServerInfoMap changedConfiguration = new ServerInfoMap();
		boolean needServerRestart = false;
		// Case labels are the values the ServerInfo switch table maps each ordinal to.
		switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
		case 15:
			String dbPassword = getServerInfoChar(serverInfo, value);
			String dbHostName = configBundleService.getString(ServerConfigKey.DbHostName);
			String dbUserNanme = configBundleService.getString(ServerConfigKey.DBUser);
			String oldPassword = configBundleService.getString(ServerConfigKey.DbPassword);
			// Both the stored and the supplied password are decrypted first, so the policy check
			// compares plaintext values; the new one is encrypted again before it is set.
			oldPassword = EncryptionUtil.decryptDBPassword(oldPassword);
			dbPassword = EncryptionUtil.decryptDBPassword(dbPassword);
			checkPasswordPolicy(dbHostName, dbUserNanme, oldPassword, dbPassword);
			dbPassword = getServerInfoPasswordEncrypted(serverInfo, dbPassword);
			dbConfiguration.setDbPassword(dbPassword);
			// The changed-settings map records an empty value here rather than the password,
			// encrypted or not.
			changedConfiguration.put(serverInfo, new ValueImpl(""));
			needServerRestart = true;
			break;

		case 19:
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
			// The custom text is parsed for the database type the server runs on now, while the
			// raw text is what gets recorded as changed.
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
			// Only 0 and 1 pass this check.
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
			// Accepted block sizes run from 1 to 15000.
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
			// Accepted counts run from 0 to 100, the same range as the Postgres bulk fetch count.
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
			// The parsed field-id list goes into the configuration, and the original text goes
			// into the changed-settings map.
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
			// A changed pool size takes effect only after a restart, so the flag is raised.
			needServerRestart = true;
			break;

		case 680:
			final boolean timeoutQuery = getServerInfoBoolean(serverInfo, value);
			dbConfiguration.setTimeoutQueryForGetCallsOnly(timeoutQuery);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(timeoutQuery)));
			break;

		case 686:
			int jdbcReadTimeout = getServerInfoInt(serverInfo, value);
			// Only a lower bound of 0 is checked; null leaves the upper end open. Unlike the other
			// integer settings, the result is recorded as an int value rather than a string.
			jdbcReadTimeout = validateServerInfoInt(serverInfo, jdbcReadTimeout, 0, null, 0);
			dbConfiguration.setJdbcReadTimeout(jdbcReadTimeout);
			changedConfiguration.put(serverInfo, new ValueImpl(jdbcReadTimeout));
			break;

		case 687:
			int jdbcWriteTimeout = getServerInfoInt(serverInfo, value);
			// Same open-ended check as the read timeout, and it is also recorded as an int value.
			jdbcWriteTimeout = validateServerInfoInt(serverInfo, jdbcWriteTimeout, 0, null, 0);
			dbConfiguration.setJdbcWriteTimeout(jdbcWriteTimeout);
			changedConfiguration.put(serverInfo, new ValueImpl(jdbcWriteTimeout));
			break;

		// An unhandled key yields an empty configuration, no changed settings and no restart.
		default:
			break;
		}
		// Each call converts a single ServerInfo, so the result carries at most one database
		// setting.
		return createConfigurationInfo(dbConfiguration, changedConfiguration, needServerRestart);
	}

	
}
