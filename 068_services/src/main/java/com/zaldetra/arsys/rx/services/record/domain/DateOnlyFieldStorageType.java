/*
 * Adds only a default value to the shared storage settings, kept as a raw string with no date
 * parsing or format check here.
 */
package com.zaldetra.arsys.rx.services.record.domain;

/**
 * How a date field is stored.
 */
public class DateOnlyFieldStorageType extends StorageType {
    private String defaultValue;

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
