/*
 * PostgreSQL utility builder that rewrites a column as a type-conversion expression and supplies
 * || for string concatenation, taking type names from the SQL helper given at construction.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.UtilitySqlBuilder;

public class PostgreSQLUtilitySqlBuilder implements UtilitySqlBuilder {

    protected SQLHelper sqlHelper;

    public PostgreSQLUtilitySqlBuilder(SQLHelper sqlHelper){
        this.sqlHelper = sqlHelper;
    }

    @Override
    public Column convertColumnType(Column column, int newType, Integer length, Integer oldType) {
        // A copy is changed so that the caller's column keeps its original name; only the copy's
        // name becomes the expression, for example CONVERT(type (10) , name) when length is 10.
        Column newColumn = new Column(column);
        
        String name = newColumn.getName();
        StringBuilder sb = new StringBuilder();
        
        sb.append("CONVERT(")
          .append(sqlHelper.getTypeName(newType));
        // Without a length, the comma follows the type name directly.
        if (length != null) {
            sb.append(" (")
            .append(length)
            .append(") ");
        }
        sb.append(", ")
          .append(name)
          .append(")");
        
        String newName = sb.toString(); 
        newColumn.setName(newName);

        return newColumn;
    }

	@Override
	public String getConcatOperator() {
		return "||";
	}
}
