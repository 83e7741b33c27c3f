/*
 * Wraps a parsed SelectQuery and an AR RegularQuery together with retrieval options. Form names,
 * alias maps, the field list and the DISTINCT flag are read straight from the SelectQuery.
 * setSelectQuery must therefore be called before any of them, or they throw NullPointerException.
 * execute returns null.
 */
package com.zaldetra.arsys.jdbc.model.query.impl;

import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.RegularQuery;
import com.zaldetra.arsys.jdbc.logger.ARJDBCLogger;
import com.zaldetra.arsys.jdbc.model.query.IARSelectQuery;
import com.zaldetra.arsys.sql.parser.model.constructs.Field;
import com.zaldetra.arsys.sql.parser.model.query.SelectQuery;

import java.util.List;
import java.util.Map;

/**
 * IARQuery implementation for SELECT statement
 *
 */
public class ARSelectQuery implements IARSelectQuery {

	/**
	 * Every instance shares the single logger that getLogger returns.
	 */
	private ARJDBCLogger logger = ARJDBCLogger.getLogger(this.getClass());

	private SelectQuery selectQuery;
	
	// AR Query
	private RegularQuery regularQuery;


	// Options
	private int firstRetrieve = 0;
	/**
	 * Defaults start retrieval at the first entry with no practical cap: firstRetrieve 0 and
	 * maxRetrieve Integer.MAX_VALUE.
	 */
	private int maxRetrieve = Integer.MAX_VALUE;
	/**
	 * matches and useLocaleFlag have getters but no setters in this class, so they stay null and
	 * false.
	 */
	private OutputInteger matches = null;
	private boolean useLocaleFlag = false;

	// Getters & Setters
	public RegularQuery getRegularQuery(){
		return regularQuery;
	}

	public int getFirstRetrieve() {
		return firstRetrieve;
	}

	public void setFirstRetrieve(int firstRetrieve) {
		this.firstRetrieve = firstRetrieve;
	}

	public int getMaxRetrieve() {
		return maxRetrieve;
	}
	public void setMaxRetrieve(int maxRetrieve) {
		this.maxRetrieve = maxRetrieve;
	}

	public OutputInteger getMatches() {
		return matches;
	}

	public boolean getUseLocaleFlag() {
		return useLocaleFlag;
	}

	@Override
	public List<String> execute() {
		return null;
	}

	@Override
	public List<String> getFormNamesList() {
		return this.selectQuery.getFormNamesList();
	}

	@Override
	public Map<String, String> getFormAliasNameMap() {
		return this.selectQuery.getFormAliasNameMap();
	}

	@Override
	public Map<String, String> getFieldAliasNameMap() {
		return this.selectQuery.getFieldAliasNameMap();
	}

	@Override
	public boolean isDistinctUsed()
	{
		return this.selectQuery.isDistinctUsed();
	}

	public void setSelectQuery(SelectQuery selectQuery)
	{
		this.selectQuery = selectQuery;
	}

	public void setRegularQuery(RegularQuery regularQuery) {
		this.regularQuery = regularQuery;
	}

	@Override
	public List<Field> getFieldList() {
		return this.selectQuery.getFieldList();
	}

}
