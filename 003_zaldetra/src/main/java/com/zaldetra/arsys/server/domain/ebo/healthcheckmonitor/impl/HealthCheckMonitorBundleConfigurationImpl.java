/*
 * Holds one bundle configuration record as a map of field ids to values, with typed accessors for
 * the bundle identifier and the core-bundle flag. Every field id in Fields is given an empty value
 * at construction. EBOInfo reports the same id list to the platform, with the record id as key and
 * GUID field. The flag is stored as 1 or 0 and read back as true only for a number equal to 1.
 */
package com.zaldetra.arsys.server.domain.ebo.healthcheckmonitor.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.healthcheckmonitor.HealthCheckMonitorBundleConfiguration;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class HealthCheckMonitorBundleConfigurationImpl
        extends EntryBackedObjectImpl
        implements HealthCheckMonitorBundleConfiguration {

    private static final long serialVersionUID = 1L;

    public HealthCheckMonitorBundleConfigurationImpl() {
        // Prefilling means every declared field exists in the map before any setter or load fills
        // it.
        populateFields();
    }

    /**
     *
     * @return bundle identifier
     */
    @Override
    public String getBundleIdentifier() {
        return getStringValue(Fields.BUNDLE_IDENTIFIER.getId());
    }

    /**
     * Set bundle identifier
     *
     * @param bundleIdentifier bundle identifier
     */
    @Override
    public void setBundleIdentifier(String bundleIdentifier) {
        put(Fields.BUNDLE_IDENTIFIER.getId(), new ValueImpl(bundleIdentifier));
    }

    /**
     *
     * @return is Core bundle true/false
     */
    @Override
    public boolean getIsCoreBundle() {
        return getBooleanValue(Fields.IS_CORE_BUNDLE.getId());
    }

    /**
     * Set is Core bundle value
     *
     * @param isCoreBundle isCore bundle boolean
     */
    @Override
    public void setIsCoreBundle(boolean isCoreBundle) {
        // Booleans are stored as integers; getBooleanValue turns them back, so true becomes 1 and
        // reads as true again.
        ValueImpl value = new ValueImpl(isCoreBundle ? 1 : 0);
        put(Fields.IS_CORE_BUNDLE.getId(), value);
    }

    /**
     * Utility class to provide the form's metadata to Platform AR System.
     * */
    public static class EBOInfo implements EBOPropertiesProvider {

        @Override
        public EBOProperties getEBOProperties() {
            // The key field and the data-field list both come from Fields, so adding an enum
            // constant adds it to this list and to the constructor prefill.
            EBOProperties properties = new EBOProperties(
                    HealthCheckMonitorBundleConfigurationImpl.class, Fields.RECORD_ID.getId(), null,
                    getDataFields());
            properties.setGUIDField(Fields.RECORD_ID.getId(), "");
            return properties;
        }

        private List<Integer> getDataFields() {
            // Ids follow enum declaration order: 1 to 8, then 379, 4500 and 4501.
            return Arrays.stream(Fields.values()).map(Fields::getId).collect(Collectors.toList());
        }
    }

    public enum Fields {

        /**
         * Common Fields
         */
        REQUEST_ID(1),
        SUBMITTER(2),
        CREATE_DATE(3),
        ASSIGNED_TO(4),
        LAST_MODIFIED_BY(5),
        MODIFIED_DATE(6),
        STATUS(7),
        SHORT_DESCRIPTION(8),

        RECORD_ID(379),

        /**
         * Bundle Configuration specific Fields
         **/
        BUNDLE_IDENTIFIER(4500),
        IS_CORE_BUNDLE(4501)
        ;

        private int id;

        Fields(int fieldId) {
            this.id = fieldId;
        }

        public int getId() {
            return id;
        }
    }



    /**
     * Puts an empty value for every field of the 'Fields' enumeration.
     */
    private void populateFields() {

        Arrays.stream(Fields.values()).forEach(field -> put(field.getId(), new ValueImpl()));
    }

    private boolean getBooleanValue(int id) {

        Value value = get(id);
        // A missing field or a null inner value gives false; a stored 1 gives true, while 0 or 2
        // give false.
        return Optional.ofNullable(value)
                .map(Value::getValue).map(val -> ((Number)val).intValue() == 1)
                .orElse(false);
    }

}
