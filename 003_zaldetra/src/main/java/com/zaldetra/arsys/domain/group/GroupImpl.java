/*
 * Wraps a group record as a typed object. Each getter reads one field id from Fields out of the
 * value map held by EntryBackedObjectImpl, then casts or converts the stored Value, and each
 * setter wraps its argument in a ValueImpl and puts it back under the same id. EBOInfo tells the
 * entry layer which field ids make up a group, with GROUP_NAME as its name field and GROUP_ID as
 * its integer id field, which getId and getGroupId both read. Ancestor ids and role ids are kept
 * in plain instance fields outside the map, so they are not among the record's data fields.
 */
package com.zaldetra.arsys.domain.group;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.Set;

public class GroupImpl extends EntryBackedObjectImpl implements Group {
    private static final long serialVersionUID = 9031728795072311090L;

    /**
     * Field ids of a group record; the two taken from ReservedFieldId are computed when the
     * interface is initialized, so unlike the literal ids they are not compile-time constants.
     */
    public interface Fields {
        int REQUEST_ID = 1;
        int CREATOR = 2;
        int CREATE_DATE = 3;
        int ASSIGNED_TO = 4;
        int LAST_MODIFIED_BY = 5;
        int MODIFIED_DATE = 6;
        int STATUS = 7;
        int LONG_GROUP_NAME = 8;
        int COMMENTS = 9;
        int STATUS_HISTORY = 15;
        int GROUP_NAME = 105;
        int GROUP_ID = 106;
        int GROUP_TYPE = 107;
        int FLOATING_WRITE_LICENSES = 115;
        int FLOATING_FTS_LICENSES = 116;
        int GROUP_CATEGORY = 120;
        int COMPUTED_GROUP_DEFINITION = 121;
        int PARENT_GROUP_ID = 134;
        int OVERLAY_GROUP = 136;
        int FLOATING_APP_LICENSES = 139;
        int UNIQUE_IDENTIFIER = 179;
        int RECORD_ID = ReservedFieldId.RECORD_ID.id();
        int ORGANIZATION_ID = ReservedFieldId.GROUP_ORGANIZATION_ID.id();

        // Group Number
        int GROUP_NUMBER = 20007;
        int INSTANCE_ID = 490000000;
        int OBJECT_ID = 490000100;

        /**
         * Holds every constant declared above, in a different order; EBOInfo wraps it with
         * Arrays.asList, which gives a fixed-size list backed by this array.
         */
        public static Integer[] dataFields = new Integer[] { REQUEST_ID, CREATOR, ASSIGNED_TO, LAST_MODIFIED_BY,
                MODIFIED_DATE, STATUS, LONG_GROUP_NAME, COMMENTS, STATUS_HISTORY, GROUP_NAME, GROUP_ID, GROUP_TYPE,
                FLOATING_WRITE_LICENSES, FLOATING_FTS_LICENSES, GROUP_CATEGORY, COMPUTED_GROUP_DEFINITION,
                PARENT_GROUP_ID, OVERLAY_GROUP, CREATE_DATE, FLOATING_APP_LICENSES, UNIQUE_IDENTIFIER, GROUP_NUMBER,
                INSTANCE_ID, OBJECT_ID, ORGANIZATION_ID, RECORD_ID };

    }

    public static class EBOInfo implements EBOPropertiesProvider {

        @Override
        public EBOProperties getEBOProperties() {
            // Passes GROUP_NAME as the field that follows the class, together with the full data
            // field list.
            EBOProperties prop = new EBOProperties(GroupImpl.class, Fields.GROUP_NAME, null, Arrays.asList(Fields.dataFields));
            // Declares GROUP_ID as the integer id field, matching the int that getGroupId and
            // setGroupId work with.
            prop.setIdField(Fields.GROUP_ID, DataType.INTEGER);
            return prop;
        }

    }

    @Override
    public String getRequestId() {
        Value propVal;
        // A null from super.get means the field is absent; a present Value whose content is null
        // also yields null, and any content is expected to be a String for the cast to succeed.
        if ((propVal = super.get(Fields.REQUEST_ID)) != null) {
            return (String) propVal.getValue();
        }
        return null;

    }

    @Override
    public void setRequestId(String data) {
        Value propVal;
        // A null argument stores an empty ValueImpl rather than removing the field, so the field
        // stays present with no content; the other nullable setters follow the same pattern.
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }

        // Keeps the base class's entry id in step with REQUEST_ID; getEntryId falls back to the
        // request field only when this id is null.
        super.setEntryId(data);
        super.put(Fields.REQUEST_ID, propVal);
    }

    @Override
    public String getCreator() {
        Value propVal;
        if ((propVal = super.get(Fields.CREATOR)) != null) {
            return (String) propVal.getValue();
        }
        return null;

    }

    @Override
    public void setCreator(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.CREATOR, propVal);
    }

    @Override
    public Date getCreatedDate() {
        Value propVal;
        if ((propVal = super.get(Fields.CREATE_DATE)) != null) {
            return (Date) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setCreatedDate(Date data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.CREATE_DATE, propVal);
    }

    /**
     * Not declared in Group, so it is reachable only through a GroupImpl reference, like
     * getStatus, getStatusHistory and the number, instance and object id accessors.
     */
    public String getAssignedTo() {
        Value propVal;
        if ((propVal = super.get(Fields.ASSIGNED_TO)) != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setAssignedTo(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.ASSIGNED_TO, propVal);
    }

    @Override
    public String getLastModifiedBy() {
        Value propVal;
        if ((propVal = super.get(Fields.LAST_MODIFIED_BY)) != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setLastModifiedBy(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.LAST_MODIFIED_BY, propVal);
    }

    @Override
    public Date getModifiedDate() {
        Value propVal;
        if ((propVal = super.get(Fields.MODIFIED_DATE)) != null) {
            return (Date) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setModifiedDate(Date data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.MODIFIED_DATE, propVal);
    }

    public Long getStatus() {
        Value propVal;
        // Checks the content as well as the Value, because unboxing a null Number would throw.
        if ((propVal = super.get(Fields.STATUS)) != null
                && propVal.getValue() != null) {
            // Going through Number lets the int written by setCurrentStatus be read back here as a
            // Long.
            return ((Number) propVal.getValue()).longValue();
        }
        return null;
    }

    public void setStatus(Long data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            // Unboxes to a primitive long before wrapping, so the stored value carries a long
            // rather than the Long object.
            propVal = new ValueImpl(data.longValue());
        }
        super.put(Fields.STATUS, propVal);
    }

    @Override
    public String getLongGroupName() {
        Value propVal;
        if ((propVal = super.get(Fields.LONG_GROUP_NAME)) != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setLongGroupName(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.LONG_GROUP_NAME, propVal);
    }

    @Override
    public String getComments() {
        Value propVal;
        if ((propVal = super.get(Fields.COMMENTS)) != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setComments(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.COMMENTS, propVal);
    }

    public String getStatusHistory() {
        Value propVal;
        if ((propVal = super.get(Fields.STATUS_HISTORY)) != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setStatusHistory(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.STATUS_HISTORY, propVal);
    }

    @Override
    public String getGroupName() {
        Value propVal;
        if ((propVal = super.get(Fields.GROUP_NAME)) != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setGroupName(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.GROUP_NAME, propVal);
    }

    @Override
    public int getGroupId() {
        Value propVal;
        // A missing or empty GROUP_ID reads as 0, so a caller cannot tell 0 from an unset id.
        if ((propVal = super.get(Fields.GROUP_ID)) != null
                && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return 0;
    }

    @Override
    public void setGroupId(int data) {
        Value propVal;
        // The int parameter can never be null, so, unlike the string setters, this setter always
        // stores a value and cannot clear the field.
        propVal = new ValueImpl(data);
        super.put(Fields.GROUP_ID, propVal);
    }

    @Override
    public GroupType getGroupType() {
        Value propVal;
        if ((propVal = super.get(Fields.GROUP_TYPE)) != null
                && propVal.getValue() != null) {
            // A linear search compares each GroupType's getValue with the stored number; a stored
            // number with no match, like a missing value, gives NONE rather than null.
            GroupType[] types = GroupType.values();
            for(GroupType type : types) {
                if(type.getValue() == ((Number) propVal.getValue()).intValue())
                    return type;
            }
        }
        return GroupType.NONE;
    }

    public void setGroupType(GroupType data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            // Stores the enum's integer value, not the enum itself, which is the form getGroupType
            // converts back.
            propVal = new ValueImpl(data.getValue());
        }
        super.put(Fields.GROUP_TYPE, propVal);
    }

    @Override
    public int getFloatingWriteLicense() {
        Value propVal;
        if ((propVal = super.get(Fields.FLOATING_WRITE_LICENSES)) != null
                && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return 0;
    }

    @Override
    public void setFloatingWriteLicense(int data) {
        Value propVal;
        propVal = new ValueImpl(data);
        super.put(Fields.FLOATING_WRITE_LICENSES, propVal);
    }

    @Override
    public int getFloatingFTSLicenses() {
        Value propVal;
        if ((propVal = super.get(Fields.FLOATING_FTS_LICENSES)) != null
                && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return 0;
    }

    @Override
    public void setFloatingFTSLicenses(int data) {
        Value propVal;
        propVal = new ValueImpl(data);
        super.put(Fields.FLOATING_FTS_LICENSES, propVal);
    }

    @Override
    public GroupCategoryType getGroupCategory() {
        Value propVal;
        if ((propVal = super.get(Fields.GROUP_CATEGORY)) != null
                && propVal.getValue() != null) {
            // Unknown numbers map to REGULAR inside getGroupCategoryEnum; for example, a stored 7
            // reads as REGULAR, just as a missing value does.
            return GroupCategoryType.getGroupCategoryEnum(((Number) propVal.getValue()).intValue());
        }
        return GroupCategoryType.REGULAR;
    }

    public void setGroupCategory(GroupCategoryType data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.getValue());
        }
        super.put(Fields.GROUP_CATEGORY, propVal);
    }

    @Override
    public String getComputedGroup() {
        Value propVal;
        if ((propVal = super.get(Fields.COMPUTED_GROUP_DEFINITION)) != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setComputedGroup(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.COMPUTED_GROUP_DEFINITION, propVal);
    }

    @Override
    public int getGroupParentId() {
        Value propVal;
        if ((propVal = super.get(Fields.PARENT_GROUP_ID)) != null
                && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return 0;
    }

    @Override
    public void setGroupParentId(int data) {
        Value propVal;
        propVal = new ValueImpl(data);
        super.put(Fields.PARENT_GROUP_ID, propVal);
    }

    @Override
    public Integer getOverlayGroup() {
        Value propVal;
        // Tests the data type against DataType.NULL instead of checking the content, and returns
        // null rather than 0 when there is no overlay value, so callers can tell it apart from an
        // id of 0.
        if ((propVal = super.get(Fields.OVERLAY_GROUP)) != null && propVal.getDataType() != DataType.NULL) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

    @Override
    public void setOverlayGroup(int data) {
        Value propVal;
        propVal = new ValueImpl(data);
        super.put(Fields.OVERLAY_GROUP, propVal);
    }

    @Override
    public String getFloatingAppLicensesFieldValue() {
        Value propVal;
        // Unlike the write and FTS license counts, which are ints, this license field is handled
        // as a String.
        if ((propVal = super.get(Fields.FLOATING_APP_LICENSES)) != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setFloatingAppLicensesFieldValue(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.FLOATING_APP_LICENSES, propVal);
    }

    @Override
    public String getUniqueIdentifier() {
        Value propVal;
        // Reads RECORD_ID, not UNIQUE_IDENTIFIER (179), so this getter, setUniqueIdentifier and
        // getGUID all work on RECORD_ID.
        if ((propVal = super.get(Fields.RECORD_ID)) != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setUniqueIdentifier(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.RECORD_ID, propVal);
    }

    public String getGroupNumber() {
        Value propVal;
        if ((propVal = super.get(Fields.GROUP_NUMBER)) != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setGroupNumber(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.GROUP_NUMBER, propVal);
    }

    public String getInstanceID() {
        Value propVal;
        if ((propVal = super.get(Fields.INSTANCE_ID)) != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setInstanceID(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.INSTANCE_ID, propVal);
    }

    public String getObjectID() {
        Value propVal;
        if ((propVal = super.get(Fields.OBJECT_ID)) != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setObjectID(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.OBJECT_ID, propVal);
    }

    @Override
    public String getName() {
        // The record's name is the GROUP_NAME field, the same id that EBOInfo passes to
        // EBOProperties.
        return getGroupName();
    }

    @Override
    public boolean getCurrentStatus() {

        Value propVal;
        // STATUS is the same field that getStatus and setStatus use; only the value 1 counts as
        // true, so 0, 2 or a missing value all read as false.
        if ((propVal = super.get(Fields.STATUS)) != null && propVal.getValue() != null) {
            return (((Number) propVal.getValue()).intValue() == 1);
        }
        return false;
    }

    @Override
    public void setCurrentStatus(boolean data) {
        // Writes 1 or 0 as an int, which getStatus can still read through Number.
        super.put(Fields.STATUS, new ValueImpl((data ? 1 : 0)));
    }

    @Override
    public void setGroupCategory(int groupCategory) {
        // Routes through getGroupCategoryEnum, so an int outside 0 to 2, such as 5, is stored as
        // REGULAR's 0 rather than as given.
        setGroupCategory(GroupCategoryType.getGroupCategoryEnum(groupCategory));
    }

    @Override
    public void setGroupType(int groupType) {
        // Converts through GroupType.getGroupTypeEnum and stores that enum's value, or an empty
        // value if the conversion yields null.
        setGroupType(GroupType.getGroupTypeEnum(groupType));
    }

    /**
     * Held outside the entry map and absent from dataFields; each setter stores the reference it
     * is given, each getter returns it, and both are null until set.
     */
    private Set<Integer> ancestorGroups;
	private Set<String> roleIds;

    @Override
    public int getId() {
        // The generic id is the GROUP_ID field, the same one EBOInfo declares as the id field.
        return getGroupId();
    }

    @Override
    public String getGroupParent() {
        // Wraps the parent id in semicolons; for example, a parent id of 42 gives ";42;". Because
        // the right-hand operand is a String, the char and String join by concatenation, while 0
        // means no parent and gives null.
        int groupParentId = this.getGroupParentId();
        if (groupParentId == 0)
            return null;
        else
            return ';' + String.valueOf(groupParentId) + ';';
    }

    @Override
    public Set<Integer> getAllAncestors() {
        return ancestorGroups;
    }

    @Override
    public void setAllAncestors(Set<Integer> groups) {
        this.ancestorGroups = groups;
    }

    @Override
    public String getEntryId() {
        // Prefers the id held by the base class and falls back to REQUEST_ID, so a record that
        // only has field 1 filled still reports an entry id.
        String entryId = super.getEntryId();
        if (entryId == null) {
            return getRequestId();
        } else {
            return entryId;
        }
    }

    @Override
    public String getOrganizationId() {
        return super.getStringValue(Fields.ORGANIZATION_ID);
    }

    @Override
    public void setOrganizationId(String organizationId) {
        // A null or empty argument leaves the field unchanged, so this setter cannot clear an
        // organization id that is already stored.
        if (organizationId != null && !organizationId.isEmpty()) {
            super.put(Fields.ORGANIZATION_ID, new ValueImpl(organizationId));
        }
    }

    @Override
    public String getGUID() {
        // Returns the same value as getUniqueIdentifier, which is the RECORD_ID field.
        return getUniqueIdentifier();
    }

    @Override
    public Set<String> getRoleIds() {
        return roleIds;
    }

    @Override
    public void setRoleIds(Set<String> roleIds) {
        this.roleIds = roleIds;
    }
}
