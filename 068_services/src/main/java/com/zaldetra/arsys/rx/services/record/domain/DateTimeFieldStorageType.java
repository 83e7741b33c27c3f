package com.zaldetra.arsys.rx.services.record.domain;

/**
 * How a date and time field is stored.
 */
public class DateTimeFieldStorageType extends StorageType {
    private String defaultValue;

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
