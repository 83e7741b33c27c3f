/*
 * A table column that holds an expression of a given kind, which is required and fixed at
 * construction alongside the name and type that Field checks.
 */
package com.zaldetra.dwpc.processupgrader.process.tables;

import java.util.Objects;

public class ExpressionField extends Field {

    private final ExpressionType expressionType;

    public ExpressionField(String name, FieldType fieldType, ExpressionType expressionType) {
        super(name, fieldType);

        Objects.requireNonNull(expressionType, "'expressionType' should not be null");
        this.expressionType = expressionType;
    }

    public ExpressionType getExpressionType() {
        return expressionType;
    }
}
