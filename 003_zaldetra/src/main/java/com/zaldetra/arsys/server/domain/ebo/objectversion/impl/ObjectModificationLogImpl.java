/*
 * Models one modification-log record as an entry-backed object whose properties sit in the
 * superclass's value map under the ids in Fields. Each setter wraps its argument in a ValueImpl
 * under one id and each getter casts that id's payload back, so the payload type a setter stores
 * decides what its getter can read. EBOInfo declares the key and loaded ids, the constructor seeds
 * most fields with empty values, and getName and getEntryId rely on the request id.
 * ObjectModificationLogCacheImpl builds its cache name from getObjectName, getObjectType and
 * getInstance.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectModificationLog;

import java.util.Arrays;
import java.util.Date;

public class ObjectModificationLogImpl extends EntryBackedObjectImpl implements ObjectModificationLog {
    private static final long serialVersionUID = -476185110699467377L;

    /**
     * Tells the framework to build this class, key it on REQUEST_ID and read the ids in
     * DATA_FIELDS; the third EBOProperties argument is null.
     */
    public static class EBOInfo implements EBOPropertiesProvider {
        @Override
        public EBOProperties getEBOProperties() {
            return new EBOProperties(ObjectModificationLogImpl.class, ObjectModificationLogImpl.Fields.REQUEST_ID, null,
                    Arrays.asList(ObjectModificationLogImpl.Fields.DATA_FIELDS));
        }

    }

    /**
     * Ids 1 to 8 and 15 carry the same numbers as LabeledObjectImpl's fields, while 2820 to 2837
     * are the log-specific properties; the type kept under each id is fixed only by its setter's
     * code.
     */
    public static abstract class Fields {
        public static final int REQUEST_ID = 1;

        public static final int USER = 2;

        public static final int CREATE_DATE = 3;

        public static final int ASSIGNED_TO = 4;

        public static final int LAST_MODIFIED_BY = 5;

        public static final int MODIFIED_DATE = 6;

        public static final int STATUS = 7;

        public static final int SHORT_DESCRIPTION = 8;

        public static final int STATUS_HISTORY = 15;

        public static final int OBJECT_TYPE = 2820;

        public static final int OBJECT_NAME = 2821;

        public static final int OPERATION = 2823;

        public static final int TASK_ID = 2825;

        public static final int LABEL = 2826;

        public static final int OBJECT_DEFINITION = 2828;

        public static final int COMMENTS = 2829;

        public static final int OBJ_OLD_NAME = 2830;

        public static final int INSTANCE = 2831;

        public static final int API_TARGET = 2832;

        public static final int API_ID = 2833;

        public static final int VERSION_ID = 2834;

        public static final int LATEST_VER = 2835;

        public static final int RESOLVED_NAME = 2836;

        public static final int OVERLAYGROUP = 2837;

        /**
         * Listed as literals, so changing a constant above does not change this array; of the
         * log-specific ids it lists OBJECT_TYPE, OBJECT_NAME, OPERATION, TASK_ID, LABEL, INSTANCE,
         * API_TARGET, API_ID, VERSION_ID, RESOLVED_NAME and OVERLAYGROUP, and it leaves out
         * OBJECT_DEFINITION, COMMENTS, OBJ_OLD_NAME and LATEST_VER.
         */
        public static final Integer[] DATA_FIELDS = new Integer[] { 1, 2820, 2821, 2820, 2823, 2825, 2826, 2831, 2832,
                2833, 2834, 2836, 2837 };

    }

    /**
     * Seeds sixteen properties so they are in the map from the start; REQUEST_ID, CREATE_DATE,
     * ASSIGNED_TO, LAST_MODIFIED_BY, MODIFIED_DATE, STATUS, STATUS_HISTORY and RESOLVED_NAME are
     * not seeded and stay absent until a setter puts them.
     */
    public ObjectModificationLogImpl() {
        populateProperties();
    }

    private void populateProperties() {
        super.put(Fields.USER, new ValueImpl());
        super.put(Fields.SHORT_DESCRIPTION, new ValueImpl());
        super.put(Fields.OBJECT_TYPE, new ValueImpl());
        super.put(Fields.OBJECT_NAME, new ValueImpl());
        super.put(Fields.OPERATION, new ValueImpl());
        // TASK_ID starts as an empty string rather than an argument-less ValueImpl, so getTaskID
        // on a new object returns that string instead of whatever an empty ValueImpl yields.
        super.put(Fields.TASK_ID, new ValueImpl(""));
        super.put(Fields.LABEL, new ValueImpl());
        super.put(Fields.OBJECT_DEFINITION, new ValueImpl());
        super.put(Fields.COMMENTS, new ValueImpl());
        // OBJ_OLD_NAME is seeded the same way as TASK_ID, with an empty string.
        super.put(Fields.OBJ_OLD_NAME, new ValueImpl(""));
        super.put(Fields.INSTANCE, new ValueImpl());
        super.put(Fields.API_TARGET, new ValueImpl());
        super.put(Fields.API_ID, new ValueImpl());
        super.put(Fields.VERSION_ID, new ValueImpl());
        super.put(Fields.LATEST_VER, new ValueImpl());
        super.put(Fields.OVERLAYGROUP, new ValueImpl());
    }

    @Override
    public String getName() {
        // The name is the request id, so it follows whatever REQUEST_ID holds, including null.
        return getRequestID();
    }

    @Override
    public String getRequestID() {
        // Gives null when the map has no Value under REQUEST_ID; otherwise the payload is cast to
        // String, which throws ClassCastException if something of another type was stored.
        Value propVal = super.get(Fields.REQUEST_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setRequestID(String data) {
        Value propVal = null;
        // Null is stored as an empty ValueImpl rather than removing the id, so the property
        // remains in the map; every setter here handles null this way.
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.REQUEST_ID, propVal);
    }

    @Override
    public String getUser() {
        Value propVal = super.get(Fields.USER);
        if (propVal != null) {
            // USER occupies id 2, the same number LabeledObjectImpl uses for its submitter; the
            // payload is read as a String.
            return (String) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setUser(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.USER, propVal);
    }

    @Override
    public Date getCreateDate() {
        Value propVal = super.get(Fields.CREATE_DATE);
        if (propVal != null) {
            // CREATE_DATE is not seeded, so it reads back only after setCreateDate or another put;
            // the payload must be a java.util.Date or the cast throws.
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
    public Integer getStatus() {
        Value propVal = super.get(Fields.STATUS);
        if (propVal != null) {
            // STATUS is held as an Integer here, since setStatus stores data.intValue(), unlike
            // LabeledObjectImpl which keeps the same id as a Long, so a Long payload under this id
            // would fail the cast.
            return (Integer) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setStatus(Integer data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.intValue());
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
    public Integer getObjectType() {
        Value propVal = super.get(Fields.OBJECT_TYPE);
        if (propVal != null) {
            // OBJECT_TYPE feeds the cache name in ObjectModificationLogCacheImpl together with
            // object name and instance; for example setObjectType(3) passes the int 3 to
            // ValueImpl, and this getter casts the stored payload to Integer.
            return (Integer) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setObjectType(Integer data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            // Unboxing through intValue is only reached after the null check, so a null argument
            // never causes a NullPointerException here.
            propVal = new ValueImpl(data.intValue());
        }
        super.put(Fields.OBJECT_TYPE, propVal);
    }

    @Override
    public String getObjectName() {
        Value propVal = super.get(Fields.OBJECT_NAME);
        if (propVal != null) {
            return (String) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setObjectName(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.OBJECT_NAME, propVal);
    }

    @Override
    public Integer getOperation() {
        Value propVal = super.get(Fields.OPERATION);
        if (propVal != null) {
            // OPERATION is stored as an int by setOperation and cast back to Integer here.
            return (Integer) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setOperation(Integer data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.intValue());
        }
        super.put(Fields.OPERATION, propVal);
    }

    @Override
    public String getTaskID() {
        Value propVal = super.get(Fields.TASK_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setTaskID(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.TASK_ID, propVal);
    }

    @Override
    public String getLabel() {
        Value propVal = super.get(Fields.LABEL);
        if (propVal != null) {
            // LABEL is seeded empty and is one of the ids loaded through DATA_FIELDS.
            return (String) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setLabel(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.LABEL, propVal);
    }

    @Override
    public AttachmentValue getObjectDefinition() {
        Value propVal = super.get(Fields.OBJECT_DEFINITION);
        if (propVal != null) {
            // Besides the empty seed, only setObjectDefinition writes OBJECT_DEFINITION in this
            // class, and it stores an AttachmentValue, which is the type this cast expects.
            return (AttachmentValue) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setObjectDefinition(AttachmentValue data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.OBJECT_DEFINITION, propVal);
    }

    @Override
    public String getComments() {
        Value propVal = super.get(Fields.COMMENTS);
        if (propVal != null) {
            return (String) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setComments(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.COMMENTS, propVal);
    }

    @Override
    public String getObjOldName() {
        Value propVal = super.get(Fields.OBJ_OLD_NAME);
        if (propVal != null) {
            return (String) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setObjOldName(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.OBJ_OLD_NAME, propVal);
    }

    @Override
    public Integer getInstance() {
        Value propVal = super.get(Fields.INSTANCE);
        if (propVal != null) {
            // INSTANCE is the third part of the cache name, so a null return here makes that name
            // end in "null".
            return (Integer) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setInstance(Integer data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.intValue());
        }
        super.put(Fields.INSTANCE, propVal);
    }

    @Override
    public Integer getAPITarget() {
        Value propVal = super.get(Fields.API_TARGET);
        if (propVal != null) {
            // Cast to Integer to match the intValue that setAPITarget stores; changing one without
            // the other breaks reads.
            return (Integer) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setAPITarget(Integer data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.intValue());
        }
        super.put(Fields.API_TARGET, propVal);
    }

    @Override
    public String getAPIID() {
        Value propVal = super.get(Fields.API_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setAPIID(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.API_ID, propVal);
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
    public Integer getLatestVer() {
        Value propVal = super.get(Fields.LATEST_VER);
        if (propVal != null) {
            // LATEST_VER is seeded and settable but not listed in DATA_FIELDS.
            return (Integer) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setLatestVer(Integer data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.intValue());
        }
        super.put(Fields.LATEST_VER, propVal);
    }

    @Override
    public String getOverlayGroup() {
        Value propVal = super.get(Fields.OVERLAYGROUP);
        if (propVal != null) {
            // OVERLAYGROUP is read as a String and is listed in DATA_FIELDS.
            return (String) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setOverlayGroup(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.OVERLAYGROUP, propVal);
    }

    @Override
    public String getEntryId() {
        // Uses the superclass id when present and otherwise the request id; for example, with no
        // superclass id and REQUEST_ID holding "R1", this returns "R1".
        String entryId = super.getEntryId();
        if (entryId == null) {
            return getRequestID();
        }
        return entryId;
    }

    @Override
    public String getResolvedName() {
        // RESOLVED_NAME is not seeded by the constructor, so on a new object nothing has been put
        // under it until setResolvedName runs, and the null check then decides the result.
        Value propVal = super.get(Fields.RESOLVED_NAME);
        if (propVal != null) {
            return (String) propVal.getValue();
        }

        return null;
    }

    @Override
    public void setResolvedName(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.RESOLVED_NAME, propVal);
    }
}
