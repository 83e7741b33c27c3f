/*
 * Maps a callback processor configuration onto a stored entry. Fields names the field IDs, EBOInfo
 * tells the entry-backed-object framework which of them to hold and which one is the key and GUID,
 * and the getters read typed values out of the loaded fields. The name is built from the bundle ID
 * and the config name, so both should be set for it to be meaningful. Numeric fields go through
 * getIntValue, which falls back to 0 when the field is absent or empty.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.consumer.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.ebo.webhook.consumer.WebhookCallbackProcessorConfiguration;

import java.util.Arrays;

public class WebhookCallbackProcessorConfigurationImpl extends EntryBackedObjectImpl
        implements WebhookCallbackProcessorConfiguration {

    private static final long serialVersionUID = 1L;

    public static final class Fields {
        public static final int REQUEST_ID = ReservedFieldId.CORE_ENTRY_ID.id();
        public static final int SUBMITTER = ReservedFieldId.CORE_SUBMITTER.id();
        public static final int CREATE_DATE = ReservedFieldId.CORE_CREATE_DATE.id();
        public static final int ASSIGNED_TO = ReservedFieldId.CORE_ASSIGNED_TO.id();
        public static final int LAST_MODIFIED_BY = ReservedFieldId.CORE_LAST_MODIFIED_BY.id();
        public static final int MODIFIED_DATE = ReservedFieldId.CORE_MODIFIED_DATE.id();
        public static final int STATUS = ReservedFieldId.CORE_STATUS.id();
        public static final int RECORD_ID = ReservedFieldId.RECORD_ID.id();
        public static final int DESCRIPTION = ReservedFieldId.CORE_SHORT_DESCRIPTION.id();
        public static final int WEBHOOK_CALLBACK_CONFIG_NAME = ReservedFieldId.WEBHOOK_CALLBACK_CONFIG_NAME.id();
        public static final int WEBHOOK_CALLBACK_COFIG_PROCESSOR = ReservedFieldId.WEBHOOK_CALLBACK_CONFIG_PROCESSOR.id();
        public static final int WEBHOOK_CALLBACK_CONFIG_BUNDLE_ID = ReservedFieldId.WEBHOOK_CALLBACK_CONFIG_BUNDLE_ID.id();
        public static final int WEBHOOK_CALLBACK_CONFIG_METADATA = ReservedFieldId.WEBHOOK_CALLBACK_CONFIG_METADATA.id();

        private Fields() {
        }

        /**
         * This is the list EBOInfo hands to EBOProperties as the data fields, so a field read by a
         * new getter belongs here as well.
         */
        protected static final Integer[] DATA_FIELDS = new Integer[]{
                RECORD_ID,
                REQUEST_ID,
                SUBMITTER,
                CREATE_DATE,
                ASSIGNED_TO,
                LAST_MODIFIED_BY,
                MODIFIED_DATE,
                STATUS,
                DESCRIPTION,
                WEBHOOK_CALLBACK_CONFIG_NAME,
                WEBHOOK_CALLBACK_COFIG_PROCESSOR,
                WEBHOOK_CALLBACK_CONFIG_BUNDLE_ID,
                WEBHOOK_CALLBACK_CONFIG_METADATA
        };
    }

    public static class EBOInfo implements EBOPropertiesProvider {
        @Override
        public EBOProperties getEBOProperties() {
            // RECORD_ID is given both as the key field here and as the GUID field below, which is
            // why getGUID simply reads RECORD_ID.
            EBOProperties prop = new EBOProperties(WebhookCallbackProcessorConfigurationImpl.class,
                    Fields.RECORD_ID, null,
                    Arrays.asList(Fields.DATA_FIELDS));

            prop.setGUIDField(Fields.RECORD_ID, "WCP");

            return prop;
        }
    }

    public WebhookCallbackProcessorConfigurationImpl() {
    }

    @Override
    public String getGUID() {
        return getStringValue(Fields.RECORD_ID);
    }

    @Override
    public String getName() {
        // Returns bundleId:configName; for example, bundle "b1" and config "cfgA" give "b1:cfgA".
        // A missing part appears as the text null because StringBuilder appends it that way,
        // giving "null:cfgA".
        return getFullyQualifiedName();
    }

    @Override
    public String getConfigName() {
        return getStringValue(ReservedFieldId.WEBHOOK_CALLBACK_CONFIG_NAME.id());
    }

    @Override
    public String getBundleId() {
        return getStringValue(ReservedFieldId.WEBHOOK_CALLBACK_CONFIG_BUNDLE_ID.id());
    }

    @Override
    public int getProcessor() {
        // Because getIntValue returns 0 when the field is unset, a stored 0 cannot be told apart
        // from a missing processor.
        return getIntValue(ReservedFieldId.WEBHOOK_CALLBACK_CONFIG_PROCESSOR.id());
    }

    @Override
    public String getMetadata() {
        return getStringValue(ReservedFieldId.WEBHOOK_CALLBACK_CONFIG_METADATA.id());
    }

    private String getFullyQualifiedName() {
        return new StringBuilder().append(getBundleId()).append(":").append(getConfigName()).toString();
    }

    /**
     * Reads the raw field value and narrows any Number to int, so a stored 7L gives 7. An absent
     * field or null content gives 0, and a non-numeric stored value throws ClassCastException.
     */
    private int getIntValue(int fieldId) {
        Value propVal = super.get(fieldId);

        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return 0;
    }
}
