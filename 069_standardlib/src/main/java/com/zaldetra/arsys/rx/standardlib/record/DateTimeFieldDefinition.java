/*
 * Turns a stored date-and-time field into a definition and back, handling only the default value
 * here. That value is copied as the same text in both directions, so a round trip keeps it
 * unchanged, null included. Everything else goes through the superclass constructor and its
 * buildStorageType(storageType).
 */
package com.zaldetra.arsys.rx.standardlib.record;

import com.zaldetra.arsys.rx.services.record.domain.DateTimeFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;

/**
 * A date and time field. Its default value is kept as text.
 */
public class DateTimeFieldDefinition extends FieldDefinition<DateTimeFieldStorageType> {
    private String defaultValue;

    public DateTimeFieldDefinition(DateTimeFieldStorageType storageType) {
        super(storageType);
        this.setDefaultValue(storageType.getDefaultValue());
    }

    protected DateTimeFieldDefinition() {
    }

    @Override
    public DateTimeFieldStorageType buildStorageType() {
        DateTimeFieldStorageType storageType = new DateTimeFieldStorageType();
        storageType.setDefaultValue(this.getDefaultValue());
        super.buildStorageType(storageType);
        return storageType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
