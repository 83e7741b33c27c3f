/*
 * Turns a real field's value into a FieldInstance that holds the value's string form, so a Double
 * 2.5 would become "2.5". The instance comes from buildFieldInstance and gets the shared
 * properties before its value.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;

/**
 * Intended to convert Real type of Field Value into {@link com.zaldetra.arsys.rx.services.record.domain.FieldInstance}
 *
 */
public class ArRealFieldInstanceToRxFieldInstanceConverter extends ArValueToFieldInstanceConverter {
	public ArRealFieldInstanceToRxFieldInstanceConverter(Field field, Object fieldValue) {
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
		// A null instance from buildFieldInstance is returned as is.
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
