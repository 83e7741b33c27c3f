package com.zaldetra.arsys.rx.standardlib.record;

import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;

import java.util.HashMap;
import java.util.Map;

/**
 * A boolean field. It is stored as a selection field with the options 0 for "false" and 1 for
 * "true"; its default value is stored as the id of its option.
 */
public class BooleanFieldDefinition extends FieldDefinition<SelectionFieldStorageType> {

    private static final int FALSE_OPTION_ID = 0;
    private static final int TRUE_OPTION_ID = 1;

    private Boolean defaultValue;

    public BooleanFieldDefinition(SelectionFieldStorageType storageType) {
        super(storageType);
        fieldTypeName = BooleanFieldType.class.getName();
        this.setDefaultValue(toBoolean(storageType.getDefaultValue()));
    }

    protected BooleanFieldDefinition() {
        fieldTypeName = BooleanFieldType.class.getName();
    }

    public Boolean getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public SelectionFieldStorageType buildStorageType() {
        SelectionFieldStorageType storageType = new SelectionFieldStorageType();
        Map<Integer, String> optionNamesById = new HashMap<Integer, String>();
        optionNamesById.put(FALSE_OPTION_ID, Boolean.toString(false));
        optionNamesById.put(TRUE_OPTION_ID, Boolean.toString(true));
        storageType.setOptionNamesById(optionNamesById);
        if (defaultValue != null) {
            storageType.setDefaultValue(String.valueOf(defaultValue ? TRUE_OPTION_ID : FALSE_OPTION_ID));
        }
        super.buildStorageType(storageType);
        return storageType;
    }

    /**
     * Reads a stored default value: the id of an option ("0" or "1") or the option's name.
     */
    private static Boolean toBoolean(String storedValue) {
        if (storedValue == null || storedValue.trim().isEmpty()) {
            return null;
        }
        String value = storedValue.trim();
        if (String.valueOf(TRUE_OPTION_ID).equals(value) || Boolean.toString(true).equalsIgnoreCase(value)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
}
