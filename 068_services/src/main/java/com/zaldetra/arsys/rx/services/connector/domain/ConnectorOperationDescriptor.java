package com.zaldetra.arsys.rx.services.connector.domain;

/**
 * An operation of a connector.
 */
public class ConnectorOperationDescriptor {
    private String name;
    private String operationType;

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
}
