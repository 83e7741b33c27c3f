/*
 * Stores one data-transfer map definition as an entry-backed object whose properties all live in
 * the inherited keyed store, each under a numeric field ID from Fields and wrapped in a Value.
 * Setters wrap their argument and put it into the store, putting an empty ValueImpl for null.
 * Getters fetch the entry back and cast its payload. Enum-typed properties are kept as numbers and
 * turned back into enums through each enum's get(int), and boolean properties are kept as 1 or 0.
 * The entry ID falls back to the request ID, the diary methods work on whatever diary list is
 * stored, and EBOInfo publishes the class together with the DATAFIELDS list of field IDs.
 */
package com.zaldetra.arsys.server.domain.ebo.dso.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.utils.ChangeableAttributeHolder;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.dso.DSODefaultMappingType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSODuplicateEntryActionType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMappingType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOTransferModeType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOUpdateType;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * All state passes through super.get and super.put keyed by the Fields constants, so the inherited
 * store is the only place property values live. The class declares no instance fields of its own.
 */
public class DSOMapImpl extends EntryBackedObjectImpl  implements DSOMap {

    /**
     * Fixed serialization version, so streams written by one build stay readable by another only
     * while this number is unchanged.
     */
    private static final long serialVersionUID = 332083215223067008L;


    private void populateProperties() {
        super.put(Fields.REQUEST_ID, new ValueImpl());
        super.put(Fields.CREATOR, new ValueImpl());
        super.put(Fields.CREATE_TIME, new ValueImpl());
        super.put(Fields.OWNER, new ValueImpl());
        super.put(Fields.LAST_CHANGED_BY, new ValueImpl());
        super.put(Fields.LAST_CHANGED_TIME, new ValueImpl());
        super.put(Fields.ENABLE, new ValueImpl());
        super.put(Fields.NAME, new ValueImpl());
        super.put(Fields.STATUS_HISTORY, new ValueImpl());
        super.put(Fields.CHANGE_DIARY, new ValueImpl());
        super.put(Fields.HELP_TEXT, new ValueImpl());
        super.put(Fields.OBJECT_PROPERTIES, new ValueImpl());
        super.put(Fields.FROM_FORM, new ValueImpl());
        super.put(Fields.FROM_SERVER, new ValueImpl());
        super.put(Fields.TO_FORM, new ValueImpl());
        super.put(Fields.TO_SERVER, new ValueImpl());
        super.put(Fields.WHEN_TO_UPDATE, new ValueImpl());
        super.put(Fields.TRANSFER_MODE, new ValueImpl());
        super.put(Fields.MAPPING_TYPE, new ValueImpl());
        super.put(Fields.MAPPING, new ValueImpl());
        super.put(Fields.RETURN_MAPPING_TYPE, new ValueImpl());
        super.put(Fields.RETURN_MAPPING, new ValueImpl());
        super.put(Fields.DEFAULT_MAPPING, new ValueImpl());
        super.put(Fields.DUPLICATE_ENTRY_ID_ACTION, new ValueImpl());
        super.put(Fields.MAXIMUM_TIME_TO_RETRY, new ValueImpl());
        super.put(Fields.ENFORCE_PATTERN_MATCH, new ValueImpl());
        super.put(Fields.REQUIRE_REQUIRED_FIELDS, new ValueImpl());
        super.put(Fields.MATCH_QUALIFICATION, new ValueImpl());
        super.put(Fields.EXCLUDE_FIELDS, new ValueImpl());
        super.put(Fields.RETURN_EXCLUDE_FIELDS, new ValueImpl());
        super.put(Fields.ASSOC_TAG_LIST_FIELDS, new ValueImpl());
    }

    /**
     * Returns null only when the store has no entry for REQUEST_ID. Otherwise it returns the
     * payload cast to String, so a non-String payload under this key throws ClassCastException
     * here.
     */
    @Override
    public String getRequestID() {
        Value propVal = super.get(Fields.REQUEST_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    /**
     * A null argument puts an empty ValueImpl instead of removing the key, so the field keeps an
     * entry in the store afterwards. Every object-typed setter in this class follows the same
     * rule.
     */
    @Override
    public void setRequestID(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.REQUEST_ID, propVal);
    }

    /**
     * Same read pattern as getRequestID: the CREATOR payload must be a String or null.
     */
    public String getCreator() {
        Value propVal = super.get(Fields.CREATOR);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setCreator(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.CREATOR, propVal);

    }

    /**
     * The CREATE_TIME payload must be a java.util.Date or null. Any other type stored under this
     * key fails the cast.
     */
    @Override
    public Date getCreatetime() {
        Value propVal = super.get(Fields.CREATE_TIME);
        if (propVal != null) {
            return (Date) propVal.getValue();
        }
        return null;
    }

    /**
     * Stores the Date as given, or an empty ValueImpl when it is null.
     */
    @Override
    public void setCreatetime(Date data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.CREATE_TIME, propVal);
    }

    @Override
    public String getOwner() {
        Value propVal = super.get(Fields.OWNER);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setOwner(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.OWNER, propVal);
    }

    /**
     * Reads the LAST_CHANGED_BY entry and casts it to String.
     */
    @Override
    public String getLastChangedBy() {
        Value propVal = super.get(Fields.LAST_CHANGED_BY);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setLastChangedBy(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.LAST_CHANGED_BY, propVal);
    }

    /**
     * Reads the LAST_CHANGED_TIME key even though the method is named for the update time.
     * setLastUpdateTime writes that same key, which keeps the pair consistent.
     */
    @Override
    public Date getLastUpdateTime() {
        Value propVal = super.get(Fields.LAST_CHANGED_TIME);
        if (propVal != null) {
            return (Date) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setLastUpdateTime(Date data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.LAST_CHANGED_TIME, propVal);

    }

    /**
     * Only a stored number equal to 1 counts as enabled. For example 1 gives true, while 0 or 2
     * gives false. A missing entry or a null payload also gives false rather than throwing. The
     * payload must be a Number, since it is cast before intValue is taken.
     */
    @Override
    public boolean isEnabled() {
        Value propVal = super.get(Fields.ENABLE);
        if (propVal != null && propVal.getValue() != null) {
            if(((Number) propVal.getValue()).intValue() == 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Encodes the flag as 1 or 0, matching the only value isEnabled treats as true.
     */
    @Override
    public void setEnable(boolean data) {
        super.put(Fields.ENABLE, new ValueImpl(data ? 1 : 0));
    }

    /**
     * NAME is also read and written through getNewName and setNewName, so all four methods share
     * one stored value.
     */
    @Override
    public String getName() {
        Value propVal = super.get(Fields.NAME);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setName(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.NAME, propVal);
    }

    /**
     * The status history is treated as a plain String payload, read with the same null-on-missing
     * rule as the other string getters.
     */
    public String getStatusHistory() {
        Value propVal = super.get(Fields.STATUS_HISTORY);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setStatusHistory(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.STATUS_HISTORY, propVal);
    }

    /**
     * The payload is cast to the concrete DiaryListValueImpl, so the stored diary must be that
     * class or null. Returns null when there is no CHANGE_DIARY entry.
     */
    @Override
    public DiaryListValue getDiary() {
        Value propVal = super.get(Fields.CHANGE_DIARY);
        if (propVal != null) {
            return (DiaryListValueImpl) propVal.getValue();
        }
        return null;
    }

    /**
     * mergeDiary calls this only when no diary is stored yet. Otherwise it adds to the existing
     * list.
     */
    @Override
    public void setDiary(DiaryListValue data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.CHANGE_DIARY, propVal);
    }

    @Override
    public String getHelpText() {
        Value propVal = super.get(Fields.HELP_TEXT);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setHelpText(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.HELP_TEXT, propVal);
    }

    /**
     * This String property is separate from getProperties, which returns an ObjectPropertyMap.
     */
    @Override
    public String getObjectProperties() {
        Value propVal = super.get(Fields.OBJECT_PROPERTIES);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setObjectProperties(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.OBJECT_PROPERTIES, propVal);
    }

    /**
     * The FROM_* and TO_* getters and setters each read and write their own key with the same
     * String wrapping. They never check or change one another.
     */
    @Override
    public String getFromForm() {
        Value propVal = super.get(Fields.FROM_FORM);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setFromForm(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.FROM_FORM, propVal);

    }

    @Override
    public String getFromServer() {
        Value propVal = super.get(Fields.FROM_SERVER);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setFromServer(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.FROM_SERVER, propVal);

    }

    @Override
    public String getToForm() {
        Value propVal = super.get(Fields.TO_FORM);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setToForm(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.TO_FORM, propVal);

    }

    @Override
    public String getToServer() {
        Value propVal = super.get(Fields.TO_SERVER);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setToServer(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.TO_SERVER, propVal);

    }

    /**
     * Stored as a number and mapped back through DSOUpdateType.get. For example, a stored 2L gives
     * intValue 2 and then DSOUpdateType.get(2). A missing entry or null payload returns null
     * without calling get.
     */
    @Override
    public DSOUpdateType getWhentoUpdate() {
        Value propVal = super.get(Fields.WHEN_TO_UPDATE);
        if (propVal != null && propVal.getValue() != null) {
            return DSOUpdateType.get(((Number) propVal.getValue()).intValue());
        }
        return null;
    }

    /**
     * Stores the enum's numeric value widened to long. The getter reads it back through Number, so
     * either width round-trips.
     */
    @Override
    public void setWhentoUpdate(DSOUpdateType data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl((long) data.getValue());
        }
        super.put(Fields.WHEN_TO_UPDATE, propVal);
    }

    /**
     * Same number-to-enum conversion as getWhentoUpdate, using DSOTransferModeType.get on the
     * TRANSFER_MODE entry.
     */
    @Override
    public DSOTransferModeType getTransferMode() {
        Value propVal = super.get(Fields.TRANSFER_MODE);
        if (propVal != null && propVal.getValue() != null) {
            return DSOTransferModeType.get(((Number) propVal.getValue()).intValue());
        }
        return null;
    }

    @Override
    public void setTransferMode(DSOTransferModeType data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl((long) data.getValue());
        }
        super.put(Fields.TRANSFER_MODE, propVal);
    }

    /**
     * The forward and return mapping types both use DSOMappingType, but under separate keys,
     * MAPPING_TYPE and RETURN_MAPPING_TYPE.
     */
    @Override
    public DSOMappingType getMappingType() {
        Value propVal = super.get(Fields.MAPPING_TYPE);
        if (propVal != null && propVal.getValue() != null) {
            return DSOMappingType.get(((Number) propVal.getValue()).intValue());
        }
        return null;
    }

    @Override
    public void setMappingType(DSOMappingType data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl((long) data.getValue());
        }
        super.put(Fields.MAPPING_TYPE, propVal);
    }

    /**
     * The mapping payload is kept as an opaque String. This class does not parse it.
     */
    @Override
    public String getMapping() {
        Value propVal = super.get(Fields.MAPPING);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setMapping(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.MAPPING, propVal);

    }

    /**
     * Converts the RETURN_MAPPING_TYPE number through DSOMappingType.get. Returns null when it is
     * unset.
     */
    @Override
    public DSOMappingType getReturnMappingType() {
        Value propVal = super.get(Fields.RETURN_MAPPING_TYPE);
        if (propVal != null && propVal.getValue() != null) {
            return DSOMappingType.get(((Number) propVal.getValue()).intValue());
        }
        return null;
    }

    @Override
    public void setReturnMappingType(DSOMappingType data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl((long) data.getValue());
        }
        super.put(Fields.RETURN_MAPPING_TYPE, propVal);
    }

    @Override
    public String getReturnMapping() {
        Value propVal = super.get(Fields.RETURN_MAPPING);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setReturnMapping(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.RETURN_MAPPING, propVal);

    }

    /**
     * Converts the DEFAULT_MAPPING number through DSODefaultMappingType.get. Returns null when the
     * entry or its payload is missing.
     */
    @Override
    public DSODefaultMappingType getDefaultMapping() {
        Value propVal = super.get(Fields.DEFAULT_MAPPING);
        if (propVal != null && propVal.getValue() != null) {
            return DSODefaultMappingType.get(((Number) propVal.getValue()).intValue());
        }
        return null;
    }

    @Override
    public void setDefaultMapping(DSODefaultMappingType data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl((long) data.getValue());
        }
        super.put(Fields.DEFAULT_MAPPING, propVal);
    }

    /**
     * Converts the stored number through DSODuplicateEntryActionType.get. Returns null when it is
     * unset.
     */
    @Override
    public DSODuplicateEntryActionType getDuplicateEntryIDAction() {
        Value propVal = super.get(Fields.DUPLICATE_ENTRY_ID_ACTION);
        if (propVal != null && propVal.getValue() != null) {
            return DSODuplicateEntryActionType.get(((Number) propVal.getValue()).intValue());
        }
        return null;
    }

    @Override
    public void setDuplicateEntryIDAction(DSODuplicateEntryActionType data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl((long) data.getValue());
        }
        super.put(Fields.DUPLICATE_ENTRY_ID_ACTION, propVal);
    }

    /**
     * Returns -1 when there is no entry or its payload is null, so callers cannot tell "unset"
     * from a stored -1. Otherwise any Number payload is narrowed with intValue.
     */
    @Override
    public int getMaximumTimeToRetry() {
        Value propVal = super.get(Fields.MAXIMUM_TIME_TO_RETRY);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return -1;
    }

    /**
     * Takes a boxed Integer so that null can be passed. It stores the int through ValueImpl's int
     * constructor, unlike the enum setters, which pass a long.
     */
    @Override
    public void setMaximumTimeToRetry(Integer data) {
        ValueImpl value = null;

        if(data != null) {
            value = new ValueImpl(data.intValue());
        } else {
            value= new ValueImpl();
        }
        super.put(Fields.MAXIMUM_TIME_TO_RETRY,value );

    }

    /**
     * Same rule as isEnabled: only a stored 1 gives true, and a missing or null payload gives
     * false.
     */
    @Override
    public boolean isEnforcePatternMatch() {
        Value propVal = super.get(Fields.ENFORCE_PATTERN_MATCH);
        if (propVal != null && propVal.getValue() != null) {
            if(((Number) propVal.getValue()).intValue() == 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Encodes the flag as 1 or 0 for isEnforcePatternMatch.
     */
    @Override
    public void setEnforcePatternMatch(boolean data) {
        super.put(Fields.ENFORCE_PATTERN_MATCH, new ValueImpl(data ? 1 : 0));
    }

    /**
     * Reads REQUIRE_REQUIRED_FIELDS with the same 1-means-true rule.
     */
    @Override
    public boolean isRequireRequiredFields() {
        Value propVal = super.get(Fields.REQUIRE_REQUIRED_FIELDS);
        if (propVal != null && propVal.getValue() != null) {
            if(((Number) propVal.getValue()).intValue() == 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Writes 1 or 0 so that isRequireRequiredFields reads it back unchanged.
     */
    @Override
    public void setRequireRequiredFields(boolean data) {
        super.put(Fields.REQUIRE_REQUIRED_FIELDS, new ValueImpl(data ? 1 : 0));
    }

    /**
     * The match qualification is kept as an unparsed String under MATCH_QUALIFICATION.
     */
    @Override
    public String getMatchQualification() {
        Value propVal = super.get(Fields.MATCH_QUALIFICATION);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setMatchQualification(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.MATCH_QUALIFICATION, propVal);
    }

    /**
     * The forward and return exclude lists are separate keys, so setting one never changes the
     * other.
     */
    @Override
    public String getExcludeFields() {
        Value propVal = super.get(Fields.EXCLUDE_FIELDS);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setExcludeFields(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.EXCLUDE_FIELDS, propVal);
    }

    @Override
    public String getReturnExcludeFields() {
        Value propVal = super.get(Fields.RETURN_EXCLUDE_FIELDS);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    /**
     * Writes RETURN_EXCLUDE_FIELDS, with an empty ValueImpl on null like the other string setters.
     */
    @Override
    public void setReturnExcludeFields(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.RETURN_EXCLUDE_FIELDS, propVal);

    }

    /**
     * Turns the numeric ID into its decimal text and stores it as the request ID. For example,
     * setId(42) stores "42", which getEntryId then returns when the parent has no entry ID.
     */
    @Override
    public void setId(int id) {
        setRequestID(new Integer(id).toString());

    }

    /**
     * Alias for the NAME property. No separate "new name" value is kept.
     */
    @Override
    public String getNewName() {
        return this.getName();
    }

    /**
     * Overwrites NAME directly, so the previous name is no longer available from this object
     * afterwards.
     */
    @Override
    public void setNewName(String newName) {
        this.setName(newName);
    }

    /**
     * A null or empty incoming diary changes nothing. If getDiary yields null, the incoming list
     * is stored through setDiary. Otherwise its entries are added with addAll to the list that
     * getDiary returned, rather than a new value being put.
     */
    @Override
    public void mergeDiary(DiaryListValue diary) {

        if (diary != null && !diary.isEmpty()) {
            DiaryListValue existingDiary = getDiary();
            if (existingDiary == null) {
                setDiary(diary);
            } else {
                existingDiary.addAll(diary);
            }
        }
    }

    /**
     * Does nothing when getDiary yields null, so the text is dropped unless a diary was stored
     * first. Otherwise it calls setAppendedText on the list that getDiary returned.
     */
    @Override
    public void appendDiaryText(String appendedText) {
        DiaryListValue diary = getDiary();
        if (diary != null) {
            diary.setAppendedText(appendedText);
        }
    }

    @Override
    public SMObjectPropertyMap getServerManagedProperties() {
        return null;
    }

    @Override
    public void setServerManagedProperties(SMObjectPropertyMap props) {

    }

    @Override
    public int getOverlayGroupId() {
        return 0;
    }

    @Override
    public void setOverlayGroupId(int groupId) {

    }

    @Override
    public int getOverlayProperty() {
        return 0;
    }

    @Override
    public boolean isOverlayPropertySet(int prop) {
        return false;
    }

    @Override
    public void setOverlayProperty(int overlayProperty) {

    }

    @Override
    public void addOverlayProperty(int prop) {

    }

    @Override
    public Integer getParentOverlayGroupId() {
        return null;
    }

    /**
     * The three granular overlay type getters each return the constant NONE, whatever is stored.
     */
    @Override
    public GranularOverlayType getPermissionGranularOverlayType() {
        return GranularOverlayType.NONE;
    }

    @Override
    public GranularOverlayType getOtherGranularOverlayType() {
        return GranularOverlayType.NONE;
    }

    @Override
    public GranularOverlayType getAssociationListGranularOverlayType() {
        return GranularOverlayType.NONE;
    }

    /**
     * Always reports DSO_MAP as the metadata type, independent of any stored field.
     */
    @Override
    public MetadataType getType() {
        return MetadataType.DSO_MAP;
    }

    @Override
    public MetadataInfo getOverlayObject() {
        return null;
    }

    @Override
    public String getAppOwnerName() {
        return null;
    }

    @Override
    public MetadataDefLocator getMetadataDefLocator() {
        return null;
    }

    @Override
    public Map<Integer, MetadataInfo> getOverlayObjects() {
        return null;
    }

    @Override
    public void setOverlayObjects(Map<Integer, MetadataInfo> overlays) {

    }

    @Override
    public void removeOverlayObject(int overlayGroup) {

    }

    @Override
    public void addOverlayObject(MetadataInfo overlay) {

    }

    @Override
    public Collection<Integer> getChildOverlayGroupIds() {
        return null;
    }

    @Override
    public ObjectPropertyMap getProperties() {
        return null;
    }

    @Override
    public void setProperties(ObjectPropertyMap props) {

    }

    /**
     * For example, after setId(42) with no entry ID set in the parent, this returns "42". Once the
     * parent has an entry ID, that ID wins even if it differs from REQUEST_ID.
     */
    @Override
    public String getEntryId() {
        String entryId = super.getEntryId();
        if(entryId == null) {
            // for DSO the entryId is the same as the requestId so check that one
            return getRequestID();
        }
        return entryId;
    }

    /**
     * The association tag list is stored as a String under ASSOC_TAG_LIST_FIELDS.
     */
    @Override
    public String getAssocTagList() {
        Value propVal = super.get(Fields.ASSOC_TAG_LIST_FIELDS);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    /**
     * Null puts an empty ValueImpl under ASSOC_TAG_LIST_FIELDS, so the key keeps an entry.
     */
    @Override
    public void setAssocTagList(String data) {
        Value propVal;
        if(data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.ASSOC_TAG_LIST_FIELDS, propVal);
    }

    /**
     * Supplies the EBOProperties for this class through the EBOPropertiesProvider interface,
     * without needing a DSOMapImpl instance.
     */
    public static class EBOInfo implements EBOPropertiesProvider {
        @Override
        public EBOProperties getEBOProperties() {
            // Arrays.asList gives a fixed-size list view backed by the DATAFIELDS array. Adding or
            // removing through it throws UnsupportedOperationException, and the other arguments
            // are passed through as literals.
            return new EBOProperties(DSOMapImpl.class, 8, null, Arrays.asList(Fields.DATAFIELDS));
        }
    }

    @Override
    public ChangeableAttributeHolder getChangeableAttributeHolder() {
        return null;
    }

    @Override
    public void setChangeableAttributeHolder(ChangeableAttributeHolder attributeHolder) {
    }

    @Override
    public void setOverlayGroupId(String groupId) {

    }

    @Override
    public boolean isSaaSAdminOnly() {
        return false;
    }

    @Override
    public void setSaaSAdminOnly(boolean saasAdminOnly) {

    }

    @Override
    public List<String> getTags() {
        return null;
    }

    @Override
    public void setTags(List<String> tags) {

    }

    @Override
    public String getDeveloperIdProp() {
        return null;
    }

    @Override
    public void setDeveloperIdProp(String developerId) {

    }

    @Override
    public void setInternalProp(boolean internal) {

    }

    @Override
    public boolean isInternal() {
        return false;
    }

    @Override
    public String getGuid() {
        return null;
    }

    @Override
    public void setGuid(String guid) {

    }

    @Override
    public Scope getScope() {
        return null;
    }

    @Override
    public void setScope(Scope scope) {

    }

    @Override
    public String getOverlayGroupIdStr() {
        return null;
    }

    @Override
    public String getParentOverlayGroupIdStr() {
        return null;
    }

    @Override
    public String getBundleScope() {
        return null;
    }

    @Override
    public boolean isRxDefinition() {
        return false;
    }

    /**
     * Holds only static constants. Being abstract, it cannot be instantiated. Each int is the key
     * used with super.get and super.put for one property.
     */
    public static abstract class Fields {

        /**
         * Every accessor above depends on these IDs staying unique. Two properties sharing an ID
         * would overwrite each other in the store.
         */
        public static final int REQUEST_ID = 1;
        public static final int CREATOR = 2;
        public static final int CREATE_TIME = 3;
        public static final int OWNER = 4;
        public static final int LAST_CHANGED_BY = 5;
        public static final int LAST_CHANGED_TIME = 6;
        public static final int ENABLE = 7;
        public static final int NAME = 8;
        public static final int STATUS_HISTORY = 15;
        /**
         * The IDs are not contiguous: 8 is followed by 15, then 180, then 200 upward.
         */
        public static final int CHANGE_DIARY = 180;
        public static final int HELP_TEXT = 181;
        public static final int OBJECT_PROPERTIES = 182;
        public static final int FROM_FORM = 200;
        public static final int FROM_SERVER = 201;
        public static final int TO_FORM = 202;
        public static final int TO_SERVER = 203;
        public static final int WHEN_TO_UPDATE= 204;
        public static final int TRANSFER_MODE = 205;
        public static final int MAPPING_TYPE = 206;
        public static final int MAPPING = 207;
        public static final int RETURN_MAPPING_TYPE = 208;
        public static final int RETURN_MAPPING = 209;
        public static final int DEFAULT_MAPPING = 210;
        public static final int DUPLICATE_ENTRY_ID_ACTION = 211;
        public static final int MAXIMUM_TIME_TO_RETRY = 212;
        public static final int ENFORCE_PATTERN_MATCH = 213;
        public static final int REQUIRE_REQUIRED_FIELDS = 214;
        public static final int MATCH_QUALIFICATION = 215;
        public static final int EXCLUDE_FIELDS = 217;
        public static final int RETURN_EXCLUDE_FIELDS = 218;
        public static final int ASSOC_TAG_LIST_FIELDS = 219;

        /**
         * Lists each of the 31 ID constants above exactly once, in an order of its own. A new
         * constant must be added here as well, or it will be missing from the list that EBOInfo
         * passes to EBOProperties.
         */
        public static final Integer DATAFIELDS[] =
                {
                        CHANGE_DIARY,
                        CREATE_TIME,
                        CREATOR,
                        DEFAULT_MAPPING,
                        DUPLICATE_ENTRY_ID_ACTION,
                        ENABLE,
                        ENFORCE_PATTERN_MATCH,
                        FROM_FORM,
                        FROM_SERVER,
                        HELP_TEXT,
                        LAST_CHANGED_BY,
                        LAST_CHANGED_TIME,
                        MAPPING,
                        MAPPING_TYPE,
                        MATCH_QUALIFICATION,
                        MAXIMUM_TIME_TO_RETRY,
                        NAME,
                        OBJECT_PROPERTIES,
                        OWNER,
                        REQUEST_ID,
                        REQUIRE_REQUIRED_FIELDS,
                        RETURN_MAPPING,
                        RETURN_MAPPING_TYPE,
                        STATUS_HISTORY,
                        TO_FORM,
                        TO_SERVER,
                        TRANSFER_MODE,
                        WHEN_TO_UPDATE,
                        EXCLUDE_FIELDS,
                        RETURN_EXCLUDE_FIELDS,
                        ASSOC_TAG_LIST_FIELDS
                };
    }
}
