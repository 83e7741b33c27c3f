/*
 * Base for tables whose rows come from a SQL builder instead of a stored table. generateSQL wraps
 * the builder's output in parentheses as an inline subquery, followed by the table name when there
 * is one. The protected helpers serve subclasses that materialize a temporary table.
 * createTempTable issues CREATE TABLE, plus a first-column index for SubqueryTempTable, and with
 * an Oracle helper first checks whether the table exists. alterFVALUEColumnIfNotLargeEnough widens
 * the first character column of an Oracle temp table to 512, dropping and recreating a
 * case-insensitive functional index around the change.
 */
package com.zaldetra.arsys.server.persistence.sql.table.dynamic;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.OracleSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.ContextualSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.CreateIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.CreateTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DropIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Index;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.tempdb.OracleDbTempTable;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DynamicTable is a base class for all dynamic queries
 */
public class DynamicTable extends Table {
	/**
	 * Produces the table's content; builders implementing ContextualSqlBuilder receive the whole
	 * context, others only the SQL helper.
	 */
	protected final SqlBuilder sqlBuilder;

	public DynamicTable(String pseudoTableName, String tableAliasName, SelectSqlBuilder selectSqlBuilder) {
		super(pseudoTableName, tableAliasName);
		this.sqlBuilder = selectSqlBuilder;
	}

	public DynamicTable(String pseudoTableName, SelectSqlBuilder selectSqlBuilder) {
		super (pseudoTableName);
		this.sqlBuilder = selectSqlBuilder;
	}

	public DynamicTable(SqlBuilder sqlBuilder) {
		this.sqlBuilder = sqlBuilder;
	}

	@Override
	public String generateSQL(SqlBuilderContext context) {
		StringBuilder builder = new StringBuilder();
		if (this.sqlBuilder instanceof ContextualSqlBuilder) {
			builder.append("(").append(((ContextualSqlBuilder)sqlBuilder).generateSQL(context)).append(")");
		} else {
			builder.append("(").append(sqlBuilder.generateSQL(context.getSqlHelper())).append(")");
		}

		// Without a name the subquery is emitted with no alias after it.
		if (name != null) {
			builder.append(" ").append(name);
		}
		return builder.toString();
	}
	
	/**
	 * Only databases whose type name contains ORACLE, in any case, are checked; every other type
	 * reports false.
	 */
	protected boolean isTablePresent(SQLHelper sqlHelper) {
		boolean isTablePresent = false;
		String dbTypeName = sqlHelper.getDbConfig().getDbType();
		
		if (dbTypeName != null && dbTypeName.toUpperCase().contains("ORACLE")) {
			final OracleDbTempTable tempTable = new OracleDbTempTable(this.name);
			if (tempTable.exists(sqlHelper)) {
				isTablePresent = true;
			}
		}
		
		return isTablePresent;
	}
	
	/**
	 * Returns true only when an Oracle helper found the table already present, in which case
	 * nothing runs; otherwise the create statements run and false is returned.
	 */
	protected boolean createTempTable(SQLHelper sqlHelper) throws ARException {
		boolean isTablePresent = false;
		
		if (sqlHelper instanceof OracleSQLHelper) {
			// Serialize creation of temp tables with the same name on Oracle
			synchronized(name.intern()) {
				if (isTablePresent(sqlHelper)) {
					isTablePresent = true;
				} else {
					executeCreateTempTableSQLs(sqlHelper);
				}
			}
		} else {
			executeCreateTempTableSQLs(sqlHelper);
		}
		
		return isTablePresent;
	}

	protected void executeCreateTempTableSQLs(SQLHelper sqlHelper) throws ARException {
		List<String> sqlLists = new ArrayList<String>();
		SqlBuilderFactory factory = sqlHelper.getSqlBuilderFactory();

		CreateTableSqlBuilder createTableSqlBuilder = factory
				.getCreateTableSqlBuilder();

		createTableSqlBuilder.setTable(this);
		String createTableSql = createTableSqlBuilder.generateSQL(sqlHelper);
		sqlLists.add(createTableSql);
		
		// For SubqueryTempTable the first column also gets an index; for a pseudo name T1 the
		// table is T1ST and the index IT1ST_ci.
		if (this instanceof SubqueryTempTable) {
			CreateIndexSqlBuilder createIndexSqlBuilder = factory.getCreateIndexSqlBuilder();
			String indexName = "I" + this.getName() + "_ci";
			Index indx = new Index(indexName, this);
			indx.addColumn(getColumns().get(0));
			createIndexSqlBuilder.setIndex(indx);
			String createIndexSql = createIndexSqlBuilder.generateSQL(sqlHelper);
			sqlLists.add(createIndexSql);
		}
			
		// Statements run in list order, so the table exists before its index is created.
		for (String createSql : sqlLists) {
			sqlHelper.executeDDLStatement(createSql);
		}
	}
	
	/**
	 * forceTableChange applies the alteration even when the column already has 512 or more.
	 */
	protected void alterFVALUEColumnIfNotLargeEnough(SQLHelper sqlHelper, boolean forceTableChange) {
		String dbTypeName = sqlHelper.getDbConfig().getDbType();

		if (dbTypeName != null && dbTypeName.toUpperCase().contains("ORACLE")) {
			Column fvalueColumn = getColumns().get(0);

			if (fvalueColumn != null) {
				int fvalueColumnType = fvalueColumn.getType();

				// We only alter the size of varchar and char columns
				if (Types.CHAR != fvalueColumnType && Types.VARCHAR != fvalueColumnType) {
					return;
				}
			}

			// Example: a VARCHAR of size 255 is below 512, so it is set to 512 and altered; a size
			// of 1024 is left alone unless forced, and forcing sets it to 512.
			if (fvalueColumn.getSize() < 512 || forceTableChange) {
				// alter table to make a bigger value column
				DBConfiguration dbConfiguration = sqlHelper.getDbConfig();
				SqlBuilderFactory factory = sqlHelper.getSqlBuilderFactory();
				String indexName = null;
				Index indx = null;
				
				// modifyColumnLength below takes this column object, so the new size must be set
				// on it first.
				fvalueColumn.setSize(512);
				boolean isOracleCaseInsensitiveWithFunctionalIndex = false;

				if (sqlHelper instanceof OracleSQLHelper) {
					// The functional index exists only for a case-insensitive Oracle configuration
					// with functional indexes enabled; its name matches the one
					// executeCreateTempTableSQLs uses.
					if (dbConfiguration.getDbCaseSensitivity().equals(DBConfiguration.CaseSensitive.AR_CASE_SENSITIVE_NO) &&
						dbConfiguration.getDbFunctionalIndex()) {
						isOracleCaseInsensitiveWithFunctionalIndex = true;
						indexName = "I" + this.getName() + "_ci";
						indx = new Index(indexName, this);
					}
				}
				
				if (isOracleCaseInsensitiveWithFunctionalIndex) {
					// Need to drop the temp table functional index on a column that we're
					// going to change it's length
					DropIndexSqlBuilder dropIndexSqlBuilder = factory.getDropIndexSqlBuilder();
					
					dropIndexSqlBuilder.setIndex(indx);
					String dropIndexSql = dropIndexSqlBuilder.generateSQL(sqlHelper);
					// Errors from the drop are ignored, so the column change goes ahead even if
					// the drop fails.
					sqlHelper.executeDDLStatementListIgnoreErrors(Collections
							.singletonList(dropIndexSql));
				}
				
				OracleDbTempTable tempTable = new OracleDbTempTable(
						this.name);

				tempTable.modifyColumnLength(sqlHelper, fvalueColumn);
				
				if (isOracleCaseInsensitiveWithFunctionalIndex) {
					// Need to re-add the functional index on the column that we just
					// modified.
					CreateIndexSqlBuilder createIndexSqlBuilder = factory.getCreateIndexSqlBuilder();
					// The index is rebuilt on the same first column once it has its new length.
					indx.addColumn(getColumns().get(0));
					createIndexSqlBuilder.setIndex(indx);
					String createIndexSql = createIndexSqlBuilder.generateSQL(sqlHelper);
					sqlHelper.executeDDLStatementListIgnoreErrors(Collections
							.singletonList(createIndexSql));
				}
			}
		}
	}
}
