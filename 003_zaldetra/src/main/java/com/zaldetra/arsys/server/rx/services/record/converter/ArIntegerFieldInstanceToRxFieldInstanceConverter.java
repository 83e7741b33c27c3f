/*
 * Turns an integer field's value into a FieldInstance that holds the value's string form, or null
 * when there is no value. The instance comes from buildFieldInstance and gets the shared
 * properties before its value is set.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;

/**
 * Intended to convert Integer type of Field Values into {@link com.zaldetra.arsys.rx.services.record.domain.FieldInstance}
 *
 */
public class ArIntegerFieldInstanceToRxFieldInstanceConverter extends ArValueToFieldInstanceConverter {
	public ArIntegerFieldInstanceToRxFieldInstanceConverter(Field field, Object fieldValue) {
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
		// If buildFieldInstance gives null, that null is returned with no properties or value set.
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
