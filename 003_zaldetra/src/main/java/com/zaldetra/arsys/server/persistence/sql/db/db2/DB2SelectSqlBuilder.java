package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.Order;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.BinaryArithmeticOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StaticListOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class represents the SELECT sql builder for IBM DB2 DBMS.
 */
public class DB2SelectSqlBuilder extends AbstractSelectSqlBuilder {

    /**
     * Name of the common table expression. The WITH clause, the outer FROM and the qualifier of
     * the row-number column all use it.
     */
    private static final String ALIAS_1 = "AR_SQL_Alias$1";

    /**
     * Alias of the ROW_NUMBER() column. The outer query filters on it to apply the row range.
     */
    private static final String ALIAS_ROW_NUMBER = "AR_RowNumber_Alias$1";

    // system tables for schema query
    public static final String SYSCAT_TABLES_TABLE = "syscat.tables";

    public static final String TAB_NAME_COLUMN = "tabname";

    public static final String TAB_SCHEMA_COLUMN = "tabschema";

    // system tables for multiple column data type query
    public static final String SYSCAT_COLUMNS_TABLE = "syscat.columns";

    public static final String COLNAME_COLUMN = "colname";

    public static final String COLNAME_CARD = "card";

    public static final String TYPENAME_COLUMN = "typename";

    public static final String LENGTH_COLUMN = "length";

    public static final String SCALE_COLUMN = "scale";

    public static final String TABNAME_COLUMN = "tabname";

    public static final String TABSCHEMA_COLUMN = "tabschema";

    public static final String DATA_LENGTH = "LENGTH";

    /**
     * SELECT sql builder for DB2 DBMS.
     * @param sqlHelper the sql helper for which this builder was created
     */
    public DB2SelectSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String generateSQL(SQLHelper sqlHelper) {
        return super.generateSQL(sqlHelper);
    }

    /**
     * The limit functionality is implemented using common table expressions and analytic functions.
     * 
     * @param context the sql generation context
     * @return the constructed sql query string with the row limit applied
     */
    @Override
    protected String generateSQLForLimit(SqlBuilderContext context) {
        // ROW_NUMBER needs an ORDER BY in its window, or the numbered ranges would not pick a
        // stable set of rows. Only null is rejected here; an empty list passes.
        if (sortOrderList == null) {
            throw new IllegalStateException("At least one ORDER column must be specified for SQL limit generation!");
        }

        // The code below is complicated because of the required table aliasing.
        // Example SQL:
        // WITH AR_SQL_Alias$1 as (select <select columns>, ROW_NUMBER() over (ORDER BY <order columns>) AS
        // AR_RowNumber_Alias$1 from <tab> <tab_alias> where <criteria>)
        // SELECT <select columns> from AR_SQL_Alias$1 where AR_RowNumber_Alias$1 BETWEEN 1 AND 10
        StringBuilder builder = new StringBuilder();
        // The flag stays false while the inner select is generated through generateAggregationSQL,
        // and that method sets it back to true.
        selectWithLimit = false;

        builder.append("WITH ").append(ALIAS_1).append(" AS (");
        // add table alias to the order columns if required
        context.setAliasTableNameForAllColumns(ALIAS_1);
        // limitStartIndex becomes the low row number and getTopValue the high one; see
        // buildLimitSubQuery for how 0 and the upper bound are treated.
        DB2SelectSqlBuilder subQueryBuilder = buildLimitSubQuery(context, limitStartIndex, getTopValue());
        // The outer query is generated before the CTE body, although it comes after the body in
        // the final text. Placeholder operands are therefore collected per part and re-added in
        // text order at the end.
        List<Operand> oldPreparedStatmentOperands = context.getPreparedStatmentOperands();
        context.resetPreparedStatementOperands();
        String subQyerySql = subQueryBuilder.generateSQL(context);
        List<Operand> subQueryPreparedStatmentOperands = context.getPreparedStatmentOperands();
        context.resetPreparedStatementOperands();

        context.setAliasTableNameForAllColumns(null);
        String aggregationSql = generateAggregationSQL(context);
        List<Operand> aggregationPreparedStatmentOperands = context.getPreparedStatmentOperands();
        context.resetPreparedStatementOperands();

        builder.append(aggregationSql).append(") ").append(subQyerySql);
        // Order must match the placeholder positions in the final text: operands gathered before
        // this call, then the CTE body, then the outer row-range filter.
        context.addAllPreparedStatementOperands(oldPreparedStatmentOperands);
        context.addAllPreparedStatementOperands(aggregationPreparedStatmentOperands);
        context.addAllPreparedStatementOperands(subQueryPreparedStatmentOperands);
        return builder.toString();
    }

    /**
     * Generates the main sql query that constructs the result rows with aggregated rows.
     * 
     * @param context the sql generation context
     * @return the constructed sql query
     */
    @Override
    public String generateAggregationSQL(SqlBuilderContext context) {
        // Save select columns
        List<Order> oldOrderList = sortOrderList;
        // A copy is taken because the addAll below mutates the list in place. Restoring the copy
        // drops the added sort columns again.
        List<Column> oldColumns = new ArrayList<Column>(selectColumnList);
        List<Column> usedColumns = new LinkedList<Column>();
        // sortOrderList must not be null here; generateSQLForLimit checks that before calling.
        for (Order order : sortOrderList) {
            usedColumns.add(order.getColumn());
        }
        // order by columns that are not included in select
        // should be added to select so that order by will work
        Collection<Column> nonSelectSortedColumns = findNonSelectColumns(usedColumns);
        selectColumnList.addAll(nonSelectSortedColumns);

        // The ROW_NUMBER column is built from the original sort order, before that list is emptied
        // below, and is appended after the regular select columns.
        setSelectClauseColumnPostfix(new StringBuilder(", ").append(generateRowNumberColumnSQL(sortOrderList, context))
                .toString());

        // Now, do main query with row num column
        sortOrderList = new LinkedList<Order>();
        // With the order list emptied, the CTE body gets no ORDER BY of its own; row order exists
        // only inside the ROW_NUMBER window.
        String aggregationSql = generateSQL(context);

        // Restore select columns
        sortOrderList = oldOrderList;
        selectWithLimit = true;
        selectColumnList = oldColumns;
        return aggregationSql;
    }

    /**
     * Generates the SQL for row number generation. E.g.:
     * 
     * <pre>
     *    &quot;ROW_NUMBER() OVER (ORDER BY t1.ent_id ASC, t1.req_id ASC) AS AR_RowNumber_Alias$1&quot;
     * </pre>
     * 
     * @param orderedListWithTableAlias the list of (columns/attribute) enties by which entries need to be ordered
     */
    private String generateRowNumberColumnSQL(List<Order> orderedListWithTableAlias, SqlBuilderContext context) {
        StringBuilder builder = new StringBuilder("ROW_NUMBER() OVER (ORDER BY ");
        boolean first = true;
        for (Order order : orderedListWithTableAlias) {

            if (!first) {
                builder.append(", ");
            }
            // Orders are comma-separated in list order, e.g. "t1.ent_id ASC, t1.req_id ASC".
            builder.append(order.getFullNameSQL(context));
            first = false;
        }
        builder.append(") AS ").append(ALIAS_ROW_NUMBER);
        return builder.toString();
    }

    /**
     * Build the limit sub query that filters the rows numbered by the ROW_NUMBER analytic function
     * for SELECT operation
     * @return the constructed sub query builder.
     */
    private DB2SelectSqlBuilder buildLimitSubQuery(SqlBuilderContext context, int lowRange, int highRange) {
        // The returned builder is the outer SELECT over the CTE. Its columns are re-qualified with
        // the CTE name and keep their alias names.
        DB2SelectSqlBuilder ret = new DB2SelectSqlBuilder(sqlHelper);
        Criteria criteria = null;

        // add to the from table list
        ret.addFromTable(ALIAS_1);

        if (!selectAllColumns) {
            Table table = new Table(ALIAS_1);
            for (Column column : selectColumnList) {
                ret.addColumn(new Column(column.getName(), column.getAliasName(), table));
            }
        } else {
            // With all columns selected, the outer result also includes the row-number column.
            ret.addAllColumns();
        }

        // ROW_NUMBER starts at 1. A highRange of 0 keeps every row from lowRange on; otherwise
        // highRange is exclusive, so lowRange 1 and highRange 11 give BETWEEN 1 AND 10.
        if (highRange == 0 /* no end of range to filter the rows */) {
            criteria =
                    new RelationalCriteria(RelationalCriteria.RelationalOperator.GREATER_OR_EQUAL, new ColumnOperand(new Column(
                            ALIAS_ROW_NUMBER, new Table(ALIAS_1))), new NumericalOperand(lowRange));
        } else {
            BinaryArithmeticOperand rangeOperand =
                    new BinaryArithmeticOperand(BinaryArithmeticOperand.BinaryArithmeticOpertor.RANGE, new NumericalOperand(lowRange),
                            new NumericalOperand(highRange - 1));
            criteria =
                    new RelationalCriteria(RelationalCriteria.RelationalOperator.BETWEEN, new ColumnOperand(new Column(ALIAS_ROW_NUMBER,
                            new Table(ALIAS_1))), rangeOperand);
        }

        ret.setCriteria(criteria);
        ret.setUseSelectColumnAlias(true);
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String generateSQLForExtSchema(String dbOwner) throws ARException {
        // SELECT tabname from syscat.tables where tabschema = 'dbOwner';
        DB2SelectSqlBuilder selectBuilder = new DB2SelectSqlBuilder(sqlHelper);

        Table table = new Table(SYSCAT_TABLES_TABLE);
        selectBuilder.addFromTable(table);

        Column nameColumn = new Column(TAB_NAME_COLUMN);
        selectBuilder.addColumn(nameColumn);

        Operand tablePrefixColumn = new ColumnOperand(new Column(TAB_SCHEMA_COLUMN));
        // dbOwner is matched exactly as given; the other catalog queries here upper-case an owner
        // taken from dbOwner.
        Operand tablePrefixOperand = new StringOperand(dbOwner);
        Criteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, tablePrefixColumn, tablePrefixOperand);
        selectBuilder.setCriteria(criteria);

        return selectBuilder.generateSQL(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String generateSQLForMultipleExtField(String tableName, String dbOwner) throws ARException {
        DB2SelectSqlBuilder selectBuilder = new DB2SelectSqlBuilder(sqlHelper);

        String ownerName = null;
        String schemaName = "";

        // StringTokenizer skips empty tokens, so "A..B" counts as two. "ARADMIN.T100" gives owner
        // ARADMIN and table T100; "T100" gives table T100 with the owner taken from dbOwner.
        StringTokenizer oraStringTokenizer = new StringTokenizer(tableName, ".");
        int oraNumDots = oraStringTokenizer.countTokens() - 1;
        switch (oraNumDots) {
        case 1: // schema.tablename
            // Falls through on purpose: the first token is the owner, and case 0 then reads the
            // table part.
            ownerName = oraStringTokenizer.nextToken();
        case 0: // tablename only
            schemaName = oraStringTokenizer.nextToken();
            break;
        // Two or more dots, or an empty name, leave schemaName empty and the owner taken from
        // dbOwner.
        default:
            break;
        }

        // If not a fully qualified table name, add database user to the query
        if (ownerName == null) {
            // dbOwner must be non-null here. DB2 keeps unquoted identifiers upper-case in its
            // catalog; an owner taken from tableName is used as written.
            ownerName = dbOwner;
            ownerName = ownerName.toUpperCase();
        }

        // add the table syscat.columns for the select query
        Table table = new Table(SYSCAT_COLUMNS_TABLE);
        selectBuilder.addFromTable(table);

        // select name, type, length and scale of the columns matching tabname and tabschema
        Column column1 = new Column(COLNAME_COLUMN);
        selectBuilder.addColumn(column1);

        Column column2 = new Column(TYPENAME_COLUMN);
        selectBuilder.addColumn(column2);

        Column column3 = new Column(LENGTH_COLUMN);
        selectBuilder.addColumn(column3);

        Column column4 = new Column(SCALE_COLUMN);
        selectBuilder.addColumn(column4);

        // criteria: WHERE tabname = tableName
        Operand tableNameColumn = new ColumnOperand(new Column(TABNAME_COLUMN));
        // schemaName holds the table part of tableName and is compared with tabname.
        Operand tableNameOperand = new StringOperand(schemaName);
        Criteria criteria1 = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, tableNameColumn, tableNameOperand);

        // criteria: tableSchema = ownerName
        Operand ownerColumn = new ColumnOperand(new Column(TABSCHEMA_COLUMN));
        Operand ownerOperand = new StringOperand(ownerName);
        Criteria criteria2 = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, ownerColumn, ownerOperand);

        Criteria criteria3 = new BinaryLogicalCriteria(criteria1, criteria2, BinaryLogicalCriteria.BinaryLogicalOperator.AND);

        selectBuilder.setCriteria(criteria3);

        String sqlStatement = selectBuilder.generateSQL(sqlHelper);

        return sqlStatement;
    }

    /**
     * Builds a select statement returning the type name of a tablename/columnName combination.
     * 
     * @param tableName The owner qualified table name.
     * @param columnName The column whose type is queried.
     * @return SQL statement used to select the column's type name.
     */
    @Override
    public String generateSQLForExtFieldDataType(String tableName, String columnName) throws ARException {
        DB2SelectSqlBuilder selectBuilder = new DB2SelectSqlBuilder(sqlHelper);

        String ownerName = null;
        String schemaName = "";

        // tableName must contain at least one dot, or reading index 1 throws
        // ArrayIndexOutOfBoundsException. Parts after the second are ignored, and neither part is
        // upper-cased.
        String[] oraStringTokens = tableName.split("\\.");
        ownerName = oraStringTokens[0];
        schemaName = oraStringTokens[1];

        // add the syscat.columns table for the select query
        Table table = new Table(SYSCAT_COLUMNS_TABLE);
        selectBuilder.addFromTable(table);

        // select the column type name
        Column column = new Column(TYPENAME_COLUMN);
        selectBuilder.addColumn(column);

        // criteria: WHERE tabname = tableName
        Operand tableNameColumn = new ColumnOperand(new Column(TABNAME_COLUMN));
        Operand tableNameOperand = new StringOperand(schemaName);
        Criteria criteria1 = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, tableNameColumn, tableNameOperand);

        // criteria: tableSchema = ownerName
        Operand ownerColumn = new ColumnOperand(new Column(TABSCHEMA_COLUMN));
        Operand ownerOperand = new StringOperand(ownerName);
        Criteria criteria2 = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, ownerColumn, ownerOperand);

        Criteria criteria3 = new BinaryLogicalCriteria(criteria1, criteria2, BinaryLogicalCriteria.BinaryLogicalOperator.AND);

        // criteria: colname = columnName
        Operand columnNameColumn = new ColumnOperand(new Column(COLNAME_COLUMN));
        Operand columnNameOperand = new StringOperand(columnName);
        Criteria columnNameCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, columnNameColumn, columnNameOperand);

        Criteria criteria4 = new BinaryLogicalCriteria(criteria3, columnNameCriteria, BinaryLogicalCriteria.BinaryLogicalOperator.AND);

        selectBuilder.setCriteria(criteria4);

        String sqlStatement = selectBuilder.generateSQL(sqlHelper);

        return sqlStatement;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String generateSQLForExtFieldDataType(String tableName, Set<String> columnNames) throws ARException {
        DB2SelectSqlBuilder selectBuilder = new DB2SelectSqlBuilder(sqlHelper);

        String ownerName = null;
        String schemaName = "";

        // Same parsing as the single-column variant: at least one dot is required.
        String[] oraStringTokens = tableName.split("\\.");
        ownerName = oraStringTokens[0];
        schemaName = oraStringTokens[1];

        // add the syscat.columns table for the select query
        Table table = new Table(SYSCAT_COLUMNS_TABLE);
        selectBuilder.addFromTable(table);

        // we need column name so that we know which data type belong to which columns
        selectBuilder.addColumn(new Column(COLNAME_COLUMN));

        // select the column type name
        Column column = new Column(TYPENAME_COLUMN);
        selectBuilder.addColumn(column);

        // criteria: WHERE tabname = tableName
        Operand tableNameColumn = new ColumnOperand(new Column(TABNAME_COLUMN));
        Operand tableNameOperand = new StringOperand(schemaName);
        Criteria criteria1 = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, tableNameColumn, tableNameOperand);

        // criteria: tableSchema = ownerName
        Operand ownerColumn = new ColumnOperand(new Column(TABSCHEMA_COLUMN));
        Operand ownerOperand = new StringOperand(ownerName);
        Criteria criteria2 = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, ownerColumn, ownerOperand);

        Criteria criteria3 = new BinaryLogicalCriteria(criteria1, criteria2, BinaryLogicalCriteria.BinaryLogicalOperator.AND);

        // criteria: colname IN columnNames
        Operand columnNameColumn = new ColumnOperand(new Column(COLNAME_COLUMN));

        List<Operand> columnOperands = new ArrayList<Operand>();
        // One string operand per name, in the set's iteration order.
        for (String colName : columnNames) {
            Operand colOperand = new StringOperand(colName);
            columnOperands.add(colOperand);
        }
        Operand columnNameListOperand = new StaticListOperand(columnOperands);
        Criteria columnNameCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.IN, columnNameColumn, columnNameListOperand);

        Criteria criteria4 = new BinaryLogicalCriteria(criteria3, columnNameCriteria, BinaryLogicalCriteria.BinaryLogicalOperator.AND);
        selectBuilder.setCriteria(criteria4);
        String sqlStatement = selectBuilder.generateSQL(sqlHelper);
        return sqlStatement;
    }

    /**
     * Creates the temporary table <tt>tempTableName</tt> from the select sql statement of this builder and returns
     * the statement filling it. For DB2 the table is created in the form of:
     * <p>
     * DECLARE GLOBAL TEMPORARY TABLE <tt>tempTableName</tt> AS (<tt>selectSqlStatement</tt>) ON COMMIT DELETE ROWS
     * NOT LOGGED ON ROLLBACK DELETE ROWS
     * 
     * @param tempTableName the unique temporary table name
     * @return the INSERT ... SELECT statement for the temporary table, or null if the table could not be created
     */
    @Override
    public String generateSQLForTempTable(SqlBuilderContext context, String tempTableName) {
        StringBuilder createSQL = new StringBuilder();
        // The select text is generated once and used both as the table definition and as the
        // source of the INSERT.
        String selectSQL = this.generateSQL(sqlHelper);

        try {
            createSQL.append("DECLARE GLOBAL TEMPORARY TABLE ");
            createSQL.append(tempTableName);
            createSQL.append(" AS (");
            createSQL.append(selectSQL);
            // NOT LOGGED creates the temp table with no logging enabled
            // ON ROLLBACK DELETE ROWS clears the table upon rollback
            createSQL.append(") ON COMMIT DELETE ROWS NOT LOGGED ON ROLLBACK DELETE ROWS");
            // The DECLARE runs right away through sqlHelper; only the INSERT is returned for the
            // caller to run. With ON COMMIT DELETE ROWS the rows are gone at the next commit, so
            // the insert and the reads must share one transaction.
            sqlHelper.executeSQL(createSQL.toString());

            StringBuilder insertSQL = new StringBuilder();
            insertSQL.append(new StringBuilder("INSERT INTO ").append(tempTableName).append(" ").append(selectSQL)
                    .toString());
            return insertSQL.toString();
        } catch (Exception e) {
            // a failure to create the temp table yields null
        }
        // Any exception, including one from executeSQL, ends here, so callers must treat null as
        // no temp table.
        return null;
    }

    /**
     * Builds a select statement returning the length of the given attachment column.
     */
    @Override
    public String generateSQLForAttachmentSize(String attachColumnName, Table table, Criteria criteria) {
        // SELECT LENGTH(<attachColumnName>) FROM <table> WHERE <criteria>
        DB2SelectSqlBuilder selectBuilder = new DB2SelectSqlBuilder(sqlHelper);
        selectBuilder.addFromTable(table);

        // add the column
        Column attachColumn = new Column(new StringBuilder("LENGTH(").append(attachColumnName).append(")").toString());
        selectBuilder.addColumn(attachColumn);
        selectBuilder.setCriteria(criteria);

        // Generate the statement
        String sqlStatement = selectBuilder.generateSQL(sqlHelper);

        return sqlStatement;
    }

    /**
     * Builds a select statement returning all column information of a column. Data are retrieved from
     * SYSCAT.COLUMNS table.
     * 
     * @param tableName
     * @param columnName
     * @param dbOwner
     * @return SQL statement to get the column information. Example: select * from syscat.columns
     *         where tabname = tableName and tabschema = ownerName and colname = columnName
     */
    @Override
    public String generateSQLForColumnInfo(String tableName, String columnName, String dbOwner) throws ARException {
        DB2SelectSqlBuilder selectBuilder = new DB2SelectSqlBuilder(sqlHelper);

        String ownerName = null;
        String schemaName = "";

        // Same owner and table parsing as generateSQLForMultipleExtField, including the
        // fall-through and the upper-cased dbOwner default.
        StringTokenizer oraStringTokenizer = new StringTokenizer(tableName, ".");
        int oraNumDots = oraStringTokenizer.countTokens() - 1;
        switch (oraNumDots) {
        case 1: // schema.tablename
            ownerName = oraStringTokenizer.nextToken();
        case 0: // tablename only
            schemaName = oraStringTokenizer.nextToken();
            break;
        default:
            break;
        }

        // If not a fully qualified table name, add database user to the query
        if (ownerName == null) {
            ownerName = dbOwner;
            ownerName = ownerName.toUpperCase();
        }

        // add the table syscat.columns for the select query
        Table table = new Table(SYSCAT_COLUMNS_TABLE);
        selectBuilder.addFromTable(table);

        // Every catalog column of the matching row is returned.
        selectBuilder.addAllColumns();

        // criteria: WHERE tabname = tableName
        Operand tableNameColumn = new ColumnOperand(new Column(TABNAME_COLUMN));
        Operand tableNameOperand = new StringOperand(schemaName);
        Criteria criteria1 = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, tableNameColumn, tableNameOperand);

        // criteria: tableSchema = ownerName
        Operand ownerColumn = new ColumnOperand(new Column(TABSCHEMA_COLUMN));
        Operand ownerOperand = new StringOperand(ownerName);
        Criteria criteria2 = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, ownerColumn, ownerOperand);

        Criteria criteria3 = new BinaryLogicalCriteria(criteria1, criteria2, BinaryLogicalCriteria.BinaryLogicalOperator.AND);

        // criteria: extColName = columnName
        Operand extColName = new ColumnOperand(new Column(COLNAME_COLUMN));
        Operand extColNameOperand = new StringOperand(columnName);
        Criteria extColNameCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, extColName, extColNameOperand);

        Criteria extColDataTypeCriteria = new BinaryLogicalCriteria(criteria3, extColNameCriteria, BinaryLogicalCriteria.BinaryLogicalOperator.AND);

        selectBuilder.setCriteria(extColDataTypeCriteria);

        String sqlStatement = selectBuilder.generateSQL(sqlHelper);

        return sqlStatement;
    }

    /**
     * Term vector columns are not created on DB2.
     */
    @Override
    protected boolean shouldCreateColumn(Column column) {
        // Every type other than TERMVECTOR is created.
        if (column.getType() != DataType.TERMVECTOR.toInt()) {
            return true;
        }
        return false;
    }

}
