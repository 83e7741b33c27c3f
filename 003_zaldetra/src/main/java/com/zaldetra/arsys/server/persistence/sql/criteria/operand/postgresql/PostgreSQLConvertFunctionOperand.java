/*
 * Turns a CONVERT call into a PostgreSQL CAST expression. generateSQL reads the target type name
 * from the second argument's raw value and rejects any name that does not start with one of the
 * four constants. It then maps the prefix to a PostgreSQL type and takes any text after the prefix
 * as a length or precision. The first argument's SQL becomes the cast source, for example
 * (CAST(src AS character varying(20))).
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;

public class PostgreSQLConvertFunctionOperand extends GenericFunctionOperand
{
	public static final String CHARACTER = "CHARACTER";
	public static final String NUMERIC = "NUMERIC";
	public static final String DECIMAL = "DECIMAL";
	public static final String DATETIME = "DATETIME";
	
	public PostgreSQLConvertFunctionOperand(List<Operand>  arguments) 
	{
		super("CONVERT", arguments);
	}
	
	@Override
	public String generateSQL(SqlBuilderContext context)
	{
		String receivedDataType = ((String)arguments.get(1).getValue());
		String field = arguments.get(0).generateSQL(context);
		
	    // Only the prefix is checked, so any text after it passes through to the length step; a
	    // null type name throws NullPointerException here.
	    if (!receivedDataType.startsWith(CHARACTER) && !receivedDataType.startsWith(NUMERIC) 
	    		&& !receivedDataType.startsWith(DECIMAL) && !receivedDataType.startsWith(DATETIME)) {
			throw new IllegalArgumentException("Invalid target datatype  " + receivedDataType + " received");
		}
	    
	    String targetDataType = retrieveTargetDataType(receivedDataType, context);
	    if (targetDataType == null)
		{
			throw new IllegalArgumentException("Invalid target datatype  " + receivedDataType + " received");
		}
	    String targetDataTypeLength = retrieveTargetDataTypeLength(receivedDataType, context);

	    // 12 counts "(CAST(", " AS " and "))"; the extra 2 covers the parentheses around a length.
	    int sqlLength = 12 + field.length() + targetDataType.length() + (targetDataTypeLength != null ? targetDataTypeLength.length() + 2 : 0);//+2 for braces
		StringBuilder builder = new StringBuilder(sqlLength);

		builder.append("(CAST(");		
		builder.append(field);
		builder.append(" AS ");
		builder.append(new StringBuilder(String.valueOf(targetDataType)).append((targetDataTypeLength != null ? "(" + targetDataTypeLength + ")" : "")).toString());
		builder.append("))");
		
		return builder.toString();
	}
	
	/**
	 * Maps by prefix in the order tested: NUMERIC maps to integer, while DECIMAL maps to numeric.
	 */
	private String retrieveTargetDataType(String receivedDataType, SqlBuilderContext context) {
		String dataBaseDataType = null;
		if (receivedDataType.startsWith(CHARACTER)) 
		{
			dataBaseDataType = "character varying";
		} 
		else if (receivedDataType.startsWith(NUMERIC)) 
		{
			dataBaseDataType = "integer";
		} 
		else if (receivedDataType.startsWith(DECIMAL)) 
		{
			dataBaseDataType = "numeric";
		}
		else if (receivedDataType.startsWith(DATETIME)) 
		{
			dataBaseDataType = "timestamp";
		}
		return dataBaseDataType;
	}
	
	/**
	 * Only CHARACTER and DECIMAL carry a suffix. For example, CHARACTER20 yields 20 and
	 * DECIMAL10,2 yields 10,2. NUMERIC5 or a bare CHARACTER yields null, so the cast gets no
	 * parentheses.
	 */
	private String retrieveTargetDataTypeLength(String receivedDataType, SqlBuilderContext context) {
		String length = null;
		if (receivedDataType.startsWith(CHARACTER)) 
		{
			if(receivedDataType.length() > CHARACTER.length()){
				length = receivedDataType.substring(CHARACTER.length()); 
			}
		} 
		else if (receivedDataType.startsWith(DECIMAL)) 
		{
			if(receivedDataType.length() > DECIMAL.length()){
				length = receivedDataType.substring(DECIMAL.length()); 
			}
		}
		return length;
	}
}
