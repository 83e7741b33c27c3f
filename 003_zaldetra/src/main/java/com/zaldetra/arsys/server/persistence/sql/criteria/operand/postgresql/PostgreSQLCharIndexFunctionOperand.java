package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;

/**
 * 
 * This class converts a AR System CHARINDEX() function to an corresponding PostgreSQL equivalent. It extends the GenericFunctionOperand
 * and overrides generateSQL(SqlBuilderContext context) to build the query with strpos() and substr().
 *
 */

public class PostgreSQLCharIndexFunctionOperand extends GenericFunctionOperand {
	
	public PostgreSQLCharIndexFunctionOperand(List<Operand>  arguments) {
		super("CHARINDEX", arguments);
	}
	
	@Override
	public String generateSQL(SqlBuilderContext context) {
		// Without a third argument the offset stays at the literal "0" passed to substr().
		String startIndex = "0";
		// Argument 1 is the string searched and argument 0 the text sought; strpos() below takes
		// them in the opposite order.
		String sourceString = arguments.get(1).generateSQL(context);
		if(arguments != null && arguments.size() > 2)
		{
			startIndex = arguments.get(2).generateSQL(context);
		}
		// note: since we do not have offset param in strpos() of PostgreSQL,
		// as a workaround for it, a sub string is extracted from the source using substr()
		// starting from offset and to its end thereby creating a new string upon which
		// strpos() is evaluated therefore simulating the effect of the close equivalent of MS-SQLs charIndex()
		// e.g. SELECT strpos ( substr(charField, 5) , 'abc') from MainForm_1
		// where the start offset is given by the 5 here.

		String searchString = arguments.get(0).generateSQL(context);
		// 29 is the fixed text appended below: " strpos( " 9, " substr( " 9, " , " 3, " ) , " 5
		// and " ) " 3.
		int sqlLength = 29 + sourceString.length() + startIndex.length() + searchString.length();	
	    StringBuilder  builder = new StringBuilder(sqlLength);
	    
		builder.append(" strpos( ");
		builder.append(new StringBuilder(" substr( ").append(sourceString).append(" , ").append(startIndex).append(" ) , ").toString());
	    builder.append(searchString);
		builder.append(" ) ");
		
		if(arguments.size() > 2)
		{
			// A match found in the substring is shifted back to its position in the full source.
			// The offset's SQL is generated again, so a prepared statement gets its second "?".
			return " ( SELECT CASE WHEN p > 0 THEN p + o - 1 ELSE 0 END FROM ( SELECT" + builder.toString()
					+ "AS p , GREATEST( ( " + arguments.get(2).generateSQL(context) + " ) , 1 ) AS o ) charindex_pos ) ";
		}
		return builder.toString();
	}
}
