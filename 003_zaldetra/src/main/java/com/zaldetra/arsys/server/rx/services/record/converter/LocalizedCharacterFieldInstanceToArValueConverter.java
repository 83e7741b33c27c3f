package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedFieldInstance;

/**
 * The {@link LocalizedCharacterFieldInstanceToArValueConverter} extends the {@link FieldInstanceToArValueConverter} to
 * provide specific transformation functionality for converting localized character fields.
 */
public class LocalizedCharacterFieldInstanceToArValueConverter extends FieldInstanceToArValueConverter {

	/**
	 * Constructs a {@link LocalizedCharacterFieldInstanceToArValueConverter} instance.
	 * 
	 * @param fieldInstance instance of the field instance to convert
	 */
	public LocalizedCharacterFieldInstanceToArValueConverter(FieldInstance fieldInstance) {
		super(fieldInstance);
	}

	@Override
	public Value convert() {
		// The plain value is always set. Per-locale values are added only when the instance is a
		// LocalizedFieldInstance, so other field instances still convert, just without locale
		// values.
		LocalizedFieldValue localizedFieldValue = new LocalizedFieldValueImpl();
		localizedFieldValue.setValue(fieldInstance.getValue());

		if (fieldInstance instanceof LocalizedFieldInstance) {
			localizedFieldValue.setValueByLocale(((LocalizedFieldInstance) fieldInstance).getValueByLocale());
		}

		// Tagged LOCALIZED_CHAR whichever branch ran above.
		return new ValueImpl(localizedFieldValue, DataType.LOCALIZED_CHAR);
	}

}
