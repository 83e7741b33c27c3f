/*
 * Turns a list storage type into an AR list field. convert creates an empty ListFieldImpl and
 * fills it through setArFieldPropertiesFromStorageType, which copies the common properties and
 * then the maximum size and subtype.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ListField;
import com.zaldetra.arsys.domain.field.impl.ListFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.rx.services.record.domain.ListFieldStorageType;

/**
 * The Class ListFieldStorageTypeToArListFieldConverter.
 */
public class ListFieldStorageTypeToArListFieldConverter extends StorageTypeToArFieldConverter {
    
    /**
     * Instantiates a new list field storage type to ar list field converter.
     *
     * @param storageType the storage type
     * @param form the form
     */
    public ListFieldStorageTypeToArListFieldConverter(ListFieldStorageType storageType, Form form) {
        // Taking a ListFieldStorageType here is what the later cast of this.storageType to
        // ListFieldStorageType relies on.
        super(storageType, form);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.rx.services.record.converter.StorageTypeToArFieldConverter#convert()
     */
    @Override
    public ListField convert() {
        final ListFieldImpl arListField = new ListFieldImpl();
        setArFieldPropertiesFromStorageType(arListField);
        return arListField;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.rx.services.record.converter.StorageTypeToArFieldConverter#setArFieldPropertiesFromStorageType(com.zaldetra.arsys.domain.field.Field)
     */
    @Override
    public void setArFieldPropertiesFromStorageType(Field field) {
        // Common properties are set before the casts, so a field that is not a ListField still
        // receives them before it fails the cast with ClassCastException.
        convertCommonProperties(field);

        final ListField arListField = (ListField) field;
        final ListFieldStorageType listFieldStorageType = (ListFieldStorageType) this.storageType;
        // Max size and subtype are copied as given, with no range check.
        arListField.setMaxSize(listFieldStorageType.getMaxSize());
        arListField.setSubType(listFieldStorageType.getSubType());
    }
}
