package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.impl.RealFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.record.domain.RealFieldStorageType;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

/**
 * The {@link RealFieldStorageTypeToArRealFieldConverter} extends the {@link StorageTypeToArFieldConverter} to provide
 * specific transformation functionality for converting real fields.
 */
public class RealFieldStorageTypeToArRealFieldConverter extends StorageTypeToArFieldConverter {

	/**
	 * Constructs a {@link RealFieldStorageTypeToArRealFieldConverter} instance.
	 * 
	 * @param storageType {@link StorageType} to convert
	 * @param savingForm Ar Form that will save the field
	 */
	public RealFieldStorageTypeToArRealFieldConverter(RealFieldStorageType storageType, Form savingForm) {
		super(storageType, savingForm);
	}

	@Override
	public RealField convert() {
		RealField realField = new RealFieldImpl();
		setArFieldPropertiesFromStorageType(realField);
		return realField;
	}

	@Override
	public void setArFieldPropertiesFromStorageType(Field field) {
		RealField realField = (RealField) field;

		RealFieldStorageType realFieldStorageType = (RealFieldStorageType) storageType;

		// Runs before any property is copied, so an out-of-range bound throws and leaves the field
		// unchanged.
		validate(realFieldStorageType);

		convertCommonProperties(realField);

		// Both bounds at zero are read as unset. A range of exactly [0, 0] therefore becomes the
		// full default range.
		if (realFieldStorageType.getMinValue() == 0.0d && realFieldStorageType.getMaxValue() == 0.0d) {
			// If not specified the min/max value, assigns maximum as default value.
			// Maximum databases range: [-1.845e19, 1.845e19]
			realField.setLowRange(-1.845E19d);
			realField.setHighRange(1.845E19d);
		} else {
			realField.setLowRange(realFieldStorageType.getMinValue());
			realField.setHighRange(realFieldStorageType.getMaxValue());
		}

		// A negative precision means unset, so the field keeps its own precision.
		if (realFieldStorageType.getPrecision() > -1) {
			realField.setPrecision(realFieldStorageType.getPrecision());
		}

		if (realFieldStorageType.getDefaultValue() != null) {
			// Real field must transform default value to Double
			Value value = new ValueImpl("0", DataType.toDataType(3));
			// The default is widened to a Double whatever numeric type getDefaultValue returns,
			// e.g. an integer 5 becomes 5.0.
			value.setValue(new Double(realFieldStorageType.getDefaultValue().doubleValue()));

			realField.setDefaultValue(value);
		}
	}

	/**
	 * Each bound is checked against the ±1.845E19 limit, with separate error codes for max and
	 * min. The limit is passed as the message argument.
	 */
	private void validate(RealFieldStorageType realFieldStorageType) throws RxException {
		if (realFieldStorageType.getMaxValue() > 1.845E19d) {
			throw new RxFrameworkException(12030, String.valueOf(1.845E19d));
		}

		if (realFieldStorageType.getMinValue() < -1.845E19d) {
			throw new RxFrameworkException(12031, String.valueOf(-1.845E19d));
		}
	}

}
