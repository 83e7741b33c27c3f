package com.zaldetra.arsys.rx.services.common;

/**
 * A predicate of a query: a left operand (a parameter or field name) and the right operand it
 * is compared with.
 */
public class QueryPredicate {

    private String leftOperand;
    private String rightOperand;

    public QueryPredicate() {
    }

    public QueryPredicate(String leftOperand, String rightOperand) {
        this.leftOperand = leftOperand;
        this.rightOperand = rightOperand;
    }

    public String getLeftOperand() {
        return leftOperand;
    }

    public void setLeftOperand(String leftOperand) {
        this.leftOperand = leftOperand;
    }

    public String getRightOperand() {
        return rightOperand;
    }

    public void setRightOperand(String rightOperand) {
        this.rightOperand = rightOperand;
    }

    @Override
    public String toString() {
        return leftOperand + " = " + rightOperand;
    }
}
