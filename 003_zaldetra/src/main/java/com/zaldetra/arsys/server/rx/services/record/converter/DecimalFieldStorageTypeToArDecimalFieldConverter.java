/*
 * Builds a DecimalField from a decimal storage type. The common properties are applied first, then
 * validate() rejects out-of-range limits or precision. After that, the low and high range,
 * precision and default are copied, with the class constants used when a limit is missing.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.DecimalFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.record.domain.DecimalFieldStorageType;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

public class DecimalFieldStorageTypeToArDecimalFieldConverter extends StorageTypeToArFieldConverter {

    public DecimalFieldStorageTypeToArDecimalFieldConverter(DecimalFieldStorageType storageType, Form form) {
        super(storageType, form);
    }

    @Override
    public DecimalField convert() {
        DecimalField decimalField = new DecimalFieldImpl();
        setArFieldPropertiesFromStorageType(decimalField);
        return decimalField;
    }

    @Override
    public void setArFieldPropertiesFromStorageType(Field field) {
        convertCommonProperties(field);
        DecimalField decimalField = (DecimalField) field;
        DecimalFieldStorageType decmialFieldStorageType = (DecimalFieldStorageType) storageType;
        
        // validate this storage type
        validate(decmialFieldStorageType);
        
        // set Minimum value
        if (decmialFieldStorageType.getMinValue() == null) {
            decimalField.setLowRange(DecimalFieldStorageType.MIN_VALUE);
        } else {
            decimalField.setLowRange(decmialFieldStorageType.getMinValue());
        }
        
        // Set Maximum value
        if (decmialFieldStorageType.getMaxValue() == null) {
            decimalField.setHighRange(DecimalFieldStorageType.MAX_VALUE);
        } else {
            decimalField.setHighRange(decmialFieldStorageType.getMaxValue());
        }
        
        // Set Precision
        if (decmialFieldStorageType.getPrecision() >= 0) {
            decimalField.setPrecision(decmialFieldStorageType.getPrecision());
        }
        
        if (decmialFieldStorageType.getDefaultValue() != null) {
            // The Value is constructed first and setValue then assigns the storage type's default
            // to it.
            Value value = new ValueImpl(".", DataType.toDataType(10));
            value.setValue(decmialFieldStorageType.getDefaultValue());
            decimalField.setDefaultValue(value);
        }
        
    }

    /**
     * A max equal to MAX_VALUE passes, since only compareTo == 1 throws. Likewise, a min equal to
     * MIN_VALUE passes, since only compareTo == -1 throws. A precision of 10 throws, while 9 is
     * allowed.
     */
    private void validate(DecimalFieldStorageType storageType) throws RxException {
        if (storageType.getMaxValue() != null && storageType.getMaxValue().compareTo(DecimalFieldStorageType.MAX_VALUE) == 1) {
            throw new RxFrameworkException(12019, String.valueOf(DecimalFieldStorageType.MAX_VALUE));
        }
        
        if (storageType.getMinValue() != null && storageType.getMinValue().compareTo(DecimalFieldStorageType.MIN_VALUE) == -1) {
            throw new RxFrameworkException(12020, String.valueOf(DecimalFieldStorageType.MIN_VALUE));
        }
        
        if (storageType.getPrecision() > 9) {
            throw new RxFrameworkException(12021, String.valueOf(9));
        }
    }
    
}
