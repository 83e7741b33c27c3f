/*
 * Builds the storage type for a character field by copying its shared properties and then its
 * character-specific ones: length, default, search settings, named list, pattern, hashing,
 * encryption and association GUID. convertCharProperties holds the character logic and is
 * protected so the localized subclass can apply it to its own storage type.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.constants.PatternKey;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.SearchDefinition;

import java.util.Objects;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class ArCharacterFieldToCharacterFieldStorageTypeConverter extends ArFieldToStorageTypeConverter {
	/**
	 * Stored as the pattern when the field's pattern equals the MENU pattern key.
	 */
	public static final String NAMEDLIST_PATTERN = "$NAMEDLIST$";

	public ArCharacterFieldToCharacterFieldStorageTypeConverter(Field field) {
		super(field);
	}

	@Override
	public CharacterFieldStorageType convert() {
		CharacterFieldStorageType storageType = new CharacterFieldStorageType();
		CharacterField characterField = (CharacterField) field;

		convertCommonProperties(storageType);
		convertCharProperties(characterField, storageType);

		return storageType;
	}

	protected void convertCharProperties(CharacterField characterField, CharacterFieldStorageType storageType) {
		storageType.setMaxLength(characterField.getMaxLength());
		Value defaultValue = characterField.getDefaultValue();
		// A default whose data type is NULL counts as absent, so no default string is stored.
		if (defaultValue != null && defaultValue.getDataType() != DataType.NULL) {
			storageType.setDefaultValue(characterField.getDefaultValue().getStringValue());
		}

		storageType.setSearchDefinition(getSearchDefinition(characterField));

		// An empty or null menu name stores an explicit null rather than an empty string.
		if (StringUtils.isNotEmpty(characterField.getCharMenuName())) {
			storageType.setNamedListDefinition(characterField.getCharMenuName());
		} else {
			storageType.setNamedListDefinition(null);
		}
		setPattern(characterField, storageType);
		
		// Hashing is set before the encryption check below, so a hash-enabled field skips the
		// encryption property.
		if (characterField.isFieldHashEnabled()) {
			storageType.setShouldPersistHashed(Boolean.TRUE);
		}

		if (MapUtils.isNotEmpty(characterField.getProperties())) {
			if (!storageType.getShouldPersistHashed()) {
				/*
				 * For Encrypt Data at Rest feature
				 */
				Value value = characterField.getProperties().get(ObjectPropertyName.ENCRYPT_DATA_AT_REST);
				// When the property is present, an int value of 1 turns encryption on and any
				// other value turns it off; when the property is absent the flag is left
				// untouched.
				if (Objects.nonNull(value)) {
					if (((value.getIntValue() == 1) ? true : false)) {
						storageType.setShouldPersistEncrypted(Boolean.TRUE);
					} else {
						storageType.setShouldPersistEncrypted(Boolean.FALSE);
					}
				}
			}
			Value value = characterField.getProperties().get(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
			if (Objects.nonNull(value) && Objects.nonNull(value.getValue())) {
				storageType.setAssociationGuid(value.getStringValue());
			}
		}
	}

	private SearchDefinition getSearchDefinition(CharacterField characterField) {
		SearchDefinition searchDefinition = null;
		ObjectPropertyMap propertiesMap = characterField.getProperties();

		// Bit 1 of the mask starts a definition with tag stripping off, and bit 2 then decides
		// literal search; bit 2 on its own has no effect.
		if ((characterField.getFullTextOptionAsMask() & 1) == 1) {
			searchDefinition = new SearchDefinition();
			searchDefinition.setStripTagsForSearch(false);
			if ((characterField.getFullTextOptionAsMask() & 2) == 2) {
				searchDefinition.setEnableLiteralSearch(true);
			} else {
				searchDefinition.setEnableLiteralSearch(false);
			}
		}

		// Bit 64 turns on cognitive search and creates a definition with full-text search off if
		// bit 1 did not create one. For example, mask 66 yields cognitive search only, with
		// literal search left unset.
		if((characterField.getFullTextOptionAsMask() & 0x40) == 64) {
			if (searchDefinition == null) {
				searchDefinition = createSearchDefinition(false, false);
			}
			searchDefinition.setEnableCognitiveSearch(true);
		}

		Value value;
		// Each property below also creates a definition when none exists, so a field with no mask
		// bits can still get one.
		if (propertiesMap != null) {
			value = propertiesMap.get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
			if (value != null && value.getDataType() == DataType.CHAR) {
				if (searchDefinition == null) {
					searchDefinition = createSearchDefinition(false, false);
				}
				searchDefinition.setSearchCategoryName(value.getStringValue());
			}

			value = propertiesMap.get(ObjectPropertyName.FT_STRIP_TAGS);
			// Only an INTEGER value of exactly 1 enables tag stripping, and it overrides the false
			// set for bit 1 above.
			if (value != null && value.getDataType() == DataType.INTEGER && value.getIntValue() == 1) {
				if (searchDefinition == null) {
					searchDefinition = createSearchDefinition(false, false);
				}
				searchDefinition.setStripTagsForSearch(true);
			}

		}
		return searchDefinition;
	}

	private void setPattern(CharacterField characterField, CharacterFieldStorageType storageType) {
		String pattern = characterField.getPattern();
		// A null or empty pattern leaves the storage pattern unset.
		if (StringUtils.isNotEmpty(pattern)) {
			if (PatternKey.MENU.toString().equals(pattern)) {
				storageType.setPattern(NAMEDLIST_PATTERN);
			} else {
				storageType.setPattern(pattern);
			}
		}
	}

	private SearchDefinition createSearchDefinition(boolean enableFTSSearch, boolean stripTagsForSearch) {
		SearchDefinition searchDefinition = new SearchDefinition();
        searchDefinition.setEnableFTSSearch(enableFTSSearch);
        searchDefinition.setStripTagsForSearch(stripTagsForSearch);
        return searchDefinition;
    }	
}
