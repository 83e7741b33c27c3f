/*
 * Describes one attribute of an event definition by GUID, name, description, data type, required
 * flag and default value, each set through its own setter. hashCode and equals both use these same
 * six properties, so the two stay consistent.
 */
package com.zaldetra.arsys.domain.event.impl;

import com.zaldetra.arsys.domain.event.EventAttribute;
import com.zaldetra.arsys.domain.value.DataType;

import java.util.Objects;

/**
 * One typed, named attribute of an event definition. Two attributes are equal when all their
 * properties are; clone gives an independent copy, since every property is immutable.
 */
public class EventAttributeImpl implements EventAttribute {

    private static final long serialVersionUID = 4151512339326826507L;

    private String guid;
    private String name;
    private String description;
    private DataType dataType;
    private boolean required;
    private String defaultValue;

    /**
     * Leaves every reference property null and required false; callers fill the attribute in
     * through the setters.
     */
    public EventAttributeImpl() {
    }

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public DataType getDataType() {
        return dataType;
    }

    @Override
    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public void setRequired(boolean isRequired) {
        this.required = isRequired;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public EventAttribute clone() throws CloneNotSupportedException {
        // Object.clone makes a field-by-field copy, and the cast holds because the copy has this
        // same class.
        return (EventAttribute) super.clone();
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes required into a Boolean and counts null entries as 0, so an attribute
        // with nothing set still hashes without error.
        return Objects.hash(guid, name, description, dataType, required, defaultValue);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EventAttributeImpl other = (EventAttributeImpl) obj;
        // Objects.equals lets two null values match, so two attributes fresh from the no-argument
        // constructor are equal.
        return required == other.required && Objects.equals(guid, other.guid) && Objects.equals(name, other.name)
                && Objects.equals(description, other.description) && dataType == other.dataType
                && Objects.equals(defaultValue, other.defaultValue);
    }

    @Override
    public String toString() {
        // The description is left out of this text.
        return "EventAttributeImpl [guid=" + guid + ", name=" + name + ", dataType=" + dataType + ", required="
                + required + ", defaultValue=" + defaultValue + "]";
    }
}
