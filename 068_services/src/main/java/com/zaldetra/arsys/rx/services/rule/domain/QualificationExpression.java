package com.zaldetra.arsys.rx.services.rule.domain;

/**
 * The qualification of a rule: an expression that must hold for the rule to fire.
 */
public class QualificationExpression {
    private String name;
    private String expression;

    public QualificationExpression() {
    }

    public QualificationExpression(String name, String expression) {
        this.name = name;
        this.expression = expression;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
