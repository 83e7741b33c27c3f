/*
 * Maps a stored time-of-day field to its definition and back, carrying only the default text
 * itself. buildStorageType creates a new TimeOnlyFieldStorageType on each call, sets the default,
 * and calls the superclass's buildStorageType(storageType) on it before returning. Callers
 * therefore get a new object every time, not the one the definition was built from.
 */
package com.zaldetra.arsys.rx.standardlib.record;

import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.TimeOnlyFieldStorageType;

/**
 * A time of day field. Its default value is kept as text.
 */
public class TimeOnlyFieldDefinition extends FieldDefinition<TimeOnlyFieldStorageType> {
    private String defaultValue;

    public TimeOnlyFieldDefinition(TimeOnlyFieldStorageType storageType) {
        super(storageType);
        this.setDefaultValue(storageType.getDefaultValue());
    }

    protected TimeOnlyFieldDefinition() {
    }

    @Override
    public TimeOnlyFieldStorageType buildStorageType() {
        TimeOnlyFieldStorageType storageType = new TimeOnlyFieldStorageType();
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
