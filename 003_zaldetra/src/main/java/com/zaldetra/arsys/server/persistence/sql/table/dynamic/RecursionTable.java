package com.zaldetra.arsys.server.persistence.sql.table.dynamic;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.sql.RecursiveSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;

import java.util.List;

/**
 * 
 * RecursionTable is a base class for all recursion type of queries 
 * Query structure:
 *               select query
 * UNION ALL
   		       select query

 * The first select query is to get the start record.
 * The second select query is to get the child records of every record in the first query.   
 */
public abstract class RecursionTable extends DynamicTable {
	/**
	 * Maximum depth, with the start rows counted as level 1.
	 */
	private final int recursionLevel;
	private final Criteria startCriteria;
	private final Criteria recursionCriteria;

	public RecursionTable(RecursiveSelectSqlBuilder selectSqlBuilder,
			Criteria startQualifier, Criteria recursionQualifier, int recursionLevel) {
		
		this(null, selectSqlBuilder, startQualifier, recursionQualifier, recursionLevel);
	}
	
	public RecursionTable(String pseudoTableName,
			RecursiveSelectSqlBuilder selectSqlBuilder, Criteria startQualifier,
			Criteria recursionQualifier, int recursionLevel) {
		
		super(pseudoTableName, selectSqlBuilder);

		this.startCriteria = startQualifier;
		this.recursionLevel = recursionLevel;
		this.recursionCriteria = recursionQualifier;
	}

	public int getRecursionLevel() {
		return this.recursionLevel;
	}

	public Criteria getStartCriteria() {
		return startCriteria;
	}

	public Criteria getRecursionCriteria() {
		return recursionCriteria;
	}

	@Override
	abstract public String generateSQL(SqlBuilderContext context);

	/**
	 * By default there is no pre-select work, and subclasses that need setup statements override
	 * this.
	 */
	@Override
	public String generatePreSelectSQL(SqlBuilderContext context)
			throws ARException {
		return null;
	}
	
	/**
	 * Only the recursion criteria are forwarded. The start criteria get no post-select step here.
	 */
	@Override
	public void generatePostSelectSQL(SqlBuilderContext context, List<String> statements) {
		// lets allow the criteria to have post sql statements generated.
		if (recursionCriteria != null) {
			recursionCriteria.generatePostSelectSQL(context, statements);
		}
	}
}
