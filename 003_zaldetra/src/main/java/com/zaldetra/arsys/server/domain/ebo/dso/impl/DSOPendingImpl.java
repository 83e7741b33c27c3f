package com.zaldetra.arsys.server.domain.ebo.dso.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.DSOAction;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPending;

import java.util.Arrays;
import java.util.Date;

/**
 * EBO implementation for DSO Pending
 *
 */
public class DSOPendingImpl extends EntryBackedObjectImpl implements DSOPending {

    /**
     * Fixed so that serialized instances stay compatible across builds of this class.
     */
    private static final long serialVersionUID = -8825535102242641178L;

    /**
     * Class encapsulating Fields section of DSO Pending EBO
     */
    public static abstract class Fields {
        public static final int PENDING_ID       = 1;

        public static final int SUBMITTER        = 2;

        public static final int CREATE_DATE      = 3;

        public static final int OWNER            = 4;

        public static final int LAST_CHANGED_BY  = 5;

        public static final int LAST_CHANGED_TIME = 6;

        public static final int STATUS            = 7;

        public static final int FORM              = 8;

        public static final int STATUS_HISTORY     = 15;

        public static final int SOURCE_ID         = 250;

        public static final int PENDING_TYPE      = 251;

        public static final int OTHER             = 252;

        public static final int POOL              = 253;

        public static final int TRACE_ID              = ReservedFieldId.TRACE_ID.id();

        /**
         * Only the ids listed here are passed to EBOProperties. A new field constant has no effect
         * there until it is added to this array.
         */
        public static final Integer[] DATAFIELDS = {Fields.CREATE_DATE, Fields.FORM, Fields.LAST_CHANGED_BY, Fields.LAST_CHANGED_TIME, Fields.OTHER, Fields.OWNER, Fields.PENDING_ID, Fields.PENDING_TYPE, Fields.POOL, Fields.SOURCE_ID, Fields.STATUS, Fields.STATUS_HISTORY, Fields.SUBMITTER, Fields.TRACE_ID};
    }

    /**
     * EBOProperties for the DSO Pending
     */
    public static class EBOInfo implements EBOPropertiesProvider {
        @Override
        public EBOProperties getEBOProperties() {
            // Built on every call; no instance is cached.
            return new EBOProperties(DSOPendingImpl.class, 8, null, Arrays.asList(Fields.DATAFIELDS));
        }
    }

    @Override
    public String getTraceId() {
        // If the stored value is not a String, the cast throws ClassCastException.
        Value propVal = super.get(Fields.TRACE_ID);
        if (propVal != null)
            return (String) propVal.getValue();
        return null;
    }

    @Override
    public void setTraceId(String traceId) {
        // A null traceId is handed straight to the String constructor. The other setters instead
        // map null to an empty ValueImpl().
        Value propVal = new ValueImpl(traceId);
        super.put(Fields.TRACE_ID, propVal);
    }

    /**
     * Implements an Override of getPendingID()
     * @return the string data for PendingId
     */
    @Override
    public String getPendingID() {
        Value propVal = super.get(Fields.PENDING_ID);
        if (propVal != null)
            return (String) propVal.getValue();
        return null;
    }

    /**
     * Implements an Override of setPendingID()
     * @param data
     */
    @Override
    public void setPendingID(String data) {
        Value propVal;
        // A null argument still stores an entry, as an empty ValueImpl(), rather than removing the
        // field. Every String and Date setter below follows the same rule.
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.PENDING_ID, propVal);
    }

    /**
     * Implements an Override of getSubmitter()
     * @return The string data for Submitter
     */
    @Override
    public String getSubmitter() {
        Value propVal = super.get(Fields.SUBMITTER);
        if (propVal != null)
            return (String) propVal.getValue();
        return null;
    }

    /**
     * Implements an Override of setSubmitter()
     * @param data
     */
    @Override
    public void setSubmitter(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.SUBMITTER, propVal);
    }

    /**
     * Implements an Override of getCreateDate()
     * @return The date time data for CreateDate
     */
    @Override
    public Date getCreateDate() {
        Value propVal = super.get(Fields.CREATE_DATE);
        if (propVal != null)
            return (Date) propVal.getValue();
        return null;
    }

    /**
     * Implements an Override of setCreateDate()
     * @param data
     */
    @Override
    public void setCreateDate(Date data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.CREATE_DATE, propVal);
    }

    /**
     * Implements an Override of getOwner()
     * @return The string data for Owner
     */
    @Override
    public String getOwner() {
        Value propVal = super.get(Fields.OWNER);
        if (propVal != null)
            return (String) propVal.getValue();
        return null;
    }

    /**
     * Implements an Override of setOwner()
     * @param data
     */
    @Override
    public void setOwner(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.OWNER, propVal);
    }

    /**
     * Implements an Override of getLastChangedBy()
     * @return The string data for LastChangedBy
     */
    @Override
    public String getLastChangedBy() {
        Value propVal = super.get(Fields.LAST_CHANGED_BY);
        if (propVal != null)
            return (String) propVal.getValue();
        return null;
    }

    /**
     * Implements an Override of setLastChangedBy()
     * @param data
     */
    @Override
    public void setLastChangedBy(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.LAST_CHANGED_BY, propVal);
    }

    /**
     * Implements an Override of getLastChangedTime()
     * @return The date time date for LastChangedTime
     */
    @Override
    public Date getLastChangedTime() {
        Value propVal = super.get(Fields.LAST_CHANGED_TIME);
        if (propVal != null)
            return (Date) propVal.getValue();
        return null;
    }

    /**
     * Implements an Override of setLastChangedTime()
     * @param data
     */
    @Override
    public void setLastChangedTime(Date data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.LAST_CHANGED_TIME, propVal);
    }

    /**
     * Implements an Override of getStatus()
     * @return The long data for Status
     */
    @Override
    public Long getStatus() {
        Value propVal = super.get(Fields.STATUS);
        // Casts to Number, so any numeric stored type is accepted and widened to long.
        // getPendingType is stricter.
        if (propVal != null && propVal.getValue() != null)
            return ((Number) propVal.getValue()).longValue();
        return null;
    }

    /**
     * Implements an Override of setStatus()
     * @param data
     */
    @Override
    public void setStatus(Long data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            // Always stored as a long value.
            propVal = new ValueImpl(data.longValue());
        }
        super.put(Fields.STATUS, propVal);
    }

    /**
     * Implements an Override of getForm()
     * @return The string data for Form
     */
    @Override
    public String getForm() {
        Value propVal = super.get(Fields.FORM);
        if (propVal != null)
            return (String) propVal.getValue();
        return null;
    }

    /**
     * Implements an Override of setForm()
     * @param data
     */
    @Override
    public void setForm(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.FORM, propVal);
    }

    /**
     * Implements an Override of getStatusHistory()
     * @return The string data for StatusHistory
     */
    @Override
    public String getStatusHistory() {
        Value propVal = super.get(Fields.STATUS_HISTORY);
        if (propVal != null)
            return (String) propVal.getValue();
        return null;
    }

    /**
     * Implements an Override of setStatusHistory()
     * @param data
     */
    @Override
    public void setStatusHistory(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.STATUS_HISTORY, propVal);
    }

    /**
     * Implements an Override of getSourceID()
     * @return The string data for SourceID
     */
    @Override
    public String getSourceID() {
        Value propVal = super.get(Fields.SOURCE_ID);
        if (propVal != null)
            return (String) propVal.getValue();
        return null;
    }

    /**
     * Implements an Override of setSourceID()
     * @param data
     */
    @Override
    public void setSourceID(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.SOURCE_ID, propVal);
    }

    /**
     * Implements an Override of getPendingType()
     * @return The dso action type enum for PendingType
     */
    @Override
    public DSOAction.DsoType getPendingType() {
        Value propVal = super.get(Fields.PENDING_TYPE);
        if (propVal != null && propVal.getValue() != null) {
            // Casts to Long, not Number, so a value stored as another numeric type throws
            // ClassCastException. setPendingType always stores a long.
            int entryVal = ((Long) propVal.getValue()).intValue();
            // Linear search over the enum. An unknown stored number, like an absent value, yields
            // None, so this method never returns null.
            for (final DSOAction.DsoType type : DSOAction.DsoType.values()) {
                if (type.intValue() == entryVal)
                    return type;
            }
            //Returning DsoType as NONE for unrecognized value
            return DSOAction.DsoType.None;
        }
        return DSOAction.DsoType.None;
    }

    /**
     * Implements an Override of setPendingType()
     * @param data
     */
    @Override
    public void setPendingType(DSOAction.DsoType data) {
        Value propVal;
        if (data == null) {
            // Null is stored as None's number, not as an empty value, so a null set reads back as
            // None.
            propVal = new ValueImpl((long) DSOAction.DsoType.None.intValue());
        } else {
            propVal = new ValueImpl((long) data.intValue());
        }
        super.put(Fields.PENDING_TYPE, propVal);
    }

    /**
     * Implements an Override of getOther()
     * @return The string data for Other
     */
    @Override
    public String getOther() {
        Value propVal = super.get(Fields.OTHER);
        if (propVal != null)
            return (String) propVal.getValue();
        return null;
    }

    /**
     * Implements an Override of setOther()
     * @param data
     */
    @Override
    public void setOther(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.OTHER, propVal);
    }

    /**
     * Implements an Override of getPool()
     * @return The string data for Pool
     */
    @Override
    public String getPool() {
        Value propVal = super.get(Fields.POOL);
        if (propVal != null)
            return (String) propVal.getValue();
        return null;
    }

    /**
     * Implements an Override of setPool()
     * @param data
     */
    @Override
    public void setPool(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.POOL, propVal);
    }

    /**
     * Implements an Override of getName()
     * @return The string data based on current class and pending id
     */
    @Override
    public String getName() {
        // Uses Class.toString(), which starts with "class ". For example, pending id "12" gives
        // "class com.zaldetra.arsys.server.domain.ebo.dso.impl.DSOPendingImpl12", and a missing id
        // appends "null".
        return getClass() + getPendingID();
    }
}
