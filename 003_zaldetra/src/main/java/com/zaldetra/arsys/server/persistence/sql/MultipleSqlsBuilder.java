/*
 * Contract for builders whose output is a list of SQL statements rather than one.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.List;

public abstract interface MultipleSqlsBuilder {
	public abstract List<String> generateSQL(SQLHelper sqlHelper);
}
