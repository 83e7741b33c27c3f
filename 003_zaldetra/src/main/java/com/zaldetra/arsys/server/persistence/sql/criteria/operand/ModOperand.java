/*
 * Extends a column operand by appending a modulo: for column SQL c and chunk size 4 it yields "c %
 * 4". toString applies the same suffix to the column's own string form.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

public class ModOperand extends ColumnOperand {
	
	protected int chunkSize;

	public ModOperand(Column column, int chunkSize) {
		super(column);
		this.chunkSize = chunkSize;
	}

	@Override
	public String generateSQL(SqlBuilderContext context) {
		String columnSql = super.generateSQL(context);
		// String.valueOf turns a null column SQL into the text "null".
		return new StringBuilder(String.valueOf(columnSql)).append(" % ").append(this.chunkSize).toString();
	}

	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(super.toString())).append(" % ").append(this.chunkSize).toString();
	}

}
