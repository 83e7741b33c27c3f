/*
 * Stores a bundle registry record as Value objects keyed by integer field ids through the get and
 * put inherited from EntryBackedObjectImpl, and exposes each field through the typed accessors of
 * BundleDeployBundleRegistry. The constructor seeds an empty Value under every id in Fields,
 * setters replace the Value for one id, and getters read it back with a cast, so each getter
 * expects the Java type its setter stores. Status is kept as a long status number and the two
 * flags as 1 or 0, and EBOInfo reports the record-id field and the DATA_FIELDS and INFO_FIELDS id
 * lists to EBOProperties.
 */
package com.zaldetra.arsys.server.domain.ebo.bundle.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployBundleRegistry;

import java.util.Arrays;

/**
 * Accessors read and write only through super.get and super.put and hold no fields of their own,
 * so every value lives in the inherited storage and is visible to any code that reads the entry by
 * field id.
 */
public class BundleDeployBundleRegistryImpl
    extends EntryBackedObjectImpl
    implements BundleDeployBundleRegistry
{


    /**
     * Fixed serialization version id; if Java serialization is used, changing it makes instances
     * serialized under the old id fail to deserialize.
     */
    private static final long serialVersionUID = -6524501699003153603L;

    /**
     * Seeding runs in the constructor, so a new object already holds an entry for each of the 24
     * ids before any setter is called.
     */
    public BundleDeployBundleRegistryImpl()
    {
        populateProperties();
    }

    /**
     * Puts a fresh no-argument ValueImpl under each id; a field added to Fields needs a line here
     * too, or its getter finds no entry and returns null until its setter runs.
     */
    private void populateProperties()
    {
        super.put(Fields.DISPLAY_ID, new ValueImpl());
        super.put(Fields.SUBMITTER, new ValueImpl());
        super.put(Fields.SUBMIT_DATE, new ValueImpl());
        super.put(Fields.ASSIGNEE, new ValueImpl());
        super.put(Fields.LAST_MODIFIED_BY, new ValueImpl());
        super.put(Fields.LAST_MODIFIED_DATE, new ValueImpl());
        super.put(Fields.STATUS, new ValueImpl());
        super.put(Fields.SHORT_DESCRIPTION, new ValueImpl());
        super.put(Fields.STATUS_HISTORY, new ValueImpl());
        super.put(Fields.NOTIFIER_LISTENING, new ValueImpl());
        super.put(Fields.RECORD_ID, new ValueImpl());
        super.put(Fields.PACKAGE_GUID, new ValueImpl());
        super.put(Fields.NAME, new ValueImpl());
        super.put(Fields.VERSION, new ValueImpl());
        super.put(Fields.BUNDLE_DEPLOY_STATUS_MESSAGE, new ValueImpl());
        super.put(Fields.ISENABLED, new ValueImpl());
        super.put(Fields.BUNDLE_ATTACHMENT, new ValueImpl());
        super.put(Fields.OSGI_NAME, new ValueImpl());
        super.put(Fields.OSGI_VERSION, new ValueImpl());
        super.put(Fields.BUNDLE_FRIENDLY_NAME, new ValueImpl());
        super.put(Fields.ISCURRENTLYDEPLOYED, new ValueImpl());
        super.put(Fields.DEVELOPER_DESCRIPTION, new ValueImpl());
        super.put(Fields.CONTENT, new ValueImpl());
        super.put(Fields.DISPLAY_VERSION, new ValueImpl());
    }

    /**
     * Shared getter pattern: super.get returns the Value for the id, a null Value means no entry
     * and gives null, and otherwise the held object is cast to String, so a non-String stored
     * under this id by other code throws ClassCastException.
     */
    public String getDisplayId()
    {
        Value propVal;
        propVal = super.get(Fields.DISPLAY_ID);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    /**
     * Shared setter pattern: null becomes a no-argument ValueImpl rather than a removed entry, so
     * the id stays present; any other value is wrapped with the one-argument constructor and
     * replaces the old Value.
     */
    public void setDisplayId(String data)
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
        super.put(Fields.DISPLAY_ID, propVal);
    }

    public String getSubmitter()
    {
        Value propVal;
        propVal = super.get(Fields.SUBMITTER);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    public void setSubmitter(String data)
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
        super.put(Fields.SUBMITTER, propVal);
    }

    /**
     * Cast to java.util.Date, matching what setSubmitDate wraps; getLastModifiedDate relies on the
     * same pairing.
     */
    public java.util.Date getSubmitDate()
    {
        Value propVal;
        propVal = super.get(Fields.SUBMIT_DATE);
        if (propVal != null)
        {
            return (java.util.Date) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    public void setSubmitDate(java.util.Date data)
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
        super.put(Fields.SUBMIT_DATE, propVal);
    }

    public String getAssignee()
    {
        Value propVal;
        propVal = super.get(Fields.ASSIGNEE);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    public void setAssignee(String data)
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
        super.put(Fields.ASSIGNEE, propVal);
    }

    public String getLastModifiedBy()
    {
        Value propVal;
        propVal = super.get(Fields.LAST_MODIFIED_BY);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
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

    public java.util.Date getLastModifiedDate()
    {
        Value propVal;
        propVal = super.get(Fields.LAST_MODIFIED_DATE);
        if (propVal != null)
        {
            return (java.util.Date) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    public void setLastModifiedDate(java.util.Date data)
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
        super.put(Fields.LAST_MODIFIED_DATE, propVal);
    }

    /**
     * Turns the stored number back into an enum: the held object is cast to Number, so Integer and
     * Long both work, and its intValue is compared with getStatusValue of each DeployStatusEnum
     * constant in declaration order. For a stored 5L, intValue gives 5 and the first constant
     * whose getStatusValue is 5 is returned; no entry, an empty value or a number with no matching
     * constant gives null.
     */
    public DeployStatusEnum getStatus()
    {
        Value propVal = super.get(Fields.STATUS);
        if (propVal != null && propVal.getValue() != null)
        {
            int statusInt = ((Number) propVal.getValue()).intValue();

            for (DeployStatusEnum type : DeployStatusEnum.values())
                if (statusInt == type.getStatusValue())
                    return type;

            return null;
        }
        return null;
    }

    /**
     * Stores the constant's status number widened to long rather than the enum itself, which is
     * why getStatus searches by number; null stores an empty ValueImpl.
     */
    public void setStatus(DeployStatusEnum deployStatus)
    {
        if (deployStatus == null)
        {
            super.put(Fields.STATUS, new ValueImpl());
        }
        else
        {
            super.put(Fields.STATUS, new ValueImpl((long) deployStatus.getStatusValue()));
        }
    }

    public String getDescription()
    {
        Value propVal;
        propVal = super.get(Fields.SHORT_DESCRIPTION);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    public void setDescription(String data)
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
        Value propVal;
        propVal = super.get(Fields.STATUS_HISTORY);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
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

    /**
     * The cast is to Long exactly, not to Number, so this works for values written by
     * setNotifierListening, which stores a long.
     */
    public Long getNotifierListening()
    {
        Value propVal;
        propVal = super.get(Fields.NOTIFIER_LISTENING);
        if (propVal != null)
        {
            return (Long) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    /**
     * (long) data unboxes the Long; it runs only after the null check, so it cannot throw
     * NullPointerException here.
     */
    public void setNotifierListening(Long data)
    {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl((long) data);
        }
        super.put(Fields.NOTIFIER_LISTENING, propVal);
    }

    /**
     * RECORD_ID is the id EBOInfo passes to EBOProperties both as its second constructor argument
     * and to setGUIDField.
     */
    public String getRecordId()
    {
        Value propVal;
        propVal = super.get(Fields.RECORD_ID);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    public void setRecordId(String data)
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
        super.put(Fields.RECORD_ID, propVal);
    }

    public String getPackageGUID()
    {
        Value propVal;
        propVal = super.get(Fields.PACKAGE_GUID);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    public void setPackageGUID(String data)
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
        super.put(Fields.PACKAGE_GUID, propVal);
    }

    public String getName()
    {
        Value propVal;
        propVal = super.get(Fields.NAME);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    public void setName(String data)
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
        super.put(Fields.NAME, propVal);
    }

    public String getVersion()
    {
        Value propVal;
        propVal = super.get(Fields.VERSION);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    public void setVersion(String data)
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
        super.put(Fields.VERSION, propVal);
    }

    public String getBundleDeploystatusMessage()
    {
        Value propVal;
        propVal = super.get(Fields.BUNDLE_DEPLOY_STATUS_MESSAGE);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    public void setBundleDeploystatusMessage(String data)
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
        super.put(Fields.BUNDLE_DEPLOY_STATUS_MESSAGE, propVal);
    }

    /**
     * Only a stored number whose intValue is exactly 1 counts as true: 1 or 1L gives true, while
     * 0, 2, -1, no entry or an empty value all give false, and a non-Number value throws
     * ClassCastException.
     */
    public boolean isEnabled()
    {
        Value propVal = super.get(Fields.ISENABLED);
        if (propVal != null && propVal.getValue() != null)
        {
            if (((Number) propVal.getValue()).intValue() == 1)
            {
                return true;
            }

            return false;
        }
        else
        {
            return false;
        }
    }

    /**
     * Writes the int 1 or 0, the form isEnabled tests for, so a round trip returns the same
     * boolean.
     */
    public void setEnabled(boolean enabled)
    {
        super.put(Fields.ISENABLED, new ValueImpl(enabled ? 1 : 0));
    }

    /**
     * BUNDLE_ATTACHMENT holds a String, unlike CONTENT, which holds an AttachmentValue.
     */
    public String getBundleAttachment()
    {
        Value propVal;
        propVal = super.get(Fields.BUNDLE_ATTACHMENT);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    public void setBundleAttachment(String data)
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
        super.put(Fields.BUNDLE_ATTACHMENT, propVal);
    }

    public String getOSGIName()
    {
        Value propVal;
        propVal = super.get(Fields.OSGI_NAME);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    public void setOSGIName(String data)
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
        super.put(Fields.OSGI_NAME, propVal);
    }

    public String getOSGIVersion()
    {
        Value propVal;
        propVal = super.get(Fields.OSGI_VERSION);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    public void setOSGIVersion(String data)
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
        super.put(Fields.OSGI_VERSION, propVal);
    }

    public String getBundleFriendlyName()
    {
        Value propVal;
        propVal = super.get(Fields.BUNDLE_FRIENDLY_NAME);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    public void setBundleFriendlyName(String data)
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
        super.put(Fields.BUNDLE_FRIENDLY_NAME, propVal);
    }

    /**
     * Same rule as isEnabled: true only when the stored number's intValue is 1.
     */
    public boolean isCurrentlyDeployed()
    {
        Value propVal = super.get(Fields.ISCURRENTLYDEPLOYED);
        if (propVal != null && propVal.getValue() != null)
        {
            if (((Number) propVal.getValue()).intValue() == 1)
            {
                return true;
            }

            return false;
        }
        else
        {
            return false;
        }
    }

    /**
     * Stores 1 or 0 like setEnabled.
     */
    public void setCurrentlyDeployed(boolean currentlyDeployed)
    {
        super.put(Fields.ISCURRENTLYDEPLOYED, new ValueImpl(currentlyDeployed ? 1 : 0));
    }

    public String getDeveloperDescription()
    {
        Value propVal;
        propVal = super.get(Fields.DEVELOPER_DESCRIPTION);
        if (propVal != null)
        {
            return (String) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    public void setDeveloperDescription(String data)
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
        super.put(Fields.DEVELOPER_DESCRIPTION, propVal);
    }

    /**
     * The held object is cast to AttachmentValue, so CONTENT must only be written through
     * setContent or with an AttachmentValue.
     */
    public AttachmentValue getContent()
    {
        Value propVal;
        propVal = super.get(Fields.CONTENT);
        if (propVal != null)
        {
            return (AttachmentValue) propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    /**
     * Both CONTENT and BUNDLE_ATTACHMENT appear in DATA_FIELDS but not in INFO_FIELDS.
     */
    public void setContent(AttachmentValue data)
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
        super.put(Fields.CONTENT, propVal);
    }
    
    /**
     * Same read pattern as the other getters, written with an early return.
     */
    @Override
    public String getDisplayVersion() {
        Value propVal = super.get(Fields.DISPLAY_VERSION);
        if (propVal != null) {
            return (String)propVal.getValue();
        }
        return null;
    }

    @Override
    public void setDisplayVersion(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.DISPLAY_VERSION, propVal);
    }

    /**
     * Integer keys for super.get and super.put; the same numbers feed DATA_FIELDS, INFO_FIELDS and
     * EBOInfo, so changing one changes which stored field every accessor and list refers to.
     */
    public static final class Fields
        {
            public static final int DISPLAY_ID = 1;

            public static final int SUBMITTER = 2;

            public static final int SUBMIT_DATE = 3;

            public static final int ASSIGNEE = 4;

            public static final int LAST_MODIFIED_BY = 5;

            public static final int LAST_MODIFIED_DATE = 6;

            public static final int STATUS = 7;

            public static final int SHORT_DESCRIPTION = 8;

            public static final int STATUS_HISTORY = 15;

            public static final int NOTIFIER_LISTENING = 16;

            public static final int RECORD_ID = 379;

            public static final int PACKAGE_GUID = 3279;

            public static final int NAME = 3280;

            public static final int VERSION = 3281;

            public static final int BUNDLE_DEPLOY_STATUS_MESSAGE = 3282;

            public static final int ISENABLED = 3285;

            public static final int BUNDLE_ATTACHMENT = 3286;

            public static final int OSGI_NAME = 3294;

            public static final int OSGI_VERSION = 3295;

            public static final int BUNDLE_FRIENDLY_NAME = 3296;

            public static final int ISCURRENTLYDEPLOYED = 3297;

            public static final int DEVELOPER_DESCRIPTION = 3298;

            public static final int CONTENT = 3302;

            /**
             * Unlike the literal ids, this one is read from ReservedFieldId when Fields is
             * initialized, so it is not a compile-time constant and cannot serve as a switch case
             * label.
             */
            public static final int DISPLAY_VERSION = ReservedFieldId.BUNDLE_DEPLOY_DISPLAY_VERSION.id();

            /**
             * Ids passed to EBOProperties as the data field list; it holds what INFO_FIELDS holds
             * plus BUNDLE_ATTACHMENT, CONTENT and DISPLAY_VERSION. Ten of the 24 seeded ids,
             * DISPLAY_ID through STATUS, STATUS_HISTORY, NOTIFIER_LISTENING and
             * BUNDLE_DEPLOY_STATUS_MESSAGE, appear in neither list.
             */
            protected static final Integer[] DATA_FIELDS =

                    {

                    PACKAGE_GUID,

                            BUNDLE_ATTACHMENT, ISENABLED, RECORD_ID, NAME, VERSION, OSGI_NAME,

                            OSGI_VERSION, ISCURRENTLYDEPLOYED, BUNDLE_FRIENDLY_NAME,

                            ISCURRENTLYDEPLOYED, DEVELOPER_DESCRIPTION, SHORT_DESCRIPTION, CONTENT, DISPLAY_VERSION };

            /**
             * Ids passed as the info field list: DATA_FIELDS without BUNDLE_ATTACHMENT, CONTENT
             * and DISPLAY_VERSION, in the same order, so a new field meant for both lists must be
             * added to each array.
             */
            protected static final Integer[] INFO_FIELDS =

                    {

                    PACKAGE_GUID,

                            ISENABLED, RECORD_ID, NAME, VERSION, OSGI_NAME,

                            OSGI_VERSION, ISCURRENTLYDEPLOYED, BUNDLE_FRIENDLY_NAME,

                            ISCURRENTLYDEPLOYED, DEVELOPER_DESCRIPTION, SHORT_DESCRIPTION };

        }

    /**
     * Supplies this class's EBOProperties; a new EBOProperties object is built on every call, so
     * callers do not share one instance through this method.
     */
    public static class EBOInfo implements EBOPropertiesProvider
    {

        public EBOProperties getEBOProperties()
        {
            // Arguments are this class, RECORD_ID, null, then the two arrays wrapped by
            // Arrays.asList as fixed-size List views backed by them.
            EBOProperties eboProperties = new EBOProperties(BundleDeployBundleRegistryImpl.class,
                    Fields.RECORD_ID, null, Arrays.asList(Fields.DATA_FIELDS),
                    Arrays.asList(Fields.INFO_FIELDS));

            // RECORD_ID is registered again, here as the GUID field.
            eboProperties.setGUIDField(Fields.RECORD_ID, "");

            return eboProperties;
        }

    }

}
