package com.zaldetra.arsys.server.persistence.sql;

/**
 *         An interface defined for the building drop index statement of SQL.
 * 
 */
public interface DropIndexSqlBuilder extends SqlBuilder {

	/**
	 * set the index to be built.
	 * @param index
	 */
	void setIndex(Index index);

}
