package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.List;

public interface CreateIndexSqlBuilder extends SqlBuilder {

	void setIndex(Index indexName);

	/**
	 * Primary key indexes have their own generator. generateSQLList returns one string per
	 * statement.
	 */
	String generatePrimaryKeyIndex(SQLHelper sqlHelper);

	List<String> generateSQLList(SQLHelper sqlHelper);

	/**
	 * Generate a create index SQL statement that supports term vectors.
	 * 
	 * @param SQLHandler
	 *            the sql helper used to generate the SQL string
	 * @return the SQL string
	 */
	String generateTermVectorIndex(SQLHelper SQLHandler);

}
