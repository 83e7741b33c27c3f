/*
 * Embeds a SelectSqlBuilder as a parenthesised subquery operand. generateSQL marks the shared
 * context as a subquery while the inner builder renders. The finally block then restores the
 * caller's flag, even if rendering throws, so later SQL built with the context is not treated as a
 * subquery. Aliases are not kept.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

public class SelectSqlOperand extends AbstractOperand<SelectSqlBuilder> {

    public SelectSqlOperand(SelectSqlBuilder selectSqlBuilder) {
        super(selectSqlBuilder);
    }

    @Override
    public String toString() {
        // Renders against a fresh context, so toString needs no caller context.
        return generateSQL(new SqlBuilderContext(null, false));
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        boolean subQuery = context.isSubQuery();
        try {
            context.setSubQuery(true);
            return new StringBuilder("(").append(value.generateSQL(context)).append(")").toString();
        } finally {
            context.setSubQuery(subQuery);
        }
    }

    @Override
    public String getAlias() {
        return null;
    }

    @Override
    public void setAlias(String aliasName) {
        
    }

    @Override
    public void setSourceAlias(String sourceAlias) {
        
    }

    @Override
    public String getSourceAlias() {
        return null;
    }
}
