/*
 * Contract for builders that produce SQL text from a SqlBuilderContext.
 */
package com.zaldetra.arsys.server.persistence.sql;

public abstract interface ContextualSqlBuilder {
	public abstract String generateSQL(SqlBuilderContext sqlBuilderContext);
}
