/*
 * Turns a localized character field's value into a LocalizedFieldInstance. It creates the instance
 * directly instead of through buildFieldInstance, and runs convertCommonProperties only once the
 * value is in place.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedFieldInstance;

/**
 * Intended to convert Localized Character type of Field Value into {@link com.zaldetra.arsys.rx.services.record.domain.FieldInstance}
 *
 */
public class ArLocalizedCharacterFieldInstanceToRxFieldInstanceConverter extends ArValueToFieldInstanceConverter {

	public ArLocalizedCharacterFieldInstanceToRxFieldInstanceConverter(Field field, Object fieldValue) {
		super(field, fieldValue);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.rx.services.common.Converter#convert()
	 */
	@Override
	public FieldInstance convert() {
		FieldInstance rxFieldInstance = new LocalizedFieldInstance();
		if (rxFieldInstance != null) {
			// A null value sets only the plain value, to null.
			if (this.fieldValue == null) {
				rxFieldInstance.setValue(null);
			} else if (this.fieldValue instanceof LocalizedFieldValueImpl) {
				LocalizedFieldValueImpl localizedFieldValue = (LocalizedFieldValueImpl) this.fieldValue;
				rxFieldInstance.setValue(localizedFieldValue.getValue());
				((LocalizedFieldInstance)rxFieldInstance).setValueByLocale(localizedFieldValue.getValueByLocale());
			} else {
				rxFieldInstance.setValue(this.fieldValue.toString());
			}
			convertCommonProperties(rxFieldInstance);
		}
		return rxFieldInstance;
	}
}
