/*
 * Describes an Oracle virtual column whose value is computed from another column as character
 * text. isComputed always reports true. getSqlString emits the column definition, adding the
 * generation clause only when a source column is set.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class OracleComputedColumn extends Column
{
	private Column sourceColumn;

	public OracleComputedColumn(String name, Table table, Column srcColumn)
	{
		super(name, table);
		this.sourceColumn = srcColumn;
	}

	@Override
	public boolean isComputed()
	{
		return true;
	}

	@Override
    public String getSqlString()
    {
		String colName = this.getName();
		// The 47 covers the fixed text appended below: the generation clause is 31 characters, the
		// closing "||'') )" is 7, and " VIRTUAL " is 9.
		int sqlLength =  (47 + colName.length()+ (this.sourceColumn != null ?  sourceColumn.toString().length() : 0));//finding expected size of final SQL
	    StringBuilder sb = new StringBuilder(sqlLength);
	    sb.append(colName);
	    // With no source column, the definition is the bare column name.
	    if(this.sourceColumn != null)
	    {
	    	sb.append(" GENERATED ALWAYS AS ( TO_CHAR(");
	    	sb.append(sourceColumn.toString());
	    	sb.append("||'') )");
	    	sb.append(" VIRTUAL ");
	    }
	    return sb.toString();
    }
}
