/*
 * Builds an IntegerFieldStorageType from an AR integer field; the base converter's factory picks
 * this class for DataType.INTEGER. convertCommonProperties fills the shared members, then the
 * range and default are copied.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.record.domain.IntegerFieldStorageType;

/**
 *
 * Intended to convert Integer type of Fields into {@link com.zaldetra.arsys.rx.services.record.domain.StorageType}
 *
 */
public class ArIntegerFieldToIntegerFieldStorageTypeConverter extends ArFieldToStorageTypeConverter {
	public ArIntegerFieldToIntegerFieldStorageTypeConverter(Field field) {
		super(field);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.rx.services.common.Converter#convert()
	 */
	@Override
	public IntegerFieldStorageType convert() {
		// The cast throws ClassCastException if the field is not an IntegerField.
		IntegerField arIntField = (IntegerField) field;
		IntegerFieldStorageType rxIntField = new IntegerFieldStorageType();
		convertCommonProperties(rxIntField);
		// A range of 0 to 0 means no limit, so it widens to the full int range. For example, low 0
		// and high 100 stay 0..100, while 0 and 0 become Integer.MIN_VALUE..Integer.MAX_VALUE.
		if (arIntField.getLowRange() == 0 && arIntField.getHighRange() == 0) {
			rxIntField.setMinValue(Integer.MIN_VALUE);
			rxIntField.setMaxValue(Integer.MAX_VALUE);
		} else {
			rxIntField.setMinValue(arIntField.getLowRange());
			rxIntField.setMaxValue(arIntField.getHighRange());
		}
		Value arDefaultValue = arIntField.getDefaultValue();
		// A default of any other data type is left unset.
		if (arDefaultValue != null && arDefaultValue.getDataType() == DataType.INTEGER) {
			rxIntField.setDefaultValue(arDefaultValue.getIntValue());
		}
		return rxIntField;
	}
}
