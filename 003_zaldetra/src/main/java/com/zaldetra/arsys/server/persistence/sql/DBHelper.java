/*
 * Holds an SQLHelper and a SqlBuilderFactory, set in the constructor and only read afterwards
 * through getters, so callers can pass both as one object.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

public class DBHelper {

	private SQLHelper sqlHelper;
	private SqlBuilderFactory sqlBuilderFactory;

	public DBHelper(SQLHelper sqlHelper, SqlBuilderFactory sqlBuilderFactory) {
		this.sqlHelper = sqlHelper;
		this.sqlBuilderFactory = sqlBuilderFactory;
	}

	public SQLHelper getSqlHelper() {
		return this.sqlHelper;
	}

	public SqlBuilderFactory getSqlBuilderFactory() {
		return this.sqlBuilderFactory;
	}

}
