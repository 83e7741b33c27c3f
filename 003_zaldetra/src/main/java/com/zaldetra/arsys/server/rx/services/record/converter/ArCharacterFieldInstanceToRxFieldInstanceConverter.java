/*
 * Converts a character field value into a field instance holding its string form, or null when the
 * value is null, then copies the shared properties; a null instance from buildFieldInstance is
 * returned as is.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;

public class ArCharacterFieldInstanceToRxFieldInstanceConverter extends ArValueToFieldInstanceConverter {
	
	public ArCharacterFieldInstanceToRxFieldInstanceConverter(Field field, Object fieldValue) {
		super(field, fieldValue);
	}

	@Override
	public FieldInstance convert() {
		FieldInstance fieldInstance = buildFieldInstance();

		if (fieldInstance != null) {
			if (fieldValue == null) {
				fieldInstance.setValue(null);
			} else {
				fieldInstance.setValue(fieldValue.toString());
			}
			convertCommonProperties(fieldInstance);
		}
		return fieldInstance;
	}
}
