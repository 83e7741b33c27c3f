package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedCharacterFieldStorageType;

import java.util.HashMap;
import java.util.Map;

/**
 * The {@link LocalizedCharacterFieldStorageTypeToArCharacterFieldConverter} extends the
 * {@link CharacterFieldStorageTypeToArCharacterFieldConverter} to provide specific transformation functionality for
 * converting localized character fields.
 */
public class LocalizedCharacterFieldStorageTypeToArCharacterFieldConverter extends CharacterFieldStorageTypeToArCharacterFieldConverter {

	/**
	 * Constructs a {@link LocalizedCharacterFieldStorageTypeToArCharacterFieldConverter} instance.
	 * 
	 * @param storageType the {@link StorageType} to convert
	 * @param savingForm the Ar Form that will save the field
	 */
	public LocalizedCharacterFieldStorageTypeToArCharacterFieldConverter(LocalizedCharacterFieldStorageType storageType, Form savingForm) {
		super(storageType, savingForm);
	}

	@Override
	public CharacterField convert() {
		// Must be the localized implementation, because setArFieldPropertiesFromStorageType casts
		// the field to LocalizedCharacterFieldImpl.
		CharacterField arCharacterField = new LocalizedCharacterFieldImpl();
		setArFieldPropertiesFromStorageType(arCharacterField);
		return arCharacterField;
	}

	@Override
	public void setArFieldPropertiesFromStorageType(Field field) {
		convertCommonProperties(field);
		// Any field passed in that is not a LocalizedCharacterFieldImpl fails here with a
		// ClassCastException, after the common properties have already been written.
		LocalizedCharacterFieldImpl arCharacterField = (LocalizedCharacterFieldImpl) field;

		LocalizedCharacterFieldStorageType characterFieldStorageType = (LocalizedCharacterFieldStorageType) storageType;
		validate(characterFieldStorageType);

		convertCharCommonProperties(field, arCharacterField, characterFieldStorageType);

		Map<String, String> defaultLocaleValueInStringFormat = characterFieldStorageType.getDefaultValueByLocale();
		Map<String, Value> defaultLocaleValue = new HashMap<String, Value>();

		// A null map leaves the field's locale defaults untouched, while an empty map sets an
		// empty one.
		if (defaultLocaleValueInStringFormat != null) {
			// Convert all elements (locale, default value) from String to arObject Value
			for (Map.Entry<String, String> localeValueInStringFormat : defaultLocaleValueInStringFormat.entrySet()) {
				// Each locale's default string is wrapped as given, keyed by the same locale
				// string.
				defaultLocaleValue.put(localeValueInStringFormat.getKey(), new ValueImpl(localeValueInStringFormat.getValue()));
			}
			arCharacterField.setDefaultValueByLocale(defaultLocaleValue);
		}	
	}

}
