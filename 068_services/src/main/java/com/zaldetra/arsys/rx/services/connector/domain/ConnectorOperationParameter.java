package com.zaldetra.arsys.rx.services.connector.domain;

/**
 * One input or output parameter of a connector operation: its system name, display name, data type and whether it is required.
 */
public class ConnectorOperationParameter {
    private String systemName;
    private String name;
    private String type;
    private boolean required;

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
