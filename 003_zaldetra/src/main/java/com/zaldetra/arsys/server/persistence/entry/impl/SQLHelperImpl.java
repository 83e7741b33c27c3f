/*
 * Runs the server's SQL through a Spring JdbcTemplate. It maps AR field and data types to JDBC
 * types, turns configuration into data source and session settings, and builds entry values from
 * JDBC rows. Most public query and execute methods only build a join point and hand a closure to
 * SqlStatisticsAspect. The statement logic sits in the static _aroundBody methods near the end,
 * which pair health-monitor START/END events with long-running-SQL statistics. The two-argument
 * constructor must run first because it creates the template, and setConfigurator and
 * setServerStatisticsManager must be called before statements run.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.DateTimeField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TimeOnlyField;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.dbutils.ARPlatformFactory;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.SqlStatisticsAspect;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.tenantdatasource.Log4jdbcProxyDataSources;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import net.sf.log4jdbc.Log4jdbcProxyDataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.logger.HealthMonitorLogger;
import com.zaldetra.arsys.server.persistence.sql.AbstractInsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.springframework.jdbc.core.RowMapper;
import com.zaldetra.arsys.common.utils.CustomARDBConfigTag;
import com.zaldetra.arsys.domain.constants.ArdbConfigKey;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.server.domain.configuration.data.CustomARDBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.helpers.DBConfigurationHelper;
import com.zaldetra.arsys.server.persistence.sql.DeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.InsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.PrepareStatementItems;
import com.zaldetra.arsys.server.persistence.sql.UpdateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import java.sql.Connection;
import java.sql.Savepoint;
import java.util.Iterator;
import org.springframework.jdbc.datasource.DataSourceUtils;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.impl.EntryStatisticsResultImpl;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.impl.AttachmentFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CurrencyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateOnlyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateTimeFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DecimalFieldImpl;
import com.zaldetra.arsys.domain.field.impl.IntegerFieldImpl;
import com.zaldetra.arsys.domain.field.impl.RealFieldImpl;
import com.zaldetra.arsys.domain.field.impl.TimeOnlyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.ViewFieldMappingImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.form.impl.ViewFormImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.NamedQuerySourceToTableMap;
import com.zaldetra.arsys.server.persistence.sql.RecursiveSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.DefaultRecursionTable;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.RecursionTable;
import java.math.BigDecimal;
import org.springframework.jdbc.InvalidResultSetAccessException;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.value.impl.ByteListValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.persistence.entry.SQLToken;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.EscapedUsernameOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.util.LinkedHashSet;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.SqlOperationType;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.SqlType;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.SqlArmMonitor;
import org.opengroup.arm40.transaction.ArmTransaction;
import org.opengroup.arm40.transaction.CompletionStatus;
import org.springframework.dao.EmptyResultDataAccessException;
import java.util.Comparator;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Subclasses supply the abstract view, group-by and size methods, and may reassign the type-name
 * fields and override the savepoint and SQL-building hooks that default to no-ops here.
 */
@SuppressWarnings("nls")
public abstract class SQLHelperImpl implements SQLHelper {

	/**
	 * Created in the static initializer, after ajc$preClinit has filled the join point
	 * descriptors.
	 */
	private static final SqlLogger LOGGER;

	/**
	 * Writes start-up progress to the arstartup_trace log, including each connection init
	 * statement the pool will run.
	 */
	private static final StartupTraceLogger STARTUP_LOGGER;

	// JDBC type names - default values as defined in java.sql.Types
	protected String arrayTypeName = "ARRAY";

	/**
	 * getJDBCType(String) and getTypeName read these fields rather than literals, so a subclass
	 * that assigns a vendor name here changes both directions of the mapping at once.
	 */
	protected String bigintTypeName = "BIGINT";

	protected String binaryTypeName = "BINARY";

	protected String bitTypeName = "BIT";

	protected String blobTypeName = "BLOB";

	protected String booleanTypeName = "BOOLEAN";

	protected String charTypeName = "CHAR";

	protected String clobTypeName = "CLOB";

	protected String dateTypeName = "DATE";

	protected String decimalTypeName = "DECIMAL";

	protected String distinctTypeName = "DISTINCT";

	protected String doubleTypeName = "DOUBLE";

	protected String floatTypeName = "FLOAT";

	protected String integerTypeName = "INTEGER";

	protected String javaObjectTypeName = "JAVA_OBJECT";

	protected String longVarbinaryTypeName = "LONGVARBINARY";

	protected String longVarcharTypeName = "LONGVARCHAR";

	protected String nullTypeName = "NULL";

	protected String numericTypeName = "NUMERIC";

	protected String otherTypeName = "OTHER";

	protected String realTypeName = "REAL";

	protected String refTypeName = "REF";

	protected String smallintTypeName = "SMALLINT";

	protected String structTypeName = "STRUCT";

	protected String timeTypeName = "TIME";

	protected String timestampTypeName = "TIMESTAMP";

	protected String tinyintTypeName = "TINYINT";

	protected String varbinaryTypeName = "VARBINARY";

	protected String varcharTypeName = "VARCHAR";

	/**
	 * Filled only by the two-argument constructor; isFixedSizeType upper-cases its argument before
	 * the lookup, so entries must be upper case.
	 */
	protected final Set<String> fixedSizeTypeNameSet = new HashSet<String>();
	/**
	 * isReservedWord checks a word against this set as given, upper-cased and lower-cased, so an
	 * entry may be stored in any one of those casings.
	 */
	protected final Set<String> reservedWordSet = new HashSet<String>();

	/**
	 * Read from ImmutableConfiguration in setConfigurator; it stays null when the DB configuration
	 * cannot be loaded.
	 */
	protected String dbName;
	protected int dbLinkPort;

	protected String dbUserName;

	protected String serverConnectName;
	/**
	 * Value reported by getDbIndexLimit unless a subclass assigns another.
	 */
	protected int dbIndexLimit = 255;


    /**
     * Created by the two-argument constructor over the data source as passed in, so a log4jdbc
     * proxy stays in the path of every statement; setConfigurator may set its fetch size.
     */
    protected JdbcTemplate jdbcTemplate;
	private ServerStatisticRepositoryImpl serverStatisticRepository;
	private DBConfiguration dbConfig;
	/**
	 * Becomes true in setConfigurator only when the DB configuration reports
	 * AR_CASE_SENSITIVE_YES; read back by isDbCaseSesitive.
	 */
	protected boolean dbCaseSesitive = false;

	@Override
	public int getDbIndexLimit() {
		return dbIndexLimit;
	}

	/**
	 * Null when the FTS configuration failed to load; the IN-operand thresholds then fall back to
	 * the key defaults.
	 */
	private ARFTSConfiguration ftsConfig;

    /**
     * Must be set before execute, the batch paths and several query bodies run, since they call it
     * without a null check.
     */
    private ServerStatisticsManager serverStatisticsManager;
	/**
	 * Null when CommonConfiguration failed to load; the temp-table thresholds then use the shared
	 * key defaults.
	 */
	private CommonConfiguration commonConfig;

    /**
     * dataSource is the one passed in, used for the template, DataSourceUtils connections and
     * exception translation; realDataSource is the pool behind a log4jdbc proxy, used for
     * BasicDataSource-specific settings.
     */
    protected DataSource dataSource;
	protected DataSource realDataSource;

	protected Configuration configuration;

	/**
	 * Assigned from DBConfiguration in setConfigurator and returned by getQueryHint.
	 */
	private String queryHint;

	/**
	 * When true, getColumnName wraps plain names in backticks and getFullNameWithAlias asks the
	 * column to wrap its identifiers.
	 */
	protected boolean useDelimitedIdentifiers;

	protected SqlBuilderFactory sqlBuilderFactory;

	/**
	 * Sequence for generateTempTableName, advanced only through the synchronized incrementCounter.
	 */
	private int counter;

	/**
	 * Supplies the current connection for setSqlSessionParameters; set through
	 * setArTransactionalManager.
	 */
	protected ARTransactionalManager arTransactionalManager;

	protected Configurator configurator;

	// Column names of the JDBC column metadata result set.
	private static final String DECIMAL_DIGITS_COLUMN_NAME = "DECIMAL_DIGITS";

	private static final String COLUMN_SIZE_COLUMN_NAME = "COLUMN_SIZE";

	private static final String COLUMN_NAME_COLUMN_NAME = "COLUMN_NAME";

	private static final String COLUMN_TYPE_COLUMN_NAME = "TYPE_NAME";

	// statement starters.
	private static final String CREATE_TRIGGER_STATEMENT_START = "CREATE TRIGGER";
	private static final String CREATE_OR_REPL_TRIGGER_STATEMENT_START = "CREATE OR REPLACE TRIGGER";

	/**
	 * Cache for the lazily built DataType case table; see the table accessor at the end of the
	 * class.
	 */
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$value$DataType;

	/**
	 * Static join point descriptors filled by ajc$preClinit; each advised method passes its
	 * descriptor to Factory.makeJP together with its runtime arguments.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;

    // Join point descriptors of the statistics-monitored methods
    private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static JoinPoint.StaticPart ajc$tjp_16;
	private static JoinPoint.StaticPart ajc$tjp_17;
	private static JoinPoint.StaticPart ajc$tjp_18;
	private static JoinPoint.StaticPart ajc$tjp_19;

	static {
		// Runs first in the class initializer, because every advised method reads the descriptors
		// it fills.
		ajc$preClinit();
		LOGGER = new SqlLogger(SQLHelperImpl.class);
		STARTUP_LOGGER = new StartupTraceLogger("arstartup_trace");
	}

	/**
	 * default constructor
	 */
	public SQLHelperImpl() {
	}

	/**
	 * constructor that sets data source and connection.
	 * 
	 * @param ds
	 *            DataSource
	 * @param configuration
	 */
	public SQLHelperImpl(DataSource ds, Configuration configuration) {
		STARTUP_LOGGER.info("Initializing datasource and jdbc connection.");
		// Type names that isFixedSizeType treats as fixed size; they are upper case because the
		// lookup upper-cases its argument.
		fixedSizeTypeNameSet.addAll(Arrays.asList(new String[] { "BIGINT",
				"BIT", "BLOB", "CLOB", "DATE", "DECIMAL", "DISTINCT",
				"DOUBLE", "FLOAT", "INTEGER", "JAVA_OBJECT", "NULL", "NUMERIC",
				"OTHER", "REAL", "REF", "SMALLINT", "STRUCT", "TIME",
				"TIMESTAMP", "TINYINT" }));
		this.dataSource = ds;
		// Unwraps a log4jdbc proxy so the BasicDataSource checks below and in applyCustomDBOptions
		// see the real pool, while the proxy itself stays in dataSource for statement execution.
		if (dataSource instanceof Log4jdbcProxyDataSource) {
			Log4jdbcProxyDataSource log4jdbcDataSource = (Log4jdbcProxyDataSource) dataSource;
			DataSource dataSourceLog4jdbc = Log4jdbcProxyDataSources
					.getRealDataSource(log4jdbcDataSource);
			this.realDataSource = dataSourceLog4jdbc;
		} else {
			this.realDataSource = dataSource;
		}
		this.configuration = configuration;
		// applyCustomDBOptions needs configuration and realDataSource, so it runs after both are
		// set; it may replace the pool's connection init SQLs, which are logged just after.
		applyCustomDBOptions();
		// Subclass hook for session parameters; it runs after the custom DB options are applied
		// and before the init statements are logged.
		setDBSessionParameters();
		STARTUP_LOGGER.info("Establish datasource session variables.");
		// log the connection init statements of the pool
		if (realDataSource instanceof BasicDataSource) {
			BasicDataSource bDs = (BasicDataSource) this.realDataSource;
			Collection sqls = bDs.getConnectionInitSqls();
			// Only a List of init statements is logged; another collection type is skipped.
			if (sqls != null && sqls instanceof List) {
				List sqlList = (List) sqls;
				LogContext logContext = ThreadLocalStorage.getLogContext();
				for (String alterSessionCommand : (List<String>) sqlList) {
					STARTUP_LOGGER.info(logContext, alterSessionCommand);
				}
			}
		}
		// The template wraps ds rather than realDataSource, so a logging proxy still sees every
		// statement.
		jdbcTemplate = new JdbcTemplate(ds);
	}

	/**
	 * Hook for subclasses to set database session parameters.
	 */
	protected void setDBSessionParameters() {

	}

	@Override
	public DataSource getDataSource() {
		return this.dataSource;
	}

	@Override
	public SqlBuilderFactory getSqlBuilderFactory() {
		return sqlBuilderFactory;
	}

	@Override
	public void setSqlBuilderFactory(SqlBuilderFactory sqlBuilderFactory) {
		this.sqlBuilderFactory = sqlBuilderFactory;
	}

	/**
	 * Loads DB, FTS and common configuration in three independent try blocks, so a failure in one
	 * only logs a warning and leaves that part's fields at their defaults. Inside the first block
	 * a failure skips every later step, including fetch size, case sensitivity, the database names
	 * and platform registration. jdbcTemplate must already exist, so this is called after the
	 * two-argument constructor.
	 */
	public void setConfigurator(Configurator configurator) {
		try {
			this.configurator = configurator;
			this.dbConfig = configurator
					.getConfiguration(DBConfiguration.class);
			int dbBulkFetchCount = 0;
			// PostgreSQL helpers read their own bulk fetch count setting.
			if (this instanceof PostgreSQLSQLHelper) {
				dbBulkFetchCount = dbConfig.getPostgresDbBulkFetchCount();
			} else
				dbBulkFetchCount = dbConfig.getDbBulkFetchCount();

			if (LOGGER.isDebugEnabled())
				LOGGER.debug(null, new StringBuilder()
						.append("database bulk fetch count value is ")
						.append(dbBulkFetchCount).toString());
			// 0 leaves the driver's default fetch size

			if (dbBulkFetchCount > 10 || dbBulkFetchCount == 0)
				this.jdbcTemplate.setFetchSize(dbBulkFetchCount);
			this.queryHint = dbConfig.getQueryHint();

			DBConfiguration.CaseSensitive caseSensitive = dbConfig.getDbCaseSensitivity();
			if (caseSensitive != null
					&& caseSensitive == DBConfiguration.CaseSensitive.AR_CASE_SENSITIVE_YES) {
				// true if case sensitive
				dbCaseSesitive = true;
			}

			ImmutableConfiguration immutableConfig = configurator
					.getConfiguration(ImmutableConfiguration.class);
			dbName = immutableConfig.getDbName();
			dbUserName = immutableConfig.getDbUser();
			serverConnectName = immutableConfig
					.getServerConnectNameWithDomain();
			queryHint = dbConfig.getQueryHint();
			boolean isUnicode = false;
			// The charset counts as Unicode only when it starts with UTF, for example UTF8; a
			// blank charset is non-Unicode. The flag goes to ARPlatformFactory.registerPlatforms.
			if (StringUtils.isNotBlank(immutableConfig.getDbCharset())) {
				isUnicode = immutableConfig.getDbCharset().startsWith("UTF");
			}
			ARPlatformFactory.registerPlatforms(isUnicode);
		} catch (ARException arex) {
			LOGGER.warn(null, "Cannot load db configuration");
		}
		try {
			this.ftsConfig = configurator
					.getConfiguration(ARFTSConfiguration.class);
		} catch (ARException arex) {
			LOGGER.warn(null, "Cannot load fts configuration");
		}
		try {
			this.commonConfig = configurator
					.getConfiguration(CommonConfiguration.class);
		} catch (ARException arex) {
			LOGGER.warn(null, "Cannot load Common configuration");
		}
	}

	public void setServerStatisticsManager(
			ServerStatisticsManager serverStatisticsManager) {
		this.serverStatisticsManager = serverStatisticsManager;
	}

	@Override
	public ServerStatisticsManager getServerStatisticsManager() {
		return serverStatisticsManager;
	}

	/**
	 * <p>
	 * setServerStatisticRepository.
	 * </p>
	 * 
	 * @param serverStatisticRepositoryImpl
	 *            a {@link com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl} object.
	 */
	@Override
	public void setServerStatisticRepository(
			ServerStatisticRepositoryImpl serverStatisticRepositoryImpl) {
		this.serverStatisticRepository = serverStatisticRepositoryImpl;

	}

	/**
	 * Chooses by the field's class in the order written, so a field implementing two of these
	 * interfaces takes the first match. Selection, date/time, date-only and time-only fields map
	 * to INTEGER; a field type not listed gives Types.OTHER.
	 */
	@Override
	public int getJDBCType(Field field) {

		int jdbcType = Types.OTHER;
		if (field instanceof IntegerField) {
			jdbcType = Types.INTEGER;
		} else if (field instanceof RealField) {
			jdbcType = Types.REAL;
		} else if (field instanceof CharacterField) {
			jdbcType = Types.VARCHAR;
		} else if (field instanceof DiaryField) {
			jdbcType = Types.CLOB;
		} else if (field instanceof SelectionField) {
			jdbcType = Types.INTEGER;
		} else if (field instanceof DateTimeField) {
			jdbcType = Types.INTEGER;
		} else if (field instanceof DateOnlyField) {
			jdbcType = Types.INTEGER;
		} else if (field instanceof TimeOnlyField) {
			jdbcType = Types.INTEGER;
		} else if (field instanceof AttachmentField) {
			jdbcType = Types.BLOB;
		} else if (field instanceof DecimalField) {
			jdbcType = Types.DECIMAL;
		}

		return jdbcType;
	}

	/**
	 * <p>
	 * getJDBCType.
	 * </p>
	 * 
	 * @param dataType
	 *            a {@link com.zaldetra.arsys.domain.value.DataType} object.
	 * @return a int.
	 */
	@Override
	public int getJDBCType(DataType dataType) {

		int jdbcType = Types.OTHER;
		// case labels are indices of the DataType switch table
		switch ($SWITCH_TABLE$com$bmc$arsys$domain$value$DataType()[dataType.ordinal()]) {
		// The switch table maps each constant to its ordinal plus one, so case 3 is the third
		// declared DataType constant and case 17 the seventeenth.
		case 3:
			jdbcType = Types.INTEGER;
			break;
		case 5:
			jdbcType = Types.REAL;
			break;
		case 6:
			jdbcType = Types.VARCHAR;
			break;
		case 8:
			jdbcType = Types.CLOB;
			break;
		case 10:
			jdbcType = Types.INTEGER;
			break;
		case 11:
			jdbcType = Types.TIMESTAMP;
			break;
		case 14:
			jdbcType = Types.DECIMAL;
			break;
		case 15:
			jdbcType = Types.BLOB;
			break;
		case 17:
			jdbcType = Types.DATE;
			break;
		case 18:
			jdbcType = Types.TIME;
			break;
		// Any DataType constant without a case gives Types.OTHER.
		default:
			break;
		}
		return jdbcType;
	}

	/**
	 * Exact, case-sensitive comparison against the type-name fields in the order written; the
	 * first equal field wins, and an unknown name such as lower-case integer gives Types.OTHER. A
	 * null argument throws on the first equals call.
	 */
	@Override
	public int getJDBCType(String sqlType) {
		if (sqlType.equals(arrayTypeName)) {
			return Types.ARRAY;
		}
		if (sqlType.equals(bigintTypeName)) {
			return Types.BIGINT;
		}
		if (sqlType.equals(binaryTypeName)) {
			return Types.BINARY;
		}
		if (sqlType.equals(bitTypeName)) {
			return Types.BIT;
		}
		if (sqlType.equals(blobTypeName)) {
			return Types.BLOB;
		}
		if (sqlType.equals(booleanTypeName)) {
			return Types.BOOLEAN;
		}
		if (sqlType.equals(charTypeName)) {
			return Types.CHAR;
		}
		if (sqlType.equals(clobTypeName)) {
			return Types.CLOB;
		}
		if (sqlType.equals(dateTypeName)) {
			return Types.DATE;
		}
		if (sqlType.equals(decimalTypeName)) {
			return Types.DECIMAL;
		}
		if (sqlType.equals(distinctTypeName)) {
			return Types.DISTINCT;
		}
		if (sqlType.equals(doubleTypeName)) {
			return Types.DOUBLE;
		}
		if (sqlType.equals(floatTypeName)) {
			return Types.FLOAT;
		}
		if (sqlType.equals(integerTypeName)) {
			return Types.INTEGER;
		}
		if (sqlType.equals(javaObjectTypeName)) {
			return Types.JAVA_OBJECT;
		}
		if (sqlType.equals(longVarbinaryTypeName)) {
			return Types.LONGVARBINARY;
		}
		if (sqlType.equals(longVarcharTypeName)) {
			return Types.LONGVARCHAR;
		}
		if (sqlType.equals(nullTypeName)) {
			return Types.NULL;
		}
		if (sqlType.equals(numericTypeName)) {
			return Types.NUMERIC;
		}
		if (sqlType.equals(otherTypeName)) {
			return Types.OTHER;
		}
		if (sqlType.equals(realTypeName)) {
			return Types.REAL;
		}
		if (sqlType.equals(refTypeName)) {
			return Types.REF;
		}
		if (sqlType.equals(smallintTypeName)) {
			return Types.SMALLINT;
		}
		if (sqlType.equals(structTypeName)) {
			return Types.STRUCT;
		}
		if (sqlType.equals(timeTypeName)) {
			return Types.TIME;
		}
		if (sqlType.equals(timestampTypeName)) {
			return Types.TIMESTAMP;
		}
		if (sqlType.equals(tinyintTypeName)) {
			return Types.TINYINT;
		}
		if (sqlType.equals(varbinaryTypeName)) {
			return Types.VARBINARY;
		}
		if (sqlType.equals(varcharTypeName)) {
			return Types.VARCHAR;
		}
		return Types.OTHER;
	}

	/**
	 * returns the type name for a JDBC type defined in java.sql.Types class.
	 * 
	 * @param type
	 * @return String jdbc type name
	 */
	@Override
	public String getTypeName(int type) {
		// Inverse of getJDBCType(String): returns the current field value for the code, so a
		// subclass's renamed type comes back here too; unknown codes yield otherTypeName.
		switch (type) {
		case Types.ARRAY:
			return arrayTypeName;
		case Types.BIGINT:
			return bigintTypeName;
		case Types.BINARY:
			return binaryTypeName;
		case Types.BIT:
			return bitTypeName;
		case Types.BLOB:
			return blobTypeName;
		case Types.BOOLEAN:
			return booleanTypeName;
		case Types.CHAR:
			return charTypeName;
		case Types.CLOB:
			return clobTypeName;
		case Types.DATE:
			return dateTypeName;
		case Types.DECIMAL:
			return decimalTypeName;
		case Types.DISTINCT:
			return distinctTypeName;
		case Types.DOUBLE:
			return doubleTypeName;
		case Types.FLOAT:
			return floatTypeName;
		case Types.INTEGER:
			return integerTypeName;
		case Types.JAVA_OBJECT:
			return javaObjectTypeName;
		case Types.LONGVARBINARY:
			return longVarbinaryTypeName;
		case Types.LONGVARCHAR:
			return longVarcharTypeName;
		case Types.NULL:
			return nullTypeName;
		case Types.NUMERIC:
			return numericTypeName;
		case Types.OTHER:
			return otherTypeName;
		case Types.REAL:
			return realTypeName;
		case Types.REF:
			return refTypeName;
		case Types.SMALLINT:
			return smallintTypeName;
		case Types.STRUCT:
			return structTypeName;
		case Types.TIME:
			return timeTypeName;
		case Types.TIMESTAMP:
			return timestampTypeName;
		case Types.TINYINT:
			return tinyintTypeName;
		case Types.VARBINARY:
			return varbinaryTypeName;
		case Types.VARCHAR:
			return varcharTypeName;
		default:
			return otherTypeName;
		}
	}

	/**
	 * Default concatenation operator, read by buildConcatSQL.
	 */
	@Override
	public String getSQLConcatinationString() {
		return "+";
	}

	/**
	 * Prefix for Unicode string literals; empty by default.
	 * 
	 * @return
	 */
	@Override
	public String getUnicodeStringPrefix() {
		return "";
	}

	@Override
	public String getIndexNameSuffix(int formId) {
		return "";
	}

	@Override
	public String getStringDataTypeSuffix() {
		return "";
	}

	/**
	 * Sets a string value for a CLOB parameter.
	 * 
	 * @param index
	 * @param value
	 * @param preparedStatement
	 * @throws SQLException
	 */
	@Override
	public void setStringForClob(int index, String value,
			PreparedStatement preparedStatement) throws SQLException {
		preparedStatement.setString(index, value);
	}

	/**
	 * Matches the word upper-cased, lower-cased or unchanged; a set holding SELECT matches select
	 * and Select alike. A null word throws.
	 */
	@Override
	public boolean isReservedWord(String word) {
		if (reservedWordSet.contains(word.toUpperCase())
				|| reservedWordSet.contains(word.toLowerCase())
				|| reservedWordSet.contains(word))
			return true;
		return false;
	}

	/**
	 * Tells whether the jdbc type with the given name has a fixed size.
	 * 
	 * @param jdbcTypeName
	 * @return true if the type is of fixed size
	 */
	@Override
	public boolean isFixedSizeType(String jdbcTypeName) {
		// Upper-cases before the lookup, so varchar and VARCHAR are treated alike; with the
		// no-argument constructor the set stays empty and every name gives false.
		return fixedSizeTypeNameSet.contains(jdbcTypeName.toUpperCase());
	}

	@Override
	public String parseDBVersion(String version) throws ARException {
		return version;
	}

	/**
	 * @return the jdbcTemplate
	 */
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	@Override
	public DBConfiguration getDbConfig() {
		return dbConfig;
	}

	/**
	 * @param sqls
	 * @param isCreateViewFailureAnError
	 *            if false then not throw an exception if creating a view
	 *            failed, ignore the result instead.
	 * @throws ARException
	 */
	@Override
	public void executeDDLStatementList(List<String> sqls,
			boolean isCreateViewFailureAnError) throws ARException {
		// A null list is a no-op; statements run in list order and the first one that throws stops
		// the rest.
		if (sqls == null) {
			return;
		}
		for (String sql : sqls) {
			executeDDLStatement(sql, isCreateViewFailureAnError);
		}
	}

	/**
	 * @param sqls
	 * @throws ARException
	 */
	@Override
	public void executeDDLStatementList(List<String> sqls) throws ARException {
		// In this form a failing CREATE VIEW is reported as a warning rather than an error.
		executeDDLStatementList(sqls, false);
	}

	/**
	 * @param sqls
	 */
	@Override
	public void executeDDLStatementListIgnoreErrors(List<String> sqls) {
		executeDDLStatementListIgnoreErrors(sqls, false);
	}

	/**
	 * @param sqls
	 * @param isCreateViewFailureAnError
	 *            passed on to each statement execution; all errors are ignored
	 */
	@Override
	public void executeDDLStatementListIgnoreErrors(List<String> sqls,
			boolean isCreateViewFailureAnError) {
		if (sqls == null) {
			return;
		}
		for (String sql : sqls) {
			try {
				// Every statement runs even after an earlier failure, because each exception is
				// swallowed here.
				executeDDLStatement(sql, isCreateViewFailureAnError);
			} catch (Exception exception) {	}
		}
	}

	// woven: runs through the SqlStatisticsAspect around advice
	@Override
	public void executeDDLStatement(String sql) throws ARException {
		// Builds the join point and runs the body through the statistics aspect's around advice,
		// which wraps it in an ARM DDL transaction when monitoring is on.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, sql);
		executeDDLStatement_aroundBody1$advice(this, sql, joinPoint,
				SqlStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	// woven: runs through the SqlStatisticsAspect around advice
	@Override
	public void executeDDLStatement(String sql, boolean isCreateViewFailureAnError)
			throws ARException {
		// Boxes the flag for the join point's argument list; the advice passes the primitive on
		// unchanged.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, sql,
				Conversions.booleanObject(isCreateViewFailureAnError));
		executeDDLStatement_aroundBody3$advice(this, sql, isCreateViewFailureAnError,
				joinPoint, SqlStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	// woven: monitored by SqlStatisticsAspect as a non-DDL call
	@Override
	public SqlRowSet queryForRowSet(String sql) {
		try {
			// The closure array carries the target, the argument and the join point;
			// monitorNonDDLMethod runs the call, and the statement logic lives in
			// queryForRowSet_aroundBody4.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, sql);
			SqlStatisticsAspect aspect = SqlStatisticsAspect.aspectOf();
			Object[] closureState = new Object[3];
			closureState[0] = this;
			closureState[1] = sql;
			closureState[2] = joinPoint;
			return (SqlRowSet) aspect.monitorNonDDLMethod(((AroundClosure) new SQLHelperImpl$AjcClosure5(closureState))
					.linkClosureAndJoinPoint(69904), this);
		} catch (Throwable undeclared) {
			// rethrow$ lets a checked exception from the body leave this method unchanged even
			// though it is not declared.
			throw rethrow$(undeclared);
		}
	}

    protected void logHealthMonitorData(final HealthMonitorLogger.MONITOR_CALL_EVENT monitorCallEvent)
    {
        // Logs nothing when the thread has no call context; the monitored bodies call this with
        // START before the statement and END in a finally block.
        final CallContext callContext = ThreadLocalStorage.getCallContext();
        if (callContext != null)
            HealthMonitorLogger.logHealthMonitorData(callContext, HealthMonitorLogger.CALL_TYPE.SQL.getDisplayName(),
                    monitorCallEvent);
    }

    // The monitored methods below run their bodies through SqlStatisticsAspect,
    // which records SQL statistics around the call.
    @SuppressWarnings("unchecked")
    protected List<LinkedHashMap<FieldLocator, Value>> queryForEntriesNotPrepared(final SelectSqlBuilder selectSqlBuilder,
            final EntryRowMapper mapper) throws ARException
    {
        try
        {
            // The statement logic is in queryForEntriesNotPrepared_aroundBody6, which runs the
            // builder's SQL as one literal string instead of binding parameters.
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, selectSqlBuilder, mapper);
            final Object[] closureState = new Object[] { this, selectSqlBuilder, mapper, joinPoint };
            return (List<LinkedHashMap<FieldLocator, Value>>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure7(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> queryForEntries(final CallContext fromCallContext, final SelectSqlBuilder selectSqlBuilder,
            final RowMapper<T> rowMapper) throws ARException
    {
        try
        {
            // With more than two arguments the join point takes one array; the body
            // queryForEntries_aroundBody8 runs the builder through a prepared statement creator.
            final Object[] arguments = new Object[] { fromCallContext, selectSqlBuilder, rowMapper };
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, arguments);
            final Object[] closureState = new Object[] { this, fromCallContext, selectSqlBuilder, rowMapper,
                    joinPoint };
            return (List<T>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure9(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    protected List<EntryValueList> queryForEntryValuesFromMultiSchema(final CallContext fromCallContext,
                                    final SelectSqlBuilder selectSqlBuilder,
                                    final RowMapper<EntryValueList> rowMapper, int startEntry,
                                    int maxEntries) throws ARException
    {
        try
        {
            // startEntry and maxEntries are boxed into the join point and closure; the body
            // queryForEntryValuesFromMultiSchema_aroundBody10 runs the builder's prepared query
            // with the given row mapper.
            final Object[] arguments = new Object[] { fromCallContext, selectSqlBuilder, rowMapper, startEntry,
                    maxEntries };
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, arguments);
            final Object[] closureState = new Object[] { this, fromCallContext, selectSqlBuilder, rowMapper,
                    startEntry, maxEntries, joinPoint };
            return (List<EntryValueList>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure11(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    protected List<LinkedHashMap<FieldLocator, Value>> queryForEntries(final CallContext fromCallContext,
            final SelectSqlBuilder selectSqlBuilder, final EntryRowMapper mapper, int startEntry,
            int maxEntries) throws ARException
    {
        try
        {
            // The body queryForEntries_aroundBody12 hands off to the three-argument
            // queryForEntries, so the inner call enters the statistics aspect again.
            final Object[] arguments = new Object[] { fromCallContext, selectSqlBuilder, mapper, startEntry,
                    maxEntries };
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, arguments);
            final Object[] closureState = new Object[] { this, fromCallContext, selectSqlBuilder, mapper,
                    startEntry, maxEntries, joinPoint };
            return (List<LinkedHashMap<FieldLocator, Value>>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure13(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    protected List<LinkedHashMap<QueryFieldLocator, Value>> queryForEntries(final CallContext fromCallContext,
            final SelectSqlBuilder selectSqlBuilder, final MultiFormEntryRowMapper mapper, int startEntry,
            int maxEntries) throws ARException
    {
        try
        {
            // Same pattern with a MultiFormEntryRowMapper, whose rows are keyed by
            // QueryFieldLocator; the body is queryForEntries_aroundBody14.
            final Object[] arguments = new Object[] { fromCallContext, selectSqlBuilder, mapper, startEntry,
                    maxEntries };
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, arguments);
            final Object[] closureState = new Object[] { this, fromCallContext, selectSqlBuilder, mapper,
                    startEntry, maxEntries, joinPoint };
            return (List<LinkedHashMap<QueryFieldLocator, Value>>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure15(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Runs the post select sql commands generated by the given builder.
     * Errors are logged and otherwise ignored.
     * 
     * @param selectSQLBuilder
     */
    public void executePostSelectSQL(SelectSqlBuilder selectSQLBuilder)
    {

        // The builder appends its cleanup statements to the new list, and each one then runs
        // through the monitored executeSQL. A failure is logged as a warning and the loop moves
        // on, so one bad statement never stops the others or reaches the caller.
        final SqlBuilderContext builderContext = new SqlBuilderContext(SQLHelperImpl.this, false);
        List<String> list=null;
        selectSQLBuilder.generatePostSelectSQL(builderContext, list=new ArrayList<String>());
        final LogContext logCtx = ThreadLocalStorage.getLogContext();
       for(String postSQL:list){
           // don't let any clean up error disrupt the user functions
        try
		{
			LOGGER.debug(logCtx, "Running cleanup sql " + postSQL);
			executeSQL(postSQL);
		} 
        catch (Throwable t)
		{
			LOGGER.warn(null, "Error during post SELECT sql command", t);
		}
       }
    }

    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> queryForList(final String sql)
    {
        try
        {
            // Plain string query whose rows come back as column-name maps; the body
            // queryForList_aroundBody16 skips statistics when no ServerStatisticsManager is set.
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, sql);
            final Object[] closureState = new Object[] { this, sql, joinPoint };
            return (List<Map<String, Object>>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure17(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T queryForObject(String sql, Class<T> requiredType, Object[] args) throws ARException
    {
        try
        {
            // The body returns null when the query finds no row, instead of passing Spring's
            // EmptyResultDataAccessException on.
            final Object[] arguments = new Object[] { sql, requiredType, args };
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, arguments);
            final Object[] closureState = new Object[] { this, sql, requiredType, args, joinPoint };
            return (T) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure21(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> queryForList(String sql, Class<T> requiredType, Object[] args) throws ARException
    {
        try
        {
            // args bind the placeholders in order; failures go to translateSQLException in
            // queryForList_aroundBody22.
            final Object[] arguments = new Object[] { sql, requiredType, args };
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, arguments);
            final Object[] closureState = new Object[] { this, sql, requiredType, args, joinPoint };
            return (List<T>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure23(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> queryForList(final CallContext fromCallContext,
            final SelectSqlBuilder selectSqlBuilder, final String groupByStr, final List<Column> sortedColumnCollection,
            final Column groupByDistinctCol) 
    {
        try
        {
            // The body builds a StatisticRowMapper from the sorted columns and the statistic
            // column and runs the builder's prepared statement with it.
            final Object[] arguments = new Object[] { fromCallContext, selectSqlBuilder, groupByStr,
                    sortedColumnCollection, groupByDistinctCol };
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, arguments);
            final Object[] closureState = new Object[] { this, fromCallContext, selectSqlBuilder, groupByStr,
                    sortedColumnCollection, groupByDistinctCol, joinPoint };
            return (List<Map<String, Object>>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure19(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public int queryForInt(final String sql) throws ARException
    {
        try
        {
            // Conversions.intValue unboxes the advice result; the body returns 0 when the query
            // yields a null value.
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, sql);
            final Object[] closureState = new Object[] { this, sql, joinPoint };
            return Conversions.intValue(SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure25(closureState).linkClosureAndJoinPoint(69904), this));
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public int queryForInt(final SelectSqlBuilder sqlBuilder) throws ARException
    {
        try
        {
            // The body reads the first column of the first row through IntListRowMapper; an empty
            // result gives 0.
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, sqlBuilder);
            final Object[] closureState = new Object[] { this, sqlBuilder, joinPoint };
            return Conversions.intValue(SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure27(closureState).linkClosureAndJoinPoint(69904), this));
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public String buildConvertFunctionSQL(int internalDatatype, int internalLength, Column fieldcolumn)
    {
        // Default is no conversion: the column name comes back as it is, whatever the type
        // arguments.
        return fieldcolumn.getName();
    }

    @Override
    public abstract String buildRenameViewSQL(String oldViewName, String newViewName);
    
    @Override
    public abstract List<Field> getListViewFields(String schemaName)throws ARException;
    
    @Override
    public abstract Map<String, String> getExtFieldDataTypes(String schemaName)throws ARException;

    @Override
    public abstract String buildIsNullFunctionSQL(String expr, String replacementValue);

    @Override
    public abstract int getMaxSqlVarCharSize();
    
    @Override
    public abstract List<HashMap<String, Value>> getGroupBySQLQuery(int maxRetrieve, String sqlQuery,
            EntryRepository entrepo, CallContext fromCallContext) throws ARException;

    /**
     * Shared by the executeSQL body and executeSqlForgivingViewErrors. Non-trigger SQL runs as a
     * prepared statement with ARPreparedStatementCallback; trigger definitions go through a plain
     * Statement. The long-running record opens just before the call and closes in finally with the
     * elapsed time, so serverStatisticsManager must be set. Exceptions are not translated here.
     */
    private void execute(String sql)
    {
        long sqlDuration = 0l;
        long sqlStarted = 0l;

        try
        {
    		logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);    	
            // needToPrepareStatement is false only for CREATE TRIGGER and CREATE OR REPLACE
            // TRIGGER, in any letter case.
            if (needToPrepareStatement(sql))
            {

                // The callback receives this helper; the creator comes from
                // getPreparedStatementCreator, which a subclass may override.
                final ARPreparedStatementCallback pscb = new ARPreparedStatementCallback(this);
                final SqlPreparedStatementCreator pstmtCreator = getPreparedStatementCreator(sql);

                sqlStarted = System.currentTimeMillis();
                serverStatisticsManager.openLongRunningSQL(sql, sqlStarted);
                jdbcTemplate.execute(pstmtCreator, pscb);
            }
            else
            {
                sqlStarted = System.currentTimeMillis();
                serverStatisticsManager.openLongRunningSQL(sql, sqlStarted);
                jdbcTemplate.execute(sql);
            }
        }
        finally
        {
            final long end = System.currentTimeMillis();
            sqlDuration += end - sqlStarted;
            logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
            serverStatisticsManager.closeLongRunningSQL(sqlDuration);
        }
    }

    @Override
    public void executeSQL(String sql) throws ARException
    {
        try
        {
            // The body executeSQL_aroundBody28 adds savepoint handling and the view-error rules
            // around execute.
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, sql);
            final Object[] closureState = new Object[] { this, sql, joinPoint };
            SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure29(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public void executeSqlForgivingViewErrors(String sql) throws ARException
    {
        try
        {
            execute(sql);
        }
        catch (Exception e)
        {
            // A failed CREATE VIEW is logged as a warning and a failed DROP VIEW is ignored. Other
            // errors go to translateSQLException at ERROR level with SQL log type. This
            // method calls execute directly, so it bypasses the statistics aspect that executeSQL
            // goes through.
            final String uCaseSQL = sql.toUpperCase();
            if (uCaseSQL.startsWith("CREATE VIEW") || uCaseSQL.startsWith("CREATE OR REPLACE VIEW"))
            {
                ExceptionUtil.handleException(e, Integer.valueOf(69), "SQL Execution Failed: " + e.getMessage(),
                        LogLevel.WARN, LogType.SQL, ThreadLocalStorage.getLogContext());
            }
            else if (!uCaseSQL.startsWith("DROP VIEW"))
            {
                ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL,
                        ThreadLocalStorage.getLogContext());
            }
        }
    }

    @Override
    public int executeSQL(PreparedStatmentSqlBuilder sqlBuilder) throws ARException
    {
        try
        {
            // After a failure the body regenerates the SQL only to classify it as a view statement
            // and, for insert builders, to look up the schema name for the error.
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, sqlBuilder);
            final Object[] closureState = new Object[] { this, sqlBuilder, joinPoint };
            return Conversions.intValue(SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure31(closureState).linkClosureAndJoinPoint(69904), this));
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

	// Helper method to get the schema name from a table name of the form "T<schemaId>".
	private String getSchemaNameFromTableName(PreparedStatmentSqlBuilder sqlBuilder) {
		// Takes the table name minus its first character as the schema id, so T57 gives 57, and
		// reads arschema.name through getListResults limited to one row. The first value of the
		// first row is returned. A null table name or an empty result leaves null; any exception,
		// including a builder that is not an AbstractInsertSqlBuilder, is logged and also gives
		// null.
		String schemaName = null;
		try {
			AbstractInsertSqlBuilder abstractInsertSqlBuilder = (AbstractInsertSqlBuilder) sqlBuilder;
			String tableName = abstractInsertSqlBuilder.getTableName();
			if (tableName != null) {
				final String schemaId = tableName.substring(1);

				final String schemaNameQuery = " Select name from arschema where schemaId= " + schemaId;
				List<HashMap<String, Value>> list = getListResults(schemaNameQuery, 1, null);

				Map<String, Value> map = null;
				if (list != null && !list.isEmpty()) {
					map = list.get(0);
				}
				if (map != null && !map.isEmpty()) {
					// Each row map is a LinkedHashMap in select-list order, so its first entry is
					// the name column.
					Value value = map.entrySet().stream().findFirst().get().getValue();
					if (value != null) {
						schemaName = value.getStringValue();
					}
				}
			}
		} catch (Exception ex) {
		LOGGER.error(ThreadLocalStorage.getLogContext(), "Error while getting schema name from Table Name");
		}
		return schemaName;
	}

    @Override
    public void executePreparedBatchUpsert(UpsertSqlBuilder upsertSqlBuilder) throws ARException {
        try {
            // Uses monitorNonDDLBatchMethod; the body executePreparedBatchUpsert_aroundBody32
            // sends all rows in one JdbcTemplate.batchUpdate and records the summed update count.
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, upsertSqlBuilder);
            final Object[] closureState = new Object[] { this, upsertSqlBuilder, joinPoint };
            SqlStatisticsAspect.aspectOf().monitorNonDDLBatchMethod(
                    new SQLHelperImpl$AjcClosure33(closureState).linkClosureAndJoinPoint(69904), this);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public void executePreparedBatchUpsert(
            final PreparedStatmentSqlBuilder sqlBuilder) throws ARException {
        try {
            // Same batch path for a generic prepared-statement builder;
            // executeBatchedPreparedStatements calls this overload for each queued builder.
            JoinPoint point = Factory.makeJP(ajc$tjp_17, this, this, sqlBuilder);
            SqlStatisticsAspect aspect = SqlStatisticsAspect.aspectOf();
            Object[] os = new Object[3];
            os[0] = this;
            os[1] = sqlBuilder;
            os[2] = point;
            aspect.monitorNonDDLBatchMethod(((AroundClosure) new SQLHelperImpl$AjcClosure35(os))
                    .linkClosureAndJoinPoint(69904), this);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public int executePreparedStatement(final UpsertSqlBuilder sqlBuilder)throws ARException
    {
        try {
            // The body executePreparedStatement_aroundBody36 creates a fresh callback and calls
            // the protected overload below, which holds the row-count checks.
            JoinPoint point = Factory.makeJP(ajc$tjp_18, this, this, sqlBuilder);
            SqlStatisticsAspect aspect = SqlStatisticsAspect.aspectOf();
            Object[] os = new Object[3];
            os[0] = this;
            os[1] = sqlBuilder;
            os[2] = point;
            return Conversions.intValue(aspect.monitorNonDDLBatchMethod(((AroundClosure) new SQLHelperImpl$AjcClosure37(os))
                    .linkClosureAndJoinPoint(69904), this));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Runs one upsert through ARBatchedPreparedStatementCreator and the given callback and returns
     * the callback's update count. Zero updated rows is an error: code 302 by default, 309 when a
     * timestamp-guarded update finds its row still present, and none when a missing attachment row
     * could be inserted instead. Every exception, including the ARException thrown here, goes
     * through translateSQLException at ERROR level; finally closes the statistics record.
     */
    protected int executePreparedStatement(final UpsertSqlBuilder sqlBuilder,
            final ARPreparedStatementCallback preparedStatementCallback) throws ARException
    {
        int numUpdates = 0;
        final LogContext logContext = ThreadLocalStorage.getLogContext();
        long startTime = 0;
        try
        {
            ARBatchedPreparedStatementCreator preparedStatementCreator =
                    new ARBatchedPreparedStatementCreator(sqlBuilder, this);
            startTime = System.currentTimeMillis();
            logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
            jdbcTemplate.execute(preparedStatementCreator, preparedStatementCallback);
            numUpdates = preparedStatementCallback.getNumUpdates();
            if (numUpdates <= 0)
            {
                // Example: an update with a timestamp criterion that changes 0 rows while the
                // select still finds 1 row ends with 309; if the select finds 0 rows the code
                // stays 302.
                int errorCode = 302;
                if ((sqlBuilder instanceof UpdateSqlBuilder))
                {
                    UpdateSqlBuilder updateSqlBuilder = (UpdateSqlBuilder)sqlBuilder;
                    if (updateSqlBuilder.hasTimestampCriteria())
                    {
                        // The entry still exists, so it was changed by someone else since it was read
                        List<Map<String, Object>> list =
                                this.jdbcTemplate.queryForList(updateSqlBuilder.generateSelectSQLForUpdatedEntry());
                        if (list.size() == 1) {
                            errorCode = 309;
                        }
                    }
                    else if (updateSqlBuilder.isMissingAttachmentCandidate())
                    {
                        // When the update found no attachment row, the paired insert creates it;
                        // errorCode 0 suppresses the exception, yet the method still returns the
                        // update's count of 0.
                        InsertSqlBuilder insertSqlBuilder = updateSqlBuilder.getInsertSqlBuilder();
                        if (insertSqlBuilder != null)
                        {
                            executePreparedStatement(insertSqlBuilder);
                            errorCode = 0;
                        }
                    }
                }
                if (errorCode != 0) {
                    throw new ARException(2, errorCode);
                }
            }
        }
        catch (Exception e) {
            ExceptionUtil.translateSQLException(e, this.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
        }
        finally
        {
            long endTime = System.currentTimeMillis();
            long sqlDuration = endTime - startTime;

            logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
            this.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
        }

        return numUpdates;
    }

    /**
     * Runs three groups in order: the upsert list, the per-form map, then the deletes. Builders
     * holding more than one entry go as JDBC batches on a connection with auto-commit off;
     * single-entry builders take the monitored executePreparedStatement. With errorsToIgnore null
     * any failure propagates; otherwise ignorable ARExceptions are skipped, and a failed batch is
     * rolled back to its savepoint and replayed row by row.
     */
    @Override
    public void executeUpsertBatchSQL(final List<UpsertSqlBuilder> sqlUpsertBuildersList,
            final Map<String, UpsertSqlBuilder> specificSqlUpsertBuildersMap,
            final List<DeleteSqlBuilder> deleteSqlBuildersList,
            final List<Integer> errorsToIgnore) throws ARException
    {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        Connection connection = null;
        try
        {
            if ((sqlUpsertBuildersList != null) && (!sqlUpsertBuildersList.isEmpty()))
            {
                for (UpsertSqlBuilder sqlBuilder : sqlUpsertBuildersList)
                {
                    if (sqlBuilder.getEntriesCounter() > 1)
                    {
                        // A connection is fetched for each multi-entry builder in the list; the
                        // map section reuses the last one and the delete batch receives it.
                        connection = DataSourceUtils.getConnection(this.dataSource);
                        connection.setAutoCommit(false);

                        // createSavePoint returns null by default, so rollback and release only
                        // act in subclasses that override these hooks.
                        Savepoint svPt = createSavePoint();
                        try
                        {
                            executePreparedStatementBatch(logContext, connection, sqlBuilder, true);
                        }
                        catch (Exception ex)
                        {
                            // Without an ignore list the batch error goes straight to the caller.
                            if (errorsToIgnore == null)
                            {
                                throw ex;
                            }
                            try
                            {
                                // A raw SQLException is translated first; if translation returns
                                // without throwing, the loop continues with the next builder,
                                // while a resulting ARException falls to the catch below.
                                if (ex instanceof SQLException) {
                                    ExceptionUtil.translateSQLException(ex, this.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
                                    continue;
                                }
                                throw ex;
                            } catch (ARException e) {
                                // On an ignorable error the batch is undone and the rows are run one by one
                                if (ExceptionUtil.isExceptionIgnorable(e, errorsToIgnore)) {
                                    rollBackToSavePoint(svPt);
                                    executePreparedStatementWithIgnoringErrors(logContext, connection, sqlBuilder, errorsToIgnore);
                                }
                                else
                                {
                                    throw e;
                                }
                            }
                        }
                        finally
                        {
                            releaseSavePoint(svPt);
                        }
                    }
                    else {
                        try
                        {
                            executePreparedStatement(sqlBuilder);
                        }
                        catch (ARException ex)
                        {
                            // Single-entry builders have no savepoint: an ignorable error is
                            // simply dropped and the next builder runs.
                            if ((errorsToIgnore == null) || (!ExceptionUtil.isExceptionIgnorable(ex, errorsToIgnore)))
                            {
                                throw ex;
                            }
                        }
                    }
                }
            }

            if (specificSqlUpsertBuildersMap != null)
            {
                Set<String> fromNames = specificSqlUpsertBuildersMap.keySet();
                for (String formName : fromNames)
                {
                    UpsertSqlBuilder sqlBuilder = specificSqlUpsertBuildersMap.get(formName);
                    // Map entries get no ignore handling, so any failure here propagates.
                    if (sqlBuilder.getEntriesCounter() > 1)
                    {
                        if (connection == null)
                        {
                            connection = DataSourceUtils.getConnection(this.dataSource);
                            connection.setAutoCommit(false);
                        }
                        executePreparedStatementBatch(logContext, connection, sqlBuilder, true);
                    } else {
                        executePreparedStatement(sqlBuilder);
                    }
                }
            }
            if ((deleteSqlBuildersList != null) && (!deleteSqlBuildersList.isEmpty()))
            {
                // connection may still be null here, in which case executeDeleteBatchSQL opens its
                // own and closes it.
                executeDeleteBatchSQL(connection, deleteSqlBuildersList);
            }
        }
        catch (SQLException sqle)
        {
            ExceptionUtil.translateSQLException(sqle, this.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
        }
        finally
        {
            closeConnection(connection);
        }
    }

    /**
     * Replays a batch builder's rows one at a time on the given connection, each under its own
     * savepoint. A row whose failure translates into an ignorable ARException is rolled back and
     * skipped; any other error propagates and ends the replay. Binding matches
     * executePreparedStatementBatch: value columns first, then the WHERE values stored for that
     * row's number.
     */
    private void executePreparedStatementWithIgnoringErrors(final LogContext logContext,
            final Connection connection,
            final UpsertSqlBuilder sqlBuilder,
            final List<Integer> errorsToIgnore) throws SQLException, ARException
    {
        PreparedStatement preparedStatement = null;
        try
        {
            LOGGER.debug(logContext, "Start Prepared Statement with ignoring errors");

            PrepareStatementItems prepareStatementItems = sqlBuilder.generatePrepareStatementItems(
                    new SqlBuilderContext(this, false));
            String sql = prepareStatementItems.getSql();

            preparedStatement = connection.prepareStatement(sql);
            List<String> columnsNames = prepareStatementItems.getColumnsNames();
            List<Map<String, Operand>> valuesList = prepareStatementItems.getValuesList();

            // queryNum counts rows from 1; the where-clause map is keyed by that number as a
            // string, for example "2" for the second row.
            int queryNum = 1;
            for (Map<String, Operand> values : valuesList)
            {
                Iterator<String> columnNamesIterator = columnsNames.iterator();

                int index = 0;
                while (columnNamesIterator.hasNext())
                {
                    index++;
                    String columnName = columnNamesIterator.next();
                    Operand operand = values.get(columnName);
                    // A column absent from this row's map binds SQL NULL through NullOperand, so
                    // every row binds as many parameters as there are columns.
                    if (operand == null) {
                        operand = new NullOperand();
                    }
                    preparedStatement.setObject(index, operand.getValue());
                }

                Map<String, List<Operand>> whereClauseValuesList = prepareStatementItems.getWhereClauseValuesMap();
                String key = String.valueOf(queryNum);
                List<Operand> whereClauseValues = whereClauseValuesList.get(key);
                if (whereClauseValues != null)
                {
                    for (Operand whereOperand : whereClauseValues) {
                        // WHERE parameters continue after the value columns: with three columns
                        // the first WHERE value binds at index 4.
                        index++;
                        if (whereOperand == null) {
                            whereOperand = new NullOperand();
                        }
                        preparedStatement.setObject(index, whereOperand.getValue());
                    }
                }

                Savepoint svPt = createSavePoint();
                try
                {
                    preparedStatement.executeUpdate();
                }
                catch (SQLException ex)
                {
                    try
                    {
                        ExceptionUtil.translateSQLException(ex, this.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
                    }
                    catch (ARException e)
                    {
                        if (ExceptionUtil.isExceptionIgnorable(e, errorsToIgnore)) {
                            rollBackToSavePoint(svPt);
                        } else {
                            throw e;
                        }
                    }
                }
                finally
                {
                    releaseSavePoint(svPt);
                }
                queryNum++;
            }
            LOGGER.debug(logContext, "Prepared Statement executed with ignoring errors");
        }
        finally
        {
            closePreparedStatement(preparedStatement);
        }
    }

    @Override
    public void executeDeleteBatchSQL(final Connection connection,
            final List<DeleteSqlBuilder> deleteSqlBuildersList) throws ARException
    {
        // Defaults errorIfNoneDeleted to true, so a batch that removes no row at all fails.
        executeDeleteBatchSQL(connection, deleteSqlBuildersList, true);
    }

    /**
     * Runs each delete builder's statement separately, on the given connection or on one it opens
     * with auto-commit off and closes itself. Each statement gets its own START/END health events
     * and statistics record. deletedCount counts statements run, not rows; the no-rows check spans
     * the whole list, so one deleted row anywhere is enough. That ARException is not caught by the
     * SQLException handler and reaches the caller unchanged.
     */
    @Override
    public void executeDeleteBatchSQL(final Connection connection,
            final List<DeleteSqlBuilder> deleteSqlBuildersList,
            final boolean errorIfNoneDeleted) throws ARException
    {
        PreparedStatement deleteStatement = null;
        LogContext logContext = ThreadLocalStorage.getLogContext();
        CallContext callContext = ThreadLocalStorage.getCallContext();
        Connection cn = connection;
        boolean closeConnection = false;

        int deletedCount = 0;
        Boolean atLeastOneRowGotDeleted = false;
        try
        {
            if ((deleteSqlBuildersList != null) && (!deleteSqlBuildersList.isEmpty()))
            {
                if (cn == null)
                {
                    cn = DataSourceUtils.getConnection(this.dataSource);
                    cn.setAutoCommit(false);
                    closeConnection = true;
                }
                LOGGER.debug(logContext, "Start batching SQL for delete");
                for (DeleteSqlBuilder deleteSqlBuilder : deleteSqlBuildersList)
                {
                    long startTime = 0;
                    try
                    {
                        deleteStatement = deleteSqlBuilder.buildPreparedStatement(callContext, cn);
                        startTime = System.currentTimeMillis();

                        logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
                        int deletedRows = deleteStatement.executeUpdate();
                        if (deletedRows > 0) {
                            atLeastOneRowGotDeleted = true;
                        }
                    }
                    finally
                    {
                        // Closed before the next builder creates its statement, since
                        // deleteStatement is reused across iterations.
                        closePreparedStatement(deleteStatement);
                        long endTime = System.currentTimeMillis();
                        long sqlDuration = endTime - startTime;
                        logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
                        this.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
                    }
                    deletedCount++;
                }
                if (LOGGER.isDebugEnabled(logContext)) {
                    LOGGER.debug(logContext, deletedCount + " delete SQL commands were executed");
                }
                if ((errorIfNoneDeleted) && (!atLeastOneRowGotDeleted)) {
                    throw new ARException(2, 302);
                }
            }
        }
        catch (SQLException sqle)
        {
            ExceptionUtil.translateSQLException(sqle, this.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
        }
        finally
        {
            if (closeConnection) {
                closeConnection(cn);
            }
        }
    }

    /**
     * Binds every row of the builder onto one prepared statement and sends them in batches of at
     * most 100. numberOfEntries starts at 1 and is checked before a row is bound, so the batch is
     * flushed once 100 rows are pending; 250 rows go as 100, 100 and 50. numberOfEntries never
     * drops below 1, so the final executeBatch always runs. The statement closes in finally; the
     * connection stays open for the caller.
     */
    private void executePreparedStatementBatch(final LogContext logContext,
            final Connection connection,
            final UpsertSqlBuilder sqlBuilder,
            final boolean print) throws SQLException, ARException
    {
        PreparedStatement preparedStatement = null;
        StringBuilder stringBuilder = null;
        try
        {
            LOGGER.debug(logContext, "Start Prepared Statement in Batch");

            PrepareStatementItems prepareStatementItems = sqlBuilder.generatePrepareStatementItems(
                    new SqlBuilderContext(this, false));
            String sql = prepareStatementItems.getSql();

            preparedStatement = connection.prepareStatement(sql);
            List<String> columnNames = prepareStatementItems.getColumnsNames();
            List<Map<String, Operand>> valuesList = prepareStatementItems.getValuesList();

            int queryNum = 1;
            int numberOfEntries = 1;
            for (Map<String, Operand> values : valuesList)
            {
                Iterator<String> columNamesIterator = columnNames.iterator();
                stringBuilder = new StringBuilder("[");

                // Flush the batch every 100 entries
                if (numberOfEntries > 100)
                {
                    int[] updateCount = preparedStatement.executeBatch();
                    if (LOGGER.isDebugEnabled(logContext)) {
                        LOGGER.debug(logContext, updateCount.length + " Records were updated");
                    }
                    numberOfEntries = 1;
                }

                int index = 0;
                while (columNamesIterator.hasNext())
                {
                    index++;
                    String columnName = columNamesIterator.next();
                    Operand operand = values.get(columnName);
                    if (operand == null) {
                        operand = new NullOperand();
                    }
                    preparedStatement.setObject(index, operand.getValue());
                    stringBuilder.append(" ").append(operand.toString()).append(",");
                }

                Map<String, List<Operand>> whereClauseValuesList = prepareStatementItems.getWhereClauseValuesMap();
                String key = String.valueOf(queryNum);
                List<Operand> whereClauseValues = whereClauseValuesList.get(key);
                if (whereClauseValues != null)
                {
                    for (Operand whereOperand : whereClauseValues)
                    {
                        index++;
                        if (whereOperand == null) {
                            whereOperand = new NullOperand();
                        }
                        preparedStatement.setObject(index, whereOperand.getValue());
                        stringBuilder.append(" ").append(whereOperand.toString()).append(",");
                    }
                }

                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                stringBuilder.append("]");

                preparedStatement.addBatch();
                queryNum++;
                numberOfEntries++;
            }

            if (numberOfEntries > 0)
            {
                int[] updateCount = preparedStatement.executeBatch();
                if (LOGGER.isDebugEnabled(logContext)) {
                    LOGGER.debug(logContext, updateCount.length + " Records were updated");
                }

            }

            LOGGER.debug(logContext, "Batching Prepared Statement executed");
        }
        finally
        {
            closePreparedStatement(preparedStatement);
        }
    }

    /**
     * Sets per-database connection options before the pool hands out connections: SQL Server
     * string parameter encoding, the Oracle cached buffer size, and the custom ARDB options as
     * session statements. Nothing happens without a data source or a server DB type. The
     * statements become the pool's connection init SQLs only when at least one was built and the
     * real data source is a BasicDataSource, replacing any list already there.
     */
    protected void applyCustomDBOptions()
    {
        if (this.dataSource == null) {
            return;
        }

        String serverDbType = DBConfigurationHelper.getServerDbType();
        if ((serverDbType == null) || (serverDbType.isEmpty())) {
            return;
        }
        List<String> sql = new ArrayList<>();

        if (serverDbType.equals(CustomARDBConfigTag.DB_SQL_SERVER.getTag()))
        {
            // Every SQL Server helper except UnicodeSQLServerSQLHelper sends string parameters as
            // non-Unicode.
            if (((this.realDataSource instanceof BasicDataSource)) && (!(this instanceof UnicodeSQLServerSQLHelper)))
            {

                ((BasicDataSource)this.realDataSource).addConnectionProperty("sendStringParametersAsUnicode", "false");
            }
        }
        if (serverDbType.equals(CustomARDBConfigTag.DB_ORACLE.getTag()))
        {
            // The configured size is passed to the driver as a string connection property.
            int maxCachedBufferSize = this.configuration.getInt(ServerConfigKey.OracleMaxCachedBufferSize);

            ((BasicDataSource)this.realDataSource).addConnectionProperty(
                    "oracle.jdbc.maxCachedBufferSize", "" + maxCachedBufferSize);
        }

        String ardbCfg = this.configuration.getString(ArdbConfigKey.ARDB_CONF);
        Map<String, CustomARDBConfiguration> customConfigMap =
                CustomARDBConfiguration.prepareCustomDBConfig(serverDbType, ardbCfg);
        if (customConfigMap != null)
        {
            // Only the entry keyed by this server's DB type is read from the map.
            CustomARDBConfiguration customConfig = customConfigMap.get(serverDbType);
            if (customConfig != null)
            {
                // Turn the configured DB options into session statements run on each new connection
                Map<String, String> dbOptions = customConfig.getDBOptions();
                Iterator<Map.Entry<String, String>> iterator = dbOptions.entrySet().iterator();
                while (iterator.hasNext())
                {
                    Map.Entry<String, String> mapEntry = iterator.next();
                    String param = mapEntry.getKey();
                    String value = mapEntry.getValue();
                    // Example: option OPT with value 1 becomes ALTER SESSION SET OPT=1 on Oracle
                    // and SET OPT 1 on SQL Server; other DB types add nothing.
                    if (serverDbType.equals(CustomARDBConfigTag.DB_ORACLE.getTag())) {
                        sql.add("ALTER SESSION SET " + param + "=" + value);
                    } else if (serverDbType.equals(CustomARDBConfigTag.DB_SQL_SERVER.getTag())) {
                        sql.add("SET " + param + " " + value);
                    }
                }
            }
        }
        if ((sql.size() > 0) && ((this.realDataSource instanceof BasicDataSource)))
        {
            BasicDataSource bDs = (BasicDataSource)this.realDataSource;
            bDs.setConnectionInitSqls(sql);
        }
    }

	
	/**
	 * Runs the SQL through the monitored queryForRowSet and converts up to maxRetrieve rows, 0
	 * meaning no limit. A given value first receives the total row count as an INTEGER, regardless
	 * of the limit: with 5 rows and maxRetrieve 2, two maps come back and value holds 5. Errors
	 * are translated at ERROR level; if translation returns, the rows collected so far are
	 * returned.
	 */
	@Override
	public List<HashMap<String, Value>> getListResults(String sql, int maxRetrieve, Value value)
			throws ARException {
        List<HashMap<String, Value>> results = new ArrayList<HashMap<String, Value>>();
        try {
            SqlRowSet rs = queryForRowSet(sql);
            if (rs != null) {
                if (value != null) {
                    value.setValue(getNumberOfMatches(rs));
                    value.setDataType(DataType.INTEGER);
                }
                SqlRowSetMetaData rsmd = rs.getMetaData();
                String colLocators[] = getSqlResultSetColumnLocators(rsmd);
                int count = 0;
                // The do-while starts on the first row and stops once next() moves past the last,
                // so an empty row set yields an empty list.
                if (rs.first()) {
                    do {
                        if (count >= maxRetrieve && maxRetrieve != 0) {
                            return results;
                        }
                        Map<String, Value> row = convertResults(rs, colLocators, rsmd);
                        results.add((HashMap<String, Value>)row);
                        count++;
                        rs.next();
                    } while (!rs.isAfterLast());
                }
            }
        } catch (Exception e) {
        	ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
        			ThreadLocalStorage.getLogContext());
        }
        return results;
    }

	@Override
	public LinkedHashMap<FieldLocator, Value> getRowEntry(SelectSqlBuilder selectSqlBuilder, Form form,
			Set<Integer> fieldIds) throws ARException {
		return getRowEntry(null, selectSqlBuilder, form, fieldIds, false);
	}

	@Override
	public LinkedHashMap<FieldLocator, Value> getRowEntry(SelectSqlBuilder selectSqlBuilder, Form form,
			Set<Integer> fieldIds, boolean loadAttachmentContent) throws ARException {
		return getRowEntry(null, selectSqlBuilder, form, fieldIds, loadAttachmentContent);
	}

	@Override
	public LinkedHashMap<FieldLocator, Value> getRowEntry(CallContext context, SelectSqlBuilder selectSqlBuilder, 
			Form form, Set<Integer> fieldIds) throws ARException {
		return getRowEntry(context, selectSqlBuilder, form, fieldIds, false);
	}

	/**
	 * Keeps only the first mapped row and returns null when there is none. The other getRowEntry
	 * overloads land here with a null context and, unless they pass it, without attachment
	 * content.
	 */
	@Override
	public LinkedHashMap<FieldLocator, Value> getRowEntry(CallContext context, SelectSqlBuilder selectSqlBuilder, 
			Form form, Set<Integer> fieldIds, boolean loadAttachmentContent) throws ARException {
		LinkedHashMap<FieldLocator, Value> results = null;
		EntryRowMapper entryRowMapper = new EntryRowMapper(this, form, fieldIds);
		entryRowMapper.setLoadAttachmentContent(loadAttachmentContent);
		try {
			List<LinkedHashMap<FieldLocator, Value>> list = queryForEntries(context, selectSqlBuilder, entryRowMapper);
			if (!list.isEmpty()) {
				results = list.get(0);
			}
		} catch (Exception e) {
			ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
					ThreadLocalStorage.getLogContext());
		}
		return results;
	}

	@Override
	public QueryResult<LinkedHashMap<FieldLocator, Value>> getAllEntryResultSet(
			CallContext context, SelectSqlBuilder selectSqlBuilder, Form form,
			Set<Integer> fieldIds) throws ARException {
		
		List<LinkedHashMap<FieldLocator, Value>> rowsList = null;
		Value numMatches = null;
		LogContext logContext = ThreadLocalStorage.getLogContext();

		try {
			LOGGER.debug(logContext, "Executing Sql query");
            // Maps every returned row with EntryRowMapper and pairs them with the mapper's match
            // count; after a translated failure both can be null in the result.
            EntryRowMapper entryRowMapper = new EntryRowMapper(this, form, fieldIds);
            rowsList = queryForEntries(context, selectSqlBuilder, entryRowMapper);
            numMatches = entryRowMapper.getNumMatches();
		} catch (Exception e) {
			ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
					ThreadLocalStorage.getLogContext());
		}
		LOGGER.debug(logContext, "Done transforming SQL resultset, Returning results of the Sql Query");
		return new QueryResult<LinkedHashMap<FieldLocator, Value>>(rowsList, numMatches);
	}

	@Override
	public List<LinkedHashMap<FieldLocator, Value>> getAllEntriesWithAttachments(
			CallContext context, SelectSqlBuilder selectSqlBuilder, Form form,
			Set<Integer> fieldIds) throws ARException {
		
		List<LinkedHashMap<FieldLocator, Value>> rowsList = null;
		try {
            // Same as getAllEntryResultSet but with attachment content loaded and no match count.
            EntryRowMapper entryRowMapper = new EntryRowMapper(this, form, fieldIds);
            entryRowMapper.setLoadAttachmentContent(true);
            rowsList = queryForEntries(
            		context, selectSqlBuilder, entryRowMapper);
		} catch (Exception e) {
			ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
					ThreadLocalStorage.getLogContext());
		}
		return rowsList;
	}

	@Override
	public QueryResult<LinkedHashMap<FieldLocator, Value>> getEntryResultSubSet(CallContext context,
			SelectSqlBuilder selectSqlBuilder, Form form,
			Set<Integer> fieldIds, int startEntry, int maxEntries)
			throws ARException {
		return getEntryResultSubSetWithAttachmentOption(
				context, selectSqlBuilder, form, fieldIds, startEntry, maxEntries, false);
	}

	@Override
	public QueryResult getEntryResultSubSetWithAttachment(
			CallContext context, SelectSqlBuilder selectSqlBuilder,
			Form form, Set<Integer> fieldIds, int startEntry, int maxEntries)
			throws ARException {
		return getEntryResultSubSetWithAttachmentOption(
				context, selectSqlBuilder, form, fieldIds, startEntry, maxEntries, true);
	}

	private QueryResult<LinkedHashMap<FieldLocator, Value>> getEntryResultSubSetWithAttachmentOption(
			CallContext context, SelectSqlBuilder selectSqlBuilder, Form form,
			Set<Integer> fieldIds, int startEntry, int maxEntries, boolean loadAttachment)
			throws ARException {
		
		List<LinkedHashMap<FieldLocator, Value>> rowsList = null;
		Value numMatches = null;
		try {
			// Shared by both getEntryResultSubSet variants, which differ only in the attachment
			// flag; the paging values go to the five-argument queryForEntries.
			EntryRowMapper entryRowMapper = new EntryRowMapper(this, form, fieldIds);
			entryRowMapper.setLoadAttachmentContent(loadAttachment);
			rowsList = queryForEntries(context, selectSqlBuilder, entryRowMapper, startEntry, maxEntries);
			numMatches = entryRowMapper.getNumMatches();
		} catch (Exception e) {
			ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
					ThreadLocalStorage.getLogContext());
		}
		return new QueryResult<LinkedHashMap<FieldLocator, Value>>(rowsList, numMatches);
	}

	@Override
	public QueryResult<EntryValueList> getListValuesFromEntries(
			CallContext context, SelectSqlBuilder selectSqlBuilder, Form form,
			List<ArithmeticOrRelationalOperand> selectionList)
			throws ARException {
		
		List<EntryValueList> entryValues = null;
        Value numMatches = null;
        try {
            // The selection list decides which values EntryValueListRowMapper takes from each row;
            // its match count is read after the query has run.
            EntryValueListRowMapper entryValueRowMapper = new EntryValueListRowMapper(this, form, selectionList);
            entryValues = queryForEntries(context, selectSqlBuilder, entryValueRowMapper);
            numMatches = entryValueRowMapper.getNumMatches();
        } catch (Exception e) {
        	ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
        			ThreadLocalStorage.getLogContext());
        }
        return new QueryResult<EntryValueList>(entryValues, numMatches);
	}

	@Override
	public QueryResult<EntryValueList> getListValuesFromMultiSchemaEntries(CallContext context,
			SelectSqlBuilder selectSqlBuilder, NamedQuerySourceToTableMap lookupMap,
			List<ArithmeticOrRelationalOperand> selectionList, Map<String, Column> columns, 
			int startEntry, int maxEntries)
			throws ARException {
		
		List<EntryValueList> entryValues = null;
        Value numMatches = null;
        try {
        	// The mapper resolves values across several forms with the lookup map and the column
        	// map; paging values go to queryForEntryValuesFromMultiSchema.
        	MultiFormEntryValueListRowMapper entryValueRowMapper    = new MultiFormEntryValueListRowMapper(this, lookupMap,
					selectionList, columns, selectSqlBuilder);
            entryValues          = queryForEntryValuesFromMultiSchema(context, selectSqlBuilder, entryValueRowMapper, startEntry, maxEntries);
            numMatches           = entryValueRowMapper.getNumMatches();
        } catch (Exception e) {
        	ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
        			ThreadLocalStorage.getLogContext());
        }
        return new QueryResult<EntryValueList>(entryValues, numMatches);
	}

	@Override
	public QueryResultSet getEntryResultSubSet(CallContext context,
			SelectSqlBuilder selectSqlBuilder,
			NamedQuerySourceToTableMap sourceMap,
			Set<QueryFieldLocator> fieldLocators, Map<String, Column> columns, 
			int startEntry, int maxEntries)
			throws ARException {
		
		QueryResultSet resultSet = null;
		try {
			MultiFormEntryRowMapper entryRowMapper = new MultiFormEntryRowMapper(this, 
					sourceMap, fieldLocators, columns);
			resultSet = new QueryResultSet(
					queryForEntries(context, selectSqlBuilder, entryRowMapper, startEntry, maxEntries));
			
			// The match count is read from the mapper after the query returns; on a translated
			// failure resultSet stays null.
			resultSet.setNumMatches(entryRowMapper.getNumMatches());
		} catch (Exception e) {
			ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
					ThreadLocalStorage.getLogContext());
		}
		return resultSet;
	}

	@Override
	public List<ViewForm> getListViewForms(String sql) throws ARException {
        List<ViewForm> results = new ArrayList<ViewForm>();
        try {
            SqlRowSet rs = queryForRowSet(sql);
            if (rs != null) {
                while (rs.next()) {
                    // Only the first column is read, as the view form name; the second constructor
                    // argument is null.
                    ViewForm anObj = new ViewFormImpl(rs.getString(1), null);
                    results.add(anObj);
                }
            }
        } catch (Exception e) {
        	ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
        			ThreadLocalStorage.getLogContext());
        }
        return results;
    }
	
	/**
	 * Method in charge to execute the query claused with group by which contains a call of a statistical 
	 * function and return a list of results .
	 * 
	 * @param context - Current call context
	 * @param selectSqlBuilder - Select clause to filter the query
	 * @param sqlStatement - query to execute
	 * @param form - Form in which the operation is done
	 * @param statistic - Statistic enum
	 * @param columns - Column to group by
	 * @param statisticColumn - Statistic function
	 * @param columnFieldMap  - Columns to the fields equivalences
	 * 
	 * @return the query results list
	 * 
	 * @throws InvalidResultSetAccessException
	 * @throws SQLException
	 */
	@Override
	public List<EntryStatisticsResult> getEntryStatisticsResultSet(CallContext context,
			SelectSqlBuilder selectSqlBuilder,
			String sqlStatement,
			Form form,
			StatisticEnum statistic,
			List<Column> columns,
			Column statisticColumn,
			Map<Column, Field> columnFieldMap)
	throws InvalidResultSetAccessException, SQLException {
		
		List<EntryStatisticsResult> entryStatisticsResultList = new ArrayList<EntryStatisticsResult>();

		// Each row becomes one result: the group-by values in columns order, each converted to its
		// column's field type, and the statistic value read under the statistic column's alias.
		List<Map<String, Object>> queryForList = queryForList(context, selectSqlBuilder, sqlStatement, columns, statisticColumn);

		for (Map<String, Object> rowMap:queryForList){
			Value result = null;
			List<Value> groupByValueList = new ArrayList<Value>();
			for (Column column : columns) {
				Value value = getARValue(rowMap.get(column.getName()), columnFieldMap.get(column));
				groupByValueList.add(value);
			}
			
			// No field is passed, so the raw JDBC value is only wrapped here and converted to real
			// just below.
			result = getARValue(rowMap.get(statisticColumn.getAliasName()), null);
			
			// The statistic value is returned as a real value where it can be converted
			if(result != null) {
				try{
					result = DatatypeConversionUtil.convertValueToReal(result,null);
				} catch (ARException e){
					// keep the unconverted value
				}
			}
			
			EntryStatisticsResult entryStatisticsResult = new EntryStatisticsResultImpl(groupByValueList, result);
			entryStatisticsResultList.add(entryStatisticsResult);
		}
		return entryStatisticsResultList;
		
	}


    @Override
    public String buildRenameColumnSQL(final String tableName, final String oldColumnName, final String newColumnName) {
        // Example: table T1 with columns C1 and C2 gives ALTER TABLE T1 RENAME COLUMN C1 TO C2.
        return new StringBuilder("ALTER TABLE ")
                .append(tableName)
                .append(" RENAME COLUMN ")
                .append(oldColumnName)
                .append(" TO ")
                .append(newColumnName)
                .toString();
    }

    @Override
    public String buildClusteredIndexSQL(final String columnName, final String tableName) {
    	return null;
    }

    @Override
    public String buildColumnOperandSQL(final ColumnOperand columnOperand) {
        // Uses the operand column's full name or alias as it is, without identifier wrapping.
        return columnOperand.getValue().getFullNameOrAlias();
    }
    
    @Override
    public String buildModuloSQL(final String leftOperand, final String rightOperand) {
        // Example: a and b give a % b; a null left operand becomes the text null through
        // String.valueOf.
        return new StringBuilder(String.valueOf(leftOperand)).append(" % ").append(rightOperand).toString();
    }

    @Override
    public String buildConcatSQL(String leftOperand, String rightOperand) {
        // Joins with the operator from getSQLConcatinationString, giving a + b by default.
        return new StringBuilder(String.valueOf(leftOperand)).append(" ")
                                             .append(getSQLConcatinationString())
                                             .append(" ")
                                             .append(rightOperand)
                                             .toString();
    }
    
    @Override
	public String buildCastToStrSQL(String operand, int strMaxSize) {
		return operand;
	}
    
    @Override
    public RecursionTable buildRecursionTable(final String pseudoTableName, final RecursiveSelectSqlBuilder selectSqlBuilder, final Criteria startCriteria, final Criteria recursionCriteria, final int recursionLevel, final JoinQuerySource.JoinType joinType) throws ARException {
        // The default recursion table receives the pseudo table name, builder, both criteria and
        // the recursion level.
        return new DefaultRecursionTable(pseudoTableName, selectSqlBuilder, startCriteria, recursionCriteria, recursionLevel);
    }

    
    @Override
    public String getSQLEmptySpace() {
        // Returns a quoted SQL literal holding one space, ready to splice into a statement.
        return "' '";
    }
    
    @Override
	public int getAttachmentSize(String getAttachmentSizeSql) throws ARException {
		int size = 0;
		try {
				// A null query result counts as 0 through queryForInt; any ARException is rethrown
				// as code 302 with the original as its cause.
				size = queryForInt(getAttachmentSizeSql);
		} catch (ARException e) {
			throw new ARException(2, 302, e);
		}
		return size;
	}
                
    //============ commons method to createARfields===================
	/**
	 * create CharacterField
	 */
	protected CharacterField createCharacterField(String columnName, int dataLength) {
		// Builds a character field named after the column and mapped to it, with append menu style
		// and equality QBE match; dataLength becomes the maximum length.
		CharacterFieldImpl field = new CharacterFieldImpl();
        field.setName(columnName);
        field.setFieldMap(new ViewFieldMappingImpl(columnName));
        field.setMenuStyle(CharacterField.MenuStyle.APPEND);
        field.setMaxLength(dataLength);
        field.setQBEMatch(CharacterField.QBEMatch.EQUAL);

        return field;
	}
	
	/**
	 * create RealField
	 */
	protected RealField createRealField(String columnName, float lowRange, float highRange, int precision) {
		
		RealFieldImpl field = new RealFieldImpl(lowRange, highRange, precision);
        field.setName(columnName);
        field.setFieldMap(new ViewFieldMappingImpl(columnName));

        return field;
	}

	/**
	 * create IntegerField
	 */
	protected IntegerField createIntegerField(String columnName, int lowRange, int highRange) {
		
		IntegerFieldImpl field = new IntegerFieldImpl(lowRange, highRange);
        field.setName(columnName);
        field.setFieldMap(new ViewFieldMappingImpl(columnName));

        return field;
	}

	/**
	 * create DecimalField
	 */
	protected DecimalField createDecimalField(String columnName, int precision, int scale) {
		
		// The field's precision is set from scale, the digits after the point, while precision and
		// scale together set the range through getLimit; precision 5 with scale 2 gives -999.99 to
		// 999.99.
		DecimalFieldImpl field = new DecimalFieldImpl();
        field.setName(columnName);
        field.setFieldMap(new ViewFieldMappingImpl(columnName));
        field.setPrecision(scale);
        field.setLowRange(getLimit(precision, scale, true));
        field.setHighRange(getLimit(precision, scale, false));

        return field;
	} 		
	
	/**
	 * create TimeField
	 */
	protected DateTimeField createTimeField(String columnName) {
		
		DateTimeFieldImpl field = new DateTimeFieldImpl();
        field.setName(columnName);
        field.setFieldMap(new ViewFieldMappingImpl(columnName));

        return field;
	}

	/**
	 * create DateField
	 */
	protected DateOnlyField createDateField(String columnName) {
		
		DateOnlyFieldImpl field = new DateOnlyFieldImpl();
        field.setName(columnName);
        field.setFieldMap(new ViewFieldMappingImpl(columnName));

        return field;
	}

	/**
	 * create TimeOnlyField
	 */
	protected TimeOnlyField createTimeOnlyField(String columnName) {
		
		TimeOnlyFieldImpl field = new TimeOnlyFieldImpl();
        field.setName(columnName);
        field.setFieldMap(new ViewFieldMappingImpl(columnName));

        return field;
	}

	/**
	 * create AttachmentField
	 */
	protected AttachmentField createAttachmentField(String columnName, int maxSize, AttachmentField.AttachmentType attachmentType, int fullTextOptions) {
		
		AttachmentFieldImpl field = new AttachmentFieldImpl();
        field.setName(columnName);
        field.setMaxSize(maxSize);
        field.setAttachType(attachmentType);
        field.setFullTextOption(fullTextOptions);
        field.setFieldMap(new ViewFieldMappingImpl(columnName));

        return field;
	}

	/**
	 * create Currency 
	 */
	protected CurrencyField createCurrencyField(String columnName, DecimalField valueField) {
		CurrencyFieldImpl currencyField = new CurrencyFieldImpl();
        
		// Range and precision come from the value column's decimal field; the field map points at
		// the column-name prefix passed in.
		currencyField.setLowRange(valueField.getLowRange());
		currencyField.setHighRange(valueField.getHighRange());
		currencyField.setPrecision(valueField.getPrecision());
		
		currencyField.setFieldMap(new ViewFieldMappingImpl(columnName));
		
        return currencyField;
	}
	
	// Builds the limit of a decimal column as a run of nines with the decimal point placed by the scale
	private BigDecimal getLimit(int precision, int scale, boolean lowLimit) {
		
		// Writes precision + 1 nines, then overwrites the one at index precision - scale with the
		// point. Precision 5, scale 2: 999999 becomes 999.99, and the low limit is -999.99. Scale
		// 0 puts the point last, so precision 4 gives 9999., which BigDecimal reads as 9999.
		StringBuilder str = new StringBuilder();
		for(int i=0; i<precision+1; i++) {
			str.append('9');
		}
		str.setCharAt(precision-scale, '.');
		if(lowLimit) {
			str.insert(0, '-');
		}
		return new BigDecimal(str.toString());
	}
	
	private int getNumberOfMatches(SqlRowSet rowSet) {
        // Counts rows by walking the scrollable row set from the first row, then moves back to the
        // first so the caller reads from there; an empty set gives 0.
        int numMatches = 0;
        if (rowSet != null && rowSet.first()) {
            numMatches++;
            while (rowSet.next()) {
                numMatches++;
            }
            rowSet.first();
        }
        return numMatches;
    }
	
	private static String lookupColumnName(SqlRowSetMetaData rsmd, int columnIndex) throws SQLException {
        // Prefers the column label, which carries any SQL alias, and falls back to the column name
        // when the label is null or empty.
        String name = rsmd.getColumnLabel(columnIndex);
        if ((name == null) || (name.length() < 1)) {
            name = rsmd.getColumnName(columnIndex);
        }
        return name;
    }
	
	private String getSqlResultSetColumnLocatorAsString(String columnName, int index) {
        // Example: column NAME at index 0 gives NAME[@index=0]; the index keeps two columns with
        // the same name apart as map keys.
        return String.format("%s[@index=%d]", columnName, index);
    }

	/**
	 * Returns the column locators for the passed result set metadata.
	 */
	private static String[] getSqlResultSetColumnLocators(SqlRowSetMetaData rsmd) throws SQLException {

		// Locator positions start at 0 while JDBC columns start at 1, hence index + 1.
		int count = rsmd.getColumnCount();
		String[] locators = new String[count];
		for (int index = 0; index < count; ++index) {
			locators[index] = lookupColumnName(rsmd, index + 1);
		}
		return locators;
	}

	/**
	 * Converts the current row of the passed row set into a map of column locator to value.
	 */
	private Map<String, Value> convertResults(SqlRowSet rs, String[] colLocators, SqlRowSetMetaData rsmd) throws SQLException, ARException {

		// LinkedHashMap keeps the select-list order, which getSchemaNameFromTableName relies on
		// when it takes the first entry.
		Map<String, Value> returnMap = new LinkedHashMap<>();
		int columnCount = colLocators.length;

		for (int index = 0; index < columnCount; ++index) {

			String column = colLocators[index];
			Object value = rs.getObject(index + 1);
			Value arValue = getARValue(value, rsmd, index + 1);

			returnMap.put(this.getSqlResultSetColumnLocatorAsString(column, index), arValue);
		}

		return returnMap;
	}

	/**
	 * Wraps a JDBC object in a ValueImpl chosen by its runtime class, without field-type
	 * conversion. A Long inside the int range is narrowed, so 42L becomes an int value while
	 * 3000000000L stays long. LOBs are read whole, an empty LOB gives empty bytes or an empty
	 * string, other types become their toString, and null gives an empty ValueImpl.
	 */
	public Value getARValue(Object value, SqlRowSetMetaData rsmd, int columnIdentifier) throws SQLException {
		ValueImpl arvalue = null;
		if (value instanceof String) {
			arvalue = new ValueImpl((String) value);
		} else if (value instanceof Integer) {
			arvalue = new ValueImpl(((Integer) value).intValue());
		} else if (value instanceof Double) {
			arvalue = new ValueImpl(((Double) value).doubleValue());
		} else if (value instanceof Float) {
			arvalue = new ValueImpl(((Float) value).floatValue());
		} else if (value instanceof Long) {
			long val = ((Long) value).longValue();
			if (val >= Integer.MIN_VALUE && val <= Integer.MAX_VALUE) {
				arvalue = new ValueImpl((int) val);
			} else {
				arvalue = new ValueImpl(((Long) value).longValue());
			}
		} else if (value instanceof BigDecimal) {
			arvalue = new ValueImpl((BigDecimal) value);
		} else if (value instanceof java.sql.Timestamp) {
			Timestamp sqlTimestamp = (Timestamp) value;
			// Timestamps become a TIME-typed value from their millisecond time; a
			// java.sql.Timestamp is not a java.sql.Date, so it never reaches the next branch.
			arvalue = new ValueImpl(new Date(sqlTimestamp.getTime()), DataType.TIME);
		} else if (value instanceof java.sql.Date) {
			java.sql.Date sqlDate = (java.sql.Date) value;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sqlDate);

			// Calendar months count from 0, hence the + 1: January is stored as month 1.
			DateInfo dateInfo = new DateInfo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
			arvalue = new ValueImpl(dateInfo);
		} else if (value instanceof Blob) {
			// The length is cast to int, so the whole LOB is read in one call starting at position
			// 1.
			int length = (int) ((Blob) value).length();
			if (length > 0)
				arvalue = new ValueImpl(new ByteListValueImpl(0, ((Blob) value).getBytes(1L, (int) ((Blob) value).length())));
			else {
				byte[] b = new byte[0];
				arvalue = new ValueImpl(new ByteListValueImpl(0, b));
			}
		} else if (value instanceof Clob) {
			int length = (int) ((Clob) value).length();
			if (length > 0)
				arvalue = new ValueImpl(((Clob) value).getSubString(1L, (int) ((Clob) value).length()));
			else
				arvalue = new ValueImpl("");

		} else {
			if (value != null) {
				arvalue = new ValueImpl(value.toString());
			} else {
				arvalue = new ValueImpl();
			}
		}
		return arvalue;
	}

	/**
	 * Wraps the JDBC value like the metadata variant with two differences: dates of either Date
	 * class become their epoch milliseconds as a number, and with a field the value is converted
	 * to that field's data type. A value that fails conversion becomes an empty ValueImpl. Null
	 * returns an empty value at once, and a Float falls to the toString branch.
	 */
	protected Value getARValue(Object value, Field field) throws SQLException {
		Value arValue = null;
		if (value instanceof String) {
			arValue = new ValueImpl((String) value);
		} else if (value instanceof Integer) {
			arValue = new ValueImpl(((Integer) value).intValue());
		} else if (value instanceof Double) {
			arValue = new ValueImpl(((Double) value).doubleValue());
		} else if (value instanceof Long) {
			long val = ((Long) value).longValue();
			if (val >= Integer.MIN_VALUE && val <= Integer.MAX_VALUE) {
				arValue = new ValueImpl((int) val);
			} else {
				arValue = new ValueImpl(((Long) value).longValue());
			}
		} else if (value instanceof BigDecimal) {
			arValue = new ValueImpl((BigDecimal) value);
		} else if (value instanceof java.sql.Date) {
			arValue = new ValueImpl(((java.sql.Date) value).getTime());
		} else if (value instanceof java.util.Date) {
			// java.sql.Timestamp is a java.util.Date, so timestamps land here as milliseconds.
			arValue = new ValueImpl(((java.util.Date) value).getTime());
		} else if (value instanceof Blob) {
			int length = (int) ((Blob) value).length();
			if (length > 0)
				arValue = new ValueImpl(new ByteListValueImpl(0, ((Blob) value).getBytes(1L, (int) ((Blob) value).length())));
			else {
				byte[] b = new byte[0];
				arValue = new ValueImpl(new ByteListValueImpl(0, b));
			}
		} else if (value instanceof Clob) {
			int length = (int) ((Clob) value).length();
			if (length > 0)
				arValue = new ValueImpl(((Clob) value).getSubString(1L, (int) ((Clob) value).length()));
			else
				arValue = new ValueImpl("");

		} else if (value == null) {
			return new ValueImpl();
		} else {
			arValue = new ValueImpl(value.toString());
		}
		/**
		 * converts value from jdbc datatype to correct ARField datatype.
		 */
		if (field != null) {
			try {
				arValue = DatatypeConversionUtil.convertValuesToFieldDatatype(null, field, arValue);
			} catch (ARException e) {
				// a value that cannot be converted becomes an empty value
				arValue = new ValueImpl();
			}
		}

		return arValue;
	}

	/**
	 * close sql statement
	 */
	protected void closeStatement(Statement statement) {
		// These close helpers accept null and log a failing close instead of throwing, so they can
		// run in finally blocks without hiding the exception already in flight.
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				ExceptionUtil.logException(e, e.getMessage(), LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
			}
		}
	}

	/**
	 * close sql prepared statement
	 */
	private void closePreparedStatement(java.sql.PreparedStatement preparedStatement) {
		if (preparedStatement != null) {
			try {
				preparedStatement.close();
			} catch (SQLException e) {
				ExceptionUtil.logException(e, e.getMessage(), LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
			}
		}
	}

	/**
	 * close sql result set
	 */
	protected void closeResultSet(java.sql.ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {
				ExceptionUtil.logException(e, e.getMessage(), LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
			}
		}
	}

	private void closeConnection(Connection connection) throws ARException {
	}

	@Override
	public int getViewAndColumnNameSize() {
		return 30;
	}
	
	/**
	 * @return TRUE if the db datatype defined for int variant column is empty
	 *         or one of the integer, bigint, numeric or smallint type names
	 */	
	@Override
	public boolean isIntVariantColumnTypeinDB(String dbDatatype) {
		// A missing type counts as an int variant; the names are compared exactly against the
		// current type-name fields, so a subclass's names apply.
		if ((dbDatatype == null) || (dbDatatype.length() == 0)
				|| (dbDatatype.equals(integerTypeName))
				|| (dbDatatype.equals(bigintTypeName))
				|| (dbDatatype.equals(numericTypeName))
				|| (dbDatatype.equals(smallintTypeName))) {
			return true;
		}
		return false;
	}

	protected int getIntValue(Object obj) {
		// Narrows numeric objects with the wrapper's intValue, truncating fractions (3.9 gives 3)
		// and wrapping longs outside the int range. Other objects are parsed from toString, where
		// a NumberFormatException reaches the caller; a null argument throws NullPointerException
		// at that call.
		int value = 0;
		if (obj instanceof Short) {
			value = ((Short) obj).intValue();
		} else if (obj instanceof Integer) {
			value = (Integer) obj;
		} else if (obj instanceof Long) {
			value = ((Long) obj).intValue();
		} else if (obj instanceof Double) {
			value = ((Double) obj).intValue();
		} else if (obj instanceof BigInteger) {
			value = ((BigInteger) obj).intValue();
		} else if (obj instanceof Float) {
			value = ((Float) obj).intValue();
		} else if (obj instanceof BigDecimal) {
			value = ((BigDecimal) obj).intValue();
		} else {
			try {
				value = Integer.parseInt(obj.toString());
			} catch (NumberFormatException nfe) {
				throw nfe;
			}
		}

		return value;
	}
	
	@Override
	public String getQueryHint()
	{
		return this.queryHint;
	}
	
	@Override
	public int getDatabaseFreeSpace( String dbName, String dbUser) throws ARException
	{
		// Default result for every database and user.
		return -1;
	}

	@Override
	public int getBulkFetchCount() {
		// Reflects the fetch size setConfigurator applied, or the template's own default when the
		// configured count was skipped.
		return jdbcTemplate.getFetchSize();
	}
	
	/**
	 * Wraps the name in backticks when delimited identifiers are used,
	 * except for "*" and expressions.
	 */
	@Override
	public String getColumnName(String name) {
		// Example with delimited identifiers on: Name gives `Name`, while * and COUNT(*) come back
		// unchanged.
		if (!name.equals("*") && !name.contains("(") && this.useDelimitedIdentifiers) {
			return new StringBuilder("`").append(name).append("`").toString();
        } else {
            return name;
        }
	}
	
	/**
	 * Provide the column name to the caller.
	 * The method will automatically add delimited identifier symbol 
	 * if it is needed by that db type.
	 */
	@Override
	public String getName(Column column) {
		return getColumnName(column.getName());
	}

	@Override
	public String getFullNameWithAlias(Column column)
	{
		return column.getFullNameWithAliasWithIdentifiersWrapped(this.useDelimitedIdentifiers);
	}
	
	@Override
	public int getInOperandThresholdLow() {
		// The FTSThresholdLow default is used only when the FTS configuration could not be loaded
		// in setConfigurator; the high threshold below follows the same rule.
		int threshold = ServerConfigKey.FTSThresholdLow.getIntDefaultValue();
		if (ftsConfig == null){
			return threshold;
		}
		return ftsConfig.getFullTextThresholdLow();
	}
	
	@Override
	public int getInOperandThresholdHigh() {
		int threshold = ServerConfigKey.FTSThresholdHigh.getIntDefaultValue();
		if (ftsConfig == null){
			return threshold;
		}
		return ftsConfig.getFullTextThresholdHigh();
	}
	
	@Override
	public int getServerTempTableThreshold() {
		// Same fallback for the temp-table thresholds: the shared key defaults apply only when
		// CommonConfiguration failed to load.
		int threshold = SharedServerConfigKey.ServerTempTableThreshold.getIntDefaultValue();
		if (commonConfig == null){
			return threshold;
		}
		return commonConfig.getServerTempTableThreshold();
	}

	@Override
	public int getRlsSubqueryTempTableThreshold() {
		int threshold = SharedServerConfigKey.RlsSubqueryTempTableThreshold.getIntDefaultValue();
		if (commonConfig == null){
			return threshold;
		}
		return commonConfig.getRlsSubqueryTempTableThreshold();
	}

	@Override
	public String generateTempTableName(int type, List<Column> cols) {
		// Concatenates AR, the instance counter, the JDBC type name and the thread id; counter 7,
		// Types.INTEGER and thread 42 give AR7INTEGER42. The counter keeps names from one thread
		// apart and the thread id keeps threads apart.
		StringBuilder builder = new StringBuilder();
		builder.append("AR");
		builder.append(incrementCounter());
		builder.append(getTypeName(type));
		builder.append(Thread.currentThread().getId());
		return builder.toString();
	}
	
	private synchronized int incrementCounter(){
		// Synchronized so concurrent callers never get the same value; at Integer.MAX_VALUE the
		// counter restarts at 0 instead of overflowing to a negative number.
		if (counter == Integer.MAX_VALUE){
			counter = 0;
		}
		return counter++;
	}

	@Override
	public List<SQLToken> parseCreateViewStatement(String createViewDefinition) {
		return null;
	}

	@Override
	public String buildCreateViewStatement(List<SQLToken> createViewTokens, boolean isTopLevelJoin) {
		return null;
	}

	@Override
	public int getCaseSensitivity(String dbName) throws ARException {
		return 0;
	}

	@SuppressWarnings("resource")
	@Override
	public int getNextId(Connection connection, int formID, int idRangeType) throws ARException {

		// Advances nextid_mapping by one for the schema and ID range type and returns the value
		// after the increment, so 10 becomes 11 and 11 is returned. Everything runs on the
		// caller's connection, leaving transaction control with the caller.
		String updateStr = "UPDATE nextid_mapping SET nextId = nextId + ? WHERE schemaId = ? AND idRangeType = ?";
		String selectStr = "SELECT e.nextId FROM nextid_mapping e WHERE e.schemaId = ? and idRangeType = ?";
		int blockSize = 1;
		return getNextIdInternal(connection, updateStr, selectStr, formID, blockSize, idRangeType);

	}
	
	private int getNextIdInternal(Connection connection, String updateStr, String selectStr, int formID, int blockSize, Integer idRangeType) throws ARException {

		// Increments first and reads back afterwards, so the returned number already includes the
		// step. When the update touches no row, a starting row is inserted with overlay group 0
		// and nextId 60000 for range type 1, else 2000000001, and that value is read back. A
		// failed insert only logs a warning. A SQLException in the update or select ends in error
		// 552 through handleException.
		LogContext logContext = ThreadLocalStorage.getLogContext();

		if (LOGGER.isInfoEnabled(logContext)) {
			String logMsg = String.format("%s, [%d]", updateStr, formID);
			LOGGER.info(logContext, logMsg);
		}

		int nextId = 0;
		PreparedStatement stmtUpdate = null;
		PreparedStatement stmtSelect = null;
		PreparedStatement stmtInsert = null;
		ResultSet resultSet = null;
		ResultSet getMaxResultSet = null;

		try {

			stmtUpdate = connection.prepareStatement(updateStr);
			stmtUpdate.setInt(1, blockSize);
			stmtUpdate.setInt(2, formID);

			if (idRangeType != null) {
				stmtUpdate.setInt(3, idRangeType);
			}

			final int updCount = stmtUpdate.executeUpdate();

			if (updCount == 0) {
				
				int maxNextId = idRangeType == 1 ? 60000 : 2000000001;

				// No mapping row exists yet for this schema, so insert one
				if (LOGGER.isInfoEnabled(logContext)) {
					String logMsg = String.format("%s, [%d]", "There is no nextid_mapping entry for schema id.  Inserting one.", maxNextId);
					LOGGER.info(logContext, logMsg);
				}

				// The overlay group is part of the key and may not be null: the row belongs to the
				// base overlay group "0", as in createInitialNextEntryId.
				String insertSql = "insert into nextid_mapping (schemaid, overlaygroup, idrangetype, nextid) values (?, ?, ?, ?)";
				stmtInsert = connection.prepareStatement(insertSql);
				stmtInsert.setInt(1, formID);
				stmtInsert.setString(2, "0");
				stmtInsert.setInt(3, idRangeType);
				stmtInsert.setInt(4, maxNextId);

				int insCount = 0;
				try {

					if (LOGGER.isInfoEnabled(logContext)) {
						String logMsg = String.format("[%d], [%d], [%d]", formID, idRangeType, maxNextId);
						LOGGER.info(logContext, logMsg);
						logMsg = String.format("%s", insertSql);
						LOGGER.info(logContext, logMsg);
					}

					insCount = stmtInsert.executeUpdate();

					if (LOGGER.isInfoEnabled(logContext)) {
						String logMsg = String.format("[%d]", insCount);
						LOGGER.info(logContext, logMsg);
					}

				} catch (SQLException e) {
					LOGGER.warn(logContext, "Exception in inserting a record in nextid_mapping : ", e);
				}

			}

			if (LOGGER.isInfoEnabled(logContext)) {
				String logMsg = String.format("%s, [%d]", selectStr, formID);
				LOGGER.info(logContext, logMsg);
			}

			stmtSelect = connection.prepareStatement(selectStr);
			stmtSelect.setInt(1, formID);

			if (idRangeType != null) {
				stmtSelect.setInt(2, idRangeType);
			}

			resultSet = stmtSelect.executeQuery();
			// The select expects the row to exist after the update or insert; next() moves onto it
			// before getInt reads column 1.
			resultSet.next();

			nextId = resultSet.getInt(1);

		} catch (SQLException e) {

			ExceptionUtil.handleException(null, Integer.valueOf(552), LogLevel.NOLOGERROR, LogType.SQL, logContext);

		} finally {

			closeResultSet(getMaxResultSet);
			closeResultSet(resultSet);
			closeStatement(stmtUpdate);
			closeStatement(stmtSelect);
			closeStatement(stmtInsert);

		}

		return nextId;
	}

	@SuppressWarnings("resource")
	@Override
	public long getNextEntryId(Connection connection, int formID, int blockSize) throws ARException {

		// Reserves blockSize IDs on arschema.nextId and returns the new counter value: with nextId
		// 100 and blockSize 5 the row becomes 105 and 105 is returned. No matching schema row
		// raises error 303 with the form id; SQL failures give error 552 with the driver message.
		LogContext logContext = ThreadLocalStorage.getLogContext();

		String updateStr = "UPDATE arschema SET nextId = nextId + ? WHERE schemaId = ?";

		if (LOGGER.isInfoEnabled(logContext)) {
			String logMsg = String.format("%s, [%d]", updateStr, formID);
			LOGGER.info(logContext, logMsg);
		}

		long nextEntryId = 0;
		PreparedStatement stmtUpdate = null;
		PreparedStatement stmtSelect = null;
		ResultSet resultSet = null;

		try {

			stmtUpdate = connection.prepareStatement(updateStr);
			stmtUpdate.setInt(1, blockSize);
			stmtUpdate.setInt(2, formID);

			final int updCount = stmtUpdate.executeUpdate();

			if (updCount == 0)
				ExceptionUtil.handleException(null, Integer.valueOf(303), "object id: " + formID, LogLevel.NOLOGERROR, LogType.SQL, logContext);

			String selectStr = "SELECT e.nextId FROM arschema e WHERE e.schemaId = ?";

			if (LOGGER.isInfoEnabled(logContext)) {
				String logMsg = String.format("%s, [%d]", selectStr, formID);
				LOGGER.info(logContext, logMsg);
			}

			stmtSelect = connection.prepareStatement(selectStr);
			stmtSelect.setInt(1, formID);

			resultSet = stmtSelect.executeQuery();
			resultSet.next();

			nextEntryId = resultSet.getLong(1);

		} catch (SQLException e) {

			ExceptionUtil.handleException(null, Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, logContext);

		} finally {

			closeResultSet(resultSet);
			closeStatement(stmtUpdate);
			closeStatement(stmtSelect);

		}

		return nextEntryId;

	}
    @Override
	public String getEscapedString(String inString) throws ARException
	{
		// The default leaves the string unchanged.
		return inString;
	}
    
    @Override
    public boolean isLOBDataTypeSupported(){
    	return true;
    }

    @Override
	public boolean isRecursiveKeywordRequired()
	{
		return false;
	}
    
    @Override
	public Operand getEscapedUsernameOperand(String user) {
    	return new EscapedUsernameOperand(user);
    }
    
	@Override
	public Operand getEscapedUsernameOperand(String user, boolean useForLikeSQL) {
	   	return new EscapedUsernameOperand(user, useForLikeSQL);
	}

	@Override
	public Operand getStringOperand(final String str) {
		return new StringOperand(str);
	}
	
	@Override
	public void addEscapeSequenceCommandToWildcardCharacterIfNeeded( 
			final StringBuilder commandBuilder, 
			final List<Operand> preparedStatementOperands) {
		/* by default no action is needed do nothing */
	}
	
	@Override
	public boolean isRegularExpressionLikeQuery(
			final Operand rightOperand, 
			final List<Operand> preparedStatementOperands,
			final boolean shouldComputePreparedStatementOperands) {
		/* regexp not supported by default*/
		return false;
	}
	
	@Override
	public void processWildcardQueryExpressionIfNeeded(
			final StringBuilder whereClause, 
			final List<Operand> preparedStatementOperands) {
		/* by default no action is needed do nothing */
	}
	
	/**
	 * Fills the map with the size of each column of the given table, read from the database metadata.
	 */
	@Override
	public void queryColumnMetadata(final String sqlTableName, final Map<String, Integer> sqlColumnSizeMap) {
		// Reads COLUMN_NAME and COLUMN_SIZE from DatabaseMetaData.getColumns for the table name
		// exactly as given, so the match follows the case the database stores. A later column with
		// the same name overwrites the earlier entry. Null arguments return at once; failures are
		// only logged, which can leave the map partly filled.
		if (sqlTableName == null || sqlColumnSizeMap==null) {
			return;
		}
		
		ResultSet rs = null;
		try {
			Connection connection = DataSourceUtils.getConnection(dataSource);
			DatabaseMetaData metadata = connection.getMetaData();
			rs = metadata.getColumns(null, null, sqlTableName, null);
			
			while (rs.next()) {
				String columnName = rs.getString("COLUMN_NAME");
				int columnSize = rs.getInt("COLUMN_SIZE");
				sqlColumnSizeMap.put(columnName, columnSize);
			}
		}
		catch (Exception e) {
			LOGGER.warn(null, "Error while querying column information for table " + sqlTableName, e);
		}
		finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					//there is nothing we can do about it
				}
			}
		}
	}
	
	@Override
	public boolean isModifyColumnStmt(final String uCaseSQL)
	{
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.server.persistence.entry.SQLHelper#getDefaultSchemaName(
	 * )
	 */
	@Override
	public String getDefaultSchemaName() {
		return null;
	}

	
	@Override
	public String buildRowLevelSecuritySQL(Set<ColumnOperand> fieldOperands, Set<ValueOperand> userAndGroupValues,
			int rlsImplementation) {
		return null;
	}

	protected String buildValueString(Set<ValueOperand> userAndGroupValues) {
		// Joins the values with ; and doubles each single quote that is not already part of a
		// pair, so O'Neil becomes O''Neil while a''b stays as it is. The set's iteration order
		// decides the order in the string.
		StringBuilder builder = new StringBuilder();
		boolean semiColon = false;
		for (ValueOperand value : userAndGroupValues) {

			if (semiColon) {
				builder.append(";"); //$NON-NLS-1$
			}
			builder.append(value.getValue().toString().replaceAll("(?<!')'(?!')", "''")); //$NON-NLS-1$ //$NON-NLS-2$

			semiColon = true;

		}
		return builder.toString();
	}

	private boolean needToPrepareStatement(final String sql) {
		// Upper-cased before the test, so a lower-case create trigger also runs unprepared; every
		// other statement is prepared.
		String sqlUpper = sql.toUpperCase();
		// strip trigger statements and let them be dealt separately
		if (sqlUpper.startsWith("CREATE TRIGGER") || sqlUpper.startsWith("CREATE OR REPLACE TRIGGER")) { //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}

		return true;
	}

	@Override
	public String getDbOrSchemaName(ImmutableConfiguration immutableConfig) {
		return immutableConfig.getDbName();
	}

	@Override
	public String addCastAsBigInt(String operand) {
		return operand;
	}

	@Override
	public RelationalQualification preProcessRelationalQualification(RelationalQualification relationalQualification, NamedQuerySourceToTableMap tableLookupMap) {
		return relationalQualification;
	}

	@Override
	public boolean isDbCaseSesitive() {
		return dbCaseSesitive;
	}
	
	/***
	 * Try to detect if all the 3 columns present in a ARCurrencyField were
	 * retrieved to treat it as a currency field
	 */
	protected void detectAndAddCurrencyField(final Map<String, Field> fields) {
	    // Looks for column triples named prefix+C (character), prefix+D (integer) and prefix+V
	    // (decimal). Other decimal columns with the prefix become functional currencies whose code
	    // is the name minus the prefix, so AMTC, AMTD, AMTV and AMTUSD give currency field AMT
	    // with code USD. A triple without any functional column adds nothing. New fields are
	    // collected separately and added after the loop, because adding to fields while iterating
	    // its values would fail.
	    Map<String, Field> detectedCurrencyFields = new HashMap<>();
	    Set<String> allColumnNames = fields.keySet();
	    for (Field charField : fields.values()) {
	        String charFieldName = charField.getName();
	        if (charFieldName.endsWith("C") && charField instanceof CharacterField) { //$NON-NLS-1$
	            String columnNamePrefix = charField.getName().substring(0, charFieldName.length() - 1);
	            String dateFieldName = columnNamePrefix + "D"; //$NON-NLS-1$
	            String valueFieldName = columnNamePrefix + "V"; //$NON-NLS-1$
	            //If no value field exists then skip CurrencyField creation.
	            if (allColumnNames.contains(dateFieldName) && (fields.get(dateFieldName) instanceof IntegerField)
	                    && allColumnNames.contains(valueFieldName) && fields.get(valueFieldName) instanceof DecimalField) {
	                DecimalField valueField = (DecimalField) fields.get(valueFieldName);
	                CurrencyField currencyField = createCurrencyField(columnNamePrefix, valueField);
	                //Additionally pick up any functional currency fields present
	                Set<String> columnNames = new HashSet<>(allColumnNames);
	                columnNames.remove(charFieldName);
	                columnNames.remove(dateFieldName);
	                columnNames.remove(valueFieldName);
	                List<CurrencyField.CurrencyDetail> functionalInfos = new ArrayList<>();
	                for (String columnName : columnNames) {
	                    if (columnName.startsWith(columnNamePrefix) && (fields.get(columnName) instanceof DecimalField)) {
	                        DecimalField functionalCurrencyField = (DecimalField) fields.get(columnName);
	                        String currencyCode = columnName.replace(columnNamePrefix, ""); //$NON-NLS-1$
	                        CurrencyField.CurrencyDetail funcCurr = new CurrencyFieldImpl.CurrencyDetailImpl(currencyCode, functionalCurrencyField.getPrecision());
	                        functionalInfos.add(funcCurr);
	                    }
	                }
	                if(!functionalInfos.isEmpty()) {
	                	currencyField.setFunctionalInfos(functionalInfos);
	                	detectedCurrencyFields.put(columnNamePrefix, currencyField);
	                }
	            }
	        } 
	    }
	    fields.putAll(detectedCurrencyFields);
	}

	@Override
	public Operand getNumericalOperand(Number obj) {
		return new NumericalOperand(obj);
	}

	@Override
	public void cleanupPreparedStatementState() {
	}

	@Override
	public boolean isFormRequestIdFieldConversionRequired(Form form) {
		return false;
	}

	public String decryptDbPassword() {
		// Needs the DB configuration loaded by setConfigurator; the stored password is decrypted
		// as UTF-8 through EncryptionHelper.
		String password = getDbConfig().getDbPassword();
		return EncryptionHelper.decrypt(password, StandardCharsets.UTF_8);
	}

	@Override
	public void grantReadAccessToSaaSTables(List<String> tables, final String dbUser, final boolean grant) throws ARException {
		// Builds one statement per table, such as GRANT SELECT ON T1 TO "name" or REVOKE SELECT ON
		// T1 FROM "name"; Oracle gets the user name without quotes. All statements then run
		// together in a new transaction through executeDDLInTransaction.
		List<String> sqls = new ArrayList<>();
		for (String table : tables) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(grant ? "GRANT " : "REVOKE "); //$NON-NLS-1$ //$NON-NLS-2$
			buffer.append("SELECT"); //$NON-NLS-1$
			buffer.append(" ON "); //$NON-NLS-1$
			buffer.append(table);
			buffer.append(grant ? " TO " : " FROM "); //$NON-NLS-1$ //$NON-NLS-2$
			if (getDatabaseType() == DatabaseType.ORACLE) {
				buffer.append(dbUser);
			} else {
				buffer.append(new StringBuilder("\"").append(dbUser).append("\"").toString());
			}
			sqls.add(buffer.toString());
		}

		executeDDLInTransaction(sqls);
	}

	/**
	 * for executing DDLs
	 * 
	 * @param sqls
	 *            = list of sql
	 * @throws ARException
	 */
	@Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	protected void executeDDLInTransaction(List<String> sqls) throws ARException {
		// executeDDLInTransaction_aroundBody40 hands the call to AnnotationTransactionAspect,
		// which applies this annotation: a new transaction that rolls back on ARException.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_19, this, this, sqls);
		executeDDLInTransaction_aroundBody40(this, sqls, joinPoint);
	}

	@Override
	public void addColumnLengthConstraint(StringBuilder sql, Column column) {

	}

	@Override
	public List<String> generateColumnLengthConstraintSqls(Table table, Column column) {
		return new ArrayList<String>();
	}

	@Override
	public SqlPreparedStatementCreator getPreparedStatementCreator(String sql) {
		SqlPreparedStatementCreator preparedStatementCreator = new SqlPreparedStatementCreator(sql);
		return preparedStatementCreator;
	}

	@Override
	public Savepoint createSavePoint() {
		// Savepoint hooks do nothing by default: createSavePoint returns null, so savepoint logic
		// only takes effect when a subclass overrides these together with isSavePointNeeded.
		return null;
	}

	@Override
	public void releaseSavePoint(Savepoint savePoint) {

	}

	@Override
	public void rollBackToSavePoint(Savepoint savePoint) {

	}

	@Override
	public boolean isSavePointNeeded(String sql) {
		return false;
	}

	@Override
	public Set<Integer> getFieldsWithNullValueInDB(String sqlStatement, Form form, Map<Column, Field> columnFieldMap) throws ARException {
		// Runs the statement as a plain list query and reads every aliased column of every row as
		// a number; a value above 0 adds the column's field id. The LinkedHashSet keeps first-seen
		// order and drops repeats, so a column holding 3 in two rows adds its field once.
		Collection<Column> columns = columnFieldMap.keySet();
		Set<Integer> fieldsWithNullValue = new LinkedHashSet<Integer>();
		List<Map<String, Object>> queryForList = queryForList(sqlStatement);

		for (Map<String, Object> rowMap : queryForList) {
			Value result = null;
			for (Column column : columns) {
				try {
					result = getARValue(rowMap.get(column.getAliasName()), null);
				} catch (SQLException e) {
					ExceptionUtil.translateSQLException(e, getDataSource(), LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
				}
				if (result != null && result.getIntValue() > 0) {
					Field field = columnFieldMap.get(column);
					if (field != null) {
						fieldsWithNullValue.add(field.getId());
					}
				}
			}
		}
		return fieldsWithNullValue;

	}

	public void setArTransactionalManager(ARTransactionalManager arTransactionalManager) {
		this.arTransactionalManager = arTransactionalManager;
	}

	@Override
	public List<DataType> getDataTypesForValueConversion() {
		return new ArrayList<DataType>();
	}

	@Override
	public void setSqlSessionParameters(String query) throws ARException {
		LogContext logContext = ThreadLocalStorage.getLogContext();
		// Runs the query on the current transaction's connection, so the setting applies to that
		// session; try-with-resources closes the Statement. Failures are translated with the
		// cause's message when there is a cause.
		Connection conn = arTransactionalManager.getCurrentConnection();
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(query);
		} catch (Exception e) {
			String message = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
			ExceptionUtil.translateSQLException(e, null, message, LogLevel.ERROR, LogType.SQL, logContext);
		}
	}

	/**
	 * Binds the first numberOfInputParams parameters as typed inputs and registers the rest as OUT
	 * parameters with their types, numbering from 1; three parameters with two inputs set indexes
	 * 1 and 2 and register index 3. Failures are translated at ERROR or WARN depending on
	 * isStoredProcExecuteFailureAnError.
	 */
	@Override
	public List<Object> executeStoredProcedure(final String procedure, final List<Object> parameters, final List<Integer> parameterTypes, final int numberOfInputParams,
			boolean isStoredProcExecuteFailureAnError) throws ARException {

		LogContext logContext = null;
		try {
			logContext = ThreadLocalStorage.getLogContext();
			List prmtrsList = new ArrayList<>();
			jdbcTemplate.call(new CallableStatementCreator() {

				public CallableStatement createCallableStatement(Connection connection) throws SQLException {
					CallableStatement callableStatement = connection.prepareCall(procedure);

					int j = 1;
					for (int i = 0; i < numberOfInputParams; i++) {
						callableStatement.setObject(j, parameters.get(i), parameterTypes.get(i).intValue());
						j++;
					}

					for (int i = numberOfInputParams; i < parameters.size(); i++) {
						callableStatement.registerOutParameter(j, parameterTypes.get(i).intValue());
						j++;
					}

					return callableStatement;
				}

			}, prmtrsList);
		} catch (Exception e) {
			if (isStoredProcExecuteFailureAnError) {
				ExceptionUtil.translateSQLException(e, null, e.getCause().getMessage(), LogLevel.ERROR, LogType.SQL, logContext);
			} else {
				ExceptionUtil.translateSQLException(e, null, e.getCause().getMessage(), LogLevel.WARN, LogType.SQL, logContext);
			}
		}

		return null;
	}
	
	@Override
	public void executeBatchedPreparedStatements() throws ARException {
		// Sends each builder queued in the thread-local batch map through
		// executePreparedBatchUpsert. The map is cleared in finally, so its builders are dropped
		// even when one fails and are never sent twice.
		Map<String, PreparedStatmentSqlBuilder> batchSqlBuilderMap = ThreadLocalStorage.getBatchSqlBuilderMap();
		if (batchSqlBuilderMap == null) {
			return;
		}

		try {
			for (PreparedStatmentSqlBuilder sqlBuilder : batchSqlBuilderMap.values()) {
				executePreparedBatchUpsert(sqlBuilder);
			}
		} finally {
			batchSqlBuilderMap.clear();
		}

	}
	
	@Override
	public void createInitialNextEntryId(Connection connection, Form form, int idRangeType) throws ARException {
		// Inserts a nextid_mapping row for the form with overlay group 0 and nextId 1; a null
		// connection or form does nothing. On failure the connection is rolled back before error
		// 552 is raised, and a failing rollback also reports 552.
		if (connection != null && form != null) {
			LogContext logContext = ThreadLocalStorage.getLogContext();

			String insertStr = "INSERT INTO nextid_mapping (schemaId, overlaygroup, idrangetype, nextid) values (?,?,?,?)";
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, String.format("%s, [%d][%s][%d][%s]", insertStr, form.getId(), "_", form.getNextEntryId(),
						"1.0"));
			}

			PreparedStatement stmtInsert = null;
			
			try {
				stmtInsert = connection.prepareStatement(insertStr);

				stmtInsert.setInt(1, form.getId());

				stmtInsert.setString(2, "0");

				stmtInsert.setInt(3, idRangeType);

				stmtInsert.setInt(4, 1);

				stmtInsert.executeUpdate();

			} catch (SQLException e) {
				try {
					connection.rollback();
				} catch (SQLException e1) {
					ExceptionUtil.handleException(null, Integer.valueOf(552), LogLevel.NOLOGERROR, LogType.SQL, logContext);
				}
				ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, logContext);

			}finally {
				closeStatement(stmtInsert);
			}

		}
	}
	
	@Override
	public void dropAndRecreateViews(String tableName, String viewName, Set<String> tenantOverlayGroups, String overlayGroupColumnName, String objPropColumnName) throws ARException {

	}

	@Override
	public Configurator getConfigurator() {
        return configurator;
    }
	
	@Override
	public String getClobValue(ResultSet rs, String columnName) throws SQLException {
		// wasNull is checked after getClob, so a SQL NULL gives null; otherwise the whole CLOB is
		// read from position 1.
		String clobValue = null;
		Clob clob = rs.getClob(columnName);
		if (clob != null && !rs.wasNull()) {
			clobValue = clob.getSubString(1, Long.valueOf(clob.length()).intValue());
		}
		return clobValue;
	}

	/**
	 * Executes one DDL statement; a failing view creation is only reported as a warning, as with
	 * executeDDLStatement(sql, false).
	 */
	private static final void executeDDLStatement_aroundBody0(SQLHelperImpl helper, String sql, JoinPoint point) {
		executeDDLStatement_aroundBody2(helper, sql, false, point);
	}

	// Runs the DDL statement inside an ARM transaction when SQL monitoring is enabled.
	private static final Object executeDDLStatement_aroundBody1$advice(SQLHelperImpl helper, String sql,
			JoinPoint thisJoinPoint, SqlStatisticsAspect aspectInstance, ProceedingJoinPoint pjp) {
		Object ret = null;
		// With monitoring off the statement runs directly and nothing is recorded.
		if (!SqlStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$isMonitoringEnabled(aspectInstance)) {
			executeDDLStatement_aroundBody0(helper, sql, pjp);
			return null;
		}
		SqlArmMonitor sqlArmMonitor = SqlStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$monitorFactory(aspectInstance)
				.getSqlArmMonitor();
		// Each DDL call gets its own ARM transaction, stopped GOOD on success and FAIL with the
		// message on any throwable, which is then rethrown unchanged.
		ArmTransaction ddlTransaction = sqlArmMonitor.getArmTransaction(SqlType.STANDARD, SqlOperationType.DDL);
		try {
			ddlTransaction.start();
			executeDDLStatement_aroundBody0(helper, sql, pjp);
			ret = null;
			ddlTransaction.stop(CompletionStatus.GOOD);
			return ret;
		} catch (Throwable t) {
			ddlTransaction.stop(CompletionStatus.FAIL, t.getMessage());
			throw t;
		}
	}

	/**
	 * Runs one DDL statement through the template between START and END health events, with an
	 * optional savepoint. Failures are sorted in this order: a modify-column statement rolls back
	 * and reports error 439; a non-view statement is translated at ERROR; DROP VIEW failures are
	 * dropped; CREATE VIEW failures are errors only when the flag is set, otherwise warnings with
	 * code 69. A null statement returns at once.
	 */
	private static final void executeDDLStatement_aroundBody2(SQLHelperImpl helper, String sql,
			boolean isCreateViewFailureAnError, JoinPoint point)
	{
		try {
			if (sql == null) {
				return;
			}
			LogContext logContext = ThreadLocalStorage.getLogContext();
			Savepoint savePoint = null;
			try {
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
				// isSavePointNeeded is false by default, so no savepoint is taken unless a
				// subclass asks for one.
				if (helper.isSavePointNeeded(sql)) {
					savePoint = helper.createSavePoint();
				}
				helper.jdbcTemplate.execute(sql);
			} catch (Exception e) {
				String uCaseSQL = sql.toUpperCase();
				// isModifyColumnStmt receives the upper-cased text and is false by default.
				if (helper.isModifyColumnStmt(uCaseSQL)) {
					if (savePoint != null) {
						helper.rollBackToSavePoint(savePoint);
					}
					ExceptionUtil.handleException(e, Integer.valueOf(439),
							new StringBuilder("SQL Execution Failed: ").append(e.getCause().getMessage()).toString(),
							LogLevel.ERROR, LogType.SQL, logContext);
					return;
				}
				if (!uCaseSQL.startsWith("DROP VIEW") && !uCaseSQL.startsWith("CREATE VIEW")
						&& !uCaseSQL.startsWith("CREATE OR REPLACE VIEW")) {
					ExceptionUtil.translateSQLException(e, helper.dataSource, null, LogLevel.ERROR, LogType.SQL,
							logContext);
					return;
				}
				// A failing DROP VIEW is ignored.
				if (!uCaseSQL.startsWith("CREATE VIEW") && !uCaseSQL.startsWith("CREATE OR REPLACE VIEW")) {
					return;
				}
				if (isCreateViewFailureAnError) {
					if (savePoint != null) {
						helper.rollBackToSavePoint(savePoint);
					}
					ExceptionUtil.translateSQLException(e, null, e.getCause().getMessage(), LogLevel.ERROR, LogType.SQL,
							logContext);
					return;
				}
				// Otherwise a failing view creation is only reported as a warning.
				ExceptionUtil.handleException(e, Integer.valueOf(69),
						new StringBuilder("SQL Execution Failed: ").append(e.getCause().getMessage()).toString(),
						LogLevel.WARN, LogType.SQL, logContext);
				if (savePoint != null) {
					helper.rollBackToSavePoint(savePoint);
				}
				return;
			} finally {
				if (savePoint != null) {
					helper.releaseSavePoint(savePoint);
				}
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	// Runs the DDL statement inside an ARM transaction when SQL monitoring is enabled.
	private static final Object executeDDLStatement_aroundBody3$advice(SQLHelperImpl helper, String sql,
			boolean isCreateViewFailureAnError, JoinPoint thisJoinPoint, SqlStatisticsAspect aspectInstance,
			ProceedingJoinPoint pjp) {
		Object ret = null;
		if (!SqlStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$isMonitoringEnabled(aspectInstance)) {
			executeDDLStatement_aroundBody2(helper, sql, isCreateViewFailureAnError, pjp);
			return null;
		}
		SqlArmMonitor sqlArmMonitor = SqlStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$monitorFactory(aspectInstance)
				.getSqlArmMonitor();
		ArmTransaction ddlTransaction = sqlArmMonitor.getArmTransaction(SqlType.STANDARD, SqlOperationType.DDL);
		try {
			ddlTransaction.start();
			executeDDLStatement_aroundBody2(helper, sql, isCreateViewFailureAnError, pjp);
			ret = null;
			ddlTransaction.stop(CompletionStatus.GOOD);
			return ret;
		} catch (Throwable t) {
			ddlTransaction.stop(CompletionStatus.FAIL, t.getMessage());
			throw t;
		}
	}

	static final SqlRowSet queryForRowSet_aroundBody4(SQLHelperImpl helper, String sql, JoinPoint point)
	{
		// Runs the SQL as a prepared statement and returns the callback's row set, or null when
		// the statement produced no result set, so callers must check for null. The long-running
		// record is only closed here, and only when a statistics manager is set.
		SqlRowSet rs = null;
		ARPreparedStatementCallback preparedStatementCallback = new ARPreparedStatementCallback(helper);
		SqlPreparedStatementCreator preparedStatementCreator = helper.getPreparedStatementCreator(sql);
		boolean hasResultSet = false;
		long startTime = System.currentTimeMillis();
		try {
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
			helper.jdbcTemplate.execute(preparedStatementCreator, preparedStatementCallback);
			hasResultSet = preparedStatementCallback.hasResultSet();
			if(hasResultSet)
			{
				rs = preparedStatementCallback.getSqlRowSet();
			}
		} finally {
			long endTime = System.currentTimeMillis();
			long sqlDuration = endTime - startTime;
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
			if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
		}
	
		return rs;
	}

	static final List queryForEntriesNotPrepared_aroundBody6(SQLHelperImpl helper, SelectSqlBuilder selectSqlBuilder,
			EntryRowMapper entryRowMapper, JoinPoint point) {
		String sql;
	
		long startTime = System.currentTimeMillis();
		
		try {
			// The builder's SQL is generated as one literal string and run with a plain query,
			// unlike the prepared-statement bodies; the statistics record opens with that text.
			sql = selectSqlBuilder.generateSQL(helper);
			helper.serverStatisticsManager.openLongRunningSQL(sql, startTime);
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
			
			return helper.jdbcTemplate.query(sql, entryRowMapper);
		} finally {
			long endTime = System.currentTimeMillis();
			long sqlDuration = endTime - startTime;
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
			helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
		}
	}

	static final List queryForEntries_aroundBody8(SQLHelperImpl helper, CallContext context,
			SelectSqlBuilder selectSqlBuilder, RowMapper entryRowMapper, JoinPoint point) {
		List rowsList = null;
		long startTime = System.currentTimeMillis();
		try {
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
			// The creator carries the call context next to the builder; the template maps each row
			// with the given mapper, and the duration is recorded in finally.
			SqlBuilderPreparedStatementCreator preparedStatementCreator = new SqlBuilderPreparedStatementCreator(selectSqlBuilder);
			preparedStatementCreator.setCallContext(context);
			rowsList = helper.jdbcTemplate.query(preparedStatementCreator, entryRowMapper);
		} finally {
			long endTime = System.currentTimeMillis();
			long sqlDuration = endTime - startTime;
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
			helper.getServerStatisticsManager().closeLongRunningSQL(sqlDuration);
		}

		return rowsList;
	}

	static final List queryForEntryValuesFromMultiSchema_aroundBody10(SQLHelperImpl helper, CallContext context,
			SelectSqlBuilder selectSqlBuilder, RowMapper entryRowMapper, int startEntry, int maxEntries,
			JoinPoint point) {
		List rowsList = null;
		
		/* Wait Mesurement start: DB Select */
		long startTime = System.currentTimeMillis();
		
		try {
			SqlBuilderPreparedStatementCreator preparedStatementCreator = new SqlBuilderPreparedStatementCreator(selectSqlBuilder);
			preparedStatementCreator.setCallContext(context);
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
			rowsList = helper.jdbcTemplate.query(preparedStatementCreator, entryRowMapper);
		} finally {
			 	long endTime = System.currentTimeMillis();
				/* Wait Mesurement stop: DB select */
				long sqlDuration = endTime - startTime;
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
				helper.getServerStatisticsManager().closeLongRunningSQL(sqlDuration);
		}
		return rowsList;
	}

	static final List queryForEntries_aroundBody12(SQLHelperImpl helper, CallContext context,
			SelectSqlBuilder selectSqlBuilder, EntryRowMapper entryRowMapper, int startEntry, int maxEntries,
			JoinPoint point) {
		try {
			// Delegates to the three-argument queryForEntries, which enters the statistics aspect
			// again.
			return helper.queryForEntries(context, selectSqlBuilder, entryRowMapper);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List queryForEntries_aroundBody14(SQLHelperImpl helper, CallContext context,
			SelectSqlBuilder selectSqlBuilder, MultiFormEntryRowMapper entryRowMapper, int startEntry, int maxEntries,
			JoinPoint point) {
		List rowsList = null;
		/* Wait Mesurement start: DB Select */
		long startTime = System.currentTimeMillis();
		try {
			SqlBuilderPreparedStatementCreator preparedStatementCreator = new SqlBuilderPreparedStatementCreator(selectSqlBuilder);
			preparedStatementCreator.setCallContext(context);
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
			rowsList = helper.jdbcTemplate.query(preparedStatementCreator, entryRowMapper);
		} finally {
			 long endTime = System.currentTimeMillis();
				/* Wait Mesurement stop: DB select */
				long sqlDuration = endTime - startTime;
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
				helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
		}

		return rowsList;
	}
	
	static final List<Map<String,Object>> queryForList_aroundBody16(SQLHelperImpl helper, String sqlStatement, JoinPoint point){
	    // Both statistics calls are skipped when no ServerStatisticsManager is set, so this query
	    // also works before setServerStatisticsManager.
	    long startTime = System.currentTimeMillis();
	    try {
            if(null != helper.serverStatisticsManager) {
                helper.serverStatisticsManager.openLongRunningSQL(sqlStatement, startTime);
            }
            helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
            return helper.jdbcTemplate.queryForList(sqlStatement);
        }finally {
            long endTime = System.currentTimeMillis();
            long sqlDuration = endTime - startTime;
            helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
            if(null != helper.serverStatisticsManager) {
                helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
            }
        }
	}
	
	static final List<Map<String, Object>> queryForList_aroundBody18(SQLHelperImpl helper, CallContext context,
			SelectSqlBuilder selectSqlBuilder, String sqlStatement, List<Column> monitoredColumns, Column statisticColumn,
			JoinPoint point) {
		List<Map<String, Object>> rowsList = null;
		/* Wait Mesurement start: DB Select */
		long startTime = System.currentTimeMillis();
		try {
			SqlBuilderPreparedStatementCreator preparedStatementCreator = new SqlBuilderPreparedStatementCreator(selectSqlBuilder);
			preparedStatementCreator.setCallContext(context);
			// getEntryStatisticsResultSet reads the resulting maps by group-by column name and by
			// the statistic column's alias.
			RowMapper statisticRowMapper = new StatisticRowMapper(monitoredColumns, statisticColumn);
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
			rowsList = helper.jdbcTemplate.query(preparedStatementCreator, statisticRowMapper);
		} finally {
			long endTime = System.currentTimeMillis();
			/* Wait Mesurement stop: DB select */
			long sqlDuration = endTime - startTime;
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
			if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
		}
		return rowsList;
	}
	
	static final <T> T queryForObject_aroundBody20(SQLHelperImpl helper, String sql, Class<T> requiredType,
			Object[] args, JoinPoint point)
	{
		try {
			LogContext logContext = ThreadLocalStorage.getLogContext();
			/* Wait Mesurement start: DB Select */
			long startTime = System.currentTimeMillis();

			try {
				if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.openLongRunningSQL(sql, startTime);
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
				// Spring binds args in order and converts the single column to requiredType.
				return helper.jdbcTemplate.queryForObject(sql, args, requiredType);
			} catch (EmptyResultDataAccessException e) {
				// An empty result is a normal null answer; a translated failure also ends in null
				// when translation returns.
				return null;
			} catch(Exception e) {
				ExceptionUtil.translateSQLException(e, helper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
			} finally {
				long endTime = System.currentTimeMillis();
				/* Wait Mesurement stop: DB select */
				long sqlDuration = endTime - startTime;
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
				if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
			}

			return null;
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final <T> List<T> queryForList_aroundBody22(SQLHelperImpl helper, String sql, Class<T> requiredType, Object[] args,
			JoinPoint point)
	{
		try {
			LogContext logContext = ThreadLocalStorage.getLogContext();
			/* Wait Mesurement start: DB Select */
			long startTime = System.currentTimeMillis();

			try {
				if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.openLongRunningSQL(sql, startTime);
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
				return helper.jdbcTemplate.queryForList(sql, args, requiredType);
			} catch(Exception e) {
				ExceptionUtil.translateSQLException(e, helper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
				return null;
			} finally {
				long endTime = System.currentTimeMillis();
				/* Wait Mesurement stop: DB select */
				long sqlDuration = endTime - startTime;
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
				if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final int queryForInt_aroundBody24(SQLHelperImpl helper, String sql, JoinPoint point)
	{
		try {
			Integer count = null;
			LogContext logContext = ThreadLocalStorage.getLogContext();
			/* Wait Mesurement start: DB Select */
			long startTime = System.currentTimeMillis();
			try
			{
				if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.openLongRunningSQL(sql, startTime);
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
				// A SQL NULL in the single column arrives as a null Integer and is turned into 0
				// below.
				count = helper.jdbcTemplate.queryForObject(sql, Integer.class);
			}
			catch(Exception e)
			{
				ExceptionUtil.translateSQLException(e, helper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
			}
			finally{
				 long endTime = System.currentTimeMillis();
				/* Wait Mesurement stop: DB select */
				long sqlDuration = endTime - startTime;
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
				if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
			}

			return (count == null ? 0 : count.intValue());
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final int queryForInt_aroundBody26(SQLHelperImpl helper, SelectSqlBuilder selectSqlBuilder,
			JoinPoint point) {
		try {
			int count = 0;
			
			List<Integer> rowsList = null;
			
			LogContext logContext = ThreadLocalStorage.getLogContext();
			CallContext context = ThreadLocalStorage.getCallContext();
			
			/* Wait Mesurement start: DB Select */
			long startTime = 0;
			try {

				SqlBuilderPreparedStatementCreator preparedStatementCreator = new SqlBuilderPreparedStatementCreator(selectSqlBuilder);
				preparedStatementCreator.setCallContext(context);

				IntListRowMapper intListRowMapper = new IntListRowMapper();
				startTime = System.currentTimeMillis();
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
				rowsList = helper.jdbcTemplate.query(preparedStatementCreator, intListRowMapper);
				if (!rowsList.isEmpty()) {
					// Only the first row counts; any further rows are ignored.
					count = rowsList.get(0);
				}

			} catch (Exception e) {
				ExceptionUtil.translateSQLException(e, helper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
			} finally {
				long endTime = System.currentTimeMillis();
				/* Wait Mesurement stop: DB select */
				long sqlDuration = endTime - startTime;
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
				helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
			}

			return count;
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

    static final void executeSQL_aroundBody28( SQLHelperImpl sqlHelper, String sql, JoinPoint joinPoint ) {
        try {
            Savepoint savepoint = null;
            try {
                if (sqlHelper.isSavePointNeeded(sql)) {
                    savepoint = sqlHelper.createSavePoint();
                }
                sqlHelper.execute(sql);
            }
            catch (Exception e) {
                final String uCaseSQL = sql.toUpperCase();

                // When the thread asks for raw SQL exceptions, they are rethrown before any view
                // rule or translation applies.
                if (ThreadLocalStorage.isIgnoreSqlException() ){
                    throw e;
                }
                if (uCaseSQL.startsWith("DROP VIEW") || uCaseSQL.startsWith("CREATE VIEW") || uCaseSQL.startsWith("CREATE OR REPLACE VIEW")) {
                    // Failed view creation is only logged as a warning; a failed DROP VIEW is ignored
                    if (uCaseSQL.startsWith("CREATE VIEW") || uCaseSQL.startsWith("CREATE OR REPLACE VIEW")) {
                        if (savepoint != null) {
                            sqlHelper.rollBackToSavePoint(savepoint);
                            // Clearing the variable keeps the finally block from releasing a
                            // savepoint that was just rolled back.
                            savepoint=null;
                        }
                        ExceptionUtil.handleException(e, Integer.valueOf(69),
                                "SQL Execution Failed: " + e.getMessage(),
                                LogLevel.WARN, LogType.SQL, ThreadLocalStorage.getLogContext());
                    }
                }
                else {
                    ExceptionUtil.translateSQLException(e, sqlHelper.dataSource, null, LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
                }
            }
            finally {
                if (savepoint != null) {
                    sqlHelper.releaseSavePoint(savepoint);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final int executeSQL_aroundBody30( SQLHelperImpl sqlHelper, PreparedStatmentSqlBuilder sqlBuilder, JoinPoint joinPoint ) {
        try {
            int numUpdates = 0;
            LogContext logContext = ThreadLocalStorage.getLogContext();
            long startTime = 0;
            try {
                ARPreparedStatementCallback preparedStatementCallback = new ARPreparedStatementCallback(sqlHelper, sqlBuilder);
                SqlBuilderPreparedStatementCreator preparedStatementCreator =
                        new SqlBuilderPreparedStatementCreator(sqlBuilder);
                startTime = System.currentTimeMillis();
                sqlHelper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
                sqlHelper.jdbcTemplate.execute(preparedStatementCreator, preparedStatementCallback);
                numUpdates = preparedStatementCallback.getNumUpdates();
            }
            catch (Exception e) {
                // The statement text is regenerated only to classify the failure; a failing DROP
                // VIEW ends here silently and the method returns 0.
                final String sql = sqlBuilder.generateSQL(new SqlBuilderContext(sqlHelper, true));
                final String uCaseSQL = sql.toUpperCase();

                if (uCaseSQL.startsWith("DROP VIEW") || uCaseSQL.startsWith("CREATE VIEW") || uCaseSQL.startsWith("CREATE OR REPLACE VIEW")) {
                    if (uCaseSQL.startsWith("CREATE VIEW") || uCaseSQL.startsWith("CREATE OR REPLACE VIEW")) {
                        ExceptionUtil.handleException(e, Integer.valueOf(69),
                                "SQL Execution Failed: " + e.getMessage(),
                                LogLevel.WARN, LogType.SQL, logContext);
                    }
                }
                else {
                    String schemaName = null;
                    if(sqlBuilder instanceof AbstractInsertSqlBuilder) {
                        // Only insert builders get a schema name lookup for the error message;
                        // other builders pass null.
                        schemaName = sqlHelper.getSchemaNameFromTableName(sqlBuilder);
                    }
                    ExceptionUtil.translateSQLException(e, sqlHelper.dataSource, schemaName, LogLevel.ERROR, LogType.SQL, logContext);
                }
            }
            finally {
                long endTime = System.currentTimeMillis();
                long sqlDuration = endTime-startTime;
                sqlHelper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
                sqlHelper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
            }
            return numUpdates;
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final void executePreparedBatchUpsert_aroundBody32( SQLHelperImpl sqlHelper,  final UpsertSqlBuilder builder, JoinPoint joinPoint ) {
        try {
            ARBatchedPreparedStatementSetter preparedStatementSetter =
                    new ARBatchedPreparedStatementSetter(builder, sqlHelper);
            LogContext logContext = ThreadLocalStorage.getLogContext();
            long startTime = 0;
            int[] updateCount = null;
            try {
                // The setter builds the SQL text and binds each row; batchUpdate sends all rows as
                // one JDBC batch.
                String sql = preparedStatementSetter.createPreparedStatement();
                startTime = System.currentTimeMillis();
                updateCount = sqlHelper.jdbcTemplate.batchUpdate(sql, preparedStatementSetter);
            }
            catch (SQLException e) {
                ExceptionUtil.translateSQLException(e, sqlHelper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
            }
            catch (Exception e) {
                ExceptionUtil.translateSQLException(e, sqlHelper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
            }
            finally {
                long endTime = System.currentTimeMillis();
                long sqlDuration = endTime-startTime;
                sqlHelper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
                // Per-row counts are summed for the statistics record, so [1, 1, 0] gives 2; after
                // a failure updateCount is null and 0 is recorded.
                int totalUpdateCount = 0;
                if (updateCount != null){
                    for (int i=0; i< updateCount.length; i++) {
                        totalUpdateCount += updateCount[i];
                    }
                }
                sqlHelper.serverStatisticsManager.closeLongRunningSQL(sqlDuration,totalUpdateCount);
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final void executePreparedBatchUpsert_aroundBody34( SQLHelperImpl sqlHelper, final PreparedStatmentSqlBuilder builder, JoinPoint joinPoint ) {
        try {
        ARBatchedPreparedStatementSetter preparedStatementSetter =
                new ARBatchedPreparedStatementSetter(builder, sqlHelper);
        LogContext logContext = ThreadLocalStorage.getLogContext() ;
        long startTime = 0;
        int[] updateCount = null;
        try {
            // Same flow as the UpsertSqlBuilder variant above, with the setter built from a
            // generic prepared-statement builder.
            String sql = preparedStatementSetter.createPreparedStatement();
            startTime = System.currentTimeMillis();
            updateCount = sqlHelper.jdbcTemplate.batchUpdate(sql, preparedStatementSetter);
        }
        catch (SQLException e) {
            ExceptionUtil.translateSQLException(e, sqlHelper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
        }
        catch (Exception e) {
            ExceptionUtil.translateSQLException(e, sqlHelper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
        }
        finally {
            long endTime = System.currentTimeMillis();
            long sqlDuration = endTime-startTime;
            sqlHelper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
            int totalUpdateCount = 0;
            if (updateCount != null){
                for (int i=0; i< updateCount.length; i++) {
                    totalUpdateCount += updateCount[i];
                }
            }
            sqlHelper.serverStatisticsManager.closeLongRunningSQL(sqlDuration,totalUpdateCount);
        }
    } catch (Throwable undeclared) {
        throw rethrow$(undeclared);
    }
}

    static final int executePreparedStatement_aroundBody36( SQLHelperImpl sqlHelper,  UpsertSqlBuilder sqlBuilder, JoinPoint joinPoint ) {
        try {
            ARPreparedStatementCallback preparedStatementCallback =
                    new ARPreparedStatementCallback(sqlHelper);
            // The callback is new for every call, so the update count it reports belongs to this
            // statement alone.
            return sqlHelper.executePreparedStatement(sqlBuilder, preparedStatementCallback);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }
    static final void executeDDLInTransaction_aroundBody38(SQLHelperImpl sqlHelper,  List sqls, JoinPoint joinPoint) {
        try {
            // The one-argument list form treats failing CREATE VIEW statements as warnings.
            sqlHelper.executeDDLStatementList(sqls);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    // Runs the DDL list inside the Spring transaction advice
    static final void executeDDLInTransaction_aroundBody40(SQLHelperImpl sqlHelper,  List sqls, JoinPoint joinPoint) {
        ((AbstractTransactionAspect) AnnotationTransactionAspect.aspectOf()).ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(sqlHelper, new SQLHelperImpl$AjcClosure39(new Object[]{sqlHelper, sqls, joinPoint}),
                    ajc$tjp_19);
    }
    private static void ajc$preClinit() {
        // Each descriptor names the method, its declaring class, parameter types and names,
        // declared exception and return type; the modifier strings follow
        // java.lang.reflect.Modifier, 1 for public and 4 for protected. Factory.makeJP pairs a
        // descriptor with runtime arguments in each advised method.
        Factory factory = new Factory("SQLHelperImpl.java", SQLHelperImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "executeDDLStatement",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.lang.String",
                        "sql",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "void"), 738);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "executeDDLStatement",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.lang.String:boolean",
                        "sql:isCreateViewFailureAnError",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "void"), 744);
        ajc$tjp_10 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "queryForObject",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.lang.String:java.lang.Class:[Ljava.lang.Object;",
                        "sql:requiredType:args",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "java.lang.Object"), 1038);
        ajc$tjp_11 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "queryForList",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.lang.String:java.lang.Class:[Ljava.lang.Object;",
                        "sql:requiredType:args",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.List"), 1068);
        ajc$tjp_12 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "queryForInt",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.lang.String",
                        "sql",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "int"), 1098);
        ajc$tjp_13 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "queryForInt",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder",
                        "selectSqlBuilder",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "int"), 1129);
        ajc$tjp_14 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "executeSQL",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.lang.String",
                        "sql",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "void"), 1215);
        ajc$tjp_15 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "executeSQL",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder",
                        "sqlBuilder",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "int"), 1267);
        ajc$tjp_16 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "executePreparedBatchUpsert",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder",
                        "builder",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "void"), 1341);
        ajc$tjp_17 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "executePreparedBatchUpsert",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder",
                        "builder",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "void"), 1376);
        ajc$tjp_18 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "executePreparedStatement",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder",
                        "sqlBuilder",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "int"), 1411);
        ajc$tjp_19 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "executeDDLInTransaction",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.util.List",
                        "sqls",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "void"), 3191);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "queryForRowSet",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.lang.String",
                        "sql",
                        "",
                        "org.springframework.jdbc.support.rowset.SqlRowSet"), 822);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "queryForEntriesNotPrepared",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder:com.zaldetra.arsys.server.persistence.entry.impl.EntryRowMapper",
                        "selectSqlBuilder:entryRowMapper",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.List"), 871);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "queryForEntries",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder:org.springframework.jdbc.core.RowMapper",
                        "context:selectSqlBuilder:entryRowMapper",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.List"), 890);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "queryForEntryValuesFromMultiSchema",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder:org.springframework.jdbc.core.RowMapper:int:int",
                        "context:selectSqlBuilder:entryRowMapper:startEntry:maxEntries",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.List"), 914);
        ajc$tjp_6 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "queryForEntries",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder:com.zaldetra.arsys.server.persistence.entry.impl.EntryRowMapper:int:int",
                        "context:selectSqlBuilder:entryRowMapper:startEntry:maxEntries", "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.List"), 938);
       ajc$tjp_7 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "queryForEntries",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder:com.zaldetra.arsys.server.persistence.entry.impl.MultiFormEntryRowMapper:int:int",
                        "context:selectSqlBuilder:entryRowMapper:startEntry:maxEntries", "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.List"), 945);
        ajc$tjp_8 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "queryForList", "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl", "java.lang.String", "sqlStatement", "", "java.util.List"), 993);
        ajc$tjp_9 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "queryForList",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder:java.lang.String:java.util.List:com.zaldetra.arsys.server.persistence.sql.Column",
                        "context:selectSqlBuilder:sqlStatement:columns:statisticColumn",  "", "java.util.List"), 1012);
    }
    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, leaves through
        // the generic throws clause; the RuntimeException return type lets callers write throw
        // rethrow$(t) where a statement must end in a throw.
        throw (T) thrown;
    }

    protected static class NameComparator implements Comparator<Column> {
        /**
         * Orders columns by name with null columns first: (null, c) gives -1, (c, null) gives 1
         * and two nulls compare equal. A column whose name is null still throws.
         */
        public int compare(Column o1, Column o2) {
            if (o1 != null && o2 != null) {
                return o1.getName().compareTo(o2.getName());
            } else {
                int retVal = o1 == null ? (o2 == null ? 0 : -1) : 1;
                return retVal;
            }
        }
    }

	/**
	 * Case positions of the switches over DataType: each constant's place in declaration order,
	 * from 1. Built once and kept in the field.
	 */
	static int[] $SWITCH_TABLE$com$bmc$arsys$domain$value$DataType() {
		// Built on first use without locking; two threads racing here build identical tables, so
		// either write leaves the same contents.
		int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$value$DataType;
		if (table == null) {
			DataType[] values = DataType.values();
			table = new int[values.length];
			for (int i = 0; i < values.length; i++) {
				table[values[i].ordinal()] = i + 1;
			}
			$SWITCH_TABLE$com$bmc$arsys$domain$value$DataType = table;
		}
		return table;
	}
}
