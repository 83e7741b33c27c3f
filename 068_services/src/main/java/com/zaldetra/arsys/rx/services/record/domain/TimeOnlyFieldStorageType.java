package com.zaldetra.arsys.rx.services.record.domain;

/**
 * How a time of day field is stored.
 */
public class TimeOnlyFieldStorageType extends StorageType {
    private String defaultValue;

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
