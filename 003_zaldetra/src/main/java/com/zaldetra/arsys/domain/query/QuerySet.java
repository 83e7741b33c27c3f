/*
 * Describes a set operation that combines a left and a right QueryBase under an integer operator
 * code, with its own sort order. Because it is both a QueryBase and a NamedQuerySource, a set can
 * serve as either side of another set or as a named source.
 */
package com.zaldetra.arsys.domain.query;

import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.query.impl.TopQuery;

import java.util.List;

public interface QuerySet extends QueryBase, NamedQuerySource {

	public static final int AR_SET_OPERATOR_UNION = 0;
	public static final int AR_SET_OPERATOR_UNION_ALL = 1;
	public static final int AR_SET_OPERATOR_INTERSECT = 2;
	public static final int AR_SET_OPERATOR_MINUS = 3;
	/**
	 * Highest valid operator code, equal to MINUS (3); valid codes run from 0 to 3.
	 */
	public static final int AR_SET_OPERATOR_MAX = AR_SET_OPERATOR_MINUS;
	
	public QueryBase getLeftQuery();
	public void setLeftQuery(QueryBase leftQuery);
	public QueryBase getRightQuery();
	public void setRightQuery(QueryBase rightQuery);
	public int getSetOperator();
	public void setSetOperator(int setOperator);
	
	public void setSortBy(List<SortInfo> sortBy);
	public List<SortInfo> getSortBy();
	
	public List<ArithmeticOrRelationalOperand> getFirstQuerySelectionList();
	
	public TopQuery getFirstQuery();
	
	public QuerySource getQuerySetForm();
	
	public void setAliasSelectOperandsPopulated(boolean aliasSelectOperandsPopulated);
	public boolean isAliasSelectOperandsPopulated();

}
