/*
 * Common contract for where-clause nodes: each renders its own SQL from a context and adds any
 * post-select statements to a list the caller passes in.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria;

import com.zaldetra.arsys.server.persistence.sql.ContextualSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import java.util.List;

public interface Criteria extends ContextualSqlBuilder {
    void generatePostSelectSQL(SqlBuilderContext context, List<String> statements);
}
