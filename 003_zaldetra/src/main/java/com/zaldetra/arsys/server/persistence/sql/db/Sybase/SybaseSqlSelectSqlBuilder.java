/*
 * Builds Sybase SELECT statements. Ordinary queries go through the inherited generator, and a row
 * limit becomes a TOP N prefix. The other methods build catalog queries against sysobjects and
 * syscolumns that describe an external table and its columns. Each catalog method splits a dotted
 * table name into an optional linked server, an optional database, an owner part it discards, and
 * the table name. It then calls getSchemaId, which runs a query through the SQL helper at once to
 * fetch the table's object id. That id filters a second query, which is only built and returned as
 * text. The catalog queries are assembled on separate builders (MsSqlSelectSqlBuilder for the
 * syscolumns queries), so only generateSQLForLimit changes this builder's own fields.
 */
package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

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
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StaticListOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.db.mssql.MsSqlSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class SybaseSqlSelectSqlBuilder extends AbstractSelectSqlBuilder {
	public static final String SYS_OBJECT_TABLE = "sysobjects";
	public static final String SYS_INDEXES_TABLE = "sysindexes";
	public static final String NAME_COLUMN = "name";
	public static final String TYPE_COLUMN = "type";
	/**
	 * Object type code compared with sysobjects.type. In Sybase catalogs 'U' marks user tables, so
	 * the schema query lists only those.
	 */
	public static final String TYPE_COLUMN_VALUE = "U";
	/**
	 * Owner-qualified catalog name used when a database part is given. It is appended to server
	 * and database, e.g. srv.db.dbo.syscolumns.
	 */
	public static final String DBO_SYS_COLUMNS_TABLE = "dbo.syscolumns";
	public static final String SYS_COLUMNS_TABLE = "syscolumns";
	public static final String TYPE_COL = "type";
	public static final String LENGTH_COLUMN = "length";
	public static final String PREC_COLUMN = "prec";
	public static final String SCALE_COLUMN = "scale";
	public static final String ID_COLUMN = "id";
	public static final String SYS_INDEX_COLUMN_PAGE = "doampg";
	/**
	 * Sybase function wrapped around the attachment column so the query returns the stored length
	 * in bytes.
	 */
	public static final String DATA_LENGTH = "DATALENGTH";

	public SybaseSqlSelectSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	/**
	 * Returns the SQL statement that was created from this SQL builder.
	 * @param sqlHelper helper used to render the SQL
	 * @return the generated SQL statement
	 */
	@Override
	public String generateSQL(final SQLHelper sqlHelper) {
		return super.generateSQL(sqlHelper);
	}

	/**
	 * Puts a row limit into Sybase form. It clears selectWithLimit, adds each sort column not
	 * already selected to the select list, and puts TOP N before the select columns, then renders
	 * with the inherited generator. It writes to this builder's own fields, so the added columns
	 * and the prefix stay set on it after the call.
	 */
	@Override
	protected String generateSQLForLimit(final SqlBuilderContext context) {
		selectWithLimit = false;

		// Sort columns are gathered first so findNonSelectColumns can compare them with the
		// current select list. A null sortOrderList leaves this list empty.
		List<Column> orderColumns = new LinkedList<Column>();
		if (sortOrderList != null) {
			for (Order order : sortOrderList) {
				orderColumns.add(order.getColumn());
			}
		}
		Collection<Column> nonSelectSortedColumns = findNonSelectColumns(orderColumns);

		// sort columns that are not selected yet are added to the select list
		selectColumnList.addAll(nonSelectSortedColumns);

		// A top value of zero sets no prefix; e.g. a top value of 25 gives the prefix "TOP 25".
		int topVal = getTopValue();
		if (topVal != 0) {
			selectClauseColumnPrefix = "TOP " + getTopValue(); // This provides TOP N functionality
		}

		// Rendered through the sqlHelper field, with the adjusted select list and prefix.
		return generateSQL(sqlHelper);
	}

	/**
	 * Produces SELECT name FROM sysobjects WHERE type = 'U' on a separate builder, which lists the
	 * user tables of the connected database.
	 */
	@Override
	public String generateSQLForExtSchema(final String dbOwner) throws ARException {
		SybaseSqlSelectSqlBuilder selectBuilder = new SybaseSqlSelectSqlBuilder(this.sqlHelper);

		Table table = new Table(SYS_OBJECT_TABLE);
		selectBuilder.addFromTable(table);

		Column column = new Column(NAME_COLUMN);
		selectBuilder.addColumn(column);

		Operand tableTypeColumn = new ColumnOperand(new Column(TYPE_COLUMN));
		Operand tableTypeOperand = new StringOperand(TYPE_COLUMN_VALUE);
		Criteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, tableTypeColumn,
				tableTypeOperand);
		selectBuilder.setCriteria(criteria);

		return selectBuilder.generateSQL(this.sqlHelper);
	}

	/**
	 * Builds the query for the name, type, length, prec and scale of each column of one external
	 * table. The object id is fetched first through getSchemaId, so this call goes to the database
	 * and can throw ARException before any SQL text is returned.
	 */
	@Override
	public String generateSQLForMultipleExtField(final String tableName, final String dbOwner) throws ARException {
		MsSqlSelectSqlBuilder selectBuilder = new MsSqlSelectSqlBuilder(this.sqlHelper);
		String linkedServerName = "";
		String databaseName = "";
		String schemaName = "";
		boolean fullyQualifiedDBName = false;
		// The number of dots decides how many leading parts are read, and each case has no break,
		// so it falls into the next. For 'srv.db.dbo.T' there are 4 tokens, numDots is 3, and srv,
		// db, the owner and T are read in turn. 'dbo.T' skips the owner and yields T, and 'T'
		// alone is read at case 0. An empty name, or one with more than four parts, reaches
		// default and leaves schemaName empty.
		StringTokenizer stringTokenizer = new StringTokenizer(tableName, ".");
		int numDots = stringTokenizer.countTokens() - 1;
		switch (numDots) {
		case 3:
			linkedServerName = stringTokenizer.nextToken();
		case 2:
			databaseName = stringTokenizer.nextToken();
			// Only names with a database part switch the catalog tables to their
			// server.database-qualified form.
			fullyQualifiedDBName = true;
		case 1:
			stringTokenizer.nextToken(); // token should always be "dbo" - just
			// discarding it
		case 0:
			schemaName = stringTokenizer.nextToken();
		default:
			break;
		}

		// ======================= execute id query String
		// ======================
		int id = getSchemaId(linkedServerName, databaseName, schemaName, fullyQualifiedDBName);

		Table table = null;
		if (fullyQualifiedDBName) {
			// E.g. 'srv.db.dbo.T' reads columns from srv.db.dbo.syscolumns; a name with no
			// database part uses the local syscolumns.
			table = new Table(linkedServerName + "." + databaseName + "." + DBO_SYS_COLUMNS_TABLE);
		} else {
			table = new Table(SYS_COLUMNS_TABLE);
		}

		// ======================= execute columns name query String
		// ======================
		selectBuilder.addFromTable(table);

		Column nameColumn = new Column(NAME_COLUMN);
		selectBuilder.addColumn(nameColumn);

		Column typeColumn = new Column(TYPE_COL);
		selectBuilder.addColumn(typeColumn);

		Column lengthColumn = new Column(LENGTH_COLUMN);
		selectBuilder.addColumn(lengthColumn);

		Column precColumn = new Column(PREC_COLUMN);
		selectBuilder.addColumn(precColumn);

		Column scaleColumn = new Column(SCALE_COLUMN);
		selectBuilder.addColumn(scaleColumn);

		// syscolumns rows belong to a table through id, which is the table's object id from
		// sysobjects; here it is compared as a number.
		Operand tableIDColumn = new ColumnOperand(new Column(ID_COLUMN));
		Operand tableIDOperand = new NumericalOperand(id);
		Criteria idCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, tableIDColumn,
				tableIDOperand);
		selectBuilder.setCriteria(idCriteria);

		String sqlStatement = selectBuilder.generateSQL(this.sqlHelper);

		return sqlStatement;
	}

	/**
	 * Builds the query for the name and type of the listed columns of one external table, filtered
	 * by id = object id AND name IN (the given names). As in generateSQLForMultipleExtField, the
	 * object id is fetched from the database first.
	 */
	@Override
	public String generateSQLForExtFieldDataType(final String tableName, final Set<String> columnNames)
			throws ARException {
		MsSqlSelectSqlBuilder selectBuilder = new MsSqlSelectSqlBuilder(this.sqlHelper);

		String linkedServerName = "";
		String databaseName = "";
		String schemaName = "";
		boolean fullyQualifiedDBName = false;
		StringTokenizer stringTokenizer = new StringTokenizer(tableName, ".");
		int numDots = stringTokenizer.countTokens() - 1;
		switch (numDots) {
		case 3:
			linkedServerName = stringTokenizer.nextToken();
		case 2:
			databaseName = stringTokenizer.nextToken();
			fullyQualifiedDBName = true;
		case 1:
			stringTokenizer.nextToken(); // token should always be "dbo" - just
		// discarding it
		case 0:
			schemaName = stringTokenizer.nextToken();
		default:
			break;
		}

		// ======================= execute id query String
		// ======================
		int id = getSchemaId(linkedServerName, databaseName, schemaName, fullyQualifiedDBName);

		Table table = null;
		if (fullyQualifiedDBName) {
			table = new Table(linkedServerName + "." + databaseName + "." + DBO_SYS_COLUMNS_TABLE);
		} else {
			table = new Table(SYS_COLUMNS_TABLE);
		}

		// ======================= execute columns datatype query String
		// ======================
		selectBuilder.addFromTable(table);

		selectBuilder.addColumn(new Column(NAME_COLUMN));
		Column column = new Column(TYPE_COL);
		selectBuilder.addColumn(column);

		Operand tableIDColumn = new ColumnOperand(new Column(ID_COLUMN));
		// Here the id is wrapped in a StringOperand built from its decimal text; e.g. 1234 becomes
		// "1234".
		Operand tableIDOperand = new StringOperand(String.valueOf(id));
		Criteria idCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, tableIDColumn,
				tableIDOperand);

		Operand extColName = new ColumnOperand(new Column(NAME_COLUMN));
		List<Operand> columnOperands = new ArrayList<Operand>();
		// One string operand per requested name, in the Set's iteration order, makes up the IN
		// list.
		for (String colName : columnNames) {
			Operand colOperand = new StringOperand(colName);
			columnOperands.add(colOperand);
		}
		Operand columnNameListOperand = new StaticListOperand(columnOperands);
		Criteria extColNameCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.IN, extColName,
				columnNameListOperand);
		// Both conditions must hold, so only columns of this table whose names appear in the list
		// are selected.
		Criteria extColDataTypeCriteria = new BinaryLogicalCriteria(idCriteria, extColNameCriteria,
				BinaryLogicalCriteria.BinaryLogicalOperator.AND);

		selectBuilder.setCriteria(extColDataTypeCriteria);

		String sqlStatement = selectBuilder.generateSQL(this.sqlHelper);

		return sqlStatement;
	}

	/**
	 * Single-column form of the method above. It selects only type, filtered by id AND name =
	 * columnName, and it also fetches the object id from the database first.
	 */
	@Override
	public String generateSQLForExtFieldDataType(final String tableName, final String columnName) throws ARException {
		MsSqlSelectSqlBuilder selectBuilder = new MsSqlSelectSqlBuilder(this.sqlHelper);

		String linkedServerName = "";
		String databaseName = "";
		String schemaName = "";
		boolean fullyQualifiedDBName = false;
		StringTokenizer stringTokenizer = new StringTokenizer(tableName, ".");
		int numDots = stringTokenizer.countTokens() - 1;
		switch (numDots) {
		case 3:
			linkedServerName = stringTokenizer.nextToken();
		case 2:
			databaseName = stringTokenizer.nextToken();
			fullyQualifiedDBName = true;
		case 1:
			stringTokenizer.nextToken(); // token should always be "dbo" - just
			// discarding it
		case 0:
			schemaName = stringTokenizer.nextToken();
		default:
			break;
		}

		// ======================= execute id query String
		// ======================
		int id = getSchemaId(linkedServerName, databaseName, schemaName, fullyQualifiedDBName);

		Table table = null;
		if (fullyQualifiedDBName) {
			table = new Table(linkedServerName + "." + databaseName + "." + DBO_SYS_COLUMNS_TABLE);
		} else {
			table = new Table(SYS_COLUMNS_TABLE);
		}

		// ======================= execute columns datatype query String
		// ======================
		selectBuilder.addFromTable(table);

		Column column = new Column(TYPE_COL);
		selectBuilder.addColumn(column);

		Operand tableIDColumn = new ColumnOperand(new Column(ID_COLUMN));
		Operand tableIDOperand = new StringOperand(String.valueOf(id));
		Criteria idCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, tableIDColumn,
				tableIDOperand);

		Operand extColName = new ColumnOperand(new Column(NAME_COLUMN));
		Operand extColNameOperand = new StringOperand(columnName);
		Criteria extColNameCriteria =
				new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, extColName, extColNameOperand);
		Criteria extColDataTypeCriteria = new BinaryLogicalCriteria(idCriteria, extColNameCriteria,
				BinaryLogicalCriteria.BinaryLogicalOperator.AND);

		selectBuilder.setCriteria(extColDataTypeCriteria);

		String sqlStatement = selectBuilder.generateSQL(this.sqlHelper);

		return sqlStatement;
	}

	/**
	 * Runs SELECT id FROM sysobjects WHERE name = schemaName right away through
	 * sqlHelper.queryForInt and returns the result. With a database part, the lookup reads
	 * server.db.dbo.sysobjects, so the id comes from the same database as the later syscolumns
	 * query. If the query fails, the caller gets a new ARException built with the schema name in
	 * place of the one thrown.
	 */
	private int getSchemaId(final String linkedServerName, final String databaseName, final String schemaName,
			final boolean fullyQualifiedDBName) throws ARException {
		SybaseSqlSelectSqlBuilder selectSqlBuilderGetId = new SybaseSqlSelectSqlBuilder(this.sqlHelper);

		Table table;
		if (fullyQualifiedDBName) {
			table = new Table(linkedServerName + "." + databaseName + "." + "dbo.sysobjects");
		} else {
			table = new Table(SYS_OBJECT_TABLE);
		}
		selectSqlBuilderGetId.addFromTable(table);

		Column column = new Column(ID_COLUMN);
		selectSqlBuilderGetId.addColumn(column);

		Operand tableNameColumn = new ColumnOperand(new Column(NAME_COLUMN));
		Operand tableNameOperand = new StringOperand(schemaName);
		Criteria nameCriteria =
				new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, tableNameColumn, tableNameOperand);
		selectSqlBuilderGetId.setCriteria(nameCriteria);

		int id = 0;

		try {
			id = sqlHelper.queryForInt(selectSqlBuilderGetId);
		} catch (ARException e) {
			throw new ARException(2, 481, schemaName);
		}

		return id;
	}

	/**
	 * Builds SELECT DATALENGTH(column) FROM the given table under the caller's criteria; e.g.
	 * column C100 becomes the select item DATALENGTH(C100). The whole function call is carried in
	 * the column's name, and a separate builder is used, so this builder is left unchanged.
	 */
	@Override
	public String generateSQLForAttachmentSize(final String attachColumnName, final Table table,
			final Criteria criteria) {
		SybaseSqlSelectSqlBuilder selectBuilder = new SybaseSqlSelectSqlBuilder(this.sqlHelper);

		selectBuilder.addFromTable(table);

		Column attachColumn = new Column(DATA_LENGTH + "(" + attachColumnName + ")");
		selectBuilder.addColumn(attachColumn);

		selectBuilder.setCriteria(criteria);

		String sqlStatement = selectBuilder.generateSQL(this.sqlHelper);

		return sqlStatement;
	}

	/**
	 * Selects every column of the syscolumns row that describes one column of an external table,
	 * matched by numeric object id AND name. Like the other catalog methods, it queries the
	 * database for the id first.
	 */
	@Override
	public String generateSQLForColumnInfo(final String tableName, final String columnName, final String dbOwner)
			throws ARException {
		MsSqlSelectSqlBuilder selectBuilder = new MsSqlSelectSqlBuilder(this.sqlHelper);

		String linkedServerName = "";
		String databaseName = "";
		String schemaName = "";
		boolean fullyQualifiedDBName = false;
		StringTokenizer stringTokenizer = new StringTokenizer(tableName, ".");
		int numDots = stringTokenizer.countTokens() - 1;
		switch (numDots) {
		case 3:
			linkedServerName = stringTokenizer.nextToken();
		case 2:
			databaseName = stringTokenizer.nextToken();
			fullyQualifiedDBName = true;
		case 1:
			stringTokenizer.nextToken(); // token should always be "dbo" - just
			// discarding it
		case 0:
			schemaName = stringTokenizer.nextToken();
		default:
			break;
		}

		// ======================= execute id query String
		// ======================
		int id = getSchemaId(linkedServerName, databaseName, schemaName, fullyQualifiedDBName);

		Table table = null;
		if (fullyQualifiedDBName) {
			table = new Table(linkedServerName + "." + databaseName + "." + DBO_SYS_COLUMNS_TABLE);
		} else {
			table = new Table(SYS_COLUMNS_TABLE);
		}

		// ======================= execute columns datatype query String
		// ======================
		selectBuilder.addFromTable(table);

		selectBuilder.addAllColumns();

		Operand tableIDColumn = new ColumnOperand(new Column(ID_COLUMN));
		Operand tableIDOperand = new NumericalOperand(id);
		Criteria idCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, tableIDColumn,
				tableIDOperand);

		Operand extColName = new ColumnOperand(new Column(NAME_COLUMN));
		Operand extColNameOperand = new StringOperand(columnName);
		Criteria extColNameCriteria =
				new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, extColName, extColNameOperand);
		Criteria extColDataTypeCriteria = new BinaryLogicalCriteria(idCriteria, extColNameCriteria,
				BinaryLogicalCriteria.BinaryLogicalOperator.AND);

		selectBuilder.setCriteria(extColDataTypeCriteria);

		String sqlStatement = selectBuilder.generateSQL(this.sqlHelper);

		return sqlStatement;
	}

	/**
	 * Every column is created except one whose type equals DataType.TERMVECTOR, for which this
	 * returns false.
	 */
	@Override
	protected boolean shouldCreateColumn(final Column column) {
		if (column.getType() != DataType.TERMVECTOR.toInt()) {
			return true;
		}
		return false;
	}
}
