/*
 * Renders one comparison between two operands, such as a column against a value, list or subquery,
 * as a parenthesized SQL condition. generateSQL rewrites comparisons with a NullOperand into IS or
 * IS NOT. While the operands render, it toggles context flags for data type suffixes and LIKE
 * handling, and for regular-expression LIKE in RX calls it uses the '~' operator.
 * generateSplitSQLForDeleteQuery breaks a long IN list into chunks joined by OR, and
 * generatePostSelectSQL forwards to any subquery operands.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.impl.OracleSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.SelectSqlOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StaticListOperand;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Criteria, compartmentalizing the relation between two operands.
 */
public class RelationalCriteria implements Criteria {

    /**
     * Not final because fixNullChecking rewrites it in place; once it becomes IS or IS_NOT, that
     * operator stays for every later call and for getOperator.
     */
    private RelationalOperator operator;
    private final Operand leftOperand;
    private final Operand rightOperand;

    /**
     * Replaces LIKE in the output for regular-expression LIKE queries made during RX calls.
     */
    private static final String LIKE_POSTGRES_TILDE = "~";

    public enum RelationalOperator {
        EQUAL("="),
        SMALLER("<"),
        GREATER(">"),
        SMALLER_OR_EQUAL("<="),
        GREATER_OR_EQUAL(">="),
        NOT_EQUAL("<>"),
        LIKE("LIKE"),
        NOT_LIKE("NOT LIKE"),
        IN("IN"),
        IS("IS"),
        IS_NOT("IS NOT"),
        NOT_IN("NOT IN"),
        BETWEEN("BETWEEN"),
        EXISTS("EXISTS");


        private String value;

        RelationalOperator(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public RelationalCriteria(RelationalOperator operator, Operand leftOperand, Operand rightOperand) {
        this.operator = operator;
        // in case when left or right operand is NullOperand we're swapping them just to simplify adding proper repacements for IS NULL and IS NOT NULL
        if (leftOperand instanceof NullOperand) {
            this.leftOperand = rightOperand;
            this.rightOperand = leftOperand;
        } else {
            this.leftOperand = leftOperand;
            this.rightOperand = rightOperand;
        }
    }

    public RelationalOperator getOperator() {
        return operator;
    }

    public Operand getLeftOperand() {
        return leftOperand;
    }

    public Operand getRightOperand() {
        return rightOperand;
    }

    /**
     * perform fixes of null usages with operators EQUAL, LIKE and NOT_EQUAL
     */
    private void fixNullChecking() {
        // Only EQUAL, LIKE and NOT_EQUAL against a NullOperand on the right are changed; operators
        // such as IN or GREATER are left as they are.
        if (rightOperand != null && rightOperand instanceof NullOperand) {
            if (operator == RelationalOperator.EQUAL || operator == RelationalOperator.LIKE) {
                operator = RelationalOperator.IS;
            } else if (operator == RelationalOperator.NOT_EQUAL) {
                operator = RelationalOperator.IS_NOT;
            }
        }
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        StringBuilder builder = new StringBuilder(256);
        // A criterion with no operands is rejected; with only a right operand, as for EXISTS, the
        // output is '(EXISTS ' plus the right SQL plus ')'.
        if (leftOperand == null && rightOperand == null) {
            throw new IllegalStateException("at least one operand must be not null");
        }

        // With an Oracle helper whose configured case sensitivity value is 1, prepared-statement
        // mode on the context is switched off once the right operand is rendered.
        boolean doNotPrepareStmt = false;
        if (context.getSqlHelper() instanceof OracleSQLHelper) {
            if (context.getSqlHelper().getDbConfig().getDbCaseSensitivity().getValue() == 1) {
                doNotPrepareStmt = true;
            }
        }

        // The suffix flag is saved here and restored in the finally block, so the changes below
        // apply only to this criterion's operands and do not carry over to siblings.
        boolean tempDataTypeSufixRequired = context.isDataTypeSufixRequired();
        try {

            // A column operand on either side that needs explicit type conversion turns the data
            // type suffix on while both operands render.
            if (leftOperand != null && leftOperand instanceof ColumnOperand) {
                if (((ColumnOperand) leftOperand).needsExplicitDataTypeConversion()) {
                    context.setDataTypeSufixRequired(true);
                }
            }
            if (rightOperand != null && rightOperand instanceof ColumnOperand) {
                if (((ColumnOperand) rightOperand).needsExplicitDataTypeConversion()) {
                    context.setDataTypeSufixRequired(true);
                }
            }

            // set flag if left or right operand's data type is non-text
            boolean isDatatypeNonText = false;
            // The right side is checked only when the left is null or CHAR; one non-CHAR operand
            // is enough.
            if (leftOperand != null && leftOperand.getSourceDataType() != DataType.CHAR) {
                isDatatypeNonText = true;
            } else if (rightOperand != null && rightOperand.getSourceDataType() != DataType.CHAR) {
                isDatatypeNonText = true;
            }

            // LIKE with any non-CHAR operand also turns the suffix on.
            if (operator.equals(RelationalOperator.LIKE) && isDatatypeNonText) {
                context.setDataTypeSufixRequired(true);
            }

            boolean tmpFlag = false;
            // Must run before the operator text is read, or (col = NULL) would be emitted instead
            // of the IS form.
            fixNullChecking();

            // wrap SQL with parentheses
            builder.append("(");
            if (leftOperand != null) {
                builder.append(leftOperand.generateSQL(context));
                builder.append(" ");
            }
            boolean isRegularExpressionLikeQuery = false;
            String operatorValue = operator.getValue();
            // The call context is thread-local and may be absent, in which case the plain LIKE
            // operator is kept.
            final CallContext callContext = ThreadLocalStorage.getCallContext();
            // regular expression LIKE queries of RX calls use the Postgres '~' operator
            if (callContext != null && callContext.isRxCall() && operator.equals(RelationalOperator.LIKE) && context.isRegularExpressionLikeQuery(rightOperand)) {
                isRegularExpressionLikeQuery = true;
                operatorValue = LIKE_POSTGRES_TILDE;
            }
            builder.append(operatorValue);
            // The LIKE flag is set before the right operand renders, so that operand can react to
            // it, and it is cleared once escaping is done.
            if (operator.equals(RelationalOperator.LIKE)) {
                context.setLikeClause(true);
            }

            if (rightOperand != null) {
                builder.append(" ");
                builder.append(rightOperand.generateSQL(context));
                // tmpFlag is always false here, so this turns prepared-statement mode off on the
                // shared context.
                if (doNotPrepareStmt) {
                    context.setPreparedStatment(tmpFlag);
                }
            }

            // Post-processing works on all the builder text so far: plain LIKE gets an escape
            // clause for wildcard characters when needed, while the '~' form has its wildcard
            // expression processed instead.
            if (operator.equals(RelationalOperator.LIKE)) {
                if (!isRegularExpressionLikeQuery) {
                    context.addEscapeSequenceCommandToWildcardCharacterIfNeeded(builder);
                } else {
                    context.processWildcardQueryExpressionIfNeeded(builder);
                }
                context.setLikeClause(false);
            }

            builder.append(")");
        } finally {
            // Runs on exceptions too, giving back the caller's suffix setting.
            context.setDataTypeSufixRequired(tempDataTypeSufixRequired);
        }

        return builder.toString();
    }

    /**
     * Support for split queries. It should be called only for delete queries of type
     * 'key IN (100,200,...)' where key is of type column and the instances of type static list, otherwise the default method is used
     *
     * @param context        context of the query
     * @param maxOrExpansion maximum elements in one list, the lists being connected with OR
     */
    public String generateSplitSQLForDeleteQuery(SqlBuilderContext context, int maxOrExpansion) {
        StringBuilder builder = new StringBuilder(256);
        if (leftOperand == null && rightOperand == null) {
            throw new IllegalStateException("at least one operand must be not null");
        }
        // Anything other than a column on the left and a static list on the right falls back to
        // generateSQL, so no split happens.
        if (!(leftOperand instanceof ColumnOperand && rightOperand instanceof StaticListOperand) || (leftOperand == null || rightOperand == null)) {
            return generateSQL(context);
        }
        fixNullChecking();

        ColumnOperand leftColumnOperand = (ColumnOperand) leftOperand;

        StaticListOperand rightListOperand = (StaticListOperand) rightOperand;
        // Raw cast; the list operand's value is treated as a list of Operand elements.
        List<Operand> value = (List) rightListOperand.getValue();
        List<StaticListOperand> rightOperands = new ArrayList<>();
        List<Operand> subList = new ArrayList<>();
        // maxOrExpansion must be at least 1 for the loop to advance. For example, five values with
        // maxOrExpansion 2 give the chunks [0,2), [2,4) and [4,5), with sizes 2, 2 and 1.
        for (int i = 0; i < value.size(); i += maxOrExpansion) {
            int toIndex = i + maxOrExpansion < value.size() ? i + maxOrExpansion : value.size();
            // Copying the sublist makes each chunk its own list rather than a view of the
            // original.
            subList = new ArrayList<>(value.subList(i, toIndex));
            rightOperands.add(new StaticListOperand(subList));
        }

        // For three chunks the result is ' ( (col IN(...)) OR  (col IN(...)) OR  (col IN(...)) )
        // ', and the column SQL is generated again for each chunk.
        builder.append(" (");
        boolean firstOne = true;
        for (StaticListOperand subStaticListOperand : rightOperands) {
            if (!firstOne) {
                builder.append(" ").append(BinaryLogicalCriteria.BinaryLogicalOperator.OR.getValue()).append(" ");
            }
            builder.append(" (").append(leftColumnOperand.generateSQL(context)).append(' ').append(operator.getValue()).append(subStaticListOperand.generateSQL(context)).append(") ");
            firstOne = false;
        }
        builder.append(") ");

        return builder.toString();
    }

    @Override
    public void generatePostSelectSQL(SqlBuilderContext context, List<String> statements) {
        // Only subquery operands can add post-select statements; the left one is handled before
        // the right.
        if (leftOperand instanceof SelectSqlOperand) {
            SelectSqlBuilder builder = ((SelectSqlOperand) leftOperand).getValue();
            builder.generatePostSelectSQL(context, statements);
        }
        if (rightOperand instanceof SelectSqlOperand) {
            SelectSqlBuilder builder = ((SelectSqlOperand) rightOperand).getValue();
            builder.generatePostSelectSQL(context, statements);
        }
    }
}
