/*
 * Holds one statistics operation of an event definition as a mutable bean: its identifier, name
 * and description, an operand expression for what is measured, and the list of operation types
 * computed over that operand.
 */
package com.zaldetra.arsys.rx.services.event.domain;

import java.util.List;

/**
 * An operation that event statistics compute over an operand.
 */
public class EventStatisticsOperation {
    private String guid;
    private String name;
    private String description;
    /**
     * Kept as an unparsed string, and nothing here evaluates it.
     */
    private String operandExpression;
    private List<EventStatisticsOperationType> operations;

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

    /**
     * The operations computed over the operand, such as AVG and MAX.
     */
    public List<EventStatisticsOperationType> getOperations() {
        return operations;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through this object; it stays null until set.
     */
    public void setOperations(List<EventStatisticsOperationType> operations) {
        this.operations = operations;
    }
}
