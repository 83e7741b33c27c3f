package com.zaldetra.arsys.jdbc.model.query.base;

import java.util.List;
import java.util.Map;

/**
 *
 * Interface for all AR specific queries.
 * 
 */
public interface IARQuery {

	/**
	 * Every statement type implements all four methods. ARSelectQuery answers the three lookups
	 * from its parsed SelectQuery.
	 */
	public List<String> execute();
	
	/**
	 * Function purpose is to return the list of forms involved in the query.
	 * @return
	 */
	public List<String> getFormNamesList();

	/**
	 * Function purpose is to return mapping between name and alias as specified 
	 * in original query for all aliases. This is used for final ResultSet object 
	 * construction
	 * @return
	 */
	public Map<String, String> getFormAliasNameMap();
	
	/**
	 * Function purpose is to return mapping between name and alias as specified 
	 * in original query for all aliases. This is used for final ResultSet object 
	 * construction
	 * @return
	 */
	public Map<String, String> getFieldAliasNameMap();

}
