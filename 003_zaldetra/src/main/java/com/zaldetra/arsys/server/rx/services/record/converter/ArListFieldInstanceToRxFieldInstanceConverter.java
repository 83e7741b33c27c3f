/*
 * Turns an AR list field's value into a FieldInstance that holds the value's string form, or null
 * when the value is null. Unlike the integer and real converters, it sets the value before calling
 * convertCommonProperties.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;

/**
 * Intended to convert an AR List field value into an {@link com.zaldetra.arsys.rx.services.record.domain.FieldInstance}
 *
 */
public class ArListFieldInstanceToRxFieldInstanceConverter extends ArValueToFieldInstanceConverter {
	public ArListFieldInstanceToRxFieldInstanceConverter(Field field, Object fieldValue) {
		super(field, fieldValue);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.rx.services.common.Converter#convert()
	 */
	@Override
	public FieldInstance convert() {
		FieldInstance rxFieldInstance = buildFieldInstance();
		// If buildFieldInstance gives null, nothing is set and null is returned.
		if (rxFieldInstance != null) {
			if (this.fieldValue == null) {
				rxFieldInstance.setValue(null);
			} else {
				rxFieldInstance.setValue(this.fieldValue.toString());
			}
			convertCommonProperties(rxFieldInstance);
		}
		return rxFieldInstance;
	}
}
