/*
 * Typed accessors over the field map inherited from EntryBackedObjectImpl, where each value sits
 * under a numeric field id. Each getter reads the Value stored under its id and casts the payload.
 * Each setter wraps its argument in a ValueImpl and puts it under the same id. Int getters fall
 * back to a constant when the field or its payload is absent, while String and DiaryListValue
 * getters return null. EBOInfo registers the class with the DATAFIELDS ids, and the retry counter
 * is kept outside the field map.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookPending;

import java.util.Arrays;

/**
 * Code representation of Webhook Pending form.
 */
public class WebhookPendingImpl extends EntryBackedObjectImpl implements WebhookPending
{

    private static final long serialVersionUID = 1L;

    /**
     * Numeric ids used as keys into the inherited field map; TRACE_ID is taken from the reserved
     * id enum instead of a literal.
     */
    public interface Fields
    {
        public static final int PENDING_ID = 1;
        public static final int STATUS = 7;
        public static final int FORM_NAME = 8;
        public static final int WEBHOOK_ID = 49731;
        public static final int EVENT = 49732;
        public static final int ENTRY_STRING = 49733;
        public static final int ERROR_DETAILS = 49734;
        public static final int ENTRY_ID = 49735;
        public static final int TRACE_ID = ReservedFieldId.TRACE_ID.id();

        /**
         * Holds each id above once, and EBOInfo hands this array over as the object's field set,
         * so an id left out of it is absent from that set.
         */
        static final Integer[] DATAFIELDS = {PENDING_ID, STATUS, FORM_NAME, WEBHOOK_ID, EVENT, ENTRY_STRING, ERROR_DETAILS, TRACE_ID, ENTRY_ID};
    }

    /**
     * Codes stored in the EVENT field; getEvent yields CREATE (0) when nothing usable is stored.
     */
    public static final int WEBHOOK_PENDING_EVENT_CREATE = 0;
    public static final int WEBHOOK_PENDING_EVENT_UPDATE = 1;
    public static final int WEBHOOK_PENDING_EVENT_DELETE = 2;
    public static final int WEBHOOK_PENDING_EVENT_MERGE = 3;

    /**
     * Codes stored in the STATUS field; getStatus yields PENDING (0) when nothing usable is
     * stored.
     */
    public static final int WEBHOOK_PENDING_STATUS_PENDING = 0;
    public static final int WEBHOOK_PENDING_STATUS_SUCCESSFUL = 1;
    public static final int WEBHOOK_PENDING_STATUS_FAILED = 2;

    /**
     * Lives outside the field map and is transient, so Java serialization skips it and a
     * deserialized copy reads 0.
     */
    private transient int retryCount;

    public String getPendingID()
    {

        Value propVal = super.get(Fields.PENDING_ID);
        if (propVal != null)
        {
            // The cast throws ClassCastException if the payload is not a String; a Value whose
            // payload is null yields null here.
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setPendingID(String data)
    {

        Value propVal;
        // A null argument is stored as a no-argument ValueImpl, so the key is still put into the
        // map instead of being left out.
        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.PENDING_ID, propVal);

    }

    public int getStatus()
    {
        Value propVal = super.get(Fields.STATUS);
        // Both checks guard the unboxing below: without the payload check a stored Value with a
        // null payload would make the Integer cast unbox null and throw.
        if (propVal != null && propVal.getValue() != null)
        {
            return (Integer) propVal.getValue();
        }
        return WEBHOOK_PENDING_STATUS_PENDING;
    }

    public void setStatus(int data)
    {
        // An int cannot be null, so unlike the String setters there is no empty-value branch.
        Value propVal = new ValueImpl(data);
        super.put(Fields.STATUS, propVal);
    }

    public String getFormName()
    {
        Value propVal = super.get(Fields.FORM_NAME);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setFormName(String data)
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
        super.put(Fields.FORM_NAME, propVal);
    }

    public String getWebhookID()
    {
        Value propVal = super.get(Fields.WEBHOOK_ID);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setWebhookID(String data)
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
        super.put(Fields.WEBHOOK_ID, propVal);
    }

    public int getEvent()
    {
        Value propVal = super.get(Fields.EVENT);
        if (propVal != null && propVal.getValue() != null)
        {
            return (Integer) propVal.getValue();
        }
        // Falls back to 0 when the field is missing or holds no payload, so an unset event cannot
        // be told apart from a stored CREATE.
        return WEBHOOK_PENDING_EVENT_CREATE;
    }

    public void setEvent(int data)
    {
        Value propVal = new ValueImpl(data);
        super.put(Fields.EVENT, propVal);
    }

    public String getEntryString()
    {
        Value propVal = super.get(Fields.ENTRY_STRING);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setEntryString(String data)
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
        super.put(Fields.ENTRY_STRING, propVal);
    }

    public DiaryListValue getErrorDetails()
    {
        Value propVal = super.get(Fields.ERROR_DETAILS);
        if (propVal != null)
        {
            // Same pattern as the String getters, but the payload must be a DiaryListValue or the
            // cast throws.
            return (DiaryListValue) propVal.getValue();
        }
        return null;
    }

    public void setErrorDetails(DiaryListValue data)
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
        super.put(Fields.ERROR_DETAILS, propVal);
    }

    @Override
    public String getTraceId()
    {
        Value propVal = super.get(Fields.TRACE_ID);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setTraceId(String traceId)
    {
        // Unlike the other String setters, a null traceId goes straight to the String constructor
        // instead of the no-argument one.
        Value propVal = new ValueImpl(traceId);
        super.put(Fields.TRACE_ID, propVal);
    }

    public String getEntryID()
    {
        Value propVal = super.get(Fields.ENTRY_ID);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setEntryID(String data)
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
        super.put(Fields.ENTRY_ID, propVal);

    }

    @Override
    public int getRetryCount()
    {
        // Not part of DATAFIELDS, so the value is neither stored in nor read from the field map.
        return retryCount;
    }

    @Override
    public void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }

    /**
     * Supplies the properties that tie this class to its list of field ids.
     */
    public static class EBOInfo implements EBOPropertiesProvider
    {

        @Override
        public EBOProperties getEBOProperties()
        {
            // Arrays.asList gives a fixed-size list backed by the shared DATAFIELDS array, not a
            // copy.
            return new EBOProperties(WebhookPendingImpl.class, 1, null, Arrays.asList(Fields.DATAFIELDS));
        }
    }

}
