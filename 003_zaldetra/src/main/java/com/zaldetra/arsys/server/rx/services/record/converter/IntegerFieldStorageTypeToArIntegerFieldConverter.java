/*
 * Turns an integer storage type into an AR integer field. convert builds an empty IntegerFieldImpl
 * and passes it to setArFieldPropertiesFromStorageType, which copies the common properties, then
 * the value range, then the default value if one is set. A stored range of 0 to 0 is read as
 * unbounded.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.impl.IntegerFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.IntegerFieldStorageType;

/**
 * The Class IntegerFieldStorageTypeToArIntegerFieldConverter.
 */
public class IntegerFieldStorageTypeToArIntegerFieldConverter extends StorageTypeToArFieldConverter {
    
    /**
     * Instantiates a new integer field storage type to ar integer field converter.
     *
     * @param storageType the storage type
     * @param form the form
     */
    public IntegerFieldStorageTypeToArIntegerFieldConverter(IntegerFieldStorageType storageType, Form form) {
        // Taking an IntegerFieldStorageType here is what lets the setter cast this.storageType
        // back to that type without checking.
        super(storageType, form);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.rx.services.record.converter.StorageTypeToArFieldConverter#convert()
     */
    @Override
    public IntegerField convert() {
        IntegerField integerField = new IntegerFieldImpl();
        setArFieldPropertiesFromStorageType(integerField);
        return integerField;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.rx.services.record.converter.StorageTypeToArFieldConverter#setArFieldPropertiesFromStorageType(com.zaldetra.arsys.domain.field.Field)
     */
    @Override
    public void setArFieldPropertiesFromStorageType(Field field) {
        // Both casts throw ClassCastException if a different field or storage type is passed in.
        IntegerField integerField = (IntegerField) field;
        IntegerFieldStorageType integerFieldStorageType = (IntegerFieldStorageType) this.storageType;
        convertCommonProperties(integerField);
        // Zero for both bounds means no range was set, so the field gets the full int range. For
        // example, min 0 and max 0 give -2147483648 to 2147483647, while min 0 and max 100 are
        // copied as 0 to 100.
        if ((integerFieldStorageType.getMinValue() == 0) && (integerFieldStorageType.getMaxValue() == 0)) {
            integerField.setLowRange(Integer.MIN_VALUE);
            integerField.setHighRange(Integer.MAX_VALUE);
        } else {
            integerField.setLowRange(integerFieldStorageType.getMinValue());
            integerField.setHighRange(integerFieldStorageType.getMaxValue());
        }
        if (integerFieldStorageType.getDefaultValue() != null) {
            // The constructor's string is replaced on the next line by the storage type's default,
            // rewrapped as an Integer.
            Value defaultIntegerValue = new ValueImpl("0", DataType.toDataType(2));
            defaultIntegerValue.setValue(new Integer(integerFieldStorageType.getDefaultValue().intValue()));
            integerField.setDefaultValue(defaultIntegerValue);
        }
    }
}
