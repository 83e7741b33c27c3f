/*
 * Holds an application version registry record in the storage inherited from
 * EntryBackedObjectImpl, keyed by numeric field ID. Every property follows one pattern. The setter
 * wraps its argument in a ValueImpl, or a no-argument ValueImpl for null, and puts it under the
 * property's ID. The getter reads that ID, returns null when no Value comes back, and otherwise
 * casts the wrapped object to the declared type. The Fields constants fix the ID for each
 * property, and EBOInfo hands out a descriptor built from this class and the DATAFIELDS list.
 */
package com.zaldetra.arsys.domain.d2p.impl;

import com.zaldetra.arsys.domain.d2p.ApplicationVersionRegistry;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;

/**
 * Declares no instance fields; all record state is reached through the inherited super.get and
 * super.put by field ID.
 */
public class ApplicationVersionRegistryImpl extends EntryBackedObjectImpl implements ApplicationVersionRegistry
{
    private static final long serialVersionUID = 1L;

    /**
     * One ID per property; a new constant must not reuse a listed ID, or two properties would read
     * and write the same entry.
     */
    public interface Fields
    {
        int REQUEST_ID = 1;
        int SUBMITTER = 2;
        int CREATE_DATE = 3;
        int ASSIGNED_TO = 4;
        int LAST_MODIFIED_BY = 5;
        int MODIFIED_DATE = 6;
        int STATUS = 7;
        int SHORT_DESCRIPTION = 8;
        int STATUS_HISTORY = 15;
        int APPLICATION_ID = 49156;
        int PACKAGE_INSTANCE_ID = 179;
        int PACKAGE_VERSION = 49157;
        int ROLLBACK_ALLOWED = 49158;

        /**
         * EBOInfo wraps this array with Arrays.asList without copying, so the descriptor's list
         * follows this array's order and contents.
         */
        Integer[] DATAFIELDS = new Integer[]{
                REQUEST_ID, SUBMITTER, CREATE_DATE, ASSIGNED_TO, LAST_MODIFIED_BY, MODIFIED_DATE,
                STATUS, SHORT_DESCRIPTION, APPLICATION_ID, PACKAGE_INSTANCE_ID, PACKAGE_VERSION, ROLLBACK_ALLOWED};
    }

    private void populateProperties()
    {
        super.put(Fields.REQUEST_ID, new ValueImpl());
        super.put(Fields.SUBMITTER, new ValueImpl());
        super.put(Fields.CREATE_DATE, new ValueImpl());
        super.put(Fields.ASSIGNED_TO, new ValueImpl());
        super.put(Fields.LAST_MODIFIED_BY, new ValueImpl());
        super.put(Fields.MODIFIED_DATE, new ValueImpl());
        super.put(Fields.STATUS, new ValueImpl());
        super.put(Fields.SHORT_DESCRIPTION, new ValueImpl());
        super.put(Fields.STATUS_HISTORY, new ValueImpl());
        super.put(Fields.APPLICATION_ID, new ValueImpl());
        super.put(Fields.PACKAGE_INSTANCE_ID, new ValueImpl());
        super.put(Fields.PACKAGE_VERSION, new ValueImpl());
        super.put(Fields.ROLLBACK_ALLOWED, new ValueImpl());
    }

    /**
     * Returns null when super.get yields no Value or the stored Value wraps null; non-String
     * content makes the cast throw ClassCastException.
     */
    @Override
    public String getRequestID() {
        Value propVal = super.get(Fields.REQUEST_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        } else {
            return null;
        }
    }

    @Override
    public void setRequestID(String data) {
        Value propVal;
        if (data == null) {
            // Null input still writes a no-argument ValueImpl, so clearing a property puts a Value
            // under its ID rather than skipping the write.
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.REQUEST_ID, propVal);
    }

    @Override
    public String getSubmitter() {
        Value propVal = super.get(Fields.SUBMITTER);
        if (propVal != null) {
            return (String) propVal.getValue();
        } else {
            return null;
        }
    }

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
     * Same read path as the String getters, but the cast is to java.util.Date.
     */
    @Override
    public Date getCreateDate() {
        Value propVal = super.get(Fields.CREATE_DATE);
        if (propVal != null) {
            return (Date) propVal.getValue();
        } else {
            return null;
        }
    }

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

    @Override
    public String getAssignedTo() {
        Value propVal = super.get(Fields.ASSIGNED_TO);
        if (propVal != null) {
            return (String) propVal.getValue();
        } else {
            return null;
        }
    }

    @Override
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
        Value propVal = super.get(Fields.LAST_MODIFIED_BY);
        if (propVal != null) {
            return (String) propVal.getValue();
        } else {
            return null;
        }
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
        Value propVal = super.get(Fields.MODIFIED_DATE);
        if (propVal != null) {
            return (Date) propVal.getValue();
        } else {
            return null;
        }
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

    /**
     * Casts to Long, so the field must hold a Long object; a stored Integer would make this throw
     * ClassCastException.
     */
    @Override
    public Long getStatus() {
        Value propVal = super.get(Fields.STATUS);
        if (propVal != null) {
            return (Long) propVal.getValue();
        } else {
            return null;
        }
    }

    @Override
    public void setStatus(Long data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            // longValue() unboxes before the call, so the long overload of the ValueImpl
            // constructor is chosen.
            propVal = new ValueImpl(data.longValue());
        }
        super.put(Fields.STATUS, propVal);
    }

    @Override
    public String getShortDescription() {
        Value propVal = super.get(Fields.SHORT_DESCRIPTION);
        if (propVal != null) {
            return (String) propVal.getValue();
        } else {
            return null;
        }
    }

    @Override
    public void setShortDescription(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.SHORT_DESCRIPTION, propVal);
    }

    @Override
    public String getStatusHistory() {
        Value propVal = super.get(Fields.STATUS_HISTORY);
        if (propVal != null) {
            return (String) propVal.getValue();
        } else {
            return null;
        }
    }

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
     * The application, package version and rollback properties use the high IDs 49156 to 49158;
     * the package instance ID uses 179.
     */
    @Override
    public String getApplicationId() {
        Value propVal = super.get(Fields.APPLICATION_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        } else {
            return null;
        }
    }

    /**
     * Only null is special-cased; any other string, including an empty one, is stored unchanged
     * under 49156.
     */
    @Override
    public void setApplicationId(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.APPLICATION_ID, propVal);
    }

    @Override
    public String getPackageInstanceId() {
        Value propVal = super.get(Fields.PACKAGE_INSTANCE_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        } else {
            return null;
        }
    }

    /**
     * Writes under 179, the same number EBOInfo passes to the descriptor.
     */
    @Override
    public void setPackageInstanceId(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.PACKAGE_INSTANCE_ID, propVal);
    }

    @Override
    public String getPackageVersion() {
        Value propVal = super.get(Fields.PACKAGE_VERSION);
        if (propVal != null) {
            return (String) propVal.getValue();
        } else {
            return null;
        }
    }

    @Override
    public void setPackageVersion(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.PACKAGE_VERSION, propVal);
    }

    /**
     * Casts to Integer, unlike getStatus, which casts to Long, so the two numeric properties are
     * not interchangeable when read.
     */
    @Override
    public Integer getRollbackAllowed() {
        Value propVal = super.get(Fields.ROLLBACK_ALLOWED);
        if (propVal != null) {
            return (Integer) propVal.getValue();
        } else {
            return null;
        }
    }

    @Override
    public void setRollbackAllowed(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            // intValue() unboxes, selecting the int overload of ValueImpl; getRollbackAllowed
            // expects the stored object back as an Integer.
            propVal = new ValueImpl(data.intValue());
        }
        super.put(Fields.ROLLBACK_ALLOWED, propVal);
    }

    public static class EBOInfo implements EBOPropertiesProvider
    {

        @Override
        public EBOProperties getEBOProperties() {
            // Passes the literal 179, the same number as Fields.PACKAGE_INSTANCE_ID, as the second
            // argument, and builds a fresh EBOProperties on each call.
            return new EBOProperties(ApplicationVersionRegistryImpl.class, 179, null, Arrays.asList(Fields.DATAFIELDS));
        }
    }
}
