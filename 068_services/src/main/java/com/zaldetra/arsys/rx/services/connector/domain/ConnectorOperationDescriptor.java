/*
 * Describes one connector operation by name and type, with ordered lists of input and output
 * parameters that callers may fill in place through the getters or replace through the setters.
 */
package com.zaldetra.arsys.rx.services.connector.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * An operation of a connector.
 */
public class ConnectorOperationDescriptor {
    private String name;
    private String operationType;
    /**
     * Both lists start empty, so getInputParams and getOutputParams return null only after a
     * setter was passed null.
     */
    private List<ConnectorOperationParameter> inputParams = new ArrayList<>();
    private List<ConnectorOperationParameter> outputParams = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    /** The parameters the operation takes. */
    public List<ConnectorOperationParameter> getInputParams() {
        return inputParams;
    }

    /**
     * Keeps the passed list itself, so later changes to it show in this descriptor.
     */
    public void setInputParams(List<ConnectorOperationParameter> inputParams) {
        this.inputParams = inputParams;
    }

    /** The parameters the operation gives back. */
    public List<ConnectorOperationParameter> getOutputParams() {
        return outputParams;
    }

    public void setOutputParams(List<ConnectorOperationParameter> outputParams) {
        this.outputParams = outputParams;
    }
}
