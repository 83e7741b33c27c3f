/*
 * Stores an old and a new Index through setIndex and renders a single "RENAME INDEX old TO new"
 * statement from their names.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

/**
 * Common functionality and fields for a rename index sql builder.
 */
public abstract class AbstractRenameIndexSqlBuilder implements
		RenameIndexSqlBuilder {

    protected SQLHelper sqlHelper;
    protected Index oldIndex;
    protected Index newIndex;

    public AbstractRenameIndexSqlBuilder(SQLHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
	}

    @Override
    public void setIndex(Index oldIndex, Index newIndex) {
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

	@Override
	public String generateSQL(SQLHelper sql) {
		StringBuilder sqlSb = new StringBuilder();

		// Needs setIndex to have been called first; both names are inserted as they are, with no
		// quoting.
		sqlSb.append("RENAME INDEX ").append(oldIndex.getName()).append(" TO ").append(newIndex.getName());

		return sqlSb.toString();
	}


}
