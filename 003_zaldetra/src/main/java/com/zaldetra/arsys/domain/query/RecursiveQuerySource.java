/*
 * Named query source with its own fields, sources, qualifier, having and group-by, plus a separate
 * recursion qualifier and a count of levels to retrieve. Only the two qualifiers can be set here;
 * the other members are read-only.
 */
package com.zaldetra.arsys.domain.query;

import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.Collection;
import java.util.List;

public interface RecursiveQuerySource extends NamedQuerySource {

	public List<QueryFieldLocator> getFields();
	
	public List<QuerySource> getSources();
	
	public Qualification getRecursionQualifier();
	public void setRecursionQualifier(Qualification qualifier);
	
	public Qualification getQualifier();
	public void setQualifier(Qualification qualifier);
	
	public int getLevelsToRetrieve();
	
	public Qualification getHaving();
	
	public Collection<? extends QueryFieldLocator> getGroupBy();
	
}
