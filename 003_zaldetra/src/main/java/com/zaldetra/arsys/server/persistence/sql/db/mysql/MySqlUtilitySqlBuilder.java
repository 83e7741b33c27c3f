/*
 * Provides MySQL-specific SQL fragments: a column rewritten as a CONVERT expression, and the
 * operator used to join strings.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.UtilitySqlBuilder;

public class MySqlUtilitySqlBuilder implements UtilitySqlBuilder
{
	protected SQLHelper sqlHelper;
	
	public MySqlUtilitySqlBuilder(SQLHelper sqlHelper)
	{
		this.sqlHelper = sqlHelper;
	}


	@Override
	public Column convertColumnType(Column column, int newType, Integer length, Integer oldType)
	{
		  // Works on a new Column object, so the caller's column keeps its name and only the
		  // copy's name becomes the expression. For example, type name T, length 10 and name f1
		  // give CONVERT(T (10) , f1). Without a length, the result is CONVERT(T, f1).
		  Column newColumn = new Column(column);
	      String name = newColumn.getName();
	        StringBuilder sb = new StringBuilder();
	        sb.append("CONVERT(");
	        sb.append(sqlHelper.getTypeName(newType));
	        if (length != null) 
	        {
	            sb.append(" (").append(length).append(") ");
	        }
	        sb.append(", ").append(name);
	        sb.append(")");
	        String newName = sb.toString();
	        newColumn.setName(newName);
	        return newColumn;
	}


	@Override
	public String getConcatOperator()
	{
		return "||";
	}
	
	

}
