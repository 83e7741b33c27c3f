package com.zaldetra.arsys.rx.services.record.domain;

import java.util.Map;

/**
 * How a character field with a value for each locale is stored.
 */
public class LocalizedCharacterFieldStorageType extends CharacterFieldStorageType {
    private Map<String, String> defaultValueByLocale;

    public Map<String, String> getDefaultValueByLocale() {
        return defaultValueByLocale;
    }

    public void setDefaultValueByLocale(Map<String, String> defaultValueByLocale) {
        this.defaultValueByLocale = defaultValueByLocale;
    }
}
