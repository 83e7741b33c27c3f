package com.zaldetra.arsys.jdbc.model.parser;

import com.zaldetra.arsys.jdbc.core.ResultSet;
import com.zaldetra.arsys.sql.parser.model.query.IQuery;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * Common interface for AR specific parser. Any class implementing
 * this interface should provide the implementation of various parsing
 * routines
 *
 */
public interface ISqlParser {

	/**
	 * Any implementing class should convert the String representation
	 * of compound query to well defined IQuery object
	 * @param queryInStr
	 * @return
	 */
	public IQuery parseQuery(Object queryInStr) throws SQLException;
	
	/**
	 * Takes this driver's own ResultSet type, not java.sql.ResultSet.
	 */
	public void storeResultSet(String queryInStr, ResultSet resultSet);
	  
	/**
	 * Function purpose is to parse compoundQuery into List
	 * of queries
	 * @param compoundQuery
	 * @return
	 */
	public List<String> parseSubQueries(String compoundQuery) throws SQLException;
	
	/**
	 * 
	 * @return the next sub query
	 */
	public Object getNextSubQuery();
	
	/**
	 * Function to convert query to string 
	 * @param query
	 * @return
	 */
	public String query2String(Object query);
}
