package com.zaldetra.arsys.domain.query.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.QueryBase;
import com.zaldetra.arsys.domain.query.QuerySource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Base of the queries: the sources to read from, the qualifier, and either the field list
 * (fields, group by) or the SQL-ish selection list (selection operands, group by operands), with
 * an optional having qualification.
 *
 * The list members are never null after a constructor ran: a null list given to a constructor is
 * kept as an empty list. The setters store what they are given.
 *
 * @see TopQuery
 * @see RecursiveQuery
 */
public class Query implements QueryBase, Cloneable, Serializable {

	private static final long serialVersionUID = -4123787342612265810L;

	/** Sources of the query (forms, joins, sub queries, ...). */
	protected List<QuerySource> sources;

	/** Fields to retrieve. */
	protected List<QueryFieldLocator> fields;

	/** Qualification of the query. */
	protected Qualification qualifier;

	/** Having qualification, applied after grouping. */
	protected Qualification having;

	/** Group by fields. */
	protected List<QueryFieldLocator> groupBy;

	/** Selection list of the SQL-ish query. */
	protected List<ArithmeticOrRelationalOperand> selectionList;

	/** Group by operands of the SQL-ish query. */
	protected List<ArithmeticOrRelationalOperand> groupByOperands;

	/**
	 * An empty query: no source, no field, no qualifier.
	 */
	public Query() {
		this((List<QuerySource>) null, (List<QueryFieldLocator>) null, null, null, null);
	}

	/**
	 * A query over the given sources returning the given fields.
	 *
	 * @param sources List of query sources.
	 * @param fields List of fields to retrieve.
	 * @param qualifier Query qualification.
	 */
	public Query(List<QuerySource> sources, List<QueryFieldLocator> fields, Qualification qualifier) {
		this(sources, fields, qualifier, null, null);
	}

	/**
	 * A query over the given sources returning the given fields, grouped.
	 *
	 * @param sources List of query sources.
	 * @param fields List of fields to retrieve.
	 * @param qualifier Query qualification.
	 * @param having Having qualification.
	 * @param groupBy Group by list.
	 */
	public Query(List<QuerySource> sources, List<QueryFieldLocator> fields, Qualification qualifier,
			Qualification having, List<QueryFieldLocator> groupBy) {
		this.sources = (sources != null) ? sources : new ArrayList<QuerySource>();
		this.fields = (fields != null) ? fields : new ArrayList<QueryFieldLocator>();
		this.qualifier = qualifier;
		this.having = having;
		this.groupBy = (groupBy != null) ? groupBy : new ArrayList<QueryFieldLocator>();
		this.selectionList = new ArrayList<ArithmeticOrRelationalOperand>();
		this.groupByOperands = new ArrayList<ArithmeticOrRelationalOperand>();
	}

	/**
	 * SQL-ish query: a selection list of operands, grouped by operands.
	 *
	 * @param sources List of query sources.
	 * @param qualifier Query qualification.
	 * @param selectionList Selection list.
	 * @param having Having qualification.
	 * @param groupByOperands Group by operands.
	 */
	public Query(List<QuerySource> sources, Qualification qualifier,
			List<ArithmeticOrRelationalOperand> selectionList, Qualification having,
			List<ArithmeticOrRelationalOperand> groupByOperands) {
		this(sources, null, qualifier, having, null);
		if (selectionList != null) {
			this.selectionList = selectionList;
		}
		if (groupByOperands != null) {
			this.groupByOperands = groupByOperands;
		}
	}

	public List<QuerySource> getSources() {
		return sources;
	}

	public void setSources(List<QuerySource> sources) {
		this.sources = sources;
	}

	/**
	 * Adds a source; the list is created when there is none.
	 */
	public void addSource(QuerySource source) {
		if (this.sources == null) {
			this.sources = new ArrayList<QuerySource>();
		}
		this.sources.add(source);
	}

	public List<QueryFieldLocator> getFields() {
		return fields;
	}

	public void setFields(List<QueryFieldLocator> fields) {
		this.fields = fields;
	}

	/**
	 * Adds a field to retrieve; the list is created when there is none.
	 */
	public void addField(QueryFieldLocator field) {
		if (this.fields == null) {
			this.fields = new ArrayList<QueryFieldLocator>();
		}
		this.fields.add(field);
	}

	public Qualification getQualifier() {
		return qualifier;
	}

	public void setQualifier(Qualification qualifier) {
		this.qualifier = qualifier;
	}

	public Qualification getHaving() {
		return having;
	}

	public void setHaving(Qualification having) {
		this.having = having;
	}

	public List<QueryFieldLocator> getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(List<QueryFieldLocator> groupBy) {
		this.groupBy = groupBy;
	}

	public List<ArithmeticOrRelationalOperand> getSelectionList() {
		return selectionList;
	}

	public void setSelectionList(List<ArithmeticOrRelationalOperand> selectionList) {
		this.selectionList = selectionList;
	}

	public List<ArithmeticOrRelationalOperand> getGroupByOperands() {
		return groupByOperands;
	}

	public void setGroupByOperands(List<ArithmeticOrRelationalOperand> groupByOperands) {
		this.groupByOperands = groupByOperands;
	}

	/**
	 * The copy gets its own lists, and its own clones of the sources, locators, operands and
	 * qualifications, so that it can be changed without touching this query.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Query obj = (Query) super.clone();
		if (this.sources != null) {
			List<QuerySource> list = new ArrayList<QuerySource>(this.sources.size());
			for (QuerySource source : this.sources) {
				list.add(source != null ? (QuerySource) source.clone() : null);
			}
			obj.sources = list;
		}
		obj.fields = cloneLocators(this.fields);
		obj.groupBy = cloneLocators(this.groupBy);
		obj.selectionList = cloneOperands(this.selectionList);
		obj.groupByOperands = cloneOperands(this.groupByOperands);
		if (this.qualifier != null) {
			obj.qualifier = (Qualification) this.qualifier.clone();
		}
		if (this.having != null) {
			obj.having = (Qualification) this.having.clone();
		}
		return obj;
	}

	private static List<QueryFieldLocator> cloneLocators(List<QueryFieldLocator> locators)
			throws CloneNotSupportedException {
		if (locators == null) {
			return null;
		}
		List<QueryFieldLocator> list = new ArrayList<QueryFieldLocator>(locators.size());
		for (QueryFieldLocator locator : locators) {
			list.add(locator != null ? locator.clone() : null);
		}
		return list;
	}

	private static List<ArithmeticOrRelationalOperand> cloneOperands(List<ArithmeticOrRelationalOperand> operands)
			throws CloneNotSupportedException {
		if (operands == null) {
			return null;
		}
		List<ArithmeticOrRelationalOperand> list = new ArrayList<ArithmeticOrRelationalOperand>(operands.size());
		for (ArithmeticOrRelationalOperand operand : operands) {
			list.add(operand != null ? (ArithmeticOrRelationalOperand) operand.clone() : null);
		}
		return list;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((sources == null) ? 0 : sources.hashCode());
		result = prime * result + ((fields == null) ? 0 : fields.hashCode());
		result = prime * result + ((qualifier == null) ? 0 : qualifier.hashCode());
		result = prime * result + ((having == null) ? 0 : having.hashCode());
		result = prime * result + ((groupBy == null) ? 0 : groupBy.hashCode());
		result = prime * result + ((selectionList == null) ? 0 : selectionList.hashCode());
		result = prime * result + ((groupByOperands == null) ? 0 : groupByOperands.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Query other = (Query) obj;
		return equal(sources, other.sources) && equal(fields, other.fields)
				&& equal(qualifier, other.qualifier) && equal(having, other.having)
				&& equal(groupBy, other.groupBy) && equal(selectionList, other.selectionList)
				&& equal(groupByOperands, other.groupByOperands);
	}

	private static boolean equal(Object left, Object right) {
		return (left == null) ? right == null : left.equals(right);
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).
			append("Sources", sources).
			append("Fields", fields).
			append("Selection List", selectionList).
			append("Qualifier", qualifier).
			append("Group By", groupBy).
			append("Group By Operands", groupByOperands).
			append("Having", having).
			toString();
	}
}
