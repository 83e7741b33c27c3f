package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;

/**
 * Intended to convert an AR Selection type of Field Value into RX Select type of {@link com.zaldetra.arsys.rx.services.record.domain.FieldInstance}
 *
 */
public class ArSelectionFieldInstanceToRxFieldInstanceConverter extends ArValueToFieldInstanceConverter {
	public ArSelectionFieldInstanceToRxFieldInstanceConverter(Field field, Object fieldValue) {
		super(field, fieldValue);
	}

	@Override
	public FieldInstance convert() {
		// A null instance from buildFieldInstance is returned as null. The value is stored as
		// text, so selection number 2 becomes "2", and a null value stays null.
		FieldInstance rxFieldInstance = buildFieldInstance();
		if (rxFieldInstance != null) {
			convertCommonProperties(rxFieldInstance);
			if (this.fieldValue == null) {
				rxFieldInstance.setValue(null);
			} else {
				rxFieldInstance.setValue(this.fieldValue.toString());
			}
		}
		return rxFieldInstance;
	}
}
