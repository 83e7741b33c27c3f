/*
 * Builds a core CharacterFieldImpl from a CharacterFieldStorageType.
 * setArFieldPropertiesFromStorageType copies the common properties and validates max length, named
 * list and pattern. convertCharCommonProperties then sets length and units, the named-list menu,
 * the pattern, the default value, the search settings, the hashing or encryption flags and the
 * association GUID. Several of these steps share the field's ObjectPropertyMap and create it when
 * it is absent, so later steps add to what earlier ones put there.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.constants.PatternKey;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.SearchDefinition;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import org.apache.commons.lang3.StringUtils;

public class CharacterFieldStorageTypeToArCharacterFieldConverter extends StorageTypeToArFieldConverter
{
    /**
     * Sentinel pattern for a named list. It passes validation without being a PatternKey keyword
     * and is stored as PatternKey.MENU.
     */
    public static final String NAMEDLIST_PATTERN = "$NAMEDLIST$";

    public CharacterFieldStorageTypeToArCharacterFieldConverter(CharacterFieldStorageType storageType, Form form)
    {
        super(storageType, form);
    }

    @Override
    public CharacterField convert()
    {
        CharacterFieldImpl arCharacterField = new CharacterFieldImpl();
        setArFieldPropertiesFromStorageType(arCharacterField);

        return arCharacterField;
    }

    @Override
    public void setArFieldPropertiesFromStorageType(Field field)
    {
        convertCommonProperties(field);

        CharacterField arCharacterField = (CharacterField)field;
        CharacterFieldStorageType characterFieldStorageType = (CharacterFieldStorageType)storageType;

        validate(characterFieldStorageType);

        convertCharCommonProperties(field, arCharacterField, characterFieldStorageType);
    }

    protected void convertCharCommonProperties(Field field, CharacterField arCharacterField, CharacterFieldStorageType characterFieldStorageType)
    {
        arCharacterField.setMaxLength(characterFieldStorageType.getMaxLength());
        // Request-id and record-id fields are measured in bytes; every other character field is
        // measured in characters.
        if (field.getId() == CoreField.REQUEST_ID.id() || field.getId() == CoreField.RECORD_ID.id())
        {
            arCharacterField.setLengthUnits(FieldLengthUnits.AR_LENGTH_UNIT_BYTE);
        }
        else
        {
            arCharacterField.setLengthUnits(FieldLengthUnits.AR_LENGTH_UNIT_CHAR);
        }

        String namedListDefinition = characterFieldStorageType.getNamedListDefinition();
        // A named list becomes the field's menu in OVERWRITE style and, when a reference manager
        // is present, is also recorded as a reference. It is stored as given, untrimmed.
        if ( namedListDefinition != null)
        {
            arCharacterField.setCharMenuName(namedListDefinition);
            arCharacterField.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);

            if (this.objectReferenceManager != null)
            {
                objectReferenceManager.addNamedListDefinitionReference(namedListDefinition);
            }
        }

        setPattern(arCharacterField, characterFieldStorageType);

        // Only a non-null default is copied, so an empty string is still set as the default.
        if (characterFieldStorageType.getDefaultValue() != null)
        {
            Value value = new ValueImpl(characterFieldStorageType.getDefaultValue());
            arCharacterField.setDefaultValue(value);
        }


        setSearchDefinition(arCharacterField, characterFieldStorageType.getSearchDefinition());

        // Reserved password ids are hashed even when the storage type does not ask for it. Hashing
        // takes precedence over a requested encryption, with ENCRYPT_DATA_AT_REST explicitly set
        // to 0.
        if (ReservedFieldId.isReservedPasswordFieldId(field.getId()) || characterFieldStorageType.getShouldPersistHashed())
        {
            //password will always be hashed. Data will not be encrypted.
            ObjectPropertyMap propMap = arCharacterField.getProperties();
            if(propMap == null)
            {
                propMap = new ObjectPropertyMap();
                arCharacterField.setProperties(propMap);
            }
            propMap.put(ObjectPropertyName.PERSIST_DATA_HASHED, new ValueImpl(1));
            propMap.put(ObjectPropertyName.ENCRYPT_DATA_AT_REST, new ValueImpl(0));
        }
        else if (characterFieldStorageType.getShouldPersistEncrypted())
        {
            ObjectPropertyMap propMap = arCharacterField.getProperties();
            if(propMap == null)
            {
                propMap = new ObjectPropertyMap();
                arCharacterField.setProperties(propMap);
            }
            propMap.put(ObjectPropertyName.ENCRYPT_DATA_AT_REST, new ValueImpl(1));
        }

        // The map is read again because either branch above may have created it.
        ObjectPropertyMap propMap = arCharacterField.getProperties();
        if (StringUtils.isNotBlank(characterFieldStorageType.getAssociationGuid()))
        {
            if (propMap == null)
            {
                propMap = new ObjectPropertyMap();
                arCharacterField.setProperties(propMap);
            }
            propMap.put(ObjectPropertyName.FIELD_ASSOCIATION_GUID, new ValueImpl(characterFieldStorageType.getAssociationGuid()));
            // A field with an association GUID holds at least 128 bytes.
            if (arCharacterField.getMaxLength() < 128)
            {
                arCharacterField.setMaxLength(128);
                arCharacterField.setLengthUnits(FieldLengthUnits.AR_LENGTH_UNIT_BYTE);
            }
        }
    }

    private void setSearchDefinition(CharacterField arCharacterField, SearchDefinition searchDefinition)
    {
        if (searchDefinition == null)
        {
            return;
        }
        // The FTS step assigns the full-text option, which discards the previous mask, so it has
        // to run before the cognitive-search OR below or that bit would be lost.
        if (searchDefinition.isEnableFTSSearch())
        {
            setFTSProperties(arCharacterField, searchDefinition);
        }
        if (searchDefinition.isEnableCognitiveSearch())
        {
            arCharacterField.setFullTextOption(arCharacterField.getFullTextOptionAsMask() | 0x40);
        }
        // Runs whenever a definition exists, even when both kinds of search are disabled.
        setCommonSearchDefinitionDetails(arCharacterField, searchDefinition);
    }

    private void setCommonSearchDefinitionDetails(CharacterField arCharacterField, SearchDefinition searchDefinition)
    {
        ObjectPropertyMap propMap = arCharacterField.getProperties();
        if (propMap == null)
        {
            propMap = new ObjectPropertyMap();
            arCharacterField.setProperties(propMap);
        }

        // A null or empty category name removes any existing category property instead of leaving
        // it in place.
        if (searchDefinition.getSearchCategoryName() != null && !searchDefinition.getSearchCategoryName().isEmpty())
        {
            propMap.put(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH, new ValueImpl(searchDefinition.getSearchCategoryName()));
        }
        else if (propMap.containsKey(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH))
        {
            propMap.remove(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
        }

        // The strip-tags flag is likewise either put as 1 or removed, so the map follows the
        // definition.
        if (searchDefinition.isStripTagsForSearch())
        {
            propMap.put(ObjectPropertyName.FT_STRIP_TAGS, new ValueImpl(1));
        }
        else if (propMap.containsKey(ObjectPropertyName.FT_STRIP_TAGS))
        {
            propMap.remove(ObjectPropertyName.FT_STRIP_TAGS);
        }
    }

    private void setFTSProperties(CharacterField arCharacterField, SearchDefinition searchDefinition)
    {
        ObjectPropertyMap propMap = arCharacterField.getProperties();
        if (propMap == null)
        {
            propMap = new ObjectPropertyMap();
            arCharacterField.setProperties(propMap);
        }
        // Literal search selects option 3 and plain FTS selects option 1. For example, with
        // cognitive search also enabled the final mask is 3 | 0x40 = 0x43.
        if (searchDefinition.isEnableLiteralSearch())
        {
            arCharacterField.setFullTextOption(3);
        }
        else
        {
            arCharacterField.setFullTextOption(1);
        }
    }

    private void setPattern(CharacterField arCharacterField, CharacterFieldStorageType characterFieldStorageType)
    {
        String pattern = characterFieldStorageType.getPattern();
        // A null or empty pattern leaves the field's pattern untouched.
        if (StringUtils.isNotEmpty(pattern))
        {
            if (isNameListPattern(pattern))
            {
                arCharacterField.setPattern(PatternKey.MENU.toString());
            }
            else
            {
                arCharacterField.setPattern(pattern);
            }
        }
    }

    /**
     * The checks run in the order max length, named list, pattern, so the first rule that fails
     * decides the error code.
     */
    protected void validate(CharacterFieldStorageType characterFieldStorageType)
    {
        // validate
        int maxLength = characterFieldStorageType.getMaxLength();
        // Zero is accepted; a negative length fails with 12012 and the length value.
        if (maxLength < 0)
        {
            throw new RxFrameworkException(12012, String.valueOf(maxLength));
        }

        String namedListName = characterFieldStorageType.getNamedListDefinition();
        if (namedListName != null)
        {
            // A whitespace-only name such as "  " trims to empty and fails with 12013; null means
            // no named list and passes.
            namedListName = namedListName.trim();
            if (namedListName.isEmpty())
            {
                throw new RxFrameworkException(12013);
            }
        }
        String pattern = characterFieldStorageType.getPattern();
        if (StringUtils.isNotEmpty(pattern))
        {
            PatternKey validArPattern = PatternKey.toKeyword(pattern);
            // A pattern is valid if PatternKey.toKeyword recognises it or if it equals the
            // named-list sentinel; otherwise 14081 is thrown.
            if (!isNameListPattern(pattern) && validArPattern == null)
            {
                throw new RxFrameworkException(14081);
            }
        }
    }

    private boolean isNameListPattern(String pattern)
    {
        // Exact, case-sensitive comparison; a null pattern gives false.
        return NAMEDLIST_PATTERN.equals(pattern);
    }
}
