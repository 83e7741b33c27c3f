package com.zaldetra.arsys.rx.services.common.domain;

/**
 * An assignment: the target (a field, variable or parameter) and the expression whose value
 * is assigned to it.
 */
public class AssignmentExpression {
    private String assignTarget;
    private String expression;

    public AssignmentExpression() {
    }

    public AssignmentExpression(String assignTarget, String expression) {
        this.assignTarget = assignTarget;
        this.expression = expression;
    }

    public String getAssignTarget() {
        return assignTarget;
    }

    public void setAssignTarget(String assignTarget) {
        this.assignTarget = assignTarget;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
