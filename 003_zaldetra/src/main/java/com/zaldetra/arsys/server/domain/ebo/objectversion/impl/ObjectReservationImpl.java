/*
 * Represents one reservation record of a versioned object as an entry-backed object. Every
 * property is a Value stored through the inherited get and put under a reserved field id from the
 * nested Fields class. The constructor seeds defaults through populateProperties, which subclasses
 * override and extend by calling this version first. Most accessors wrap or unwrap Values
 * directly, but the overlay group is kept as a decimal string, getName builds a composite name,
 * and getEntryId falls back to the REQUEST_ID field. EBOInfo describes the type with REQUEST_ID as
 * key and DATA_FIELDS as its field list.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservation;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.Arrays;
import java.util.Date;

public class ObjectReservationImpl extends EntryBackedObjectImpl implements ObjectReservation
{
    private static final long serialVersionUID = -7366558089849588869L;

    /**
     * populateProperties is called virtually here, so for a subclass the subclass override runs
     * from this constructor, before the body of the subclass constructor.
     */
    public ObjectReservationImpl()
    {
        populateProperties();
    }

    /**
     * Sets the defaults: STATUS starts at 1, SHORT_DESCRIPTION holds the name of the
     * version-control internal user, TASK_ID holds an empty string, and ASSIGNED_TO and
     * OVERLAY_GROUP hold argument-less values. No other field is put here.
     */
    protected void populateProperties()
    {
        super.put(Fields.ASSIGNED_TO, new ValueImpl());
        super.put(Fields.STATUS, new ValueImpl(1));
        super.put(Fields.SHORT_DESCRIPTION, new ValueImpl(InternalUsers.VERSION_CONTROL_USER.getName()));
        super.put(Fields.TASK_ID, new ValueImpl(""));
        super.put(Fields.OVERLAY_GROUP, new ValueImpl());
    }

    /**
     * Each getter in this class returns null when the inherited get finds no Value. Otherwise it
     * casts the content to the getter's return type and throws ClassCastException if another type
     * was stored.
     */
    public String getRequestID()
    {
        Value propVal = super.get(Fields.REQUEST_ID);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    /**
     * Every setter except setOverlayGroup stores an argument-less ValueImpl for null, so a null
     * argument overwrites the field rather than leaving the old value.
     */
    public void setRequestID(String data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }

        super.put(Fields.REQUEST_ID, propVal);
    }

    public String getReservedBy()
    {
        Value propVal = super.get(Fields.RESERVED_BY);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setReservedBy(String data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }

        super.put(Fields.RESERVED_BY, propVal);
    }

    public Date getCreateDate()
    {
        Value propVal = super.get(Fields.CREATE_DATE);
        if (propVal != null)
        {
            return (Date) propVal.getValue();
        }
        return null;
    }

    public void setCreateDate(Date data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }

        super.put(Fields.CREATE_DATE, propVal);
    }

    public String getAssignedTo()
    {
        Value propVal = super.get(Fields.ASSIGNED_TO);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setAssignedTo(String data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }

        super.put(Fields.ASSIGNED_TO, propVal);
    }

    public String getLastModifiedBy()
    {
        Value propVal = super.get(Fields.LAST_MODIFIED_BY);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setLastModifiedBy(String data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }

        super.put(Fields.LAST_MODIFIED_BY, propVal);
    }

    public Date getModifiedDate()
    {
        Value propVal = super.get(Fields.MODIFIED_DATE);
        if (propVal != null)
        {
            return (Date) propVal.getValue();
        }
        return null;
    }

    public void setModifiedDate(Date data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }

        super.put(Fields.MODIFIED_DATE, propVal);
    }

    public Integer getStatus()
    {
        Value propVal = super.get(Fields.STATUS);
        if (propVal != null)
        {
            return (Integer) propVal.getValue();
        }
        return null;
    }

    /**
     * Unboxes to int so that the int ValueImpl constructor is chosen; until this is called, STATUS
     * keeps the default 1 from populateProperties.
     */
    public void setStatus(Integer data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data.intValue());
        }

        super.put(Fields.STATUS, propVal);
    }

    public String getShortDescription()
    {
        Value propVal = super.get(Fields.SHORT_DESCRIPTION);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setShortDescription(String data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.SHORT_DESCRIPTION, propVal);
    }

    public String getStatusHistory()
    {
        Value propVal = super.get(Fields.STATUS_HISTORY);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setStatusHistory(String data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }

        super.put(Fields.STATUS_HISTORY, propVal);
    }

    public Integer getObjectType()
    {
        Value propVal = super.get(Fields.OBJECT_TYPE);
        if (propVal != null)
        {
            return (Integer) propVal.getValue();
        }
        return null;
    }

    public void setObjectType(Integer data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data.intValue());
        }

        super.put(Fields.OBJECT_TYPE, propVal);
    }

    public String getObjectName()
    {
        Value propVal = super.get(Fields.OBJECT_NAME);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setObjectName(String data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }

        super.put(Fields.OBJECT_NAME, propVal);
    }

    public Integer getObjectSubType()
    {
        Value propVal = super.get(Fields.OBJECT_SUBTYPE);
        if (propVal != null)
        {
            return (Integer) propVal.getValue();
        }
        return null;
    }

    public void setObjectSubType(Integer data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data.intValue());
        }

        super.put(Fields.OBJECT_SUBTYPE, propVal);
    }

    public String getTaskID()
    {
        Value propVal = super.get(Fields.TASK_ID);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setTaskID(String data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }

        super.put(Fields.TASK_ID, propVal);
    }

    public String getResolvedName()
    {
        Value propVal = super.get(Fields.RESOLVED_NAME);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setResolvedName(String data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }

        super.put(Fields.RESOLVED_NAME, propVal);
    }

    /**
     * Reads the group as a decimal string and parses it. "12" gives 12, while a missing Value,
     * null or empty content, or text that does not parse, such as "abc", all give 0, so a stored 0
     * cannot be told apart from an unset group.
     */
    public int getOverlayGroup()
    {
        int groupId = 0;
        Value propVal = super.get(Fields.OVERLAY_GROUP);
        if (propVal != null)
        {
            String group = (String) propVal.getValue();
            if ((group != null) && (group.length() > 0))
            {
                try
                {
                    // parseInt accepts a leading sign, so "-3" gives -3; any exception from the
                    // parse is caught and turned into 0.
                    groupId = Integer.parseInt(group);
                }
                catch (Exception e)
                {
                    groupId = 0;
                }
            }
        }

        return groupId;
    }

    /**
     * Always stores decimal text, so 7 becomes "7", which getOverlayGroup parses back to 7. This
     * method cannot clear the field to an empty value.
     */
    public void setOverlayGroup(int data)
    {
        Value propVal = new ValueImpl(Integer.toString(data));
        super.put(Fields.OVERLAY_GROUP, propVal);
    }

    /**
     * DATA_TAG and LOCALE get no default in this class; ObjectReservationExtImpl seeds them in its
     * populateProperties.
     */
    public String getDataTag()
    {
        Value propVal = super.get(Fields.DATA_TAG);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setDataTag(String data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.DATA_TAG, propVal);
    }

    public String getLocale()
    {
        Value propVal = super.get(Fields.LOCALE);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setLocale(String data)
    {
        Value propVal;

        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }

        super.put(Fields.LOCALE, propVal);
    }

    /**
     * Joins object name and type with no separator, so name "Form1" and type 5 give "Form15".
     * StringBuilder appends a null name or type as the text "null", so a null name with type 5
     * gives "null5".
     */
    public String getName()
    {
        return new StringBuilder().append(getObjectName()).append(getObjectType()).toString();
    }

    /**
     * Prefers the id held by the inherited entry. Only when that is null does it fall back to the
     * REQUEST_ID field, which may itself be null.
     */
    public String getEntryId()
    {
        String entryId = super.getEntryId();
        if (entryId == null)
        {
            return getRequestID();
        }
        return entryId;
    }

    /**
     * Maps each property to a reserved field id. The first nine reuse core entry ids, and the rest
     * are version-control reservation ids.
     */
    public static abstract class Fields
    {
        public static final int REQUEST_ID = ReservedFieldId.CORE_ENTRY_ID.id();
        public static final int RESERVED_BY = ReservedFieldId.CORE_SUBMITTER.id();
        public static final int CREATE_DATE = ReservedFieldId.CORE_CREATE_DATE.id();
        public static final int ASSIGNED_TO = ReservedFieldId.CORE_ASSIGNED_TO.id();
        public static final int LAST_MODIFIED_BY = ReservedFieldId.CORE_LAST_MODIFIED_BY.id();
        public static final int MODIFIED_DATE = ReservedFieldId.CORE_MODIFIED_DATE.id();
        public static final int STATUS = ReservedFieldId.CORE_STATUS.id();
        public static final int SHORT_DESCRIPTION = ReservedFieldId.CORE_SHORT_DESCRIPTION.id();
        public static final int STATUS_HISTORY = ReservedFieldId.CORE_STATUS_HISTORY.id();
        public static final int OBJECT_TYPE = ReservedFieldId.VERSION_CONTROL_RESERVATION_OBJ_TYPE.id();
        public static final int OBJECT_NAME = ReservedFieldId.VERSION_CONTROL_RESERVATION_OBJ_NAME.id();
        public static final int OBJECT_SUBTYPE = ReservedFieldId.VERSION_CONTROL_RESERVATION_OBJ_SUBTYPE.id();
        public static final int TASK_ID = ReservedFieldId.VERSION_CONTROL_RESERVATION_TASKID.id();
        public static final int RESOLVED_NAME = ReservedFieldId.VERSION_CONTROL_RESERVATION_OBJ_RESOLVEDNAME.id();
        public static final int OVERLAY_GROUP = ReservedFieldId.VERSION_CONTROL_RESERVATION_OVERLAYGROUP.id();
        public static final int DATA_TAG = ReservedFieldId.VERSION_CONTROL_RESERVATION_DATATAG.id();
        public static final int LOCALE = ReservedFieldId.VERSION_CONTROL_RESERVATION_LOCALE.id();

        /**
         * Leaves out CREATE_DATE, ASSIGNED_TO, LAST_MODIFIED_BY, MODIFIED_DATE, STATUS,
         * SHORT_DESCRIPTION and STATUS_HISTORY, although each of them still has accessors.
         */
        public static final Integer[] DATA_FIELDS = new Integer[] { REQUEST_ID, RESERVED_BY, OBJECT_TYPE, OBJECT_NAME, OBJECT_SUBTYPE, TASK_ID, RESOLVED_NAME, OVERLAY_GROUP, DATA_TAG,
                LOCALE };
    }

    public static class EBOInfo implements EBOPropertiesProvider
    {
        /**
         * Builds the same kind of descriptor as the extension's EBOInfo, but with only this
         * class's DATA_FIELDS, passed as a fixed-size list view of the array.
         */
        public EBOProperties getEBOProperties()
        {
            return new EBOProperties(ObjectReservationImpl.class, ObjectReservationImpl.Fields.REQUEST_ID, null, Arrays.asList(Fields.DATA_FIELDS));
        }
    }
}
