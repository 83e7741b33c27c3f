package com.zaldetra.arsys.rx.services.chat.domain;

import com.zaldetra.arsys.rx.services.common.domain.Definition;

/**
 * An entity of a chatbot: a kind of value that the chatbot recognizes in what a user says.
 */
public class EntityDefinition extends Definition {
    private String guid;
    private String type;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private java.util.List<EntityValue> values;
    private Boolean isDynamicField;

    /**
     * The values the entity recognizes.
     */
    public java.util.List<EntityValue> getValues() {
        return values;
    }

    public void setValues(java.util.List<EntityValue> values) {
        this.values = values;
    }

    /**
     * Whether the entity stands for a field whose values are looked up when the chat runs, so
     * that it needs no values of its own. An unset flag reads as false.
     */
    public boolean getIsDynamicField() {
        return Boolean.TRUE.equals(isDynamicField);
    }

    public void setIsDynamicField(Boolean isDynamicField) {
        this.isDynamicField = isDynamicField;
    }
}
