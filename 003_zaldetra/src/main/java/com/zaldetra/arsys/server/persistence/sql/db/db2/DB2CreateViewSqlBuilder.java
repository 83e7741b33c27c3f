package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractCreateViewSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;

import java.util.Collections;
import java.util.List;

/**
 * CREATE VIEW statements for IBM DB2. Term-vector columns are left out of the view.
 */
public class DB2CreateViewSqlBuilder extends AbstractCreateViewSqlBuilder {

	public DB2CreateViewSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	@Override
	protected String getCreateView() {
		return "CREATE VIEW";
	}

	/** No column name needs renaming on DB2. */
	@Override
	protected List<String> getReservedKeywords() {
		return Collections.emptyList();
	}

	@Override
	protected boolean shouldCreateColumn(Column column) {
		return column.getType() != DataType.TERMVECTOR.toInt();
	}
}
