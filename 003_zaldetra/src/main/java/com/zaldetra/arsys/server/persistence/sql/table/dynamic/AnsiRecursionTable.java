/*
 * Builds an ANSI recursive common table expression for a hierarchical query. The constructor
 * clones the given builder twice: the anchor copy adds a constant LEVEL of 1, and the recursive
 * copy also selects from a pseudo table named after this table and adds LEVEL+1.
 * generatePreSelectSQL joins both halves with UNION ALL inside a WITH clause. In the recursive
 * half it puts the pseudo table's alias in place of the parent prefix and caps depth by LEVEL.
 * generateSQL then refers to the expression by name and alias.
 */
package com.zaldetra.arsys.server.persistence.sql.table.dynamic;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.RecursiveSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class AnsiRecursionTable extends RecursionTable {

	/**
	 * Select builder which uses to get start record; A copy of the given select builder
	 */
	private final RecursiveSelectSqlBuilder startSelectSqlBuilder;

	/**
	 * Select builder which uses to get recursive records; it also selects from
	 * the pseudo table and adds the LEVEL+1 column
	 */
	private final RecursiveSelectSqlBuilder recursionSelectSqlBuilder;
	
	/**
	 * Self-reference to the expression being defined; the recursive half selects from it, and its
	 * alias qualifies LEVEL and replaces the parent prefix.
	 */
	private final Table pseudoFromTable;

	public AnsiRecursionTable(String pseudoTableName,
			RecursiveSelectSqlBuilder selectSqlBuilder, Criteria startQualifier,
			Criteria recursionQualifier, int recursionLevel) throws ARException {

		super(pseudoTableName, selectSqlBuilder, startQualifier, recursionQualifier,
				recursionLevel);
		
		pseudoFromTable = new Table(pseudoTableName);
		
		try {
			// Each half is built from a clone, because generatePreSelectSQL takes the column list
			// from the uncloned sqlBuilder and appends LEVEL itself, so the extra level columns
			// must stay off it.
			startSelectSqlBuilder = (RecursiveSelectSqlBuilder) selectSqlBuilder.clone();
			// add column LEVEL in CTEStartClause level as '1'
			startSelectSqlBuilder.addColumn(null, "1");
			
			recursionSelectSqlBuilder = (RecursiveSelectSqlBuilder) selectSqlBuilder.clone();
			recursionSelectSqlBuilder.addFromTable(pseudoFromTable);
			
			// add column LEVEL+1
			recursionSelectSqlBuilder.addColumn(new Column("LEVEL+1", pseudoFromTable));
			
		} catch (CloneNotSupportedException ex) {
			// A failed clone surfaces as an ARException carrying the exception text.
			throw new ARException(2, 8790, ex.toString());
		}
	}

	@Override
	public String generatePreSelectSQL(SqlBuilderContext context) throws ARException {
		StringBuilder builder = new StringBuilder();
		SQLHelper sqlHelper = context.getSqlHelper();

		builder.append("WITH ");
		
		// The SQL helper decides whether this database needs the RECURSIVE keyword for a
		// self-referencing expression.
		if (sqlHelper.isRecursiveKeywordRequired()) {
			builder.append("RECURSIVE ");
		}


		builder.append(getName() + " (");

		// The anchor's constant 1 and the recursive LEVEL+1 are both the last select column, so
		// they fill the trailing LEVEL name.
		builder.append(((SelectSqlBuilder) sqlBuilder).generateSQLForColumnList(false));
		builder.append(", LEVEL) AS (");

		
		builder.append(startSelectSqlBuilder.generateSQL(sqlHelper));
		if (getStartCriteria() != null) {
			builder.append(" WHERE (");
			builder.append(getStartCriteria().generateSQL(context));
			builder.append(")");
		}

		builder.append(" UNION ALL ");
		builder.append(recursionSelectSqlBuilder.generateSQL(sqlHelper));

		// "WHERE"
		builder.append(" WHERE (");

		// recursive construct
		if (getRecursionCriteria() != null) {
			// The recursion criteria writes the previous row's columns with a parent prefix;
			// swapping in the pseudo table's alias binds them to rows from the level before.
			String whereClause = getRecursionCriteria().generateSQL(context);
			// take 'parent' alias and input the $ALIAS$.
			builder.append(whereClause.replaceAll("parent.", pseudoFromTable.getAliasName()
							+ "."));
		}

		// "AND" before the level clause, if the recursion expression exists
		// recursion
		if (getRecursionCriteria() != null) {
			builder.append(" AND ");
		}

		// The level cap is always written, even without recursion criteria. Example:
		// recursionLevel 3 lets rows at LEVEL 1 and 2 produce children, so the result holds levels
		// 1 to 3.
		Operand level = new NumericalOperand(getRecursionLevel());
		builder.append("(" + pseudoFromTable.getAliasName() + ".LEVEL" + " < "
				+ level.generateSQL(context) + ")");

		// The first parenthesis closes the WHERE group, the second the AS ( opened after the
		// column list.
		builder.append(")"); // match where
		builder.append(")"); // match AS

		return builder.toString();

	}

	@Override
	public String generateSQL(SqlBuilderContext context) {
		StringBuilder builder = new StringBuilder();

		builder.append(getNameWithAlias());

		// Any pending join condition is taken from the context with popCriteria and rendered as ON
		// after the name and alias.
		Criteria criteria = context.popCriteria();
		if (criteria != null) {
			builder.append(" ON ");
			builder.append(criteria.generateSQL(context));
		}

		return builder.toString();
	}
}
