/*
 * Maps webhook settings onto an entry-backed object. Each property is read with the inherited get
 * and written with put, keyed by a field ID from Fields. String properties go through
 * stringDataToValue and valueToString, so a null string becomes an empty ValueImpl. Boolean
 * options are stored as ENUM integers, and reading them compares the stored code with ENABLED or
 * YES. The parsed qualification, the registered field IDs and the header map are plain Java fields
 * and are never written to the entry. EBOInfo describes the class, its ID field and its data
 * fields to the entry layer.
 */
package com.zaldetra.arsys.domain.webhook.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.webhook.Webhook;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public class WebhookImpl extends EntryBackedObjectImpl implements Webhook
{

    private static final long serialVersionUID = 7312276727702799709L;

    /**
     * These are the status codes for the STATUS field: 0 means enabled and 1 means disabled.
     */
    private static final int ENABLED = 0;
    private static final int DISABLED = 1;
    /**
     * This single "yes" code serves every event and option flag. There is no stored "no" code, so
     * a false flag is written as an empty ValueImpl.
     */
    private static final int YES = 0;

    /**
     * These are auth-type codes for the AUTH_TYPE field. getAuthType returns 0 when nothing is
     * stored, so 0 matches neither constant.
     */
    public static final int BASIC_AUTH_TYPE = 1;
    public static final int IMS_AUTH_TYPE = 2;

    /**
     * These three values are never passed to put, so they stay out of DATAFIELDS. Setting one
     * leaves its text counterpart (QUALIFICATION, FIELDID_LIST or HEADERS) unchanged, and the
     * reverse also holds.
     */
    private Qualification qualification;
    private Set<Integer> fieldIds;
    private Map<String, String> headers;

    /**
     * These are the field IDs under which each property is kept in the backing entry. Every getter
     * and setter passes one of them to the inherited get or put.
     */
    public interface Fields
    {
        public static final int WEBHOOK_ID = 1;
        public static final int STATUS = 7;
        public static final int FORM_NAME = 8;
        public static final int PASSWORD = 49713;
        public static final int QUALIFICATION = 49701;
        public static final int ENCODED_QUALIFICATION = 49711;
        public static final int CREATE_EVENT = 49702;
        public static final int UPDATE_EVENT = 49703;
        public static final int DELETE_EVENT = 49704;
        public static final int MERGE_EVENT = 49718;
        public static final int CALLBACK_URL = 49705;
        public static final int FIELDID_LIST = 49706;
        public static final int AUTH_TYPE = 49712;
        public static final int USER_NAME = 49708;
        public static final int HEADERS = 49709;
        public static final int DESCRIPTION = 49710;
        public static final int SEND_ATTACHMENT_AS_REFERENCE = 49715;
        public static final int SEND_UNCHANGED_FIELDS = 49716;
        public static final int CUSTOM_JSON = 49717;
        public static final int ACCESS_KEY = 49722;
        public static final int ACCESS_SECRET_KEY = 49723;
        public static final int TENANT_ID = 49724;
        public static final int AUTH_BASE_URL = 49719;
        public static final int AUTH_ACCES_TOKEN_PATH = 49720;
        public static final int AUTH_REFRESH_TOKEN_PATH = 49721;
        public static final int AUTH_HEADER_TOKEN_NAME = 49725;



        /**
         * Each field constant declared above appears in this list. EBOInfo passes it on as the set
         * of data fields. A new field must be added here as well as declared.
         */
        public static final Integer[] DATAFIELDS = new Integer[] { WEBHOOK_ID, STATUS, FORM_NAME, PASSWORD, QUALIFICATION, ENCODED_QUALIFICATION, CREATE_EVENT,
                UPDATE_EVENT, DELETE_EVENT, MERGE_EVENT, CALLBACK_URL, FIELDID_LIST, USER_NAME, HEADERS, AUTH_TYPE, DESCRIPTION, SEND_ATTACHMENT_AS_REFERENCE,
                SEND_UNCHANGED_FIELDS, CUSTOM_JSON, ACCESS_KEY, ACCESS_SECRET_KEY, TENANT_ID, AUTH_BASE_URL, AUTH_ACCES_TOKEN_PATH,AUTH_REFRESH_TOKEN_PATH, AUTH_HEADER_TOKEN_NAME };
    }

    @Override
    public String getWebhookID()
    {
        // The ID is read only. It comes from whatever the entry holds under field 1.
        Value propVal = super.get(Fields.WEBHOOK_ID);
        return valueToString(propVal);
    }

    @Override
    public String getDescription()
    {
        Value propVal = super.get(Fields.DESCRIPTION);
        return valueToString(propVal);
    }

    @Override
    public void setDescription(String name)
    {
        Value propVal = stringDataToValue(name);
        super.put(Fields.DESCRIPTION, propVal);
    }

    @Override
    public boolean isEnabled()
    {
        Value propVal = super.get(Fields.STATUS);
        // A missing value, or one with a null payload, counts as disabled rather than causing an
        // error.
        if (propVal != null && propVal.getValue() != null)
        {
            // The payload must be an Integer, or the cast throws ClassCastException. Only code 0
            // means enabled, so 1 or any other code reads as false.
            return (((Integer)propVal.getValue()).intValue() == ENABLED);
        }
        return false;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Unlike the event flags, false is stored as an explicit DISABLED code of 1 rather than an
        // empty value.
        Value propVal;
        if (enabled)
        {
            propVal = new ValueImpl(Integer.valueOf(ENABLED), DataType.ENUM);
        }
        else
        {
            propVal = new ValueImpl(Integer.valueOf(DISABLED), DataType.ENUM);
        }
        super.put(Fields.STATUS, propVal);
    }

    @Override
    public String getFormName()
    {
        Value propVal = super.get(Fields.FORM_NAME);
        return valueToString(propVal);
    }

    @Override
    public void setFormName(String data)
    {
        Value propVal = stringDataToValue(data);
        super.put(Fields.FORM_NAME, propVal);
    }

    @Override
    public String getPassword()
    {
        Value propVal = super.get(Fields.PASSWORD);
        return valueToString(propVal);
    }

    @Override
    public void setPassword(String data)
    {
        Value propVal = stringDataToValue(data);
        super.put(Fields.PASSWORD, propVal);
    }

    @Override
    public String getQualificationStr()
    {
        Value propVal = super.get(Fields.QUALIFICATION);
        return valueToString(propVal);
    }

    /**
     * Only the text field changes. The parsed Qualification held in the qualification field is
     * left as it was.
     */
    @Override
    public void setQualificationStr(String data)
    {
        Value propVal = stringDataToValue(data);
        super.put(Fields.QUALIFICATION, propVal);
    }

    @Override
    public String getEncodedQualificationStr()
    {
        Value propVal = super.get(Fields.ENCODED_QUALIFICATION);
        return valueToString(propVal);
    }

    @Override
    public void setEncodedQualificationStr(String data)
    {
        Value propVal = stringDataToValue(data);
        super.put(Fields.ENCODED_QUALIFICATION, propVal);
    }

    @Override
    public boolean isCreateEventRegistered()
    {
        Value propVal = super.get(Fields.CREATE_EVENT);
        if (propVal != null && propVal.getValue() != null)
        {
            // This returns true only when the stored Integer equals YES (0). An absent value or a
            // null payload returns false. Any other code also returns false.
            return (((Integer)propVal.getValue()).intValue() == YES);
        }
        return false;
    }

    @Override
    public void setCreateEventRegistered(boolean registered)
    {
        Value propVal;
        if (registered)
        {
            propVal = new ValueImpl(Integer.valueOf(YES), DataType.ENUM);
        }
        else
        {
            // A false flag is written as an empty ValueImpl rather than a "no" code. The getter
            // turns anything other than 0 into false.
            propVal = new ValueImpl();
        }
        super.put(Fields.CREATE_EVENT, propVal);
    }

    @Override
    public boolean isUpdateEventRegistered()
    {
        Value propVal = super.get(Fields.UPDATE_EVENT);
        if (propVal != null && propVal.getValue() != null)
        {
            return (((Integer)propVal.getValue()).intValue() == YES);
        }
        return false;
    }

    @Override
    public void setUpdateEventRegistered(boolean registered)
    {
        Value propVal;
        if (registered)
        {
            propVal = new ValueImpl(Integer.valueOf(YES), DataType.ENUM);
        }
        else
        {
            propVal = new ValueImpl();
        }
        super.put(Fields.UPDATE_EVENT, propVal);
    }

    @Override
    public boolean isDeleteEventRegistered()
    {
        Value propVal = super.get(Fields.DELETE_EVENT);
        if (propVal != null && propVal.getValue() != null)
        {
            return (((Integer)propVal.getValue()).intValue() == YES);
        }
        return false;
    }

    @Override
    public void setDeleteEventRegistered(boolean registered)
    {
        Value propVal;
        if (registered)
        {
            propVal = new ValueImpl(Integer.valueOf(YES), DataType.ENUM);
        }
        else
        {
            propVal = new ValueImpl();
        }
        super.put(Fields.DELETE_EVENT, propVal);
    }

    @Override
    public String getCallbackURL()
    {
        Value propVal = super.get(Fields.CALLBACK_URL);
        return valueToString(propVal);
    }

    @Override
    public void setCallbackURL(String data)
    {
        Value propVal = stringDataToValue(data);
        super.put(Fields.CALLBACK_URL, propVal);
    }

    @Override
    public String getFieldIdList()
    {
        Value propVal = super.get(Fields.FIELDID_LIST);
        return valueToString(propVal);
    }

    /**
     * Only the text list changes. The Set returned by getRegisteredFieldIds is not rebuilt from
     * it.
     */
    @Override
    public void setFieldIdList(String data)
    {
        Value propVal = stringDataToValue(data);
        super.put(Fields.FIELDID_LIST, propVal);
    }

    @Override
    public String getUserName()
    {
        Value propVal = super.get(Fields.USER_NAME);
        return valueToString(propVal);
    }

    @Override
    public void setUserName(String data)
    {
        Value propVal = stringDataToValue(data);
        super.put(Fields.USER_NAME, propVal);
    }

    @Override
    public String getHeaders()
    {
        Value propVal = super.get(Fields.HEADERS);
        return valueToString(propVal);
    }

    /**
     * Only the header text changes. The map returned by getHeadersMap is held separately and is
     * not updated.
     */
    @Override
    public void setHeaders(String headers)
    {
        Value propVal = stringDataToValue(headers);
        super.put(Fields.HEADERS, propVal);
    }

    /**
     * This returns the object given to setQualification, or null. It is not parsed from
     * getQualificationStr.
     */
    public Qualification getQualification()
    {
        return qualification;
    }

    public void setQualification(Qualification qualification)
    {
        this.qualification = qualification;
    }

    @Override
    public Set<Integer> getRegisteredFieldIds()
    {
        return fieldIds;
    }

    @Override
    public void setRegisteredFieldIds(Set<Integer> fieldIds)
    {
        this.fieldIds = fieldIds;
    }

    @Override
    public void setHeadersMap(Map<String, String> headers)
    {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeadersMap()
    {
        return headers;
    }

    @Override
    public int getAuthType()
    {
        // When nothing is stored, the result is 0. Otherwise the payload is unboxed as an Integer,
        // and a payload of another type throws ClassCastException.
        Value propVal = super.get(Fields.AUTH_TYPE);
        if (propVal != null && propVal.getValue() != null)
        {
            return (Integer)propVal.getValue();
        }
        return 0;
    }

    @Override
    public void setAuthType(int authType)
    {
        // No DataType is passed here, unlike the ENUM flags. The int is stored as given without
        // checking it against the auth-type constants.
        Value propVal = new ValueImpl(authType);
        super.put(Fields.AUTH_TYPE, propVal);
    }

    @Override
    public boolean isSendAttachmentAsReference()
    {
        Value propVal = super.get(Fields.SEND_ATTACHMENT_AS_REFERENCE);
        if (propVal != null && propVal.getValue() != null)
        {
            return (((Integer)propVal.getValue()).intValue() == YES);
        }
        return false;
    }

    @Override
    public void setSendAttachmentAsReference(boolean sendAttachmentAsReference)
    {
        Value propVal;
        if (sendAttachmentAsReference)
        {
            propVal = new ValueImpl(Integer.valueOf(YES), DataType.ENUM);
        }
        else
        {
            propVal = new ValueImpl();
        }
        super.put(Fields.SEND_ATTACHMENT_AS_REFERENCE, propVal);
    }

    @Override
    public boolean isSendUnchangedFields()
    {
        Value propVal = super.get(Fields.SEND_UNCHANGED_FIELDS);
        if (propVal != null && propVal.getValue() != null)
        {
            return (((Integer)propVal.getValue()).intValue() == YES);
        }
        return false;
    }

    @Override
    public void setSendUnchangedFields(boolean sendUnchangedFields)
    {
        Value propVal;
        if (sendUnchangedFields)
        {
            propVal = new ValueImpl(Integer.valueOf(YES), DataType.ENUM);
        }
        else
        {
            propVal = new ValueImpl();
        }
        super.put(Fields.SEND_UNCHANGED_FIELDS, propVal);
    }

    @Override
    public String getCustomJson()
    {
        Value propVal = super.get(Fields.CUSTOM_JSON);
        // A missing value returns null. Otherwise the payload is cast to String, which also
        // returns null when the payload itself is null.
        if (propVal != null)
        {
            return (String)propVal.getValue();
        }

        return null;
    }

    @Override
    public void setCustomJson(String data)
    {
        Value propVal;

        // A null string is stored as an empty ValueImpl, as stringDataToValue does for the other
        // string fields.
        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }

        super.put(Fields.CUSTOM_JSON, propVal);
    }

    @Override
    public boolean isMergeEventRegistered()
    {
        Value propVal = super.get(Fields.MERGE_EVENT);
        if (propVal != null && propVal.getValue() != null)
        {
            return (((Integer)propVal.getValue()).intValue() == YES);
        }
        return false;
    }

    @Override
    public void setMergeEventRegistered(boolean registered)
    {
        Value propVal;
        if (registered)
        {
            propVal = new ValueImpl(Integer.valueOf(YES), DataType.ENUM);
        }
        else
        {
            propVal = new ValueImpl();
        }
        super.put(Fields.MERGE_EVENT, propVal);
    }

    /**
     * This provider supplies the entry layer with the implementing class, WEBHOOK_ID as the key
     * field and the DATAFIELDS list. The third argument is passed as null.
     */
    public static class EBOInfo implements EBOPropertiesProvider
    {
        @Override
        public EBOProperties getEBOProperties()
        {
            // Arrays.asList gives a fixed-size view of DATAFIELDS. The list reflects the constant
            // array rather than a separate copy.
            return new EBOProperties(WebhookImpl.class, Fields.WEBHOOK_ID, null, Arrays.asList(Fields.DATAFIELDS));
        }

    }

    @Override
    public String getAccessKey()
    {
        Value propVal = super.get(Fields.ACCESS_KEY);
        return valueToString(propVal);
    }

    @Override
    public void setAccessKey(String data)
    {
        Value propVal = stringDataToValue(data);
        super.put(Fields.ACCESS_KEY, propVal);
    }

    @Override
    public String getAccessSecretKey()
    {
        Value propVal = super.get(Fields.ACCESS_SECRET_KEY);
        return valueToString(propVal);
    }

    @Override
    public void setAccessSecretKey(String data)
    {
        Value propVal = stringDataToValue(data);
        super.put(Fields.ACCESS_SECRET_KEY, propVal);
    }

    @Override
    public String getTenantId()
    {
        Value propVal = super.get(Fields.TENANT_ID);
        return valueToString(propVal);
    }

    @Override
    public void setTenantId(String data)
    {
        Value propVal = stringDataToValue(data);
        super.put(Fields.TENANT_ID, propVal);
    }

    @Override
    public String getAuthBaseURL()
    {
        Value propVal = super.get(Fields.AUTH_BASE_URL);
        return valueToString(propVal);

    }

    @Override
    public void setAuthBaseURL(String data)
    {
        Value propVal = stringDataToValue(data);
        super.put(Fields.AUTH_BASE_URL, propVal);
    }

    @Override
    public String getAuthAccessTokenPath()
    {
        Value propVal = super.get(Fields.AUTH_ACCES_TOKEN_PATH);
        return valueToString(propVal);
    }

    @Override
    public void setAuthAccessTokenPath(String data)
    {
        Value propVal = stringDataToValue(data);
        super.put(Fields.AUTH_ACCES_TOKEN_PATH, propVal);
    }

    @Override
    public String getAuthRefreshTokenPath()
    {
        Value propVal = super.get(Fields.AUTH_REFRESH_TOKEN_PATH);
        return valueToString(propVal);
    }

    @Override
    public void setAuthRefreshTokenPath(String data)
    {
        Value propVal = stringDataToValue(data);
        super.put(Fields.AUTH_REFRESH_TOKEN_PATH, propVal);
    }


    @Override
    public String getAuthHeaderTokenName()
    {
        Value propVal = super.get(Fields.AUTH_HEADER_TOKEN_NAME);
        return valueToString(propVal);
    }

    @Override
    public void setAuthHeaderTokenName(String data)
    {
        Value propVal = stringDataToValue(data);
        super.put(Fields.AUTH_HEADER_TOKEN_NAME, propVal);
    }


    /**
     * This converts a setter argument into a stored value. null becomes a no-argument ValueImpl
     * and any other string is wrapped as is. For example, setTenantId(null) stores an empty value,
     * and getTenantId then returns whatever that value's payload is.
     */
    private Value stringDataToValue(String data)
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

        return propVal;
    }

    /**
     * This reads a string property back. A missing value gives null. Otherwise the payload is cast
     * to String, so a payload of another type throws ClassCastException.
     */
    private String valueToString(Value propVal)
    {
        if (propVal != null)
        {
            return (String)propVal.getValue();
        }

        return null;
    }


}
