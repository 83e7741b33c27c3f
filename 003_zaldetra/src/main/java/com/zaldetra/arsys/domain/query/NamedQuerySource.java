/*
 * Query source that also carries a settable alias and an integer id.
 */
package com.zaldetra.arsys.domain.query;

public interface NamedQuerySource extends QuerySource {

	public static final String CURRENT_SOURCE = "@";
	
	public String getAlias();

	public void setAlias(String aliasName);
	
	public int getId();
	
}
