/*
 * Declares the database access layer as one interface, covering several tasks. It runs DDL and
 * plain SQL, and it executes builder-driven prepared statements, batches and stored procedures. It
 * renders SQL fragments and type names for a chosen dialect, and it reads rows back into
 * form-field maps, query result sets and statistics. It also exposes configured thresholds,
 * connection-level helpers and savepoint control. Most methods are abstract, and only four
 * defaults carry behaviour. Some methods work on a Connection the caller passes in, while others,
 * such as the savepoint trio, take none.
 */
package com.zaldetra.arsys.server.persistence.entry;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.NamedQuerySourceToTableMap;
import com.zaldetra.arsys.server.persistence.entry.impl.QueryResult;
import com.zaldetra.arsys.server.persistence.entry.impl.SqlPreparedStatementCreator;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.DeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.RecursiveSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.RecursionTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.jdbc.InvalidResultSetAccessException;
import org.springframework.jdbc.support.rowset.SqlRowSet;

public interface SQLHelper {

    /**
     * The three supported database products, each with its own constant; getDatabaseType reports
     * one of them, so a switch over it has three cases to cover.
     */
    public enum DatabaseType {
        SQLServer,
        ORACLE,
        PostgreSQL
    }

    void setSqlBuilderFactory(SqlBuilderFactory sqlBuilderFactory);

    SqlBuilderFactory getSqlBuilderFactory();

    boolean isReservedWord(String name);

    int getJDBCType(Field field);

    String getTypeName(int typeID);

    String getSQLConcatinationString();

    String getUnicodeStringPrefix();

    String getIndexNameSuffix(int schemaFlags);

    String getStringDataTypeSuffix();

    String getSQLEmptySpace();

    boolean isFixedSizeType(String dbTypeName);

    DBConfiguration getDbConfig();

    /**
     * The two list overloads differ from each other only by the ignoreClearCache flag.
     */
    void executeDDLStatementList(List<String> list) throws ARException;

    void executeDDLStatementList(List<String> list, boolean ignoreClearCache) throws ARException;

    /**
     * Unlike the other DDL runners, the IgnoreErrors variants declare no checked ARException, so
     * callers get no checked failure to handle from them.
     */
    void executeDDLStatementListIgnoreErrors(List<String> list);

    void executeDDLStatementListIgnoreErrors(List<String> list, boolean ignoreClearCache);

    void executeDDLStatement(String ddl) throws ARException;

    void executeDDLStatement(String ddl, boolean ignoreClearCache) throws ARException;

    /**
     * Takes raw SQL text and returns nothing, whereas the builder overload below reports an int.
     */
    void executeSQL(String ddl) throws ARException;

    void executeSqlForgivingViewErrors(String sql) throws ARException;

    int executeSQL(PreparedStatmentSqlBuilder sqlBuilder) throws ARException;

    /**
     * One call takes upsert builders, a map of schema-keyed upserts, delete builders and a list of
     * integer keys together.
     */
    void executeUpsertBatchSQL(List<UpsertSqlBuilder> updateList, Map<String, UpsertSqlBuilder> schemaUpdateMap,
    		List<DeleteSqlBuilder> deleteList, List<Integer> keys) throws ARException ;

    /*
     * This function operate on same database connection, Connection is passed as Argument.
     */
    void executeDeleteBatchSQL(Connection con,List<DeleteSqlBuilder> deleteList) throws ARException;

    /*
     * This function operate on same database connection, Connection is passed as Argument.
     */
    void executeDeleteBatchSQL(Connection con,List<DeleteSqlBuilder> deleteList, boolean identifiedQueryExists) throws ARException;

    /**
     * Returns an int, like the builder form of executeSQL.
     */
    int executePreparedStatement(UpsertSqlBuilder sqlBuilder) throws ARException;

    String buildRenameColumnSQL(String tableName, String oldColumnName, String newColumnName);

    String buildClusteredIndexSQL(String indexName, String tableName);

    String buildColumnOperandSQL(ColumnOperand columnOperand);

    String buildModuloSQL(String fieldName1, String fieldName2);

    String buildConcatSQL(String fieldName1, String fieldName2);

    String buildRenameViewSQL(String fromViewName, String toViewName);

    String buildIsNullFunctionSQL(String fieldName1, String fieldName2);

    String buildConvertFunctionSQL(int typeFormId, int fieldId, Column fromColumn);

    String buildCastToStrSQL(String fromColumn, int typeLength);

    /**
     * The returned table is built from a recursive select builder, a main criteria and a second
     * vrfCriteria, plus a parent level and a join type.
     */
    RecursionTable buildRecursionTable(String tableName, RecursiveSelectSqlBuilder builder, Criteria criteria, Criteria vrfCriteria,
    		int parentLevel, JoinQuerySource.JoinType joinType) throws ARException;

    List<HashMap<String, Value>> getListResults(String sql, int groupById, Value dataType) throws ARException;

    /**
     * The four getRowEntry overloads vary only by an optional CallContext and an optional
     * fetchLobAttachments flag. The LinkedHashMap result iterates its field entries in insertion
     * order.
     */
    LinkedHashMap<FieldLocator, Value> getRowEntry(SelectSqlBuilder sqlBuilder, Form form, Set<Integer> reqFieldIdList)
            throws ARException;

    LinkedHashMap<FieldLocator, Value> getRowEntry(SelectSqlBuilder sqlBuilder, Form form, Set<Integer> reqFieldIdList,
            boolean fetchLobAttachments) throws ARException;

    LinkedHashMap<FieldLocator, Value> getRowEntry(CallContext context, SelectSqlBuilder sqlBuilder, Form form, Set<Integer> reqFieldIdList)
            throws ARException;

    LinkedHashMap<FieldLocator, Value> getRowEntry(CallContext context, SelectSqlBuilder sqlBuilder, Form form, Set<Integer> reqFieldIdList,
            boolean fetchLobAttachments) throws ARException;

    /**
     * Counterpart of the SelectSqlBuilder overload of queryForInt further down, taking literal SQL
     * instead.
     */
    int queryForInt(String sql) throws ARException;

    List<LinkedHashMap<FieldLocator, Value>> getAllEntriesWithAttachments(CallContext context, SelectSqlBuilder sqlBuilder, Form form,
            Set<Integer> reqFieldIdList) throws ARException;

    /**
     * The whole-set and sub-set readers share the same context, builder, form and field-id inputs;
     * the sub-set forms add startFrom and fetchNo.
     */
    QueryResult<LinkedHashMap<FieldLocator, Value>> getAllEntryResultSet(CallContext context, SelectSqlBuilder sqlBuilder, Form form,
            Set<Integer> reqFieldIdList) throws ARException;

    QueryResult<LinkedHashMap<FieldLocator, Value>> getEntryResultSubSet(CallContext context, SelectSqlBuilder sqlBuilder, Form form,
            Set<Integer> reqFieldIdList, int startFrom, int fetchNo) throws ARException;

    QueryResult<LinkedHashMap<FieldLocator, Value>> getEntryResultSubSetWithAttachment(CallContext context, SelectSqlBuilder sqlBuilder,
            Form form, Set<Integer> reqFieldIdList, int startFrom, int fetchNo) throws ARException;

    /**
     * This multi-source overload maps query sources to tables and returns a QueryResultSet rather
     * than a QueryResult of row maps.
     */
    QueryResultSet getEntryResultSubSet(CallContext context, SelectSqlBuilder sqlBuilder, NamedQuerySourceToTableMap querySourceToTableMap,
            Set<QueryFieldLocator> fieldLocators, Map<String, Column> columnFieldMap, int startIndex, int maxCount) throws ARException;

    List<ViewForm> getListViewForms(String schemaName) throws ARException;

    List<Field> getListViewFields(String viewName) throws ARException;

    Map<String, String> getExtFieldDataTypes(String extSchemaName) throws ARException;

    String parseDBVersion(String parseString) throws ARException;

    /**
     * Declares JDBC-level exceptions instead of ARException. Spring's
     * InvalidResultSetAccessException is unchecked, so only SQLException must be caught.
     */
    List<EntryStatisticsResult> getEntryStatisticsResultSet(CallContext context, SelectSqlBuilder sqlBuilder, String statColumnName, Form form,
            StatisticEnum statColumnEnum, List<Column> groupColumns, Column statColumn, Map<Column, Field> columnFieldMap)
            		throws InvalidResultSetAccessException, SQLException;

    /**
     * The caller owns the PreparedStatement, and JDBC parameter indexes start at 1.
     */
    void setStringForClob(int columnIndex, String value, PreparedStatement ps) throws SQLException;

    int getViewAndColumnNameSize();

    /**
     * Overloaded for the generic prepared-statement builder and for the upsert builder.
     */
    void executePreparedBatchUpsert(PreparedStatmentSqlBuilder sqlBuilder) throws ARException;

    void executePreparedBatchUpsert(UpsertSqlBuilder sqlBuilder) throws ARException;

    /**
     * Together with the Field overload above, the JDBC type code can be looked up from a field, a
     * DataType or a type name string.
     */
    int getJDBCType(DataType dataType);

    int getJDBCType(String dataType);

    int getAttachmentSize(String schemaID) throws ARException;

    int getMaxSqlVarCharSize();

    boolean isIntVariantColumnTypeinDB(String typeName);

    String getQueryHint();

    int getDatabaseFreeSpace(String storageName, String schemaID) throws ARException;

    int getBulkFetchCount();

    String getColumnName(String colName);

    String getName(Column col);

    String getFullNameWithAlias(Column column);

    SqlRowSet queryForRowSet(String sql) throws ARException;

    /**
     * The low and high IN-operand thresholds and the two temp-table thresholds are plain int
     * getters.
     */
    int getInOperandThresholdLow();

    int getServerTempTableThreshold();

    int getRlsSubqueryTempTableThreshold();

    int getInOperandThresholdHigh();

    // return the temp table name
    String generateTempTableName(int strQualID, List<Column> recKeys);

    /**
     * The token list produced here has the same type that buildCreateViewStatement takes. A view
     * definition can therefore be parsed, then rebuilt with or without transformation.
     */
    List<SQLToken> parseCreateViewStatement(String sql);

    String buildCreateViewStatement(List<SQLToken> tokens, boolean isTransformRequired);

    int getCaseSensitivity(String input) throws ARException;

    void changeDBPassword(String dbType, String username, String newPassword, String workflowPath) throws ARException;

    String getEscapedString(String qual) throws ARException;

    boolean isLOBDataTypeSupported();

    boolean isRecursiveKeywordRequired();

    /**
     * The single-argument form carries no escape flag; the two-argument form lets the caller
     * choose.
     */
    Operand getEscapedUsernameOperand(String username);

    Operand getEscapedUsernameOperand(String username, boolean escape);

    Operand getStringOperand(String value);

    // works on input connection
    long getNextEntryId(Connection connection, int dbType, int index) throws ARException;

    int queryForInt(SelectSqlBuilder selectSqlBuilder) throws ARException;

    QueryResult<EntryValueList> getListValuesFromEntries(CallContext context, SelectSqlBuilder selectSqlBuilder, Form form,
            List<ArithmeticOrRelationalOperand> arithmeticOrRelationOperand) throws ARException;

    QueryResult<EntryValueList> getListValuesFromMultiSchemaEntries(CallContext context, SelectSqlBuilder selectSqlBuilder,
            NamedQuerySourceToTableMap querySourceToTableMap, List<ArithmeticOrRelationalOperand> arithmeticOrRelationOperand,
            Map<String, Column> columnFieldMap, int startFrom, int fetchNo) throws ARException;

    ServerStatisticsManager getServerStatisticsManager();
    
    /**
     * Edits the caller's StringBuilder in place and returns nothing, so the appended text is the
     * only result.
     */
    void addEscapeSequenceCommandToWildcardCharacterIfNeeded(StringBuilder sql, List<Operand> operandList);

    void queryColumnMetadata(String tableName, Map<String, Integer> columnMap);

    /**
     * Takes the secured columns, the secured values and a numeric database type, and returns a SQL
     * string.
     */
    String buildRowLevelSecuritySQL(Set<ColumnOperand> securedColumnNames,
            Set<ValueOperand> securedValuesForRLS, int dbType);

    boolean isModifyColumnStmt(String sql);

    String addCastAsBigInt(String variableName);

    boolean isReadOnlyDB(String sql);

    RelationalQualification preProcessRelationalQualification(RelationalQualification qual, NamedQuerySourceToTableMap querySourceToTableMap);

    public boolean isDbCaseSesitive();

    public DatabaseType getDatabaseType();

    public Operand getNumericalOperand(Number templateId);

	/**
	 * By default returns the value unchanged; an implementation may override it to encode
	 * row-level-security values.
	 */
	default String generateRLSEncodedValue(String value) {
	    return value;
	}
	
    /**
     * By default contributes an empty string, so appending it to a query leaves the column's
     * ordering as it was.
     */
    default String getColumnOrderClause(Column column){
    	return ""; // default column order for queries.
    }

    /**
     * this method will clean up any pending prepared statement states.
     */
    void cleanupPreparedStatementState();
    
    /**
     * Neither the savepoint methods nor isSavePointNeeded take a Connection. The Savepoint
     * returned by createSavePoint is the type that release and rollback accept. isSavePointNeeded
     * decides per SQL statement.
     */
    public Savepoint createSavePoint();
    
    public void releaseSavePoint(Savepoint savepoint);
    
    public void rollBackToSavePoint(Savepoint savepoint);

    boolean isSavePointNeeded(String sql);

    /**
     * Returns a set of field ids, checked against the given table using the column-to-field map.
     */
    Set<Integer> getFieldsWithNullValueInDB(String tablename, Form form, Map<Column, Field> columnFieldMap) throws ARException;

	boolean isFormRequestIdFieldConversionRequired(Form form);

	void grantReadAccessToSaaSTables(List<String> tableNameList, String userName, boolean briefCase) throws ARException;

	/**
	 * Takes the concrete repository class, not an interface type.
	 */
	void setServerStatisticRepository(ServerStatisticRepositoryImpl serverStatisticRepositoryImpl);

	int getDbIndexLimit();

	boolean isRegularExpressionLikeQuery(Operand expectedColumn, List<Operand> expectedOther, boolean isNot);

	/**
	 * Like addEscapeSequenceCommandToWildcardCharacterIfNeeded, this appends to the supplied
	 * StringBuilder in place.
	 */
	void processWildcardQueryExpressionIfNeeded(StringBuilder sql, List<Operand> operandList);

	DataSource getDataSource();

	List<DataType> getDataTypesForValueConversion();

	/**
	 * The procedure arguments arrive as parallel lists: rowId values and inFlags. returnType and
	 * returnsValue shape the returned object list.
	 */
	List<Object> executeStoredProcedure(String dbProcedureName, List<Object> rowId,
			List<Integer> inFlags, int returnType, boolean returnsValue) throws ARException;

	void setSqlSessionParameters(String sqlSessionParameters) throws ARException;

	void executeBatchedPreparedStatements() throws ARException;

	<T> T queryForObject(String sql, Class<T> type, Object[] args) throws ARException;

	<T> List<T> queryForList(String sql, Class<T> type, Object[] args) throws ARException;

	String getDefaultSchemaName();

	/**
	 * Derives the name from an ImmutableConfiguration passed in, whereas getDefaultSchemaName
	 * takes no argument.
	 */
	String getDbOrSchemaName(ImmutableConfiguration configuration);

	/**
	 * Works on the caller's Connection; idCountToBeFetched sizes the id allocation for the form.
	 */
	void createInitialNextEntryId(Connection connection, Form form, int idCountToBeFetched) throws ARException;

	int getNextId(Connection connection, int dbType, int index) throws ARException;

	/**
	 * The view names come as a set, so a name passed twice is held only once.
	 */
	void dropAndRecreateViews(String viewsQueryOwner, String formNameSql, Set<String> viewNames, String dbType,
			String viewsQueryOwnerFormNameSql) throws ARException;
	
	List<HashMap<String, Value>> getGroupBySQLQuery(int dataType, String sql, EntryRepository entryRepository, CallContext context) throws ARException;

	/**
	 * Appends the constraint text to the given StringBuilder, while
	 * generateColumnLengthConstraintSqls returns separate statements.
	 */
	void addColumnLengthConstraint(StringBuilder asterisk_sql_constraint, Column column);

	List<String> generateColumnLengthConstraintSqls(Table table, Column column);

	Configurator getConfigurator();

	SqlPreparedStatementCreator getPreparedStatementCreator(String sql);

	/**
	 * Reads from a ResultSet the caller owns. Under JDBC the cursor must already sit on a row.
	 */
	String getClobValue(ResultSet rs, String columnName) throws SQLException;

	/**
	 * By default ignores both the distinct flag and the select operands and returns "*". A count
	 * query therefore renders COUNT(*) even when distinct is true, unless an implementation
	 * overrides this method.
	 */
	default String getColumnNamesForCountFunction(boolean distinct, List<Operand> selectOperandList) {
		return "*";
	}

}
