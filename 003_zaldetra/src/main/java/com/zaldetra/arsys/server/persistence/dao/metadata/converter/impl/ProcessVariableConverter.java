package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.process.DefinitionReference;
import com.zaldetra.arsys.domain.process.DefinitionReferenceProcessVariable;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.SelectionProcessVariable;
import com.zaldetra.arsys.domain.process.impl.AttachmentProcessVariableImpl;
import com.zaldetra.arsys.domain.process.impl.CharProcessVariableImpl;
import com.zaldetra.arsys.domain.process.impl.DateProcessVariableImpl;
import com.zaldetra.arsys.domain.process.impl.DecimalProcessVariableImpl;
import com.zaldetra.arsys.domain.process.impl.DefinitionReferenceImpl;
import com.zaldetra.arsys.domain.process.impl.IntProcessVariableImpl;
import com.zaldetra.arsys.domain.process.impl.ListProcessVariableImpl;
import com.zaldetra.arsys.domain.process.impl.RealProcessVariableImpl;
import com.zaldetra.arsys.domain.process.impl.SelectionProcessVariableImpl;
import com.zaldetra.arsys.domain.process.impl.TimeProcessVariableImpl;
import com.zaldetra.arsys.domain.process.impl.TimeofdayProcessVariableImpl;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.persistence.AttachmentProcessVariableEntity;
import com.zaldetra.arsys.server.persistence.CharProcessVariableEntity;
import com.zaldetra.arsys.server.persistence.DateProcessVariableEntity;
import com.zaldetra.arsys.server.persistence.DecimalProcessVariableEntity;
import com.zaldetra.arsys.server.persistence.DefinitionReferenceProcessVariableEntity;
import com.zaldetra.arsys.server.persistence.EnumProcessVariableEntity;
import com.zaldetra.arsys.server.persistence.EnumProcessVariableValueEntity;
import com.zaldetra.arsys.server.persistence.IntProcessVariableEntity;
import com.zaldetra.arsys.server.persistence.ListProcessVariableEntity;
import com.zaldetra.arsys.server.persistence.ProcessVariableEntity;
import com.zaldetra.arsys.server.persistence.RealProcessVariableEntity;
import com.zaldetra.arsys.server.persistence.TimeProcessVariableEntity;
import com.zaldetra.arsys.server.persistence.TimeofdayProcessVariableEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Has no instance fields; each method works only on its arguments and the constant below.
 */
public class ProcessVariableConverter {

    /**
     * Precision given to every decimal variable rebuilt by entityToDomain; domainToEntity writes
     * no precision to the entity, so any decimal read back gets this value.
     */
    public static final int PROCESS_DECIMAL_VARIABLE_DEFAULT_PRECISION = 2;

    /**
     * Returns null for a null argument, and also for a data type with no case in the switch,
     * because the default branch leaves the entity null and every copy step below is skipped. ENUM
     * alone delegates to fromDomain(SelectionProcessVariable), so a variable reporting ENUM must
     * be a SelectionProcessVariable or the cast throws ClassCastException. For every other type
     * the fresh entity is filled by the shared copy block below.
     */
    public ProcessVariableEntity domainToEntity(ProcessVariable domainProcessVariable) throws ARException {
        ProcessVariableEntity processVariableEntity = null;
        if (domainProcessVariable != null) {
            switch (domainProcessVariable.getDataType()) {
                case INTEGER:
                    processVariableEntity = new IntProcessVariableEntity();
                    break;
                case REAL:
                    processVariableEntity = new RealProcessVariableEntity();
                    break;
                case CHAR:
                    processVariableEntity = new CharProcessVariableEntity();
                    break;
                case ENUM:
                    processVariableEntity = fromDomain((SelectionProcessVariable) domainProcessVariable);
                    break;
                case TIME:
                    processVariableEntity = new TimeProcessVariableEntity();
                    break;
                case DECIMAL:
                    processVariableEntity = new DecimalProcessVariableEntity();
                    break;
                case ATTACHMENT:
                    processVariableEntity = new AttachmentProcessVariableEntity();
                    break;
                case DATE:
                    processVariableEntity = new DateProcessVariableEntity();
                    break;
                case TIME_OF_DAY:
                    processVariableEntity = new TimeofdayProcessVariableEntity();
                    break;
                case VALUELIST:
                    processVariableEntity = new ListProcessVariableEntity();
                    break;
                default:
                    break;
            }
            if (processVariableEntity != null) {
                // Max size is copied only for the attachment implementation class; every other
                // type leaves it unset on the entity.
                if (domainProcessVariable instanceof AttachmentProcessVariableImpl) {
                    processVariableEntity.setMaxSize(((AttachmentProcessVariableImpl)domainProcessVariable).getMaxSize());
                }
                // The data type is stored as its int code, but entityToDomain does not read it
                // back; it derives the type from the entity subclass instead.
                processVariableEntity.setDataType(domainProcessVariable.getDataType().toInt());
                processVariableEntity.setDefaultValue(fromDomain(domainProcessVariable.getDefaultValue()));
                processVariableEntity.setDescription(domainProcessVariable.getHelpText());
                processVariableEntity.setId(domainProcessVariable.getId());
                processVariableEntity.setName(domainProcessVariable.getName());
                processVariableEntity.setParameterType(domainProcessVariable.getParameterType());
                processVariableEntity.setProcessId(domainProcessVariable.getProcessId());
                // The field option is stored through value() in the required column and restored
                // on read with Field.FieldOption.getEnum.
                processVariableEntity.setRequired(domainProcessVariable.getFieldOption().value());
                // The overlay group id is stored as text, so 3 becomes "3"; entityToDomain parses
                // it back with Integer.parseInt, and the enum and definition-reference child rows
                // use the same text form.
                processVariableEntity.setOverlayGroup(Integer.toString(domainProcessVariable.getOverlayGroupId()));
                processVariableEntity.setLastChanged(domainProcessVariable.getLastChangedBy());
                // A blank owner (null, empty or whitespace only) is replaced by the last-changed
                // user, so the entity has an owner whenever lastChangedBy is set.
                String owner = domainProcessVariable.getOwner();
                if (StringUtils.isBlank(owner)) {
                    owner = domainProcessVariable.getLastChangedBy();
                }
                processVariableEntity.setOwner(owner);
                // The last update time is stored as a Unix epoch value by the helper and reversed
                // with unixEpochToDate on read.
                processVariableEntity.setTimestamp(MetadataDefConverterHelper
                        .dateToUnixEpoch(domainProcessVariable.getLastUpdateTime()));

                SMObjectPropertyMap smPropMap = new SMObjectPropertyMap(domainProcessVariable.getServerManagedProperties());
                String smProps = EncodeDecodeUtil.encodeEncryptedObjectPropertyMap(smPropMap, null);
                processVariableEntity.setSmObjProp(smProps);

                // A definition reference gets its own child entity keyed by the same id, process
                // id and overlay group as the variable; a null reference leaves the child unset,
                // and entityToDomain then leaves the domain reference unset too.
                if (domainProcessVariable instanceof DefinitionReferenceProcessVariable) {
                    DefinitionReference definitionReference = ((DefinitionReferenceProcessVariable) domainProcessVariable).getDefinitionReference();
                    if (definitionReference != null) {
                        DefinitionReferenceProcessVariableEntity definitionReferenceProcessVariableEntity = new DefinitionReferenceProcessVariableEntity();
                        definitionReferenceProcessVariableEntity.setReferenceDefinitionGuid(definitionReference.getDefinitionReferenceGuid());
                        definitionReferenceProcessVariableEntity.setReferenceDefinitionType(definitionReference.getDefinitionReferenceType());
                        definitionReferenceProcessVariableEntity.setId(domainProcessVariable.getId());
                        definitionReferenceProcessVariableEntity.setProcessId(domainProcessVariable.getProcessId());
                        definitionReferenceProcessVariableEntity.setOverlayGroup(Integer.toString(domainProcessVariable.getOverlayGroupId()));

                        processVariableEntity.setDefinitionReferenceProcessVariableEntity(definitionReferenceProcessVariableEntity);
                    }
                }
            }
        }

        return processVariableEntity;
    }

    /**
     * Chooses the domain class through an instanceof chain on the entity. A null entity, or one
     * matching no branch, returns null with nothing copied. Once a class is chosen, the common
     * fields, default value, property map and definition reference are copied in the same order as
     * on write.
     */
    public ProcessVariable entityToDomain(ProcessVariableEntity processVariableEntity) throws ARException {
        ProcessVariable domainProcessVariable = null;

        if (processVariableEntity instanceof IntProcessVariableEntity) {
            domainProcessVariable = new IntProcessVariableImpl();
        } else if (processVariableEntity instanceof RealProcessVariableEntity) {
            domainProcessVariable = new RealProcessVariableImpl();
        } else if (processVariableEntity instanceof CharProcessVariableEntity) {
            domainProcessVariable = new CharProcessVariableImpl();
        } else if (processVariableEntity instanceof EnumProcessVariableEntity) {
            domainProcessVariable = toDomain((EnumProcessVariableEntity)processVariableEntity);
        } else if (processVariableEntity instanceof TimeProcessVariableEntity) {
            domainProcessVariable = new TimeProcessVariableImpl();
        } else if (processVariableEntity instanceof TimeofdayProcessVariableEntity) {
            domainProcessVariable = new TimeofdayProcessVariableImpl();
        } else if (processVariableEntity instanceof DateProcessVariableEntity) {
            domainProcessVariable = new DateProcessVariableImpl();
        } else if (processVariableEntity instanceof DecimalProcessVariableEntity) {
            // The entity carries no precision, so the fixed default is applied here.
            domainProcessVariable = new DecimalProcessVariableImpl();
            ((DecimalProcessVariableImpl)domainProcessVariable).setPrecision(PROCESS_DECIMAL_VARIABLE_DEFAULT_PRECISION);
        } else if (processVariableEntity instanceof AttachmentProcessVariableEntity) {
            domainProcessVariable = new AttachmentProcessVariableImpl();
        } else if (processVariableEntity instanceof ListProcessVariableEntity) {
        	domainProcessVariable = new ListProcessVariableImpl();
        }

        if (domainProcessVariable != null) {
            // A null stored max size becomes 0 for attachments, so the domain object always gets
            // an Integer value.
            if (processVariableEntity instanceof AttachmentProcessVariableEntity) {
                Integer maxSize = 0;
                if(processVariableEntity.getMaxSize() != null){
                    maxSize = processVariableEntity.getMaxSize();
                }
                ((AttachmentProcessVariableImpl)domainProcessVariable).setMaxSize(maxSize);
            }
            // The default string is parsed against the data type reported by the newly created
            // domain object, not the stored int code.
            domainProcessVariable.setDefaultValue(toDomain(processVariableEntity.getDefaultValue(),
                    domainProcessVariable.getDataType()));
            domainProcessVariable.setHelpText(processVariableEntity.getDescription());
            domainProcessVariable.setId(processVariableEntity.getId());
            domainProcessVariable.setName(processVariableEntity.getName());
            domainProcessVariable.setParameterType(processVariableEntity.getParameterType());
            domainProcessVariable.setProcessId(processVariableEntity.getProcessId());
            // The stored required value is turned back into a FieldOption, reversing value() on
            // write.
            domainProcessVariable.setFieldOption(Field.FieldOption.getEnum(processVariableEntity.getRequired()));
            // The overlay group column must hold a decimal integer; null or non-numeric text makes
            // Integer.parseInt throw NumberFormatException.
            domainProcessVariable.setOverlayGroupId(Integer.parseInt(processVariableEntity.getOverlayGroup()));
            domainProcessVariable.setLastChangedBy(processVariableEntity.getLastChanged());
            domainProcessVariable.setLastUpdateTime(MetadataDefConverterHelper
                    .unixEpochToDate(processVariableEntity.getTimestamp()));
            // The owner is copied as stored, so a variable saved with a blank owner comes back
            // with the last-changed user as owner.
            domainProcessVariable.setOwner(processVariableEntity.getOwner());


            // Always yields a non-null map, even when the stored column decodes to nothing.
            SMObjectPropertyMap smObjectPropertyMap = toDomainSMObjectProperty(domainProcessVariable, processVariableEntity);
            domainProcessVariable.setServerManagedProperties(smObjectPropertyMap);

            // Both conditions are needed: the domain class must support a reference and the entity
            // must carry the child row. Otherwise the reference stays unset.
            if (domainProcessVariable instanceof DefinitionReferenceProcessVariable &&
                (processVariableEntity.getDefinitionReferenceProcessVariableEntity() != null)) {
                DefinitionReferenceProcessVariableEntity definitionReferenceProcessVariableEntity =
                        processVariableEntity.getDefinitionReferenceProcessVariableEntity();
                DefinitionReference definitionReference = new DefinitionReferenceImpl();
                definitionReference.setDefinitionReferenceGuid(definitionReferenceProcessVariableEntity.getReferenceDefinitionGuid());
                definitionReference.setDefinitionReferenceType(definitionReferenceProcessVariableEntity.getReferenceDefinitionType());
                ((DefinitionReferenceProcessVariable)domainProcessVariable).setDefinitionReference(definitionReference);
            }
        }
        return domainProcessVariable;
    }

    /**
     * Builds one value entity per item, each stamped with the variable's id, process id and
     * overlay group plus the item's number and name. A null or empty item set returns an entity
     * whose value list is never set. Items are added in the iteration order of the set returned by
     * getUnmodifiableValues, and domainToEntity fills in the common fields afterwards.
     */
    private EnumProcessVariableEntity fromDomain(
            SelectionProcessVariable selectionProcessVariable) {
        EnumProcessVariableEntity enumProcessVariableEntity = new EnumProcessVariableEntity();
        Set<EnumItem> enumItems = selectionProcessVariable.getUnmodifiableValues();
        if (enumItems == null || enumItems.isEmpty()) {
            return enumProcessVariableEntity;
        }
        List<EnumProcessVariableValueEntity> enumProcessVariableValueEntities = new ArrayList<EnumProcessVariableValueEntity>();
        for (EnumItem enumItem : enumItems) {
            EnumProcessVariableValueEntity enumProcessVariableValueEntity = new EnumProcessVariableValueEntity();
            enumProcessVariableValueEntity.setId(selectionProcessVariable.getId());
            enumProcessVariableValueEntity.setProcessId(selectionProcessVariable.getProcessId());
            enumProcessVariableValueEntity.setOverlayGroup(Integer.toString(selectionProcessVariable.getOverlayGroupId()));
            enumProcessVariableValueEntity.setEnumId(enumItem.getEnumItemNumber());
            enumProcessVariableValueEntity.setValue(enumItem.getEnumItemName());
            enumProcessVariableValueEntities.add(enumProcessVariableValueEntity);
        }
        enumProcessVariableEntity.setEnumProcessVariableValues(enumProcessVariableValueEntities);
        return enumProcessVariableEntity;
    }

    /**
     * Null values and values of type NULL both map to a null column. TIME, DATE and TIME_OF_DAY
     * are written as String.valueOf of their typed accessor; every other type uses getStringValue.
     */
    private String fromDomain(Value defaultVal) throws ARException {
        if (defaultVal == null || defaultVal.getDataType().equals(DataType.NULL)) {
            return null;
        }
        switch (defaultVal.getDataType()) {
        case TIME:
            return String.valueOf(defaultVal.getTimestampValue());
        case DATE:
            return String.valueOf(defaultVal.getDateValue());
        case TIME_OF_DAY:
            return String.valueOf(defaultVal.getTimeValue());
        default:
            return defaultVal.getStringValue();
        }
    }



    /**
     * Rebuilds each item from its stored name and number. A null or empty list yields a selection
     * variable with no items. The common fields are filled in afterwards by entityToDomain.
     */
    private SelectionProcessVariable toDomain(
            EnumProcessVariableEntity enumProcessVariableEntity) throws ARException {
        SelectionProcessVariable selectionProcessVariable = new SelectionProcessVariableImpl();
        List<EnumProcessVariableValueEntity> enumProcessVariableValueEntities = enumProcessVariableEntity.getEnumProcessVariableValues();
        if (enumProcessVariableValueEntities == null || enumProcessVariableValueEntities.isEmpty()) {
            return selectionProcessVariable;
        }
        for (EnumProcessVariableValueEntity enumProcessVariableValueEntity : enumProcessVariableValueEntities) {
            EnumItem enumItem = new EnumItem(enumProcessVariableValueEntity.getValue(),
                            enumProcessVariableValueEntity.getEnumId());
            selectionProcessVariable.addValue(enumItem);
        }
        return selectionProcessVariable;
    }

    /**
     * Returns null for a null string. A string recognized by Keyword.toKeyword becomes a keyword
     * value. Anything else, including any Throwable raised during that lookup, falls through to a
     * ValueImpl built from the raw string and the given data type.
     */
    private Value toDomain(String defaultValStr, DataType dataType)
            throws ARException {
        if (defaultValStr == null) {
            return null;
        }
        Value defaultVal = null;
        try {
            Keyword keyword = Keyword.toKeyword(defaultValStr);
            if (keyword != null) {
                defaultVal = new ValueImpl(keyword);
            }
        } catch (Throwable t) {
            // Not a keyword; fall back to a typed value below.
        }
        if (defaultVal == null) {
            // Every case, the time-related ones included, ends in the same constructor call with
            // the string and the data type.
            switch (dataType) {
            case TIME:
            case DATE:
            case TIME_OF_DAY:
            default:
                defaultVal = new ValueImpl(defaultValStr, dataType);
                break;
            }
        }
        return defaultVal;
    }

    /**
     * Decodes the string written by domainToEntity and returns an empty map in place of null, so
     * the caller can set it without a null check.
     */
    private SMObjectPropertyMap toDomainSMObjectProperty(ProcessVariable domainProcessVariable, ProcessVariableEntity processVariableEntity)
            throws ARException {
        String smObjProp = processVariableEntity.getSmObjProp();
        SMObjectPropertyMap smPropMap =EncodeDecodeUtil.decodeEncryptedObjectPropertyMap(smObjProp, null);

        if(smPropMap == null){
            smPropMap = new SMObjectPropertyMap();
        }
        return smPropMap;
    }

}
