/*
 * Contract for a union built from select builders added one at a time.
 */
package com.zaldetra.arsys.server.persistence.sql;

public interface UnionSqlBuilder extends SqlBuilder , 
    PreparedStatmentSqlBuilder, ContextualSqlBuilder{

	public void addSelectSqlBuilder(SelectSqlBuilder selectSqlBuilder);
	
}
