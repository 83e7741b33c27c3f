/*
 * Table that stands for a subquery built from a set-operator builder, written in parentheses and
 * followed by its alias. The builder must be set before SQL generation or the first-select lookup.
 * A separate flag records whether alias select operands have already been filled in, for callers
 * to check and set.
 */
package com.zaldetra.arsys.server.persistence.sql.table;

import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SetOperatorSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.ArrayList;
import java.util.List;

/**
 * 	This acts as a subquery table 
 *
 */
public class QuerySetTable extends Table {

	private SetOperatorSqlBuilder querySetBuilder = null;
	private boolean aliasSelectOperandsPopulated = false;
	
	public QuerySetTable() {
	}

	public QuerySetTable(String name) {
		super(name);
	}

	public QuerySetTable(String name, String aliasName) {
		super(name, aliasName);
	}
	
	public SetOperatorSqlBuilder getQuerySetBuilder() {
		return querySetBuilder;
	}

	public void setQuerySetBuilder(SetOperatorSqlBuilder querySetBuilder) {
		this.querySetBuilder = querySetBuilder;
	}

	@Override
	public String generateSQL(SqlBuilderContext context) {
		StringBuilder sb = new StringBuilder();
		// Unlike the base Table, no join criteria is popped from the context here, so no ON clause
		// is written; the alias is appended as is.
		sb.append(" ( ");
		
		sb.append(querySetBuilder.generateSQL(context));
		sb.append(" ) ");
		sb.append(" ");
		sb.append(getAliasName());
		
		return sb.toString();
	}
	
	public List<Operand> getFirstQuerySelectionList(){
        List<Operand> selListOperand = new ArrayList<Operand>();
        // With no builder set, an empty list is returned rather than null.
        if(querySetBuilder != null)
		    return querySetBuilder.getFirstQuerySelectionList();
        else
            return selListOperand;
	}

	/**
	 * Unlike the list lookup above, this needs the builder to be set.
	 */
	public SelectSqlBuilder getFirstQuerySelectBuilder() {
		return querySetBuilder.getFirstQuerySelectBuilder();
	}

	public void setAliasSelectOperandsPopulated(boolean aliasSelectOperandsPopulated) {
		this.aliasSelectOperandsPopulated = aliasSelectOperandsPopulated;
	}
	
	public boolean isAliasSelectOperandsPopulated(){
		return this.aliasSelectOperandsPopulated;
	}
}
