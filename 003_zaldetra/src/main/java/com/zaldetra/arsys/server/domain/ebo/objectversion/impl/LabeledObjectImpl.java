/*
 * Models a labeled-object record as an entry-backed object whose properties live in the
 * superclass's value map, keyed by the integer ids in Fields. Every setter wraps its argument in a
 * ValueImpl and puts it under one id, and each getter reads that id back and casts the stored
 * payload to its declared type, so a getter and its setter must agree on the Java type kept under
 * each id. EBOInfo tells the framework which class to build, which id is the key and which ids to
 * load, and getName and getEntryId both fall back on the request id.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.LabeledObject;

import java.util.Arrays;
import java.util.Date;

public class LabeledObjectImpl extends EntryBackedObjectImpl implements LabeledObject {
    private static final long serialVersionUID = 8577535838168526355L;

    /**
     * Describes how instances are built and read: the class to instantiate, REQUEST_ID as the key
     * field, and DATAFIELDS as the list of field ids handed to EBOProperties; the third argument
     * is passed as null.
     */
    public static class EBOInfo implements EBOPropertiesProvider {
        @Override
        public EBOProperties getEBOProperties() {
            return new EBOProperties(LabeledObjectImpl.class, LabeledObjectImpl.Fields.REQUEST_ID, null, Arrays
                    .asList(LabeledObjectImpl.Fields.DATAFIELDS));
        }

    }

    /**
     * Field ids that index the superclass's value map; ids 1 to 8 and 15 use the same numbers as
     * the matching constants in ObjectModificationLogImpl, while LABEL_ID and VERSION_ID belong to
     * this object alone.
     */
    public static abstract class Fields {
        public static final int REQUEST_ID = 1;

        public static final int SUBMITTER = 2;

        public static final int CREATE_DATE = 3;

        public static final int ASSIGNED_TO = 4;

        public static final int LAST_MODIFIED_BY = 5;

        public static final int MODIFIED_DATE = 6;

        public static final int STATUS = 7;

        public static final int SHORT_DESCRIPTION = 8;

        public static final int STATUS_HISTORY = 15;

        public static final int LABEL_ID = 2870;

        public static final int VERSION_ID = 2871;

        /**
         * Written as literals: 1, 2870 and 2871 are REQUEST_ID, LABEL_ID and VERSION_ID, so
         * changing one of those constants without editing this array leaves the two out of step.
         */
        public static final Integer[] DATAFIELDS = new Integer[] { 1, 2870, 2871 };
    }

    /**
     * Seeds four properties so they exist in the map from construction; REQUEST_ID, CREATE_DATE,
     * ASSIGNED_TO, LAST_MODIFIED_BY, MODIFIED_DATE, STATUS and STATUS_HISTORY are not seeded here
     * and stay absent until something puts them.
     */
    public LabeledObjectImpl() {
        populateProperties();
    }

    private void populateProperties() {
        // Each seed is a ValueImpl built with no argument, the same form a setter stores when
        // given null.
        super.put(Fields.SUBMITTER, new ValueImpl());
        super.put(Fields.SHORT_DESCRIPTION, new ValueImpl());
        super.put(Fields.LABEL_ID, new ValueImpl());
        super.put(Fields.VERSION_ID, new ValueImpl());
    }

    @Override
    public String getName() {
        // The request id doubles as the name, so this returns whatever getRequestID returns,
        // including null.
        return getRequestID();
    }

    @Override
    public String getRequestID() {
        // Returns null when the map holds no Value under REQUEST_ID; otherwise the payload is cast
        // to String, and a payload of another type throws ClassCastException.
        Value propVal = super.get(Fields.REQUEST_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setRequestID(String data) {
        Value propVal = null;
        // A null argument is not removed from the map but replaced by an empty ValueImpl, so the
        // id stays present after clearing; every setter in this class handles null this way.
        if (data == null) {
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
        }

        return null;
    }

    @Override
    public void setSubmitter(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.SUBMITTER, propVal);
    }

    @Override
    public Date getCreateDate() {
        Value propVal = super.get(Fields.CREATE_DATE);
        if (propVal != null) {
            return (Date) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setCreateDate(Date data) {
        Value propVal = null;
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
        }

        return null;
    }

    @Override
    public void setAssignedTo(String data) {
        Value propVal = null;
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
        }

        return null;
    }

    @Override
    public void setLastModifiedBy(String data) {
        Value propVal = null;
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
        }

        return null;
    }

    @Override
    public void setModifiedDate(Date data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.MODIFIED_DATE, propVal);
    }

    @Override
    public Long getStatus() {
        Value propVal = super.get(Fields.STATUS);
        if (propVal != null) {
            // STATUS is read as a Long, matching setStatus which stores data.longValue();
            // ObjectModificationLogImpl keeps the same id as an Integer instead.
            return (Long) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setStatus(Long data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.longValue());
        }
        super.put(Fields.STATUS, propVal);
    }

    @Override
    public String getShortDescription() {
        Value propVal = super.get(Fields.SHORT_DESCRIPTION);
        if (propVal != null) {
            return (String) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setShortDescription(String data) {
        Value propVal = null;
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
        }

        return null;
    }

    @Override
    public void setStatusHistory(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.STATUS_HISTORY, propVal);
    }

    @Override
    public String getLabelID() {
        Value propVal = super.get(Fields.LABEL_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setLabelID(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.LABEL_ID, propVal);
    }

    @Override
    public String getVersionID() {
        Value propVal = super.get(Fields.VERSION_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setVersionID(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.VERSION_ID, propVal);
    }

    @Override
    public String getEntryId() {
        // Prefers the id the superclass holds and uses the request id only when that is null; for
        // example, with no superclass id and REQUEST_ID holding "R1", this returns "R1".
        String entryId = super.getEntryId();
        if(entryId == null){
            return getRequestID();
        }
        return entryId;
    }
}
