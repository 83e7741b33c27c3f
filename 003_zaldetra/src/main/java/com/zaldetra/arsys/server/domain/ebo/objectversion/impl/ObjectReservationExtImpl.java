/*
 * Extends the object reservation entry with working fields for version control: a result code, a
 * changelist, a transaction id and kind, auto-reserve, server-call and validate-form flags, have
 * and latest version numbers, and a new object name. Each property sits in the inherited entry
 * storage under a reserved field id from the nested Fields class, and the getters and setters only
 * wrap and unwrap Value objects. The three is-methods turn the integer flags into booleans by
 * comparing them with TRUE. EBOInfo describes the type to the entry-backed-object layer, with the
 * base REQUEST_ID as key and the base and extension field lists merged.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.common.utils.ArrayUtil;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservationExt;

public class ObjectReservationExtImpl extends ObjectReservationImpl implements ObjectReservationExt
{
    private static final long serialVersionUID = 3540164403020628367L;

    /**
     * The flag value that isAutoReserved, isServerCall and isValidateForm test for; any other
     * stored integer, including 0, reads as false.
     */
    public static final int TRUE = 1;

    public static final int TRANSACTION_COMMIT = 0;
    public static final int TRANSACTION_RECORD = 1;

    public static final String STATUS_STRING = "__GET__PROGRESS__";

    /**
     * The base constructor already dispatches populateProperties to the override below, so for
     * this class it runs a second time here, putting fresh default values over the same field ids.
     */
    public ObjectReservationExtImpl()
    {
        populateProperties();
    }

    /**
     * Seeds each extension field with an argument-less ValueImpl after the base defaults are in
     * place. It also seeds DATA_TAG and LOCALE, which the base populateProperties leaves out.
     */
    protected void populateProperties()
    {
        super.populateProperties();
        super.put(Fields.RESULT, new ValueImpl());
        super.put(Fields.CHANGELIST, new ValueImpl());
        super.put(Fields.DATA_TAG, new ValueImpl());
        super.put(Fields.LOCALE, new ValueImpl());
        super.put(Fields.TRANSACTION_ID, new ValueImpl());
        super.put(Fields.TRANSACTION, new ValueImpl());
        super.put(Fields.AUTO_RESERVED, new ValueImpl());
        super.put(Fields.HAVE_VERSION, new ValueImpl());
        super.put(Fields.LATEST_VERSION, new ValueImpl());
        super.put(Fields.NEW_OBJECT_NAME, new ValueImpl());
        super.put(Fields.IS_SERVER_CALL, new ValueImpl());
    }

    /**
     * Unlike the other getters, this one converts with toString instead of casting, so the int
     * written by setResult comes back as text: setResult(3) and then getResult() gives "3". A
     * missing Value or null content gives null.
     */
    public String getResult()
    {
        Value propVal = super.get(Fields.RESULT);
        if (propVal != null)
        {
            Object value = propVal.getValue();
            return value != null ? value.toString() : null;
        }
        return null;
    }

    /**
     * Like every setter in this class, a null argument stores an argument-less ValueImpl instead
     * of skipping the put, so null overwrites the field rather than leaving the old value. A
     * non-null Integer is unboxed, so the int ValueImpl constructor is chosen.
     */
    public void setResult(Integer data)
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

        super.put(Fields.RESULT, propVal);
    }

    /**
     * Casts the stored content to String, so it throws ClassCastException if anything other than a
     * String or null was put under CHANGELIST. The other String getters here work the same way.
     */
    public String getChangelist()
    {
        Value propVal = super.get(Fields.CHANGELIST);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setChangelist(String data)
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

        super.put(Fields.CHANGELIST, propVal);
    }

    public String getTransactionID()
    {
        Value propVal = super.get(Fields.TRANSACTION_ID);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setTransactionID(String data)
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

        super.put(Fields.TRANSACTION_ID, propVal);
    }

    /**
     * Casts to Integer, so the stored content must be an Integer or null, or a ClassCastException
     * is thrown. The other Integer getters in this class share this rule.
     */
    public Integer getTransaction()
    {
        Value propVal = super.get(Fields.TRANSACTION);
        if (propVal != null)
        {
            return (Integer) propVal.getValue();
        }
        return null;
    }

    public void setTransaction(Integer data)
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

        super.put(Fields.TRANSACTION, propVal);
    }

    public Integer getAutoReserved()
    {
        Value propVal = super.get(Fields.AUTO_RESERVED);
        if (propVal != null)
        {
            return (Integer) propVal.getValue();
        }
        return null;
    }

    public void setAutoReserved(Integer data)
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

        super.put(Fields.AUTO_RESERVED, propVal);
    }

    /**
     * True only for a stored value of exactly TRUE, that is 1; null, 0 or 2 all give false.
     */
    public boolean isAutoReserved()
    {
        Integer autoReserved = getAutoReserved();
        if ((autoReserved != null) && (autoReserved.intValue() == TRUE))
            return true;

        return false;
    }

    public Integer getHaveVersion()
    {
        Value propVal = super.get(Fields.HAVE_VERSION);
        if (propVal != null)
        {
            return (Integer) propVal.getValue();
        }
        return null;
    }

    public void setHaveVersion(Integer data)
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

        super.put(Fields.HAVE_VERSION, propVal);
    }

    public Integer getLatestVersion()
    {
        Value propVal = super.get(Fields.LATEST_VERSION);
        if (propVal != null)
        {
            return (Integer) propVal.getValue();
        }
        return null;
    }

    public void setLatestVersion(Integer data)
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

        super.put(Fields.LATEST_VERSION, propVal);
    }

    public String getNewObjectName()
    {
        Value propVal = super.get(Fields.NEW_OBJECT_NAME);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        return null;
    }

    public void setNewObjectName(String data)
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

        super.put(Fields.NEW_OBJECT_NAME, propVal);
    }

    public Integer getIsServerCall()
    {
        Value propVal = super.get(Fields.IS_SERVER_CALL);

        if (propVal != null)
        {
            return (Integer) propVal.getValue();
        }

        return null;
    }

    public void setIsServerCall(Integer data)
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

        super.put(Fields.IS_SERVER_CALL, propVal);
    }

    /**
     * Applies the same rule as isAutoReserved to IS_SERVER_CALL: only a stored 1 counts as true.
     */
    public boolean isServerCall()
    {
        Integer serverCall = getIsServerCall();
        if ((serverCall != null) && (serverCall.intValue() == TRUE))
            return true;

        return false;
    }

    public Integer getValidateForm()
    {
        Value propVal = super.get(Fields.VALIDATE_FORM);

        if (propVal != null)
        {
            return (Integer) propVal.getValue();
        }

        return null;
    }

    public void setValidateForm(Integer data)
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

        super.put(Fields.VALIDATE_FORM, propVal);
    }

    /**
     * Applies the same exact-match test to VALIDATE_FORM; a null from getValidateForm gives false.
     */
    public boolean isValidateForm()
    {
        Integer validateForm = getValidateForm();
        if ((validateForm != null) && (validateForm.intValue() == TRUE))
            return true;

        return false;
    }
    /**
     * Extends the base Fields, so inherited constants such as SHORT_DESCRIPTION, DATA_TAG and
     * LOCALE resolve here too. Its DATA_FIELDS hides the base array of the same name, which is why
     * EBOInfo names both classes explicitly.
     */
    public static abstract class Fields extends ObjectReservationImpl.Fields
    {
        public static final int RESULT = ReservedFieldId.VERSION_CONTROL_RESERVATION_EXT_RESULT.id();
        public static final int CHANGELIST = ReservedFieldId.VERSION_CONTROL_RESERVATION_EXT_CHANGELIST.id();
        public static final int TRANSACTION_ID = ReservedFieldId.VERSION_CONTROL_RESERVATION_EXT_TRANSACTION_ID.id();
        public static final int TRANSACTION = ReservedFieldId.VERSION_CONTROL_RESERVATION_EXT_TRANSACTION.id();
        public static final int AUTO_RESERVED = ReservedFieldId.VERSION_CONTROL_RESERVATION_EXT_AUTO_RESERVED.id();
        public static final int HAVE_VERSION = ReservedFieldId.VERSION_CONTROL_RESERVATION_EXT_HAVE_VERSION.id();
        public static final int LATEST_VERSION = ReservedFieldId.VERSION_CONTROL_RESERVATION_EXT_LATEST_VERSION.id();
        public static final int NEW_OBJECT_NAME = ReservedFieldId.VERSION_CONTROL_RESERVATION_NEW_OBJECT_NAME.id();
        public static final int IS_SERVER_CALL = ReservedFieldId.VERSION_CONTROL_RESERVATION_EXT_IS_SERVER_CALL.id();
        public static final int VALIDATE_FORM = ReservedFieldId.VERSION_CONTROL_RESERVATION_EXT_VALIDATE_FORM.id();

        /**
         * Holds only the extension ids plus SHORT_DESCRIPTION; the base ids are added through the
         * merge in EBOInfo.
         */
        public static final Integer[] DATA_FIELDS = new Integer[] { SHORT_DESCRIPTION, RESULT, CHANGELIST, TRANSACTION_ID, TRANSACTION, AUTO_RESERVED, HAVE_VERSION,
                LATEST_VERSION, NEW_OBJECT_NAME, IS_SERVER_CALL, VALIDATE_FORM };
    }

    public static class EBOInfo implements EBOPropertiesProvider
    {
        /**
         * Builds the descriptor from this class, REQUEST_ID as the key field, null as the third
         * argument, and the base DATA_FIELDS merged with this class's DATA_FIELDS by
         * ArrayUtil.mergeArraysIntoList.
         */
        public EBOProperties getEBOProperties()
        {
            return new EBOProperties(ObjectReservationExtImpl.class, ObjectReservationImpl.Fields.REQUEST_ID, null, ArrayUtil.mergeArraysIntoList(ObjectReservationImpl.Fields.DATA_FIELDS,
                    ObjectReservationExtImpl.Fields.DATA_FIELDS));
        }
    }
}
