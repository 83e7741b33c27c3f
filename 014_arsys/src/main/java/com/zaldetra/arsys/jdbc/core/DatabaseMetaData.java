/*
 * Answers JDBC metadata questions for a connection to an AR System server, presenting each form as
 * a table and each form field as a column. Most capability and limit methods return fixed
 * constants. getTables, getColumns, getColumnPrivileges, getTablePrivileges, getIndexInfo,
 * getUserName and getDatabaseProductVersion instead ask the server through a new ARAPIClient built
 * on the connection's current ARConnection. The catalog-style methods build each row as an ordered
 * map from column label to value, collect the rows in a list, and wrap that list in a ResultSet
 * together with a ResultSetMetaData made from the same list. Nearly every public method first
 * writes a fixed marker string through the shared static log, and no server answer is kept between
 * calls.
 */
package com.zaldetra.arsys.jdbc.core;

import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.IndexInfo;
import com.zaldetra.arsys.jdbc.arcore.ARConnection;
import com.zaldetra.arsys.jdbc.logging.DriverLog;
import com.zaldetra.arsys.jdbc.framework.ARAPIClient;
import com.zaldetra.arsys.jdbc.framework.convertors.ARDataType2SQLDataType;

import java.sql.JDBCType;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only the connection it was built for and a type converter; every answer is computed again
 * on each call.
 */
public class DatabaseMetaData implements java.sql.DatabaseMetaData
{

	/**
	 * Static, so every instance writes through the same DriverLog obtained for this class.
	 */
	private static DriverLog log = DriverLog.getInstance(DatabaseMetaData.class);

	/**
	 * The Connection type of this package, not java.sql.Connection; server-backed methods call its
	 * getArConnection on each use, and getConnection hands back this same object.
	 */
	private final Connection connection;

	/**
	 * Turns an AR field data type into a java.sql.Types code; only getColumns uses it, and each
	 * instance creates its own converter.
	 */
	ARDataType2SQLDataType typeNames = new ARDataType2SQLDataType();
	/**
	 * Stores the connection without checking it, so a null connection shows up only later, as a
	 * NullPointerException when a server-backed method calls getArConnection.
	 */
	public DatabaseMetaData(Connection connection)
	{
		this.connection = connection;
	}

	/**
	 * Gives the same result as create, so both return a fresh instance on each call and no two
	 * calls share an object.
	 */
	public static DatabaseMetaData getInstance(Connection connection)
			throws SQLException
	{
		return create(connection);
	}

	/**
	 * Logs a marker and then constructs; no validation or server call happens here, so creation
	 * does not depend on the server even though SQLException is declared.
	 */
	public static DatabaseMetaData create(Connection connection)
			throws SQLException
	{
		log.logMisc("CheckPoint0000");
		return new DatabaseMetaData(connection);
	}

	/**
	 * Every call returns null whatever class is asked for, and isWrapperFor below answers false
	 * for every class, so the two answers agree.
	 */
	public Object unwrap(Class aClass) throws SQLException
	{
		log.logMisc("CheckPoint");
		return null;
	}

	public boolean isWrapperFor(Class aClass) throws SQLException
	{
		log.logMisc("CheckPoint1");
		return false;
	}
	public boolean allProceduresAreCallable() throws SQLException
	{
		log.logMisc("CheckPoint2");
		return false;
	}

	public boolean allTablesAreSelectable() throws SQLException
	{
		log.logMisc("CheckPoint3");
		return false;
	}

	public String getURL() throws SQLException
	{
		log.logMisc("CheckPoint4");
		return null;
	}

	/**
	 * Read from the ARConnection on every call, so it follows that connection rather than a value
	 * held here.
	 */
	public String getUserName() throws SQLException
	{
		log.logMisc("CheckPoint5");
		return connection.getArConnection().getloggedInUser();
	}

	public boolean isReadOnly() throws SQLException
	{
		log.logMisc("CheckPoint6");
		return false;
	}

	public boolean nullsAreSortedHigh() throws SQLException
	{
		log.logMisc("CheckPoint7");
		return false;
	}

	public boolean nullsAreSortedLow() throws SQLException
	{
		log.logMisc("CheckPoint8");
		return false;
	}

	public boolean nullsAreSortedAtStart() throws SQLException
	{
		log.logMisc("CheckPoint9");
		return false;
	}

	public boolean nullsAreSortedAtEnd() throws SQLException
	{
		log.logMisc("CheckPoint10");
		return false;
	}

	/**
	 * A fixed product name; the version text comes from the server in getDatabaseProductVersion
	 * below.
	 */
	public String getDatabaseProductName() throws SQLException
	{
		log.logMisc("CheckPoint11");
		return "ARServer";
	}

	/**
	 * Reports whatever getServerName returns as the product version. Each call builds a new
	 * ARAPIClient on the current ARConnection.
	 */
	public String getDatabaseProductVersion() throws SQLException
	{
		log.logMisc("CheckPoint12");
		ARConnection arConnection = connection.getArConnection();
		return new ARAPIClient(arConnection).getServer();
	}

	public String getDriverName() throws SQLException
	{
		log.logMisc("CheckPoint13");
		return "AR JDBC Driver";
	}

	public String getDriverVersion() throws SQLException
	{
		log.logMisc("CheckPoint14");
		return "1.0.2";
	}

	/**
	 * Unlike most methods here it declares no SQLException, matching how the JDBC interface
	 * defines this method and getDriverMinorVersion.
	 */
	public int getDriverMajorVersion()
	{
		log.logMisc("CheckPoint15");
		return 1;
	}

	public int getDriverMinorVersion()
	{
		log.logMisc("CheckPoint16");
		return 0;
	}

	public boolean usesLocalFiles() throws SQLException
	{
		log.logMisc("CheckPoint17");
		return false;
	}

	public boolean usesLocalFilePerTable() throws SQLException
	{
		log.logMisc("CheckPoint18");
		return false;
	}

	/**
	 * Mixed-case identifiers are reported as accepted, while all four stores* answers below are
	 * false, so tools learn no case-folding rule from this class.
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException
	{
		log.logMisc("CheckPoint19");
		return true;
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException
	{
		log.logMisc("CheckPoint20");
		return false;
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException
	{
		log.logMisc("CheckPoint21");
		return false;
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException
	{
		log.logMisc("CheckPoint22");
		return false;
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
	{
		log.logMisc("CheckPoint23");
		return false;
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
	{
		log.logMisc("CheckPoint24");
		return false;
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
	{
		log.logMisc("CheckPoint25");
		return false;
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
	{
		log.logMisc("CheckPoint26");
		return false;
	}

	/**
	 * A backtick is reported as the identifier quote, so tools that quote names wrap form and
	 * field names in backticks.
	 */
	public String getIdentifierQuoteString() throws SQLException
	{
		log.logMisc("CheckPoint27");
		return "`";
	}

	/**
	 * One fixed comma-separated string, built into the code rather than read from the server.
	 */
	public String getSQLKeywords() throws SQLException
	{
		log.logMisc("CheckPoint28");
		return "<invalid>, <EOR>, <DOWN>, <UP>, ALIAS, BIND, BIND_NAME, BLOB_LITERAL, COLUMN_CONSTRAINT, COLUMN_EXPRESSION, COLUMNS, CONSTRAINTS, CREATE_INDEX, CREATE_TABLE, DROP_INDEX, DROP_TABLE, FLOAT_LITERAL, FUNCTION_LITERAL, FUNCTION_EXPRESSION, ID_LITERAL, IN_VALUES, IN_TABLE, INTEGER_LITERAL, IS_NULL, NOT_NULL, OPTIONS, ORDERING, SELECT_CORE, STRING_LITERAL, TABLE_CONSTRAINT, TYPE, TYPE_PARAMS, SEMI, EXPLAIN, QUERY, PLAN, DOT, INDEXED, BY, NOT, OR, AND, ESCAPE, IN, LPAREN, COMMA, RPAREN, ISNULL, NOTNULL, IS, NULL, BETWEEN, EQUALS, EQUALS2, NOT_EQUALS, NOT_EQUALS2, LIKE, GLOB, REGEXP, MATCH, LESS, LESS_OR_EQ, GREATER, GREATER_OR_EQ, SHIFT_LEFT, SHIFT_RIGHT, AMPERSAND, PIPE, PLUS, MINUS, ASTERISK, SLASH, PERCENT, DOUBLE_PIPE, TILDA, COLLATE, ID, DISTINCT, CAST, AS, EXISTS, CASE, ELSE, END, WHEN, THEN, INTEGER, FLOAT, STRING, BLOB, CURRENT_TIME, CURRENT_DATE, CURRENT_TIMESTAMP, QUESTION, COLON, AT, RAISE, IGNORE, ROLLBACK, ABORT, FAIL, PRAGMA, ATTACH, DATABASE, DETACH, ANALYZE, REINDEX, VACUUM, REPLACE, ASC, DESC, ORDER, LIMIT, OFFSET, UNION, ALL, INTERSECT, EXCEPT, SELECT, FROM, WHERE, GROUP, HAVING, NATURAL, LEFT, OUTER, INNER, CROSS, JOIN, ON, USING, INSERT, INTO, VALUES, DEFAULT, UPDATE, SET, DELETE, BEGIN, DEFERRED, IMMEDIATE, EXCLUSIVE, TRANSACTION, COMMIT, TO, SAVEPOINT, RELEASE, CONFLICT, CREATE, VIRTUAL, TABLE, TEMPORARY, IF, CONSTRAINT, PRIMARY, KEY, AUTOINCREMENT, UNIQUE, CHECK, FOREIGN, REFERENCES, CASCADE, RESTRICT, DEFERRABLE, INITIALLY, DROP, ALTER, RENAME, ADD, COLUMN, VIEW, INDEX, TRIGGER, BEFORE, AFTER, INSTEAD, OF, FOR, EACH, ROW, BACKSLASH, DOLLAR, QUOTE_DOUBLE, QUOTE_SINGLE, APOSTROPHE, LPAREN_SQUARE, RPAREN_SQUARE, UNDERSCORE, A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, STRING_ESCAPE_SINGLE, STRING_ESCAPE_DOUBLE, STRING_CORE, STRING_CORE_SINGLE, STRING_CORE_DOUBLE, STRING_SINGLE, STRING_DOUBLE, ID_START, ID_CORE, ID_PLAIN, ID_QUOTED_CORE, ID_QUOTED_CORE_SQUARE, ID_QUOTED_CORE_APOSTROPHE, ID_QUOTED_SQUARE, ID_QUOTED_APOSTROPHE, ID_QUOTED, FLOAT_EXP, COMMENT, LINE_COMMENT, WS";
	}

	/**
	 * Only these five aggregate names are advertised; the string, system and time-date lists below
	 * are null rather than empty strings, so callers must test for null before splitting them.
	 */
	public String getNumericFunctions() throws SQLException
	{
		log.logMisc("CheckPoint29");
		return "MAX, MIN, AVG, SUM, COUNT";
	}

	public String getStringFunctions() throws SQLException
	{
		log.logMisc("CheckPoint30");
		return null;
	}

	public String getSystemFunctions() throws SQLException
	{
		log.logMisc("CheckPoint31");
		return null;
	}

	public String getTimeDateFunctions() throws SQLException
	{
		log.logMisc("CheckPoint32");
		return null;
	}

	/**
	 * An apostrophe is reported as the escape character for metadata search patterns.
	 */
	public String getSearchStringEscape() throws SQLException
	{
		log.logMisc("CheckPoint33");
		return "'";
	}

	public String getExtraNameCharacters() throws SQLException
	{
		log.logMisc("CheckPoint34");
		return null;
	}

	public boolean supportsAlterTableWithAddColumn() throws SQLException
	{
		log.logMisc("CheckPoint35");
		return false;
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException
	{
		log.logMisc("CheckPoint36");
		return false;
	}

	public boolean supportsColumnAliasing() throws SQLException
	{
		log.logMisc("CheckPoint37");
		return false;
	}

	public boolean nullPlusNonNullIsNull() throws SQLException
	{
		log.logMisc("CheckPoint38");
		return false;
	}

	public boolean supportsConvert() throws SQLException
	{
		log.logMisc("CheckPoint39");
		return false;
	}

	public boolean supportsConvert(int fromType, int toType) throws SQLException
	{
		log.logMisc("CheckPoint40");
		return false;
	}

	public boolean supportsTableCorrelationNames() throws SQLException
	{
		log.logMisc("CheckPoint41");
		return false;
	}

	public boolean supportsDifferentTableCorrelationNames()
			throws SQLException
	{
		log.logMisc("CheckPoint42");
		return false;
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException
	{
		log.logMisc("CheckPoint43");
		return false;
	}

	public boolean supportsOrderByUnrelated() throws SQLException
	{
		log.logMisc("CheckPoint44");
		return false;
	}

	/**
	 * Among the grouping, ordering and alias questions, only supportsGroupBy answers true; every
	 * other one in this group answers false.
	 */
	public boolean supportsGroupBy() throws SQLException
	{
		log.logMisc("CheckPoint45");
		return true;
	}

	public boolean supportsGroupByUnrelated() throws SQLException
	{
		log.logMisc("CheckPoint46");
		return false;
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException
	{
		log.logMisc("CheckPoint47");
		return false;
	}

	public boolean supportsLikeEscapeClause() throws SQLException
	{
		log.logMisc("CheckPoint48");
		return false;
	}

	public boolean supportsMultipleResultSets() throws SQLException
	{
		log.logMisc("CheckPoint49");
		return false;
	}

	public boolean supportsMultipleTransactions() throws SQLException
	{
		log.logMisc("CheckPoint50");
		return false;
	}

	public boolean supportsNonNullableColumns() throws SQLException
	{
		log.logMisc("CheckPoint51");
		return false;
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException
	{
		log.logMisc("CheckPoint52");
		return false;
	}

	public boolean supportsCoreSQLGrammar() throws SQLException
	{
		log.logMisc("CheckPoint53");
		return false;
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException
	{
		log.logMisc("CheckPoint54");
		return false;
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException
	{
		log.logMisc("CheckPoint55");
		return false;
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException
	{
		log.logMisc("CheckPoint56");
		return false;
	}

	public boolean supportsANSI92FullSQL() throws SQLException
	{
		log.logMisc("CheckPoint57");
		return false;
	}

	public boolean supportsIntegrityEnhancementFacility() throws SQLException
	{
		log.logMisc("CheckPoint58");
		return false;
	}

	/**
	 * Outer joins in general are reported as supported, while both the full and the limited
	 * outer-join questions below answer false.
	 */
	public boolean supportsOuterJoins() throws SQLException
	{
		log.logMisc("CheckPoint59");
		return true;
	}

	public boolean supportsFullOuterJoins() throws SQLException
	{
		log.logMisc("CheckPoint60");
		return false;
	}

	public boolean supportsLimitedOuterJoins() throws SQLException
	{
		log.logMisc("CheckPoint61");
		return false;
	}

	/**
	 * The schema and catalog terms describe a two-level naming, database then schema, matching the
	 * single catalog row and single schema row that getCatalogs and getSchemas return.
	 */
	public String getSchemaTerm() throws SQLException
	{
		log.logMisc("CheckPoint62");
		return "schema";
	}

	public String getProcedureTerm() throws SQLException
	{
		log.logMisc("CheckPoint63");
		return null;
	}

	public String getCatalogTerm() throws SQLException
	{
		log.logMisc("CheckPoint64");
		return "database";
	}

	public boolean isCatalogAtStart() throws SQLException
	{
		log.logMisc("CheckPoint65");
		return false;
	}

	/**
	 * isCatalogAtStart is false, so under JDBC rules a catalog name belongs after the table name,
	 * joined to it by this dot.
	 */
	public String getCatalogSeparator() throws SQLException
	{
		log.logMisc("CheckPoint66");
		return ".";
	}

	public boolean supportsSchemasInDataManipulation() throws SQLException
	{
		log.logMisc("CheckPoint67");
		return false;
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException
	{
		log.logMisc("CheckPoint68");
		return false;
	}

	/**
	 * Schema names are reported usable only in table definitions, and catalog names in table
	 * definitions and data manipulation; every other schema and catalog context answers false.
	 */
	public boolean supportsSchemasInTableDefinitions() throws SQLException
	{
		log.logMisc("CheckPoint69");
		return true;
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException
	{
		log.logMisc("CheckPoint70");
		return false;
	}

	public boolean supportsSchemasInPrivilegeDefinitions()
			throws SQLException
	{
		log.logMisc("CheckPoint71");
		return false;
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException
	{
		log.logMisc("CheckPoint72");
		return true;
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException
	{
		log.logMisc("CheckPoint73");
		return false;
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException
	{
		log.logMisc("CheckPoint74");
		return true;
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException
	{
		log.logMisc("CheckPoint75");
		return false;
	}

	public boolean supportsCatalogsInPrivilegeDefinitions()
			throws SQLException
	{
		log.logMisc("CheckPoint76");
		return false;
	}

	public boolean supportsPositionedDelete() throws SQLException
	{
		log.logMisc("CheckPoint77");
		return false;
	}

	public boolean supportsPositionedUpdate() throws SQLException
	{
		log.logMisc("CheckPoint78");
		return false;
	}

	public boolean supportsSelectForUpdate() throws SQLException
	{
		log.logMisc("CheckPoint79");
		return false;
	}

	/**
	 * Stored procedures are reported unsupported, in line with getProcedures and
	 * getProcedureColumns returning null.
	 */
	public boolean supportsStoredProcedures() throws SQLException
	{
		log.logMisc("CheckPoint80");
		return false;
	}

	public boolean supportsSubqueriesInComparisons() throws SQLException
	{
		log.logMisc("CheckPoint81");
		return false;
	}

	public boolean supportsSubqueriesInExists() throws SQLException
	{
		log.logMisc("CheckPoint82");
		return false;
	}

	public boolean supportsSubqueriesInIns() throws SQLException
	{
		log.logMisc("CheckPoint83");
		return false;
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException
	{
		log.logMisc("CheckPoint84");
		return false;
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException
	{
		log.logMisc("CheckPoint85");
		return false;
	}

	public boolean supportsUnion() throws SQLException
	{
		log.logMisc("CheckPoint86");
		return false;
	}

	public boolean supportsUnionAll() throws SQLException
	{
		log.logMisc("CheckPoint87");
		return false;
	}

	/**
	 * Cursors and statements are all reported closed across both commit and rollback, consistent
	 * with transactions being unsupported.
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException
	{
		log.logMisc("CheckPoint88");
		return false;
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException
	{
		log.logMisc("CheckPoint89");
		return false;
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException
	{
		log.logMisc("CheckPoint90");
		return false;
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException
	{
		log.logMisc("CheckPoint91");
		return false;
	}

	/**
	 * Under JDBC, 0 from a getMax method means no limit or an unknown one; every limit here
	 * returns 0 except getMaxStatements.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException
	{
		log.logMisc("CheckPoint92");
		return 0;
	}

	public int getMaxCharLiteralLength() throws SQLException
	{
		log.logMisc("CheckPoint93");
		return 0;
	}

	public int getMaxColumnNameLength() throws SQLException
	{
		log.logMisc("CheckPoint94");
		return 0;
	}

	public int getMaxColumnsInGroupBy() throws SQLException
	{
		log.logMisc("CheckPoint95");
		return 0;
	}

	public int getMaxColumnsInIndex() throws SQLException
	{
		log.logMisc("CheckPoint96");
		return 0;
	}

	public int getMaxColumnsInOrderBy() throws SQLException
	{
		log.logMisc("CheckPoint97");
		return 0;
	}

	public int getMaxColumnsInSelect() throws SQLException
	{
		log.logMisc("CheckPoint98");
		return 0;
	}

	public int getMaxColumnsInTable() throws SQLException
	{
		log.logMisc("CheckPoint99");
		return 0;
	}

	public int getMaxConnections() throws SQLException
	{
		log.logMisc("CheckPoint100");
		return 0;
	}

	public int getMaxCursorNameLength() throws SQLException
	{
		log.logMisc("CheckPoint101");
		return 0;
	}

	public int getMaxIndexLength() throws SQLException
	{
		log.logMisc("CheckPoint102");
		return 0;
	}

	public int getMaxSchemaNameLength() throws SQLException
	{
		log.logMisc("CheckPoint103");
		return 0;
	}

	public int getMaxProcedureNameLength() throws SQLException
	{
		log.logMisc("CheckPoint104");
		return 0;
	}

	public int getMaxCatalogNameLength() throws SQLException
	{
		log.logMisc("CheckPoint105");
		return 0;
	}

	public int getMaxRowSize() throws SQLException
	{
		log.logMisc("CheckPoint106");
		return 0;
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
	{
		log.logMisc("CheckPoint107");
		return false;
	}

	public int getMaxStatementLength() throws SQLException
	{
		log.logMisc("CheckPoint108");
		return 0;
	}

	/**
	 * The one nonzero limit: callers are told that at most 10 statements may be open at the same
	 * time.
	 */
	public int getMaxStatements() throws SQLException
	{
		log.logMisc("CheckPoint10999990009999");
		return 10;
	}

	public int getMaxTableNameLength() throws SQLException
	{
		log.logMisc("CheckPoint200");
		return 0;
	}

	public int getMaxTablesInSelect() throws SQLException
	{
		log.logMisc("CheckPoint201");
		return 0;
	}

	public int getMaxUserNameLength() throws SQLException
	{
		log.logMisc("CheckPoint202");
		return 0;
	}

	/**
	 * 0 equals Connection.TRANSACTION_NONE, in line with supportsTransactions returning false just
	 * below.
	 */
	public int getDefaultTransactionIsolation() throws SQLException
	{
		log.logMisc("CheckPoint203");
		return 0;
	}

	public boolean supportsTransactions() throws SQLException
	{
		log.logMisc("CheckPoint204");
		return false;
	}

	/**
	 * The level argument is not examined, so every isolation level, including TRANSACTION_NONE,
	 * gets false.
	 */
	public boolean supportsTransactionIsolationLevel(int level)
			throws SQLException
	{
		log.logMisc("CheckPoint205");

		return false;
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions()
			throws SQLException
	{
		log.logMisc("CheckPoint206");
		return false;
	}

	public boolean supportsDataManipulationTransactionsOnly()
			throws SQLException
	{
		log.logMisc("CheckPoint207");
		return false;
	}

	public boolean dataDefinitionCausesTransactionCommit()
			throws SQLException
	{
		log.logMisc("CheckPoint208");
		return false;
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException
	{
		log.logMisc("CheckPoint209");
		return false;
	}

	/**
	 * Returns null rather than an empty ResultSet, like every other method here that returns null,
	 * so callers must check the result before iterating it.
	 */
	public ResultSet getProcedures(String catalog, String schemaPattern,
	                               String procedureNamePattern) throws SQLException
	{
		log.logMisc("CheckPoint210");
		return null;
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern,
	                                     String procedureNamePattern, String columnNamePattern)
			throws SQLException
	{
		log.logMisc("CheckPoint211");
		return null;
	}

	/**
	 * Lists every form on the server as a table; catalog, schemaPattern, tableNamePattern and
	 * types are not passed on, so the rows are the same for any arguments, and this method writes
	 * no log marker.
	 */
	public ResultSet getTables(String catalog, String schemaPattern,
	                           String tableNamePattern, String[] types) throws SQLException
	{
		List<Map<String, Object>> dataSets = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;

		// Read from the Connection on every call, so the forms come from whatever ARConnection it
		// currently holds.
		ARConnection arConnection = connection.getArConnection();
		// Elements of this raw list are cast to String one by one below, so an element of another
		// type ends the call with a ClassCastException.
		List forms = new ARAPIClient(arConnection).getFormList();
		// A fresh map is made before the loop and again after each add, so each row owns its own
		// map; with forms A and B and no second new map, the list would hold one map twice, both
		// showing B.
		map = new LinkedHashMap<String, Object>();
		for (Object form : forms)
		{
			String formName = (String) form;
			// These catalog and schema strings must stay identical to those in getCatalogs and
			// getSchemas so tools can relate table rows to those entries.
			map.put("TABLE_CAT", "AR System Catalog");
			map.put("TABLE_SCHEM", "AR System Schema");
			map.put("TABLE_NAME", formName);
			map.put("TABLE_TYPE", "TABLE");
			// REMARKS is an empty string rather than null for every form.
			map.put("REMARKS", "");
			dataSets.add(map);
			map = new LinkedHashMap<String, Object>();
		}

		ResultSetMetaData dataSetMetaData = new ResultSetMetaData((List) dataSets);
		ResultSet dataSet = new ResultSet(null, (List) dataSets, dataSetMetaData);
		return dataSet;
	}

	/**
	 * One fixed row whose TABLE_CATALOG carries the same string as TABLE_CAT in every table row,
	 * pairing the one schema with the one catalog.
	 */
	public ResultSet getSchemas() throws SQLException
	{
		log.logMisc("CheckPoint913");
		List<Map<String, Object>> dataSets = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new LinkedHashMap<String, Object>();

		map.put("TABLE_SCHEM", "AR System Schema");
		map.put("TABLE_CATALOG", "AR System Catalog");
		dataSets.add(map);

		ResultSetMetaData dataSetMetaData = new ResultSetMetaData((List) dataSets);
		ResultSet dataSet = new ResultSet(null, (List) dataSets, dataSetMetaData);
		return dataSet;
	}

	/**
	 * One fixed row, the only catalog any method here reports.
	 */
	public ResultSet getCatalogs() throws SQLException
	{
		log.logMisc("CheckPoint214");
		List<Map<String, Object>> dataSets = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new LinkedHashMap<String, Object>();

		map.put("TABLE_CAT", "AR System Catalog");
		dataSets.add(map);

		ResultSetMetaData dataSetMetaData = new ResultSetMetaData((List) dataSets);
		ResultSet dataSet = new ResultSet(null, (List) dataSets, dataSetMetaData);
		return dataSet;
	}

	/**
	 * TABLE is the single type listed, the same value getTables puts in TABLE_TYPE for every form.
	 */
	public java.sql.ResultSet getTableTypes() throws SQLException
	{
		log.logMisc("CheckPoint215");

		List<Map<String, Object>> dataSets = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new LinkedHashMap<String, Object>();

		map.put("TABLE_TYPE", "TABLE");
		dataSets.add(map);

		ResultSetMetaData dataSetMetaData = new ResultSetMetaData((List) dataSets);
		ResultSet dataSet = new ResultSet(null, (List) dataSets, dataSetMetaData);
		return dataSet;
	}

	/**
	 * Produces one row per field of the form named by tableNamePattern; the value is used as an
	 * exact form name, and catalog, schemaPattern and columnNamePattern reach only the log line.
	 */
	public ResultSet getColumns(String catalog, String schemaPattern,
	                            String tableNamePattern, String columnNamePattern)
			throws SQLException
	{
		log.logMisc("CheckPoint216, catalog:schemaPattern:tableNamePattern:columnNamePattern : " +
				catalog + ":" + schemaPattern + ":" +
				tableNamePattern + ":" + columnNamePattern);

		List<Map<String, Object>> dataSets = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new LinkedHashMap<String, Object>()
		;
		ARConnection arConnection = connection.getArConnection();
		ARAPIClient arApiClient = new ARAPIClient(arConnection);
		// All fields of the form arrive in one call, and each element is cast to Field below.
		List fields = arApiClient.getFieldList(tableNamePattern);

		for (Object object : fields)
		{
			Field field = (Field) object;
			int fieldId = field.getFieldID();
			if (fieldId == 15)        // field id 15 is left out of the column list
				continue;
			// A new map per field keeps each row's values separate inside the list.
			map = new LinkedHashMap<String, Object>();
			map.put("TABLE_CAT", "AR System Catalog");
			map.put("TABLE_SCHEM", "AR System Schema");
			map.put("TABLE_NAME", tableNamePattern);
			map.put("COLUMN_NAME", field.getName());
			// DATA_TYPE is the java.sql.Types code for the field's data type, and TYPE_NAME that
			// type's name.
			map.put("DATA_TYPE", typeNames.getDataType(field.getDataType()));
			// getDataType is called once for each column. For example, if the converter yields 12
			// (Types.VARCHAR), DATA_TYPE is 12 and TYPE_NAME is "VARCHAR". A number that is no
			// JDBCType code makes valueOf throw IllegalArgumentException, which is not an
			// SQLException and ends the whole call.
			map.put("TYPE_NAME", JDBCType.valueOf(typeNames.getDataType(field.getDataType())).getName());
			// Size, buffer length and digits are fixed at 0 for every field, so no length or
			// precision from the server reaches the caller.
			map.put("COLUMN_SIZE", 0);
			map.put("BUFFER_LENGTH", 0);
			map.put("DECIMAL_DIGITS", 0);
			map.put("NUM_PREC_RADIX", 2);
			// 2 is DatabaseMetaData.columnNullableUnknown; IS_NULLABLE below stays an empty
			// string, which JDBC also reads as unknown.
			map.put("NULLABLE", 2);
			// The field's help text is what tools show as the column description.
			map.put("REMARKS", field.getHelpText());
			map.put("COLUMN_DEF", "");
			map.put("SQL_DATA_TYPE", 0);
			map.put("SQL_DATETIME_SUB", 0);
			map.put("CHAR_OCTET_LENGTH", 0);
			// Every row reports position 1, so the order of columns in the result comes only from
			// the order getFieldList returns.
			map.put("ORDINAL_POSITION", 1);
			map.put("IS_NULLABLE", "");
			map.put("SCOPE_CATLOG", "");
			map.put("SCOPE_SCHEMA", "");
			map.put("SCOPE_TABLE", "");
			// SOURCE_DATA_TYPE is a Short, the type JDBC gives this column; parsing "0" yields 0.
			map.put("SOURCE_DATA_TYPE", Short.parseShort("0"));
			map.put("SCOPE_TABLE", "");
			dataSets.add(map);
		}

		ResultSetMetaData dataSetMetaData = new ResultSetMetaData((List) dataSets);
		ResultSet dataSet = new ResultSet(null, (List) dataSets, dataSetMetaData);
		return dataSet;
	}

	/**
	 * One row per entry of the form's field privilege map: the key becomes COLUMN_NAME and the
	 * value PRIVILEGE, for the form named by table; catalog, schema and columnNamePattern are not
	 * used.
	 */
	public ResultSet getColumnPrivileges(String catalog, String schema,
	                                     String table, String columnNamePattern) throws SQLException
	{
		log.logMisc("CheckPoint217");
		List<Map<String, Object>> dataSets = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		ARConnection arConnection = connection.getArConnection();
		ARAPIClient arApiClient = new ARAPIClient(arConnection);

		Map permission = fieldPermissions(arApiClient, table);
		Set set = permission.entrySet();
		for (Object aSet : set)
		{
			Map.Entry entry = (Map.Entry) aSet;
			map = new LinkedHashMap<String, Object>();
			map.put("TABLE_CAT", "AR System Catalog");
			map.put("TABLE_SCHEM", "AR System Schema");
			map.put("TABLE_NAME", table);
			map.put("COLUMN_NAME", entry.getKey());
			map.put("GRANTOR", "");
			// The grantee is the logged-in user, read from the ARConnection again for each row.
			map.put("GRANTEE", arConnection.getloggedInUser());
			map.put("PRIVILEGE", entry.getValue());
			map.put("IS_GRANTABLE", "");
			dataSets.add(map);
		}
		ResultSetMetaData dataSetMetaData = new ResultSetMetaData((List) dataSets);
		ResultSet dataSet = new ResultSet(null, (List) dataSets, dataSetMetaData);
		return dataSet;
	}

	/**
	 * Returns whatever map getFieldPrivMap gives; a null map would make getColumnPrivileges fail
	 * with a NullPointerException at entrySet.
	 */
	private Map fieldPermissions(ARAPIClient arApiClient, String table) throws SQLException {
		return arApiClient.getFieldPrivMap(table);
	}

	/**
	 * Always exactly one row, for the form named by tableNamePattern, with the privilege text from
	 * formPermissions; a form with no privilege text still yields a row.
	 */
	public ResultSet getTablePrivileges(String catalog, String schemaPattern,
	                                    String tableNamePattern) throws SQLException
	{
		log.logMisc("CheckPoint218");
		List<Map<String, Object>> dataSets = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		ARConnection arConnection = connection.getArConnection();
		ARAPIClient apiClient = new ARAPIClient(arConnection);
		map = new LinkedHashMap<String, Object>();
		map.put("TABLE_CAT", "AR System Catalog");
		map.put("TABLE_SCHEM", "AR System Schema");
		map.put("TABLE_NAME", tableNamePattern);
		map.put("GRANTEE", arConnection.getloggedInUser());
		map.put("GRANTOR", "");
		map.put("IS_GRANTABLE", "");
		map.put("PRIVILEGE", formPermissions(apiClient, tableNamePattern));
		dataSets.add(map);
		ResultSetMetaData dataSetMetaData = new ResultSetMetaData((List) dataSets);
		ResultSet dataSet = new ResultSet(null, (List) dataSets, dataSetMetaData);
		return dataSet;
	}

	/**
	 * A null answer from getTablePriv becomes the four-character text "null", so the PRIVILEGE
	 * value is always a non-null String.
	 */
	private String formPermissions(ARAPIClient arApiClient, String tableNamePattern) throws SQLException {
		String permissions = arApiClient.getTablePriv(tableNamePattern);
		if (permissions == null) {
			return "null";
		}
		return permissions;
	}

	/**
	 * Returns a list holding one row with no entries, for any table, scope and nullable value;
	 * getPrimaryKeys, getImportedKeys and getExportedKeys return the same shape, while
	 * getPseudoColumns returns a list with no rows.
	 */
	public ResultSet getBestRowIdentifier(String catalog, String schema,
	                                      String table, int scope, boolean nullable) throws SQLException
	{
		log.logMisc("\nCheckPoint219");
		List<Map<String, Object>> dataSets = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map = new LinkedHashMap<String, Object>();

		dataSets.add(map);
		ResultSetMetaData dataSetMetaData = new ResultSetMetaData((List) dataSets);
		ResultSet dataSet = new ResultSet(null, (List) dataSets, dataSetMetaData);
		return dataSet;
	}

	public ResultSet getVersionColumns(String catalog, String schema,
	                                   String table) throws SQLException
	{
		log.logMisc("CheckPoint220");
		return null;
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table)
			throws SQLException
	{
		log.logMisc("CheckPoint221");
		List<Map<String, Object>> dataSets = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map = new LinkedHashMap<String, Object>();
		dataSets.add(map);
		ResultSetMetaData dataSetMetaData = new ResultSetMetaData((List) dataSets);
		ResultSet dataSet = new ResultSet(null, (List) dataSets, dataSetMetaData);
		return dataSet;
	}

	public ResultSet getImportedKeys(String catalog, String schema, String table)
			throws SQLException
	{
		log.logMisc("CheckPoint222");
		List<Map<String, Object>> dataSets = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map = new LinkedHashMap<String, Object>();
		dataSets.add(map);
		ResultSetMetaData dataSetMetaData = new ResultSetMetaData((List) dataSets);
		ResultSet dataSet = new ResultSet(null, (List) dataSets, dataSetMetaData);
		return dataSet;
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table)
			throws SQLException
	{
		log.logMisc("CheckPoint223");
		List<Map<String, Object>> dataSets = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map = new LinkedHashMap<String, Object>();
		dataSets.add(map);
		ResultSetMetaData dataSetMetaData = new ResultSetMetaData((List) dataSets);
		ResultSet dataSet = new ResultSet(null, (List) dataSets, dataSetMetaData);
		return dataSet;
	}

	public ResultSet getCrossReference(String parentCatalog,
	                                   String parentSchema, String parentTable, String foreignCatalog,
	                                   String foreignSchema, String foreignTable) throws SQLException
	{
		log.logMisc("CheckPoint224");
		return null;
	}

	public ResultSet getTypeInfo() throws SQLException
	{
		log.logMisc("CheckPoint225");
		return null;
	}

	/**
	 * One row per index of the form named by table; unique and approximate are not applied, so
	 * non-unique indexes appear even when unique is true.
	 */
	public ResultSet getIndexInfo(String catalog,
	                              String schema, String table, boolean unique,
	                              boolean approximate) throws SQLException
	{
		log.logMisc("CheckPoint226");
		List<Map<String, Object>> dataSets = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new LinkedHashMap<String, Object>();

		ARConnection arConnection = connection.getArConnection();
		ARAPIClient arApiClient = new ARAPIClient(arConnection);
		// A raw list assigned to a List of IndexInfo; each element is cast when the loop reads it,
		// so an element of another type fails there with a ClassCastException.
		List<IndexInfo> indexes = indexInfo(arApiClient, table);

		for (IndexInfo indexInfo : indexes)
		{
			map = new LinkedHashMap<String, Object>();
			map.put("TABLE_CAT", "AR System Catalog");
			map.put("TABLE_SCHEM", "AR System Schema");
			map.put("TABLE_NAME", table);
			// JDBC asks whether the index allows duplicates, the inverse of isUnique: a unique
			// index gives false.
			map.put("NON_UNIQUE", !indexInfo.isUnique());
			map.put("INDEX_QUALIFIER", "");
			map.put("INDEX_NAME", indexInfo.getIndexName());
			// TYPE and ORDINAL_POSITION are Shorts of 0 for every index; TYPE 0 equals
			// DatabaseMetaData.tableIndexStatistic.
			map.put("TYPE", Short.valueOf("0"));
			map.put("ORDINAL_POSITION", Short.valueOf("0"));
			// All fields of one index go into a single COLUMN_NAME string instead of one row per
			// field, and each index costs one more server call.
			map.put("COLUMN_NAME", columnNames(arApiClient, indexInfo.getIndexFields(), table));
			map.put("ASC_OR_DESC", "");
			map.put("CARDINALITY ", 0);
			map.put("PAGES ", 0);
			map.put("FILTER_CONDITION ", "");
			dataSets.add(map);
		}
		ResultSetMetaData dataSetMetaData = new ResultSetMetaData((List) dataSets);
		ResultSet dataSet = new ResultSet(null, (List) dataSets, dataSetMetaData);
		return dataSet;
	}

	/**
	 * Joins the names of the given fields on the form, each followed by a comma, in the order
	 * getFieldNames returns them: names Status and Submitter give "Status,Submitter,", and an
	 * empty list gives "".
	 */
	private String columnNames(ARAPIClient arApiClient, List indexFields, String formName) throws SQLException {
		StringBuffer columnNames = new StringBuffer();
		Iterator iterator = arApiClient.getFieldNames(indexFields, formName).iterator();
		while (iterator.hasNext()) {
			String name = (String) iterator.next();
			columnNames.append(name).append(",");
		}
		return columnNames.toString();
	}

	private List indexInfo(ARAPIClient arApiClient, String table) throws SQLException {
		return arApiClient.getIndexInfo(table);
	}

	/**
	 * False for every result set type, including TYPE_FORWARD_ONLY.
	 */
	public boolean supportsResultSetType(int type) throws SQLException
	{
		log.logMisc("CheckPoint227");
		return false;
	}

	public boolean supportsResultSetConcurrency(int type,
	                                            int concurrency) throws SQLException
	{
		log.logMisc("CheckPoint228");
		return false;
	}

	/**
	 * This and the visibility and detection answers below are false for every result set type
	 * passed in.
	 */
	public boolean ownUpdatesAreVisible(int type) throws SQLException
	{
		log.logMisc("CheckPoint229");
		return false;
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException
	{
		log.logMisc("CheckPoint230");
		return false;
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException
	{
		log.logMisc("CheckPoint231");
		return false;
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException
	{
		log.logMisc("CheckPoint232");
		return false;
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException
	{
		log.logMisc("CheckPoint233");
		return false;
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException
	{
		log.logMisc("CheckPoint234");
		return false;
	}

	public boolean updatesAreDetected(int type) throws SQLException
	{
		log.logMisc("CheckPoint235");
		return false;
	}

	public boolean deletesAreDetected(int type) throws SQLException
	{
		log.logMisc("CheckPoint236");
		return false;
	}

	public boolean insertsAreDetected(int type) throws SQLException
	{
		log.logMisc("CheckPoint237");
		return false;
	}

	public boolean supportsBatchUpdates() throws SQLException
	{
		log.logMisc("CheckPoint238");
		return false;
	}

	public ResultSet getUDTs(String catalog, String schemaPattern,
	                         String typeNamePattern, int[] types) throws SQLException
	{
		log.logMisc("CheckPoint239");
		return null;
	}

	/**
	 * Returns the same object passed to the constructor.
	 */
	public Connection getConnection() throws SQLException
	{
		log.logMisc("CheckPoint240");
		return this.connection;
	}

	public boolean supportsSavepoints() throws SQLException
	{
		log.logMisc("CheckPoint241");
		return false;
	}

	public boolean supportsNamedParameters() throws SQLException
	{
		log.logMisc("CheckPoint242");
		return false;
	}

	public boolean supportsMultipleOpenResults() throws SQLException
	{
		log.logMisc("CheckPoint243");
		return false;
	}

	/**
	 * Generated keys are reported unsupported, matching generatedKeyAlwaysReturned at the end of
	 * the class.
	 */
	public boolean supportsGetGeneratedKeys() throws SQLException
	{
		log.logMisc("CheckPoint244");
		return false;
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern,
	                               String typeNamePattern) throws SQLException
	{
		log.logMisc("CheckPoint245");
		return null;
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern,
	                                String tableNamePattern) throws SQLException
	{
		log.logMisc("CheckPoint246");
		return null;
	}

	public ResultSet getAttributes(String catalog, String schemaPattern,
	                               String typeNamePattern, String attributeNamePattern)
			throws SQLException
	{
		log.logMisc("CheckPoint247");
		return null;
	}

	/**
	 * False for every holdability value passed in.
	 */
	public boolean supportsResultSetHoldability(int holdability)
			throws SQLException
	{
		log.logMisc("CheckPoint248");
		return false;
	}

	public int getResultSetHoldability() throws SQLException
	{
		log.logMisc("CheckPoint249");
		return 0;
	}

	/**
	 * Database and JDBC version numbers are all reported as 0; the only server version text comes
	 * from getDatabaseProductVersion.
	 */
	public int getDatabaseMajorVersion() throws SQLException
	{
		log.logMisc("CheckPoint250");
		return 0;
	}

	public int getDatabaseMinorVersion() throws SQLException
	{
		log.logMisc("CheckPoint251");
		return 0;
	}

	public int getJDBCMajorVersion() throws SQLException
	{
		log.logMisc("CheckPoint252");
		return 0;
	}

	public int getJDBCMinorVersion() throws SQLException
	{
		log.logMisc("CheckPoint253");
		return 0;
	}

	public int getSQLStateType() throws SQLException
	{
		log.logMisc("CheckPoint254");
		return 0;
	}

	public boolean locatorsUpdateCopy() throws SQLException
	{
		log.logMisc("CheckPoint255");
		return false;
	}

	public boolean supportsStatementPooling() throws SQLException
	{
		log.logMisc("CheckPoint256");
		return false;
	}

	public RowIdLifetime getRowIdLifetime() throws SQLException
	{
		log.logMisc("CheckPoint257");
		return null;
	}

	/**
	 * One row with only TABLE_SCHEM, whatever catalog and schemaPattern are; unlike getSchemas()
	 * it carries no TABLE_CATALOG entry.
	 */
	public ResultSet getSchemas(String catalog, String schemaPattern)
			throws SQLException
	{
		log.logMisc("CheckPoint258");
		List<Map<String, Object>> dataSets = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("TABLE_SCHEM", "AR System Schema");
		dataSets.add(map);
		ResultSetMetaData dataSetMetaData = new ResultSetMetaData((List) dataSets);
		ResultSet dataSet = new ResultSet(null, (List) dataSets, dataSetMetaData);
		return dataSet;
	}

	public boolean supportsStoredFunctionsUsingCallSyntax()
			throws SQLException
	{
		log.logMisc("CheckPoint259");
		return false;
	}

	public boolean autoCommitFailureClosesAllResultSets()
			throws SQLException
	{
		log.logMisc("CheckPoint260");
		return false;
	}

	public ResultSet getClientInfoProperties() throws SQLException
	{
		log.logMisc("CheckPoint261");
		return null;
	}

	public ResultSet getFunctions(String catalog, String schemaPattern,
	                              String functionNamePattern) throws SQLException
	{
		log.logMisc("CheckPoint262");
		return null;
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern,
	                                    String functionNamePattern, String columnNamePattern)
			throws SQLException
	{
		log.logMisc("CheckPoint263");
		return null;
	}


	// JDBC 4.1

	/** AR forms have no pseudo columns: an empty result. */
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException
	{
		log.logMisc("CheckPoint0500");
		// An empty list gives zero rows, unlike the single row without entries that getPrimaryKeys
		// returns.
		List<LinkedHashMap<String, Object>> dataSets = new ArrayList<LinkedHashMap<String, Object>>();
		return new ResultSet(null, dataSets, new ResultSetMetaData(dataSets));
	}

	/** The driver creates no entries, so it returns no generated keys. */
	public boolean generatedKeyAlwaysReturned() throws SQLException
	{
		log.logMisc("CheckPoint0501");
		return false;
	}
}
