package com.zaldetra.arsys.server.rx.services.record;

import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder for a RecordInstance representation.
 */
public class RecordInstanceBuilder {

    /**
     * Placeholder name used when withRecordDefinitionName is never called.
     */
    private String recordDefinitionName = "Record Definition Name";

    private final Map<Integer, FieldInstance> fieldInstances = new HashMap<Integer, FieldInstance>();

    /**
     * Set the RecordInstance's Record Definition.
     *
     * @param withRecordDefinitionName the record definition name
     * @return the current RecordInstanceBuilder instance
     */
    public RecordInstanceBuilder withRecordDefinitionName(String withRecordDefinitionName) {
        recordDefinitionName = withRecordDefinitionName;
        return this;
    }

    /**
     * Add a field to the RecordInstance build process.
     *
     * @param id the field id
     * @param value the field value
     * @return the current RecordInstanceBuilder instance
     */
    public RecordInstanceBuilder withField(Integer id, String value) {
        FieldInstance fieldInstance = new FieldInstance();
        fieldInstance.setId(id);
        fieldInstance.setValue(value);
        // Adding an id that is already present replaces the earlier field.
        fieldInstances.put(id, fieldInstance);
        return this;
    }

    /**
     * Create a new RecordInstance.
     *
     * @return a RecordInstance instance
     */
    public RecordInstance build() {
        RecordInstance recordInstance = new RecordInstance();
        recordInstance.setRecordDefinitionName(recordDefinitionName);
        // Hands over this builder's own map, so later withField calls on the same builder reach
        // the same map.
        recordInstance.setFieldInstances(fieldInstances);
        return recordInstance;
    }

}
