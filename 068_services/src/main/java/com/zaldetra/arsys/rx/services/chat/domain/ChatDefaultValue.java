/*
 * Holds a slot default as a type tag, one value and a list of values, and bases equality on all
 * three so defaults compare by content.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;
import java.util.Objects;

/**
 * The default answer of a chat slot: a custom value, or values of another kind.
 */
public class ChatDefaultValue {

    /**
     * Where the default value comes from.
     */
    public enum DefaultValueType {
        CUSTOM
    }

    private DefaultValueType type;
    private String value;
    private List<String> values;

    public DefaultValueType getType() {
        return type;
    }

    public void setType(DefaultValueType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof rejects null and also admits subclasses.
        if (!(other instanceof ChatDefaultValue)) {
            return false;
        }
        ChatDefaultValue that = (ChatDefaultValue) other;
        // Enum constants compare by identity, and Objects.equals treats two nulls as equal, so two
        // fresh instances with nothing set are equal.
        return type == that.type && Objects.equals(value, that.value) && Objects.equals(values, that.values);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal defaults share a hash code.
        // Changing a field after the object is in a hash set changes its hash.
        return Objects.hash(type, value, values);
    }
}
