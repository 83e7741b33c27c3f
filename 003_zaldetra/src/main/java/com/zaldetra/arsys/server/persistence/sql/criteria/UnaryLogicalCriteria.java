/*
 * Wraps one criterion in NOT and pushes NOT on the context's operator stack while the inner
 * criterion renders.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import java.util.List;

public class UnaryLogicalCriteria implements LogicalCriteria {

    private final UnaryLogicalOpertor operator;
    private final Criteria criteria;

    public enum UnaryLogicalOpertor implements LogicalOperator {
        NOT("NOT");

        private String value;

        UnaryLogicalOpertor(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public UnaryLogicalCriteria(UnaryLogicalOpertor opertor, Criteria criteria) {
        this.operator = opertor;
        this.criteria = criteria;
    }

    protected UnaryLogicalOpertor getOpertor() {
        return operator;
    }

    public Criteria getCriteria() {
        return criteria;
    }


    public String generateSQL(SqlBuilderContext context) {
        // With NOT on the stack, a binary child always sees a different parent operator and adds
        // its own parentheses, so NOT over x AND y gives '(NOT (x AND y))'.
        context.pushOperator(operator);
        String toReturn = new StringBuilder("(").append(operator.getValue()).append(" ").append(criteria.generateSQL(context)).append(")").toString();
        // Restores the parent's operator for siblings rendered afterwards.
        context.popOperator();
        return toReturn;
    }


    @Override
    public void generatePostSelectSQL(SqlBuilderContext context, List<String> statements) {
        // Post-select statements come only from the wrapped criterion.
        criteria.generatePostSelectSQL(context, statements);
    }
}
