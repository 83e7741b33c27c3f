/*
 * Implements Theme on top of EntryBackedObjectImpl by keeping each property as a Value under an
 * integer field id. Both constructors seed a fixed set of ids with empty values. The getters and
 * setters then read and write those slots, and a null input is stored as a no-argument ValueImpl.
 * setName and setAttachmentValue write to ids taken from ReservedFieldId that equal the ids
 * getName and getAttachmentValue read, so each setter and getter pair shares one field. The nested
 * EBOInfo describes the class, name field, data fields and request-id field to the entry layer.
 */
package com.zaldetra.arsys.domain.theme.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.theme.Theme;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class ThemeImpl extends EntryBackedObjectImpl implements Theme {

    private static final long serialVersionUID = -7316766243637622353L;

    /**
     * Cached ReservedFieldId ids. The first two equal Fields.FIELD_NAME_ID and
     * Fields.ATTACHMENT_FIELD_ID, which is what ties the name and attachment setters to their
     * getters.
     */
    private final static int CONTENT_DEFINITIONS_MIME_TYPE = ReservedFieldId.CONTENT_DEFINITIONS_MIME_TYPE.id();
    private final static int CONTENT_DEFINITIONS_ATTACHMENT = ReservedFieldId.CONTENT_DEFINITIONS_ATTACHMENT.id();
    private final static int DESCRIPTION = ReservedFieldId.CORE_SHORT_DESCRIPTION.id();
    private final static int SUBMITTER = ReservedFieldId.CORE_SUBMITTER.id();

    public ThemeImpl() {
        populateProperties();
    }

    /**
     * The superclass constructor receives the form name and field values first, and only then are
     * the property slots seeded.
     */
    public ThemeImpl(String formName, Map<FieldLocator, Value> fieldValues) {
        super(formName, fieldValues);
        populateProperties();
    }

    /**
     * Called from both constructors. It puts a fresh empty ValueImpl under each of the 15 int ids
     * declared in Fields.
     */
    private void populateProperties() {
        super.put(Fields.DISPLAY_ID, new ValueImpl());
        super.put(Fields.CREATED_BY, new ValueImpl());
        super.put(Fields.CREATED_DATE, new ValueImpl());
        super.put(Fields.ASSIGNEE, new ValueImpl());
        super.put(Fields.MODIFIED_BY, new ValueImpl());
        super.put(Fields.MODIFIED_DATE, new ValueImpl());
        super.put(Fields.STATUS, new ValueImpl());
        super.put(Fields.DESCRIPTION, new ValueImpl());
        super.put(Fields.STATUS_HISTORY, new ValueImpl());
        super.put(Fields.NOTIFIER_LISTENING, new ValueImpl());

        super.put(Fields.GUID, new ValueImpl());
        super.put(Fields.ID, new ValueImpl());

        super.put(Fields.FIELD_NAME_ID, new ValueImpl());
        super.put(Fields.ATTACHMENT_FIELD_ID, new ValueImpl());
        super.put(Fields.DUMMY_FIELD_ID, new ValueImpl());
    }

    @Override
    public String getName() {
        return getStringValue(Fields.FIELD_NAME_ID);
    }

    /**
     * Writes through CONTENT_DEFINITIONS_MIME_TYPE, the same id getName reads as
     * Fields.FIELD_NAME_ID. A null name is stored as an empty ValueImpl.
     */
    public void setName(String name) {
        setStringValue(CONTENT_DEFINITIONS_MIME_TYPE, name);
    }

    @Override
    public void setDescription(String description) {
        setStringValue(DESCRIPTION, description);
    }

    @Override
    public String getGUID() {
        return getStringValue(Fields.GUID);
    }

    @Override
    public Date getModifiedDate() {
        // Returns null when no Value is stored. Otherwise the stored object is cast to Date, so
        // any other type in this slot throws ClassCastException.
        Value propVal = super.get(Fields.MODIFIED_DATE);

        if (propVal != null) {
            return (Date) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setModifiedDate(Date date) {
        Value propVal;

        // A null date still puts a Value, an empty ValueImpl, under MODIFIED_DATE instead of
        // leaving the old one.
        if (date == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(date);
        }
        super.put(Fields.MODIFIED_DATE, propVal);
    }

    @Override
    public AttachmentValue getAttachmentValue() {
        Value propVal = super.get(Fields.ATTACHMENT_FIELD_ID);

        if (propVal != null) {
            return (AttachmentValue) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setAttachmentValue(String fileName, byte[] binary) {
        // Both sizes are set to the raw byte count. ArrayUtils.getLength returns 0 for a null
        // array, so a null payload records sizes of 0, and a 2048-byte array records 2048 for
        // each.
        AttachmentValue value = new AttachmentValueImpl(fileName, binary);
        value.setOriginalSize(ArrayUtils.getLength(binary));
        value.setCompressedSize(ArrayUtils.getLength(binary));
        Value propVal = new ValueImpl(value);
        put(CONTENT_DEFINITIONS_ATTACHMENT, propVal);
    }

    @Override
    public int getStatus() {
        // Falls back to 0 when the slot is missing or holds null. Otherwise the stored Integer is
        // unboxed, so a stored 2 returns 2.
        int status = 0;
        Value propVal = super.get(Fields.STATUS);

        if (propVal != null && propVal.getValue() != null) {
            status = (Integer) propVal.getValue();
        }
        return status;
    }

    @Override
    public void setStatus(Integer data) {
        Value propVal;

        if (data == null) {
            propVal = new ValueImpl();
        } else {
            // Stores the primitive int taken from the Integer, while a null argument becomes an
            // empty ValueImpl.
            propVal = new ValueImpl(data.intValue());
        }
        super.put(Fields.STATUS, propVal);
    }

    @Override
    public void setSubmitter(String submitter) {
        setStringValue(SUBMITTER, submitter);
    }

    /**
     * Shared by setName, setDescription and setSubmitter. A null string becomes an empty ValueImpl
     * and any other string is wrapped as given.
     */
    private void setStringValue(int fieldId, String fieldValue) {
        Value propVal = null;

        if (fieldValue == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(fieldValue);
        }
        put(fieldId, propVal);
    }

    /**
     * Field ids for the slots seeded by populateProperties. The first ten ids, GUID and ID are
     * literal numbers, and the last three come from ReservedFieldId.
     */
    interface Fields {
        final static int DISPLAY_ID = 1;
        final static int CREATED_BY = 2;
        final static int CREATED_DATE = 3;
        final static int ASSIGNEE = 4;
        final static int MODIFIED_BY = 5;
        final static int MODIFIED_DATE = 6;
        final static int STATUS = 7;
        final static int DESCRIPTION = 8;
        final static int STATUS_HISTORY = 15;
        final static int NOTIFIER_LISTENING = 16;

        final static int GUID = 179;
        final static int ID = 379;

        final static int FIELD_NAME_ID = ReservedFieldId.CONTENT_DEFINITIONS_MIME_TYPE.id();
        final static int ATTACHMENT_FIELD_ID = ReservedFieldId.CONTENT_DEFINITIONS_ATTACHMENT.id();
        final static int DUMMY_FIELD_ID = ReservedFieldId.THEME_CONTENT_DUMMY_FIELD.id();

        /**
         * The five ids handed to EBOProperties as data fields: name, attachment, dummy, ID and
         * GUID.
         */
        static final Integer[] DATA_FIELDS =
                new Integer[] {FIELD_NAME_ID,
                               ATTACHMENT_FIELD_ID, DUMMY_FIELD_ID, ID, GUID };
    }

    /**
     * Builds EBOProperties from ThemeImpl.class, FIELD_NAME_ID, a null third argument and
     * DATA_FIELDS wrapped by Arrays.asList. It then sets the id field to CoreField.REQUEST_ID with
     * type CHAR.
     */
    public static class EBOInfo implements EBOPropertiesProvider {
        @Override
        public EBOProperties getEBOProperties() {
            EBOProperties prop =
                new EBOProperties(ThemeImpl.class, Fields.FIELD_NAME_ID,
                                  null, Arrays.asList(Fields.DATA_FIELDS));
            prop.setIdField(CoreField.REQUEST_ID.id(), DataType.CHAR);
            return prop;
        }
    }

}
