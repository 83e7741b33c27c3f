/*
 * Supplies SQL Server forms of utility SQL: casting a column through CONVERT and joining strings
 * with the + operator.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUtilitySqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;

public class MsSqlUtilitySqlBuilder extends AbstractUtilitySqlBuilder {
    public MsSqlUtilitySqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }
        
    public Column convertColumnType(Column column, int newType, Integer length, Integer oldType) {
    	
        // Renames a new Column built from the argument rather than the argument itself; type name
        // T from sqlHelper, length 20 and name C5 give "CONVERT(T (20) , C5)", and a null length
        // drops the parenthesised part.
        Column newColumn = new Column(column);
        String name = newColumn.getName();
        StringBuilder sb = new StringBuilder();
        sb.append("CONVERT(")
          .append(sqlHelper.getTypeName(newType));
        if(length != null) {
        	sb.append(" (").append(length).append(") ");
        }
        sb.append(", ").append(name).append(")");
        String newName = sb.toString();
        newColumn.setName(newName);
        return newColumn;
    }
    @Override
    public String getConcatOperator() {
    	return "+";
    }
}
