/*
 * Builds the storage type for a decimal field from its shared properties, its low and high range
 * as the minimum and maximum, its precision and its default.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.rx.services.record.domain.DecimalFieldStorageType;

public class ArDecimalFieldToDecimalFieldStorageTypeConverter extends ArFieldToStorageTypeConverter {

    public ArDecimalFieldToDecimalFieldStorageTypeConverter(Field field) {
        super(field);
    }

	@Override
	public DecimalFieldStorageType convert() {
		DecimalFieldStorageType storageType = new DecimalFieldStorageType();
		convertCommonProperties(storageType);
		DecimalField decimalField = (DecimalField) field;

		storageType.setMinValue(decimalField.getLowRange());
		storageType.setMaxValue(decimalField.getHighRange());
		
		// A precision of 0 leaves the storage precision unset.
		if(decimalField.getPrecision()!=0) {
			storageType.setPrecision(decimalField.getPrecision());
		}

		// The default is set only when both the Value and its decimal form are non-null.
		if(decimalField.getDefaultValue()!=null &&decimalField.getDefaultValue().getDecimalValue()!=null) {
			storageType.setDefaultValue(decimalField.getDefaultValue().getDecimalValue());
		}
		
		return storageType;
	}
}
