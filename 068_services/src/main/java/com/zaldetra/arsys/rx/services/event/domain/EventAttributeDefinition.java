/*
 * Describes one attribute of an event definition as a mutable bean: its identifier, name,
 * description, data type, default value and whether it is required.
 */
package com.zaldetra.arsys.rx.services.event.domain;

/**
 * An attribute of an event definition.
 */
public class EventAttributeDefinition {
    private String guid;
    private String name;
    private String description;
    private EventAttributeDataType dataType;
    /**
     * The default is kept as text whatever dataType says, and nothing here converts it or checks
     * it against that type.
     */
    private String defaultValue;
    /**
     * A primitive boolean, so an attribute is optional until setIsRequired(true) is called.
     */
    private boolean isRequired;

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

    public EventAttributeDataType getDataType() {
        return dataType;
    }

    public void setDataType(EventAttributeDataType dataType) {
        this.dataType = dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Because the getter is named getIsRequired, bean tools such as Jackson derive the property
     * name isRequired from it, not required.
     */
    public boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }
}
