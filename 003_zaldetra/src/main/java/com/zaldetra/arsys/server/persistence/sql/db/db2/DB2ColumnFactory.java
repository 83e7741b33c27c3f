package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractColumnOperandFactory;

/**
 * Column factory for IBM DB2: time-only columns stored as TIME are read as text; date and
 * date-only columns use the generic columns.
 */
public class DB2ColumnFactory extends AbstractColumnOperandFactory {

	public DB2ColumnFactory(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	@Override
	public Column getTimeOnlyColumn(Column column, String extDatatype) {
		if (isIntColumn(extDatatype)) {
			return super.getTimeOnlyColumn(column, extDatatype);
		}
		return new DB2TimeOnlyColumn(column);
	}
}
