/*
 * Extends the generic CREATE TABLE output with Oracle LOB storage clauses. It creates subquery
 * temp tables as global temporary tables and leaves term-vector columns out of their column lists.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractCreateTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;

import java.sql.Types;
import java.util.List;

/**
 * Oracle flavored Create Table SQL builder.
 */
public class OracleCreateTableSqlBuilder extends AbstractCreateTableSqlBuilder
{
	public OracleCreateTableSqlBuilder(SQLHelper sqlHelper)
	{
		super(sqlHelper);
	}

    /*	Example of LOB clause: 
	 *  LOB ( data ) STORE AS (ENABLE STORAGE IN ROW)
	 *  LOB ( data2 ) STORE AS (DISABLE STORAGE IN ROW ) ;
    */
    @Override
    protected String generateSQLForTable()
    {
    	StringBuilder builder = new StringBuilder();
    	builder.append(super.generateSQLForTable());
    	
    	List<Column>columns = table.getColumns();
    	for(Column column:columns)
    	{
    		// Each CLOB or BLOB column adds a clause chosen by its store-in-row flag. For example,
    		// a BLOB column named data stored in row adds LOB (data) STORE AS (ENABLE STORAGE IN
    		// ROW) after the base statement.
    		if(column.getType()==Types.CLOB || column.getType() == Types.BLOB)
    		{
    			if (column.isStoreClobInRow())
    				builder.append(" LOB (").append(column.getName()).append(") STORE AS (ENABLE STORAGE IN ROW)");
    			else
    				builder.append(" LOB (").append(column.getName()).append(") STORE AS (DISABLE STORAGE IN ROW)");

    		}
    	}
    	return builder.toString();
    }
    
    @Override
    protected String generateSQLForSubqueryTempTable()
    {
    	StringBuilder builder = new StringBuilder();
    	builder.append("CREATE GLOBAL TEMPORARY TABLE ").append(table.getName()).append(" (");
    	addColumns(builder);
    	
    	// ON COMMIT PRESERVE ROWS keeps inserted rows past each commit for the rest of the
    	// session.
    	builder.append(") ON COMMIT PRESERVE ROWS");  
    	return builder.toString();
    }

	@Override
	protected void addColumns(StringBuilder sql) 
	{
		boolean addComma = false;
		List<Column> cols = table.getColumns();
		for (Column column : cols)
		{
			// TERMVECTOR columns get no column definition.
			if(column.getType() == DataType.TERMVECTOR.toInt())
				continue;
			
			if (addComma) sql.append(", ");
			addColumn(column, sql);
			// The flag is set only after a column is written, so skipped columns never cause a
			// leading or doubled comma.
			addComma = true;
		}
	}

}
