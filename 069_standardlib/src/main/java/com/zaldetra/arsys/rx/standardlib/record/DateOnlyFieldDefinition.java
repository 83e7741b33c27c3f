/*
 * Carries a date-only field's default value between its stored form and its definition. The
 * storage-type constructor copies the default out after the superclass constructor has run.
 * buildStorageType writes it into a new DateOnlyFieldStorageType before passing that object to the
 * superclass's buildStorageType(storageType), and the no-argument constructor leaves the default
 * null.
 */
package com.zaldetra.arsys.rx.standardlib.record;

import com.zaldetra.arsys.rx.services.record.domain.DateOnlyFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;

/**
 * A date field. Its default value is kept as text.
 */
public class DateOnlyFieldDefinition extends FieldDefinition<DateOnlyFieldStorageType> {
    private String defaultValue;

    public DateOnlyFieldDefinition(DateOnlyFieldStorageType storageType) {
        super(storageType);
        this.setDefaultValue(storageType.getDefaultValue());
    }

    protected DateOnlyFieldDefinition() {
    }

    @Override
    public DateOnlyFieldStorageType buildStorageType() {
        DateOnlyFieldStorageType storageType = new DateOnlyFieldStorageType();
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
