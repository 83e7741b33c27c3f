/*
 * Renders a column reference in SQL, wrapping VARCHAR and NVARCHAR columns in the dialect's
 * conversion function from the context's SQLHelper, sized by the column's declared size; columns
 * of any other JDBC type come out as the plain name.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import java.sql.Types;

public class ConvertColumnOperand extends ColumnOperand {

	public ConvertColumnOperand(Column column) {
		super(column);
	}

	@Override
	public String generateSQL(SqlBuilderContext context) {
		String columnName = super.generateSQL(context);
		
		int columnType = this.value.getType();
		
		if (columnType == Types.VARCHAR || columnType == Types.NVARCHAR) {
		    SQLHelper sqlHelper = context.getSqlHelper();
		    return sqlHelper.buildConvertFunctionSQL(columnType, this.value.getSize(), new Column(columnName));
		}		
		return columnName;
	}

}
