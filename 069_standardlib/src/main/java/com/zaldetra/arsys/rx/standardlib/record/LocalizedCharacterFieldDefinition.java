/*
 * Carries a localized character field's maximum length and its locale-to-default map between a
 * stored LocalizedCharacterFieldStorageType and the definition. The values travel both ways,
 * around the superclass constructor and the buildStorageType(storageType) call.
 */
package com.zaldetra.arsys.rx.standardlib.record;

import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedCharacterFieldStorageType;
import java.util.Map;

/**
 * A character field that holds a value for each locale, with its default value by locale.
 */
public class LocalizedCharacterFieldDefinition extends FieldDefinition<LocalizedCharacterFieldStorageType> {
    /**
     * maxLength is a primitive, so the no-argument constructor leaves it at 0.
     */
    private int maxLength;
    /**
     * The setter keeps the Map object it is given, without copying, and the getter and
     * buildStorageType return that same object. Changes made to that map after it is set therefore
     * show up here, and null stays null.
     */
    private Map<String, String> defaultValueByLocale;

    public LocalizedCharacterFieldDefinition(LocalizedCharacterFieldStorageType storageType) {
        super(storageType);
        this.setMaxLength(storageType.getMaxLength());
        this.setDefaultValueByLocale(storageType.getDefaultValueByLocale());
    }

    protected LocalizedCharacterFieldDefinition() {
    }

    @Override
    public LocalizedCharacterFieldStorageType buildStorageType() {
        LocalizedCharacterFieldStorageType storageType = new LocalizedCharacterFieldStorageType();
        storageType.setMaxLength(this.getMaxLength());
        storageType.setDefaultValueByLocale(this.getDefaultValueByLocale());
        super.buildStorageType(storageType);
        return storageType;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public Map<String, String> getDefaultValueByLocale() {
        return defaultValueByLocale;
    }

    public void setDefaultValueByLocale(Map<String, String> defaultValueByLocale) {
        this.defaultValueByLocale = defaultValueByLocale;
    }
}
