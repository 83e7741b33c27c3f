/*
 * Contract for assembling a SELECT step by step: tables, columns or operands, grouping, ordering,
 * criteria, having, distinct and limits are added, then text comes from the inherited generateSQL
 * or the context-taking methods. It also declares generators for external schema, field data
 * types, column info and attachment size queries, temp-table selection, and extra statements to
 * run after the select, appended to a caller's list.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.List;
import java.util.Set;

public interface SelectSqlBuilder extends SqlBuilder , PreparedStatmentSqlBuilder, ContextualSqlBuilder{

    /**
     * Row-count value 0; RecursiveSelectSqlBuilder stores it with start index 1 as its default
     * limit.
     */
    public static final int ALL_RECORDS = 0;

    void addAllColumns();

    void addFromTable(Table fromTable);

    void addFromTable(String fromTable);

    void addFromTables(List<Table> fromTables);

    void setTableAliasPrefix(String tableAliasPrefix);

    void addColumn(Column selectColumn);

    void addColumns(List<Column> columns);

    void addColumn(String fromTable, String columnName);

    /**
     * Adds a non-column expression to the select list, separate from addColumn; the two lists are
     * read back through getSelectOperandList and getSelectColumnList.
     */
    void addSelectOperand(Operand selectOperand);

    void addGroupBy(Column groupByColumn);

    void addGroupByList(List<Column> groupByList);

    void addGroupBy(Operand groupByOperand);

    void addOrder(Table fromTable, String columnName, Order.OrderType orderType);

    void addOrder(Order order);

    public void addOrderList(List<Order> orderList);

    public void setCriteria(Criteria whereCriteria);

    public Criteria getCriteria();

    void setDistinct(boolean distinct);

    /**
     * Start index with a row count; the one-argument form takes only the start.
     */
    void setLimit(int startIndex, int numOfRows);

    void setLimit(int startIndex);

    public String generateSQLForMultipleExtField(String joinColumns, String prefix) throws ARException;

    public String generateSQLForExtFieldDataType(String oracleExtFields, String existingTableName) throws ARException;
    
    public String generateSQLForExtFieldDataType(String prefix,
			Set<String> existingTables) throws ARException;

    public String generateSQLForExtSchema(String prefix) throws ARException;

	String generateSQLForColumnList(boolean isMssqlLob);
	
	String generateSQLForSelectOperandList(SqlBuilderContext context);

	public String generateSQLForSelectClause(SqlBuilderContext context);

	/**
	 * Two overloads switch selection onto a temp table, one given a SQLHelper and one an insert
	 * flag; both may throw ARException.
	 */
	public void setSelectOnTempTable(boolean selectOnTempTable, SQLHelper sqlHelper) throws ARException;
	
	public String generateSQLForTempTable(SqlBuilderContext context, String ownerName);
	
	public List<Column> getSelectColumnList();
	
	public List<Operand> getSelectOperandList();

	String generateSQLForAttachmentSize(String getColumns, Table tableName,
			Criteria whereClause);

	public void setSelectOnTempTable(boolean selectOnTempTable, boolean insertIntoTempTable) throws ARException;
	
	public void addHaving(Criteria havingCriteria);
	
	//Generate additional SQL statements to be run after the select
	public void generatePostSelectSQL(SqlBuilderContext context, 
	    List<String> sqlStatments);
	
	String generateSQLForColumnInfo(String columnName,
			String getColumnAttributesType, String tableName)
			throws ARException;
	
	/**
	 * The alias flags here pair with SqlBuilderContext's alias settings, which QuerySetOrder reads
	 * when matching ORDER BY operands.
	 */
	public void setAppendSelectColumnAlias(boolean appendSelectColumnAlias);
	
	public void setGeneratePreparedOperandsForHavingClause(
	                boolean generatePreparedOperandsForHavingClause);
	
	public void setChunkSize(int chunkSize);
	
	/**
	 * Mirrors the context flag read through shouldSkipTempTableCleanup.
	 */
	public void setSkipTempTableCleanup(boolean skipTempTableCleanup);
	
	List<Column> getGroupByColumnList();
	
	List<Operand> getGroupByOperandList();

	public Set<Table> getFromTableList();
	
	/**
	 * Paired with isGetCountAsPartOfSelect below.
	 */
	void setGetCountAsPartOfSelect(boolean getCountAsPartOfSelect);
    
    boolean isGetCountAsPartOfSelect();
}
