package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.Order;
import com.zaldetra.arsys.server.persistence.sql.Order.OrderType;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria.BinaryLogicalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria.RelationalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.Set;

/**
 * This class generates a select SQL Statement for MySQL
 *
 *
 */
public class MySqlSelectSqlBuilder extends AbstractSelectSqlBuilder {

    /**
     * The metadata queries below read MySQL's information_schema views, using the table and column
     * names defined here.
     */
    public static final String TABLES_TABLE = "information_schema.tables";

    public static final String COLUMNS_TABLE = "information_schema.columns";

    public static final String COLUMN_NAME_COLUMN = "column_name";
    public static final String DATA_TYPE_COLUMN = "data_type";
    public static final String TABLE_SCHEMA_COLUMN = "table_schema";
    public static final String TABLE_NAME_COLUMN = "table_name";
    public static final String CHARACTER_MAXIMUM_LENGTH_COLUMN = "character_maximum_length";
    public static final String NUMERIC_PRECISION_COLUMN = "numeric_precision";
    public static final String NUMERIC_SCALE_COLUMN = "numeric_scale";

    /**
     * Used as a function name by putting it in a raw column expression, for example
     * "DATALENGTH(c1)".
     */
    public static final String DATA_LENGTH = "DATALENGTH";

    /**
     * Appended with "()" and used as a column, so the SQL calls DATABASE() and the query is
     * limited to the current schema.
     */
    public static final String DATABASE = "DATABASE";

    /**
     * This is 2^64 - 1, the largest unsigned BIGINT. MySQL needs a row count before OFFSET, so
     * this value stands for no limit.
     */
    private static final String MAX_ROWNUM = "18446744073709551615";

    /**
     * This class generates a select SQL statement for MySQL
     *
     * @param sqlHelper
     *            SQLHelper instance
     */
    public MySqlSelectSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    public String generateSQL(SQLHelper sqlHelper) {
        // MySQL supports LIMIT keyword and native generation would take care of it
        return super.generateSQL(sqlHelper);
    }

    /**
     * MySQL supports LIMIT, so the limit is applied as a LIMIT/OFFSET postfix of the select
     * clause; no limit on the number of rows uses the largest possible row count.
     *
     * @param context
     *            Context help create the SQL (e.g.: whether we are building a subquery or not)
     *
     */
    protected String generateSQLForLimit(SqlBuilderContext context) {
        // The flag is cleared here because the limit is carried by the select clause postfix set
        // below.
        selectWithLimit = false;
        // A limit of 50 starting at row 100 gives "LIMIT 50 OFFSET 100", and a limit of 0 starting
        // at 20 gives "LIMIT 18446744073709551615 OFFSET 20".
        setSelectClausePostfix("LIMIT " + ((limitNumOfRows == 0) ? MAX_ROWNUM : limitNumOfRows)
                + " OFFSET " + limitStartIndex);

        return generateSQL(context);
    }

    public String generateSQLForExtSchema(String dbOwner) throws ARException {

        // A new builder is used, so the from list, columns and criteria of this builder stay
        // unchanged.
        MySqlSelectSqlBuilder selectBuilder = new MySqlSelectSqlBuilder(sqlHelper);

        selectBuilder.addFromTable(TABLES_TABLE);
        selectBuilder.addColumn(new Column(TABLE_NAME_COLUMN));

        // Selects only tables in the current schema, sorted by table_name in ascending order.
        Criteria criteria = new RelationalCriteria(RelationalOperator.EQUAL, new ColumnOperand(
                new Column(TABLE_SCHEMA_COLUMN)), new ColumnOperand(new Column(DATABASE + "()")));
        selectBuilder.setCriteria(criteria);

        selectBuilder.addOrder(new Order(new Column(TABLE_NAME_COLUMN), OrderType.ASCENDING));

        return selectBuilder.generateSQL(sqlHelper);
    }

    /**
     * Generates the SQL that returns the column name, data type, data size, precision and scale
     * of each column of the given table in the current database.
     *
     */

    public String generateSQLForMultipleExtField(String extTableName, String extSchemaName) {

        // A new builder is used, so the state of this builder is not affected.
        MySqlSelectSqlBuilder selectBuilder = new MySqlSelectSqlBuilder(sqlHelper);

        Criteria criteria = null;

        /*
         * To select which column need to be displayed in the output
         */
        selectBuilder.addFromTable(COLUMNS_TABLE);
        selectBuilder.addColumn(new Column(COLUMN_NAME_COLUMN));
        selectBuilder.addColumn(new Column(DATA_TYPE_COLUMN));
        selectBuilder.addColumn(new Column(CHARACTER_MAXIMUM_LENGTH_COLUMN));
        selectBuilder.addColumn(new Column(NUMERIC_PRECISION_COLUMN));
        selectBuilder.addColumn(new Column(NUMERIC_SCALE_COLUMN));

        /*
         * Criteria in the where condition
         */
        criteria = new BinaryLogicalCriteria(new RelationalCriteria(RelationalOperator.EQUAL,
                new ColumnOperand(new Column(TABLE_NAME_COLUMN)), new StringOperand(extTableName)),
                new RelationalCriteria(RelationalOperator.EQUAL, new ColumnOperand(new Column(
                        TABLE_SCHEMA_COLUMN)), new ColumnOperand(new Column(DATABASE + "()"))),
                BinaryLogicalOperator.AND);

        selectBuilder.setCriteria(criteria);

        /*
         * Orderby
         */

        selectBuilder.addOrder(new Order(new Column(COLUMN_NAME_COLUMN), OrderType.ASCENDING));

        // The result has one row per column, sorted by column_name.
        return selectBuilder.generateSQL(sqlHelper);
    }

    public String generateSQLForExtFieldDataType(String tableName, String columnName)
            throws ARException {
        // Always null; MySQL builds no SQL here for the data type of a single external column.
        return null;
    }

    public String generateSQLForExtFieldDataType(String tableName, Set<String> dbColumnsBitSet)
            throws ARException {
        // Always null, as for a single column.
        return null;
    }

    public String generateSQLForAttachmentSize(String columnName, Table table, Criteria criteria) {
        // The query runs against the given table and keeps the caller's criteria unchanged.
        MySqlSelectSqlBuilder selectBuilder = new MySqlSelectSqlBuilder(sqlHelper);
        selectBuilder.addFromTable(table);

        // The column name is inserted into the expression as given, so it must already be a valid
        // SQL column reference.
        Column columnExpr = new Column(DATA_LENGTH + "(" + columnName + ")");

        selectBuilder.addColumn(columnExpr);

        selectBuilder.setCriteria(criteria);

        String sqlStatement = selectBuilder.generateSQL(sqlHelper);
        return sqlStatement;
    }

    /**
     * Write the SQL to refer to a temporary table
     *
     * @param context
     *            provides additional information about the context
     * @param tempTableName
     *            Name of the table we should refer to
     * @return SQL that provides MySQL specific table as a temp table
     */
    public String generateSQLForTempTable(SqlBuilderContext context, String tempTableName) {
        // Wraps the SELECT built from this builder's own state, for example "CREATE TEMPORARY
        // TABLE tmp1 AS SELECT ...". The table exists only for the current session.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TEMPORARY TABLE ");
        sql.append(tempTableName);
        sql.append(" AS ");
        sql.append(generateSQL(sqlHelper));
        return sql.toString();
    }

    /**
     * Gets the column information for the given table name and column name in the current
     * database.
     * 
     * @param tableName
     *            Table name
     * @param columnName
     *            Column name
     * @param dbOwner
     *            database owner
     * @return SQL
     */
    public String generateSQLForColumnInfo(String tableName, String columnName, String dbOwner)
            throws ARException {
        // Returns every information_schema.columns field for at most one column, because the name
        // is fixed within one table in the current schema.
        MySqlSelectSqlBuilder selectBuilder = new MySqlSelectSqlBuilder(sqlHelper);
        selectBuilder.addFromTable(COLUMNS_TABLE);
        selectBuilder.addAllColumns();

        Operand tableNameColumn = new ColumnOperand(new Column(TABLE_NAME_COLUMN));
        Operand extTableNameOperand = new StringOperand(tableName);
        Criteria extTableNameCriteria = new RelationalCriteria(RelationalOperator.EQUAL,
                tableNameColumn, extTableNameOperand);

        ColumnOperand databaseNameColumnOperand = new ColumnOperand(new Column(TABLE_SCHEMA_COLUMN));
        ColumnOperand databaseNameOperand = new ColumnOperand(new Column(DATABASE + "()"));
        Criteria databaseNameCriteria = new RelationalCriteria(RelationalOperator.EQUAL,
                databaseNameColumnOperand, databaseNameOperand);

        Criteria dbTableNameCriteria = new BinaryLogicalCriteria(extTableNameCriteria,
                databaseNameCriteria, BinaryLogicalOperator.AND);

        Operand extColName = new ColumnOperand(new Column(COLUMN_NAME_COLUMN));
        Operand extColNameOperand = new StringOperand(columnName);
        Criteria extColNameCriteria = new RelationalCriteria(RelationalOperator.EQUAL, extColName,
                extColNameOperand);

        // The final rule is "(table_name = tableName AND table_schema = DATABASE()) AND
        // column_name = columnName".
        Criteria extColDataTypeCriteria = new BinaryLogicalCriteria(dbTableNameCriteria,
                extColNameCriteria, BinaryLogicalOperator.AND);

        selectBuilder.setCriteria(extColDataTypeCriteria);

        selectBuilder.addOrder(new Order(new Column(COLUMN_NAME_COLUMN), OrderType.ASCENDING));

        return selectBuilder.generateSQL(sqlHelper);
    }

    @Override
    protected boolean shouldCreateColumn(Column column) {
        // Term vector columns are left out of the select list; every other type is included.
        if (column.getType() != DataType.TERMVECTOR.toInt()) {
            return true;
        }
        return false;
    }
}
