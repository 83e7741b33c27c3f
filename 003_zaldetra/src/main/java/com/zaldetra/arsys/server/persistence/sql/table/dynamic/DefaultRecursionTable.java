/*
 * Computes a hierarchical query level by level in a temporary table. The constructor builds that
 * table from a copy of the select, with a constant RECLEVEL of 1 and the start criteria. It then
 * makes the table a source of the given select builder and adds a level column holding 1.
 * generatePreSelectSQL creates and fills the table, then inserts each next level by renaming that
 * shared level column. generatePostSelectSQL queues the drop, so pre-select generation must run
 * before the main query reads the table and post-select after it.
 */
package com.zaldetra.arsys.server.persistence.sql.table.dynamic;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.DropTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.RecursiveSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;

import java.util.List;

public class DefaultRecursionTable extends RecursionTable {
	/**
	 * Holds the start rows at level 1 and every level inserted later; the main select reads from
	 * it and its alias replaces the parent prefix.
	 */
	private final TempTable tempTable;
	/**
	 * Its name is a numeric value rendered into the select; generatePreSelectSQL changes it per
	 * pass, so the select builder's output depends on this shared state.
	 */
	private final Column levelColumn;

	public DefaultRecursionTable(String tableName,
			RecursiveSelectSqlBuilder selectSqlBuilder, Criteria startQualifier,
			Criteria recursionQualifier, int recursionLevel) {
		super(tableName, selectSqlBuilder, startQualifier, recursionQualifier, recursionLevel);

		// The copy is taken before the temp table and level column are added below, so the
		// temp-table query holds only the original columns plus RECLEVEL.
		SelectSqlBuilder tempTableSelectSqlBuilder = selectSqlBuilder
				.copyToSelectSqlBuilder();

		tempTableSelectSqlBuilder.addColumn(null, "1 RECLEVEL");
		tempTableSelectSqlBuilder.setCriteria(startQualifier);
		tempTable = new TempTable(tableName, tempTableSelectSqlBuilder);

		selectSqlBuilder.addFromTable(tempTable);

		levelColumn = new Column("1", null);
		selectSqlBuilder.addColumn(levelColumn);
	}

	@Override
	public String generatePreSelectSQL(SqlBuilderContext context)
			throws ARException {
		// Without pre-SQL generation the temp table is neither created nor filled.
		if (!context.isGeneratePreSQL()) {
			return null;
		}
		
		//Separate SqlBuilderContext for the temp table 
		SqlBuilderContext ctxt = new SqlBuilderContext(context.getSqlHelper(), false);
		
		String tempTableSQL = tempTable.generateSQL(ctxt);

		if (tempTableSQL == null)
			throw new ARException(2, 552, "Error creating table: "
							+ tempTable.getName());

		SQLHelper sqlHelper = ctxt.getSqlHelper();
		// The statement is run as DDL and the table counted right after, so it both creates the
		// table and loads the start rows.
		sqlHelper.executeDDLStatement(tempTableSQL);

		String numEntriesSQL = "SELECT COUNT(0) FROM " + tempTable.getName();
		int numEntries = sqlHelper.queryForInt(numEntriesSQL);

		int recurseLevel = getRecursionLevel();

		// Nothing to expand when one level is requested or the start criteria matched no rows.
		if (recurseLevel > 1 && numEntries > 0) {
			// first level is already done
			for (int i = 1; i < recurseLevel; i++) {
				// Example: with recursionLevel 3 the loop runs for i = 1 and 2. It inserts rows
				// tagged 2 and then 3, with parents filtered to RECLEVEL i, and stops early once a
				// pass leaves the row count unchanged.
				StringBuilder builder = new StringBuilder("INSERT INTO "
						+ getName() + " ");
				// Renaming the shared level column makes this pass's rows carry level i + 1 in the
				// RECLEVEL position.
				levelColumn.setName(Integer.toString(i + 1));

				builder.append(sqlBuilder.generateSQL(sqlHelper));

				if (getRecursionCriteria() != null) {
					builder.append(" WHERE (");
					String whereClause = getRecursionCriteria().generateSQL(ctxt);
					builder.append(whereClause.replaceAll("parent.",
							tempTable.getAliasName() + "."));

					builder.append(" AND ("
							+ tempTable.getAliasName() + ".RECLEVEL = " + i + ")");
					builder.append(")");
				}

				sqlHelper.executeSQL(builder.toString());

				int newEntries = sqlHelper.queryForInt(numEntriesSQL);

				if (newEntries == numEntries) {
					break; // nothing new added, all children are in
				}
				numEntries = newEntries;
			}

			// Restores 1 so a later generation of the select starts from the base level again.
			resetLevelColumn();
		}

		// temp table ops need to be done in the generatePostSQL
		return null;
	}

	private void resetLevelColumn() {
		levelColumn.setName("1");
	}

	@Override
	public String generateSQL(SqlBuilderContext context) {
		StringBuilder builder = new StringBuilder();

		builder.append(getNameWithAlias());

		Criteria criteria = context.popCriteria();
		if (criteria != null) {
			builder.append(" ON ");
			builder.append(criteria.generateSQL(context));
		}

		return builder.toString();
	}

	@Override
	public void generatePostSelectSQL(SqlBuilderContext context, List<String> statements) {
		// The drop is added to the statement list rather than executed, so it runs with the
		// caller's post-select statements.
		SQLHelper sqlHelper = context.getSqlHelper();
		SqlBuilderFactory factory = sqlHelper.getSqlBuilderFactory();

		DropTableSqlBuilder dropBuilder = factory.getDropTableSqlBuilder();
		dropBuilder.setTable(this);
		String dropSql = dropBuilder.generateSQL(sqlHelper);
		statements.add(dropSql);

		// Allow the recursion expression to be post-SQL generated from
		// statements
		if (getRecursionCriteria() != null) {
			getRecursionCriteria().generatePostSelectSQL(context, statements);
		}
	}
}
