/*
 * Holds one named system setting as a name and an untyped value; SystemConfigurationService
 * returns it from its lookups and takes it in its setters.
 */
package com.zaldetra.arsys.rx.services.common;

/**
 * A configuration of the system: its name and value.
 */
public class SystemConfiguration {
    private String name;
    /**
     * Typed as Object, so callers must cast it to whatever type the named setting holds.
     */
    private Object value;

    public SystemConfiguration() {
    }

    public SystemConfiguration(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
