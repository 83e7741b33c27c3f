/*
 * Hands out an ANTLRParser as the ISqlParser and pulls the innermost subquery text out of a query
 * by plain string scanning.
 */
package com.zaldetra.arsys.jdbc.model.parser;

import com.zaldetra.arsys.sql.parser.ANTLRParser;

/**
 * AR System specific parser. However parsing functionality is 
 * delegated to external module.
 *
 */
public class ARSqlParser {

	ANTLRParser antlrParser = new ANTLRParser();

	public ISqlParser getExternalParser()
	{
		return antlrParser;
	}
	
	public String getInnerMostSubQuery(String userQuery)
	{
		// Case-insensitive search for the last "(select"; the end is the first ")" after it, so
		// "from (SELECT a from b) t" yields "SELECT a from b".
		int lastSelectStartPos = userQuery.toLowerCase().lastIndexOf("(select");
		int lastSelectEndPos = getClosingBracketPosOfSubQuery(userQuery, lastSelectStartPos);
		
		if(isInsideValueString(lastSelectEndPos))
		{
			lastSelectEndPos = userQuery.indexOf(")");
		}
		
		// Without any "(select" the query is returned unchanged.
		if(lastSelectStartPos < 0)
		{
			return userQuery;
		}
		return userQuery.substring(lastSelectStartPos + 1, lastSelectEndPos);
	}

	private boolean isInsideValueString(int lastSelectEndPos) {
		return false;
	}

	private int getClosingBracketPosOfSubQuery(String userQuery, int lastSelectStartPos) {
		int closingPos = userQuery.indexOf(")", lastSelectStartPos);
		return closingPos;
	}	
}
