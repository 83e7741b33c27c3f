package com.zaldetra.arsys.rx.services.event.domain;

/**
 * An operation that event statistics compute over an operand.
 */
public class EventStatisticsOperation {
    private String guid;
    private String name;
    private String description;
    private String operandExpression;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOperandExpression() {
        return operandExpression;
    }

    public void setOperandExpression(String operandExpression) {
        this.operandExpression = operandExpression;
    }
}
