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

/**
 * Base helper that maps AR fields, data types and SQL type names to JDBC type codes, and runs DDL
 * and queries through a JdbcTemplate. Subclasses adjust the type name fields, the reserved words
 * and the hooks for each database.
 */
public abstract class SQLHelperImpl implements SQLHelper {

	private static final SqlLogger LOGGER;

	private static final StartupTraceLogger STARTUP_LOGGER;

	// JDBC type names - default values as defined in java.sql.Types
	protected String arrayTypeName = "ARRAY";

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

	protected final Set<String> fixedSizeTypeNameSet = new HashSet<String>();
	protected final Set<String> reservedWordSet = new HashSet<String>();

	protected String dbName;
	protected int dbLinkPort;

	protected String dbUserName;

	protected String serverConnectName;
	/**
	 * Default limit; subclasses may set a different value.
	 */
	protected int dbIndexLimit = 255;

	protected JdbcTemplate jdbcTemplate;
	private ServerStatisticRepositoryImpl serverStatisticRepository;
	private DBConfiguration dbConfig;
	/**
	 * Set only by setConfigurator, when the configured case sensitivity is AR_CASE_SENSITIVE_YES.
	 */
	protected boolean dbCaseSesitive = false;

	@Override
	public int getDbIndexLimit() {
		return dbIndexLimit;
	}

	private ARFTSConfiguration ftsConfig;
	private ServerStatisticsManager serverStatisticsManager;
	private CommonConfiguration commonConfig;

	protected DataSource dataSource;
	/**
	 * The data source with any Log4jdbc proxy removed; used only to inspect the pool.
	 */
	protected DataSource realDataSource;

	protected Configuration configuration;

	private String queryHint;

	protected boolean useDelimitedIdentifiers;

	protected SqlBuilderFactory sqlBuilderFactory;

	private int counter;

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

	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$value$DataType;

	// AspectJ join point descriptors, set up in ajc$preClinit()
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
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
		// The join point descriptors must be built before any instance can call the advised
		// methods below.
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
		// Only this constructor fills the set, and only with these literal upper-case names.
		// Renaming a type through the overridable name fields does not change it. After the
		// no-argument constructor it stays empty, and isFixedSizeType returns false for every
		// name.
		fixedSizeTypeNameSet.addAll(Arrays.asList(new String[] { "BIGINT",
				"BIT", "BLOB", "CLOB", "DATE", "DECIMAL", "DISTINCT",
				"DOUBLE", "FLOAT", "INTEGER", "JAVA_OBJECT", "NULL", "NUMERIC",
				"OTHER", "REAL", "REF", "SMALLINT", "STRUCT", "TIME",
				"TIMESTAMP", "TINYINT" }));
		this.dataSource = ds;
		// Unwrap a Log4jdbc proxy so that realDataSource is the pool itself and the
		// BasicDataSource check below can succeed. getDataSource and the template keep the proxy,
		// so statement logging stays on.
		if (dataSource instanceof Log4jdbcProxyDataSource) {
			Log4jdbcProxyDataSource log4jdbcDataSource = (Log4jdbcProxyDataSource) dataSource;
			DataSource dataSourceLog4jdbc = log4jdbcDataSource
					.getRealDataSource();
			this.realDataSource = dataSourceLog4jdbc;
		} else {
			this.realDataSource = dataSource;
		}
		this.configuration = configuration;
		applyCustomDBOptions();
		// This hook and applyCustomDBOptions run inside the base constructor. Subclass field
		// initializers have not run yet, so an override must not depend on them.
		setDBSessionParameters();
		STARTUP_LOGGER.info("Establish datasource session variables.");
		// log the connection init statements of the pool
		if (realDataSource instanceof BasicDataSource) {
			BasicDataSource bDs = (BasicDataSource) this.realDataSource;
			// Only a List of init statements is logged; any other collection type is skipped.
			Collection sqls = bDs.getConnectionInitSqls();
			if (sqls != null && sqls instanceof List) {
				List sqlList = (List) sqls;
				LogContext logContext = ThreadLocalStorage.getLogContext();
				for (String alterSessionCommand : (List<String>) sqlList) {
					STARTUP_LOGGER.info(logContext, alterSessionCommand);
				}
			}
		}
		// The template wraps ds, so it goes through the Log4jdbc proxy when there is one.
		// setConfigurator calls setFetchSize on it, so setConfigurator must run after this
		// constructor.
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
	 * Each of the three configuration loads has its own try block, so a failure in one does not
	 * stop the others. If the DB configuration fails, the fields after the failing call keep their
	 * old values and the platforms are not registered.
	 */
	public void setConfigurator(Configurator configurator) {
		try {
			this.configurator = configurator;
			this.dbConfig = configurator
					.getConfiguration(DBConfiguration.class);
			int dbBulkFetchCount = 0;
			// PostgreSQL helpers take their own bulk fetch setting; every other helper uses the
			// common one.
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
			// This only ever sets the flag to true. A later call with any other setting does not
			// reset it to false.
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
			// A blank or null charset counts as non-Unicode. The test is case-sensitive, so "UTF8"
			// and "UTF-16" count as Unicode but "utf8" does not.
			if (StringUtils.isNotBlank(immutableConfig.getDbCharset())) {
				isUnicode = immutableConfig.getDbCharset().startsWith("UTF");
			}
			// Reached only when every DB and immutable configuration read above has succeeded.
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
	 * Date, time and selection fields map to INTEGER here, while the DataType overload maps some
	 * types to TIMESTAMP, DATE and TIME. The two overloads are not interchangeable. A field
	 * matching none of these classes gives OTHER.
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
		default:
			break;
		}
		return jdbcType;
	}

	/**
	 * Exact, case-sensitive match against the overridable type name fields, checked in this order.
	 * If a subclass gives two fields the same name, the first check wins. An unknown name returns
	 * OTHER, and a null name throws NullPointerException.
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
		// Inverse of getJDBCType(String). A round trip holds only while the name fields stay
		// distinct, and unknown codes give otherTypeName.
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

	@Override
	public String getSQLConcatinationString() {
		// Default concatenation operator; helpers for other databases override it.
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
		// The default adds no suffix, whatever formId is given.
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
		// The default binds the CLOB as a plain string parameter.
		preparedStatement.setString(index, value);
	}

	@Override
	public boolean isReservedWord(String word) {
		// Matches the word as given, fully upper-cased or fully lower-cased. A mixed-case entry
		// such as "Select" therefore matches only that exact spelling. A null word throws
		// NullPointerException.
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
		// Upper-cases the name so that "integer" and "INTEGER" both match the upper-case entries.
		// A null name throws NullPointerException.
		return fixedSizeTypeNameSet.contains(jdbcTypeName.toUpperCase());
	}

	@Override
	public String parseDBVersion(String version) throws ARException {
		// The default returns the version string unchanged.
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
		// A null list does nothing, the same as an empty one.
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
		// Passes false, so a failed view creation in this list is ignored instead of thrown.
		executeDDLStatementList(sqls, false);
	}

	/**
	 * @param sqls
	 */
	@Override
	public void executeDDLStatementListIgnoreErrors(List<String> sqls) {
		// Passes false, matching the two-argument form's default.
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
		// Every statement is attempted even after earlier ones fail. Any Exception, including
		// runtime ones, is dropped without logging.
		for (String sql : sqls) {
			try {
				executeDDLStatement(sql, isCreateViewFailureAnError);
			} catch (Exception exception) {	}
		}
	}

	// woven: runs through the SqlStatisticsAspect around advice
	@Override
	public void executeDDLStatement(String sql) throws ARException {
		// The join point records this helper and sql as arguments for the around advice.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, sql);
		executeDDLStatement_aroundBody1$advice(this, sql, joinPoint,
				SqlStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	// woven: runs through the SqlStatisticsAspect around advice
	@Override
	public void executeDDLStatement(String sql, boolean isCreateViewFailureAnError)
			throws ARException {
		// The boolean is boxed because join point arguments are objects.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, sql,
				Conversions.booleanObject(isCreateViewFailureAnError));
		executeDDLStatement_aroundBody3$advice(this, sql, isCreateViewFailureAnError,
				joinPoint, SqlStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	// woven: monitored by SqlStatisticsAspect as a non-DDL call
	@Override
	public SqlRowSet queryForRowSet(String sql) {
		try {
			// Queries go through the aspect's non-DDL monitor rather than the DDL advice used by
			// executeDDLStatement.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, sql);
			SqlStatisticsAspect aspect = SqlStatisticsAspect.aspectOf();
			Object[] closureState = new Object[3];
			closureState[0] = this;
			closureState[1] = sql;
			closureState[2] = joinPoint;
			return (SqlRowSet) aspect.monitorNonDDLMethod(((AroundClosure) new SQLHelperImpl$AjcClosure5(closureState))
					.linkClosureAndJoinPoint(69904), this);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
}
