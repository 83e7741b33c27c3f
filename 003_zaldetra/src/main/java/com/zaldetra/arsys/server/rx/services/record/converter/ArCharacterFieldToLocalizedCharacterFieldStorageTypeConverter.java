/*
 * Produces the localized form of the character storage type. The shared and character properties
 * are filled in through the parent's helpers, and then each per-locale default value is converted
 * to its string form.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedCharacterFieldStorageType;

import java.util.HashMap;
import java.util.Map;

public class ArCharacterFieldToLocalizedCharacterFieldStorageTypeConverter extends ArCharacterFieldToCharacterFieldStorageTypeConverter {

	public ArCharacterFieldToLocalizedCharacterFieldStorageTypeConverter(Field field) {
		super(field);
	}

	@Override
	public LocalizedCharacterFieldStorageType convert() {
		LocalizedCharacterFieldImpl localizedCharacterField = (LocalizedCharacterFieldImpl) field;
		LocalizedCharacterFieldStorageType localizedCharacterFieldStorageType = new LocalizedCharacterFieldStorageType();

		convertCommonProperties(localizedCharacterFieldStorageType);
		convertCharProperties(localizedCharacterField, localizedCharacterFieldStorageType);

		// Keys are copied unchanged, so each locale maps to getStringValue of its original Value.
		Map<String, String> defaultValueByLocaleWithStringValue = new HashMap<>();
		Map<String, Value> defaultValueByLocaleWithValue = localizedCharacterField.getDefaultValueByLocale();

		// With no locale map the storage type keeps no per-locale defaults, while an empty map
		// stores an empty map. Both branches return the same object.
		if (defaultValueByLocaleWithValue != null) {
			for (Map.Entry<String, Value> entry : defaultValueByLocaleWithValue.entrySet()) {
				defaultValueByLocaleWithStringValue.put(entry.getKey(), entry.getValue().getStringValue());
			}
			localizedCharacterFieldStorageType.setDefaultValueByLocale(defaultValueByLocaleWithStringValue);
			return localizedCharacterFieldStorageType;
		}

		return localizedCharacterFieldStorageType;
	}
}
