package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.domain.value.LocalizedFieldValue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains the default value and localized values for the field.
 *
 */
public class LocalizedFieldValueImpl implements Cloneable, Serializable, LocalizedFieldValue {
	private static final long serialVersionUID = 3492377582474475676L;
	
	private String value;
    /**
     * Starts as an empty map, but setValueByLocale can replace it with null.
     */
    private Map<String, String> valueByLocale = new HashMap<String, String>();

    /**
     * Returns the default locale value for this field.
     * @return Default locale field string
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the default locale value for this field.
     * @param defaultLocaleValue Default locale field string
     */
    public void setValue(String defaultLocaleValue) {
    	this.value = defaultLocaleValue;
    }

    /**
     * Returns the localized field string for this field.
     * @return Map of localized field string
     */
    public Map<String, String> getValueByLocale() {
        // Returns the live map, so changes made through it alter this object.
        return valueByLocale;
    }

    /**
     * Sets the localized field string for this field.
     * @param valueByLocale Map of localized field string
     */
    public void setValueByLocale(Map<String, String> valueByLocale) {
        this.valueByLocale = valueByLocale;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies both references; the clone then gets its own copy of the map,
        // so edits to it do not show in the original.
        LocalizedFieldValue obj = (LocalizedFieldValue) super.clone();
        obj.setValue(value);
        obj.setValueByLocale(valueByLocale == null ? null : new HashMap<String, String>(valueByLocale));
        return obj;
    }
    
}
