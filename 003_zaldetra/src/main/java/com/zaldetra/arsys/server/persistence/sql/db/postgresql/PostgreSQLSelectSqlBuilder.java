/*
 * Builds PostgreSQL SELECT text on top of the shared select builder. It adds LIMIT/OFFSET paging,
 * chunked sampling through a ROW_NUMBER wrapper query, and catalog queries against pg_tables and
 * information_schema.columns. generateSQLForLimit chooses between the two paging styles.
 * generateSQLForChunk makes this builder the derived table of a second builder that keeps every
 * chunkSize-th row. The catalog helpers each build a fresh builder, so they leave this instance's
 * columns, criteria and order alone. Chunk generation resets the inherited chunkSize and
 * sortOrderList, so a second generation on the same instance no longer takes the chunk path.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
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
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.DynamicTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PostgreSQLSelectSqlBuilder extends AbstractSelectSqlBuilder {

	/**
	 * Catalog table and column names for PostgreSQL metadata queries; TABLES_TABLE is also read by
	 * PostgreSQLTableExistsSqlBuilder.
	 */
	public static final String TABLES_TABLE = "pg_tables";
	public static final String COLUMNS_TABLE = "information_schema.columns";
	public static final String COLUMN_NAME_COLUMN = "column_name";
	public static final String UDT_NAME_COLUMN = "udt_name";
	public static final String DATA_TYPE_COLUMN = "data_type";
	public static final String TABLE_SCHEMA_COLUMN = "table_schema";
	public static final String TABLE_CATALOG_COLUMN = "table_catalog";
	public static final String TABLE_NAME_COLUMN = "tablename";
	public static final String COLUMNS_TBL_TABLE_NAME_COLUMN = "table_name";
	public static final String TABLE_OWNER_COLUMN = "tableowner";
	public static final String CHARACTER_MAXIMUM_LENGTH_COLUMN = "character_maximum_length";
	public static final String NUMERIC_PRECISION_COLUMN = "numeric_precision";
	public static final String NUMERIC_SCALE_COLUMN = "numeric_scale";
	/**
	 * Wrapped as LENGTH(column) by generateSQLForAttachmentSize, giving the stored length of the
	 * attachment column.
	 */
	public static final String DATA_LENGTH = "LENGTH";
	/**
	 * Always used with "()" appended inside a Column, so the criterion compares table_catalog with
	 * the current_database() call rather than with a string literal.
	 */
	public static final String DATABASE = "current_database";
	/**
	 * Written in place of a row count when limitNumOfRows is 0, so the postfix becomes "LIMIT
	 * ALL", which puts no upper bound on rows while still applying the offset.
	 */
	private static final String MAX_ROWNUM = "ALL";
	/**
	 * Alias given to this builder's query when it becomes the derived table of the chunk wrapper.
	 */
	private static final String ALIAS_1 = "AR_SQL_Alias$1";
	/**
	 * Alias of the ROW_NUMBER column added for chunking; the wrapper's modulo criterion refers to
	 * the column by this name.
	 */
	private static final String ALIAS_ROW_NUMBER = "AR_RowNumber_Alias$1";

	public PostgreSQLSelectSqlBuilder(final SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	@Override
	public String generateSQL(final SQLHelper sqlHelper) {
		return super.generateSQL(sqlHelper);
	}

	/**
	 * Chooses chunk sampling when chunkSize is positive; otherwise it appends a LIMIT/OFFSET
	 * postfix and generates normally. For example, limitNumOfRows 50 and limitStartIndex 100 give
	 * "LIMIT 50 OFFSET 100", and limitNumOfRows 0 with start 0 gives "LIMIT ALL OFFSET 0".
	 */
	@Override
	protected String generateSQLForLimit(final SqlBuilderContext context) {
		selectWithLimit = false;
		if (chunkSize > 0) {
			return generateSQLForChunk(context);
		} else {
			setSelectClausePostfix(new StringBuilder().append("LIMIT ")
					.append((limitNumOfRows == 0) ? MAX_ROWNUM : limitNumOfRows).append(" OFFSET ")
					.append(limitStartIndex).toString());
			return generateSQL(context);
		}
	}

	/**
	 * Keeps only rows whose row number is a multiple of chunkSize. With chunkSize 10, rows
	 * numbered 10, 20, 30 and so on pass, because ROW_NUMBER starts at 1 and the wrapper tests
	 * number % 10 = 0.
	 */
	private String generateSQLForChunk(final SqlBuilderContext context) {
		// The row number is appended after the normal select list, ordered by the current sort
		// orders, so the chunk boundaries follow the requested ordering.
		setSelectClauseColumnPostfix(
				new StringBuilder().append(", ").append(generateRowNumberColumnSQL(sortOrderList, context)).toString());
		// The orders have been consumed into the window ORDER BY, so the list is replaced with an
		// empty one and this builder no longer carries them itself.
		sortOrderList = new LinkedList<Order>();
		final PostgreSQLSelectSqlBuilder wrapperSqlBuilder = new PostgreSQLSelectSqlBuilder(sqlHelper);
		// The wrapper selects every column of the inner query, including the row number column.
		wrapperSqlBuilder.addAllColumns();
		final DynamicTable subqueryTable = new DynamicTable(ALIAS_1, this);
		wrapperSqlBuilder.addFromTable(subqueryTable);
		wrapperSqlBuilder.setCriteria(new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
			new BinaryArithmeticOperand(BinaryArithmeticOperand.BinaryArithmeticOpertor.MODULO,
					new ColumnOperand(new Column(ALIAS_ROW_NUMBER, subqueryTable)),
					new NumericalOperand(chunkSize)),
			new NumericalOperand(0)));
		// chunkSize is zeroed before the wrapper renders this builder as its subquery, so this
		// instance no longer counts as chunked.
		chunkSize = 0;
		
		return wrapperSqlBuilder.generateSQL(context);
	}

	/**
	 * Builds "ROW_NUMBER() OVER (ORDER BY ...) AS AR_RowNumber_Alias$1". A null order list is
	 * handled like an empty one. Without orders, it orders by select$1 for DISTINCT queries and by
	 * a constant subquery otherwise. With orders on T.a and T.b, their full names are joined as
	 * "T.a, T.b".
	 */
	private String generateRowNumberColumnSQL(final List<Order> orderedListWithTableAlias,
			final SqlBuilderContext context) {
		final StringBuilder builder = new StringBuilder("ROW_NUMBER() OVER (ORDER BY ");
		if ((orderedListWithTableAlias == null) || orderedListWithTableAlias.isEmpty()) {
			if (distinct) {
				builder.append("select$1");
			} else {
				builder.append(" (SELECT 1) ");
			}
		} else {
			boolean first = true;
			final Iterator<Order> iterator = orderedListWithTableAlias.iterator();
			while (iterator.hasNext()) {
				if (!first) {
					builder.append(", ");
				}
				// For set-table queries, each order's column text first goes through
				// getColumnStringAfterReplacement before it is appended.
				if (querySetTable) {
					builder.append(getColumnStringAfterReplacement(context, (iterator.next()).getFullNameSQL(context)));
				}else{
					builder.append((iterator.next()).getFullNameSQL(context));
				}
				first = false;
			}
		}
		builder.append(") AS ").append(ALIAS_ROW_NUMBER);
		return builder.toString();
	}

	/**
	 * Lists tablename from pg_tables for tables whose tableowner equals dbOwner, sorted ascending.
	 * dbOwner is compared as given, without case change.
	 */
	@Override
	public String generateSQLForExtSchema(final String dbOwner) throws ARException {
		final PostgreSQLSelectSqlBuilder selectBuilder = new PostgreSQLSelectSqlBuilder(sqlHelper);
		selectBuilder.addFromTable(TABLES_TABLE);
		selectBuilder.addColumn(new Column(TABLE_NAME_COLUMN));
		final Criteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
				new ColumnOperand(new Column(TABLE_OWNER_COLUMN)), new StringOperand(dbOwner));
		selectBuilder.setCriteria(criteria);
		selectBuilder.addOrder(new Order(new Column(TABLE_NAME_COLUMN), Order.OrderType.ASCENDING));
		return selectBuilder.generateSQL(sqlHelper);
	}

	/**
	 * Returns name, type, length, precision and scale for each column of tableName in the current
	 * database, ordered by column name. The name is lowercased because PostgreSQL stores unquoted
	 * identifiers in lower case; for example, "HPD_Help" matches table_name 'hpd_help'.
	 */
	@Override
	public String generateSQLForMultipleExtField(final String tableName, final String dbOwner) {
		final PostgreSQLSelectSqlBuilder selectBuilder = new PostgreSQLSelectSqlBuilder(sqlHelper);
		selectBuilder.addFromTable(COLUMNS_TABLE);
		selectBuilder.addColumn(new Column(PostgreSQLSelectSqlBuilder.COLUMN_NAME_COLUMN));
		selectBuilder.addColumn(new Column(PostgreSQLSelectSqlBuilder.UDT_NAME_COLUMN));
		selectBuilder.addColumn(new Column(CHARACTER_MAXIMUM_LENGTH_COLUMN));
		selectBuilder.addColumn(new Column(NUMERIC_PRECISION_COLUMN));
		selectBuilder.addColumn(new Column(NUMERIC_SCALE_COLUMN));
		Criteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
						new ColumnOperand(new Column(PostgreSQLSelectSqlBuilder.COLUMNS_TBL_TABLE_NAME_COLUMN)),
						new StringOperand(tableName.toLowerCase()));
		criteria = new BinaryLogicalCriteria(criteria,
				new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
						new ColumnOperand(new Column(TABLE_CATALOG_COLUMN)),
						new ColumnOperand(new Column(DATABASE + "()"))),
				BinaryLogicalCriteria.BinaryLogicalOperator.AND);
		selectBuilder.setCriteria(criteria);
		selectBuilder.addOrder(new Order(new Column(PostgreSQLSelectSqlBuilder.COLUMN_NAME_COLUMN), Order.OrderType.ASCENDING));
		return selectBuilder.generateSQL(sqlHelper);
	}
	
	/**
	 * Looks up column_name and data_type for one column. Both the table and column names are
	 * lowercased to match catalog values, and the table is limited to the current database
	 * catalog.
	 */
	@Override
	public String generateSQLForExtFieldDataType(final String tableName, final String columnName) throws ARException {
		final PostgreSQLSelectSqlBuilder selectBuilder = new PostgreSQLSelectSqlBuilder(sqlHelper);
		selectBuilder.addFromTable(COLUMNS_TABLE);
		selectBuilder.addColumn(new Column(PostgreSQLSelectSqlBuilder.COLUMN_NAME_COLUMN));
		selectBuilder.addColumn(new Column(PostgreSQLSelectSqlBuilder.DATA_TYPE_COLUMN));
		Criteria tableCriteria = new BinaryLogicalCriteria(new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                new ColumnOperand(new Column(PostgreSQLSelectSqlBuilder.COLUMNS_TBL_TABLE_NAME_COLUMN)),
                new StringOperand(tableName.toLowerCase())),
                new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                        new ColumnOperand(new Column(TABLE_CATALOG_COLUMN)),
                        new ColumnOperand(new Column(DATABASE + "()"))),
                BinaryLogicalCriteria.BinaryLogicalOperator.AND);
		Criteria extColDataTypeCriteria = new BinaryLogicalCriteria(tableCriteria,
                new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                        new ColumnOperand(new Column(PostgreSQLSelectSqlBuilder.COLUMN_NAME_COLUMN)),
                        new StringOperand(columnName.toLowerCase())),
                BinaryLogicalCriteria.BinaryLogicalOperator.AND);
		selectBuilder.setCriteria(extColDataTypeCriteria);
		
		selectBuilder.addOrder(new Order(new Column(PostgreSQLSelectSqlBuilder.COLUMN_NAME_COLUMN), Order.OrderType.ASCENDING));
		return selectBuilder.generateSQL(sqlHelper);
	}

	/**
	 * Same lookup as the single-column overload, but the column test becomes an IN list built from
	 * the lowercased names in the set.
	 */
	@Override
	public String generateSQLForExtFieldDataType(final String tableName, final Set<String> columnNames) throws ARException {
		final PostgreSQLSelectSqlBuilder selectBuilder = new PostgreSQLSelectSqlBuilder(sqlHelper);
		selectBuilder.addFromTable(COLUMNS_TABLE);
		selectBuilder.addColumn(new Column(PostgreSQLSelectSqlBuilder.COLUMN_NAME_COLUMN));
		selectBuilder.addColumn(new Column(PostgreSQLSelectSqlBuilder.DATA_TYPE_COLUMN));
		Criteria tableCriteria = new BinaryLogicalCriteria(new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                new ColumnOperand(new Column(PostgreSQLSelectSqlBuilder.COLUMNS_TBL_TABLE_NAME_COLUMN)),
                new StringOperand(tableName.toLowerCase())),
                new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                        new ColumnOperand(new Column(TABLE_CATALOG_COLUMN)),
                        new ColumnOperand(new Column(DATABASE + "()"))),
                BinaryLogicalCriteria.BinaryLogicalOperator.AND);
		Operand columnNameListOperand;
		final List<Operand> columnOperands = new ArrayList<Operand>();
		// Names that differ only in case lowercase to the same value, so they match the same
		// catalog row.
		for (String colName : columnNames) {
			Operand colOperand = new StringOperand(colName.toLowerCase());
			columnOperands.add(colOperand);
		}
		columnNameListOperand = new StaticListOperand(columnOperands);
		Criteria extColNameCriteria = new RelationalCriteria(
				RelationalCriteria.RelationalOperator.IN,
				new ColumnOperand(new Column(PostgreSQLSelectSqlBuilder.COLUMN_NAME_COLUMN)),
				columnNameListOperand);
		Criteria extColDataTypeCriteria = new BinaryLogicalCriteria(tableCriteria,
                extColNameCriteria,
                BinaryLogicalCriteria.BinaryLogicalOperator.AND);
		selectBuilder.setCriteria(extColDataTypeCriteria);
		
		selectBuilder.addOrder(new Order(new Column(PostgreSQLSelectSqlBuilder.COLUMN_NAME_COLUMN), Order.OrderType.ASCENDING));
		return selectBuilder.generateSQL(sqlHelper);
	}

	/**
	 * Selects LENGTH(attachColumnName) from the given table under the caller's criteria. The
	 * column name is inserted into the text exactly as given.
	 */
	@Override
	public String generateSQLForAttachmentSize(final String attachColumnName, final Table table, final Criteria criteria) {
		final PostgreSQLSelectSqlBuilder selectBuilder = new PostgreSQLSelectSqlBuilder(this.sqlHelper);
		selectBuilder.addFromTable(table);
		final Column attachColumn = new Column(new StringBuilder(DATA_LENGTH).append("(").append(attachColumnName).append(")").toString());
		selectBuilder.addColumn(attachColumn);
		selectBuilder.setCriteria(criteria);
		final String sqlStatement = selectBuilder.generateSQL(this.sqlHelper);
		return sqlStatement;
	}

	/**
	 * Prefixes this builder's own SELECT with CREATE TEMPORARY TABLE name AS, so the result set is
	 * materialised under tempTableName. The SELECT is generated from the stored helper.
	 */
	@Override
	public String generateSQLForTempTable(final SqlBuilderContext context, final String tempTableName) {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TEMPORARY TABLE ");
		builder.append(tempTableName);
		builder.append(" AS ");
		builder.append(generateSQL(sqlHelper));
		return builder.toString();
	}

	/**
	 * Selects every information_schema.columns field for one column of tableName in the current
	 * database, matching lowercased table and column names.
	 */
	@Override
	public String generateSQLForColumnInfo(String tableName, String columnName, String dbOwner) throws ARException {
		final PostgreSQLSelectSqlBuilder selectBuilder = new PostgreSQLSelectSqlBuilder(sqlHelper);
		selectBuilder.addFromTable(COLUMNS_TABLE);
		selectBuilder.addAllColumns();
		Criteria criteria = new BinaryLogicalCriteria(new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                new ColumnOperand(new Column(PostgreSQLSelectSqlBuilder.COLUMNS_TBL_TABLE_NAME_COLUMN)),
                new StringOperand(tableName.toLowerCase())),
                new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                        new ColumnOperand(new Column(TABLE_CATALOG_COLUMN)),
                        new ColumnOperand(new Column(DATABASE + "()"))),
                BinaryLogicalCriteria.BinaryLogicalOperator.AND);
		final Operand extColName = new ColumnOperand(new Column(PostgreSQLSelectSqlBuilder.COLUMN_NAME_COLUMN));
		final Operand extColNameOperand = new StringOperand(columnName.toLowerCase());
		final Criteria extColNameCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
				extColName, extColNameOperand);
		Criteria extColDataTypeCriteria = new BinaryLogicalCriteria(criteria,
				extColNameCriteria, BinaryLogicalCriteria.BinaryLogicalOperator.AND);
		selectBuilder.setCriteria(extColDataTypeCriteria);
		selectBuilder.addOrder(new Order(new Column(PostgreSQLSelectSqlBuilder.COLUMN_NAME_COLUMN), Order.OrderType.ASCENDING));
		return selectBuilder.generateSQL(sqlHelper);		
	}

	/**
	 * When the configuration flag is on, this returns " NULLS FIRST " for ascending orders and "
	 * NULLS LAST " for descending ones. PostgreSQL by default sorts nulls as larger than any
	 * value, so this makes them sort as the smallest value instead. It returns an empty string
	 * when the flag is off, when the order or its column is null, or when the column is named C1
	 * in any case.
	 */
	@Override
	public String generateAdditionalSQLForOrderByClause(SqlBuilderContext context, Order order) {
		DBConfiguration dbConfig = context.getSqlHelper().getDbConfig();
		if (!dbConfig.isPostgresSortNullFirst()
				|| (order == null || order.getColumn() == null || order.getColumn().getName().equalsIgnoreCase("C1"))) {
			return "";
		}
		if (order.getOrderType() == Order.OrderType.ASCENDING) {
			return " NULLS FIRST ";
		} else {
			return " NULLS LAST ";
		}
	}

	/**
	 * Every column passed in is accepted for creation.
	 */
	@Override
	protected boolean shouldCreateColumn(Column column) {
		return true;
	}
}
