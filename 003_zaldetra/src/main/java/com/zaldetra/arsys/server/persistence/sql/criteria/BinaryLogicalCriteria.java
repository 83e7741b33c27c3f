/*
 * Combines two criteria with AND, OR or a combined row-level-security OR into one SQL condition,
 * and uses the context's operator stack to decide whether to add parentheses. generateSQL pushes
 * its own operator, renders both children and then pops it, so a child with the same operator
 * skips its own parentheses and chains flatten. merge builds such a node only when both sides
 * exist.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import java.util.List;

public class BinaryLogicalCriteria implements LogicalCriteria {

    private final BinaryLogicalOperator operator;
    private final Criteria leftCriteria;
    private final Criteria rightCriteria;

    public enum BinaryLogicalOperator implements LogicalOperator {

        AND("AND"),
        OR("OR"),
        /**
         * Its value opens an EXISTS subquery over dual with an Oracle hint; generateSQL appends
         * the matching closing parenthesis after the right side.
         */
        COMBINEDRLSOR("OR exists ( select /*+ NO_EXPAND  */ 1 from dual where");

        private String value;

        BinaryLogicalOperator(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public BinaryLogicalCriteria(Criteria leftCriteria, Criteria rightCriteria, BinaryLogicalOperator operator) {
        this.leftCriteria = leftCriteria;
        this.rightCriteria = rightCriteria;
        this.operator = operator;
    }

    public Criteria getLeftCriteria() {
        return leftCriteria;
    }

    public Criteria getRightCriteria() {
        return rightCriteria;
    }

    protected BinaryLogicalOperator getOperator() {
        return operator;
    }

    /**
     * Merge two criterias with given operator.
     *
     * @param leftQual  left criteria (possibly null)
     * @param rightQual right criteria (possibly null)
     * @param operator  logical operator
     */
    public static Criteria merge(Criteria leftQual, Criteria rightQual, BinaryLogicalOperator operator) {
        // Null sides drop out: merge(a, null, AND) returns a itself and two nulls give null, so
        // callers can fold optional conditions without checks.
        if (leftQual != null && rightQual != null) {
            return new BinaryLogicalCriteria(leftQual, rightQual, operator);
        } else if (leftQual != null) {
            return leftQual;
        } else if (rightQual != null) {
            return rightQual;
        } else {
            return null;
        }
    }

    public String generateSQL(SqlBuilderContext context) {
        String sql = "";
        // If either child is null, nothing is rendered and the empty string is returned without
        // touching the operator stack.
        if (leftCriteria != null && rightCriteria != null) {
            LogicalOperator parentOperator = context.peekOperator();
            // Parentheses are added only when there is no enclosing logical operator or it
            // differs; AND inside AND renders (x AND y AND z) instead of ((x AND y) AND z).
            boolean doNesting = parentOperator == null || parentOperator != operator;

            boolean isOperatorCombinedRlsOr = (operator == BinaryLogicalOperator.COMBINEDRLSOR);

            context.pushOperator(operator);
            String leftSql = leftCriteria.generateSQL(context);
            String rightSql = rightCriteria.generateSQL(context);
            // Capacity is both sides, the operator and two spaces, plus two for the outer
            // parentheses and one for the subquery's closing one; for left '(a)', right '(b)', AND
            // and nesting, that is 3+3+3+2+2 = 13, the length of '((a) AND (b))'.
            int sqlLength = leftSql.length() + rightSql.length() + operator.getValue().length() + 2;
            if (doNesting) {
                sqlLength += 2;
            }
            if (isOperatorCombinedRlsOr) {
                sqlLength += 1;
            }
            StringBuilder builder = new StringBuilder(sqlLength);
            if (doNesting) {
                builder.append('(');
            }
            builder.append(leftSql);

            // COMBINEDRLSOR opens an exists subquery that has to be closed after the right side
            if (isOperatorCombinedRlsOr) {
                builder.append(' ').append(operator.getValue());
                builder.append(' ').append(rightSql);
                builder.append(')');
            } else {
                builder.append(' ').append(operator.getValue());
                builder.append(' ').append(rightSql);
            }

            if (doNesting) {
                builder.append(')');
            }
            // Popping restores the parent's operator for siblings rendered later; it must mirror
            // the earlier push.
            context.popOperator();
            sql = builder.toString();
        }
        return sql;
    }

    @Override
    public void generatePostSelectSQL(SqlBuilderContext context, List<String> statements) {
        // Both children write into the same statements list, left first, so the order follows the
        // tree.
        leftCriteria.generatePostSelectSQL(context, statements);
        rightCriteria.generatePostSelectSQL(context, statements);
    }

}
