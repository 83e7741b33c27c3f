package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.rx.services.record.domain.RealFieldStorageType;

/**
 * Intended to convert Real type of Fields into {@link com.zaldetra.arsys.rx.services.record.domain.StorageType}
 *
 */
public class ArRealFieldToRealFieldStorageTypeConverter extends ArFieldToStorageTypeConverter {
	public ArRealFieldToRealFieldStorageTypeConverter(Field field) {
		super(field);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.rx.services.common.Converter#convert()
	 */
	@Override
	public RealFieldStorageType convert() {
		RealField arRealField = (RealField) field;
		RealFieldStorageType rxRealField = new RealFieldStorageType();
		// The range is copied as is. Unlike the integer converter, a range of 0 to 0 is not
		// widened to unbounded.
		convertCommonProperties(rxRealField);
		// Real fields do have a low range and an high range
		rxRealField.setMinValue(arRealField.getLowRange());
		rxRealField.setMaxValue(arRealField.getHighRange());
		rxRealField.setPrecision(arRealField.getPrecision());
		// A default that is missing or not stored as REAL leaves the storage default unset.
		if (arRealField.getDefaultValue() != null && arRealField.getDefaultValue().getDataType() == DataType.REAL) {
			rxRealField.setDefaultValue(arRealField.getDefaultValue().getDoubleValue());
		}
		return rxRealField;
	}
}
