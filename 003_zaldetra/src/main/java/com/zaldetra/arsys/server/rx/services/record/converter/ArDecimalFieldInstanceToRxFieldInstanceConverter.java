/*
 * Converts a decimal value into a field instance holding its toString form, copying shared
 * properties first; a null value gives a null instance value, and a null instance is returned as
 * is.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;

public class ArDecimalFieldInstanceToRxFieldInstanceConverter extends ArValueToFieldInstanceConverter {

	public ArDecimalFieldInstanceToRxFieldInstanceConverter(Field field, Object fieldValue) {
		super(field, fieldValue);
	}

	@Override
	public FieldInstance convert() {
		FieldInstance fieldInstance = buildFieldInstance();

		if (fieldInstance != null) {
			convertCommonProperties(fieldInstance);
			if (fieldValue == null) {
				fieldInstance.setValue(null);
			} else {
				fieldInstance.setValue(fieldValue.toString());
			}
		}
		return fieldInstance;
	}
}
