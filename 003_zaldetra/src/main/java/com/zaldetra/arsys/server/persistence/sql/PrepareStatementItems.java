/*
 * Pairs a generated SQL string with what gets bound into it: the column names, one value map per
 * row keyed by name, and where-clause operand lists keyed by name. The constructor stores the
 * given references without copying, so later changes to those collections show through the
 * getters.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;
import java.util.Map;

public class PrepareStatementItems {

	private final String sql;

	private final List<String> columnsNames;

	/**
	 * Protected and non-final, unlike sql and columnsNames, so subclasses can replace these two.
	 */
	protected List<Map<String, Operand>> valuesList;

	protected Map<String, List<Operand>> whereClauseValuesMap;

	public PrepareStatementItems(String sql, List<String> columnsNames, List<Map<String, Operand>> valuesList, Map<String, List<Operand>> whereClauseValuesMap) {
		this.sql = sql;
		this.columnsNames = columnsNames;
		this.valuesList = valuesList;
		this.whereClauseValuesMap = whereClauseValuesMap;
	}

	/**
	 * @return the sql
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * @return the columns names
	 */
	public List<String> getColumnsNames() {
		return columnsNames;
	}

	/**
	 * @return the values list
	 */
	public List<Map<String, Operand>> getValuesList() {
		return valuesList;
	}

	/**
	 * @return the where clause values map
	 */
	public Map<String, List<Operand>> getWhereClauseValuesMap() {
		return whereClauseValuesMap;
	}
}
