/*
 * Tells the field framework which classes describe and hold record instance variables.
 * RecordInstanceFieldDefinition describes the definition, and RecordInstanceFieldInstance, which
 * stores the instance as JSON, holds each value. Both methods return constants and keep no state.
 */
package com.zaldetra.arsys.rx.services.process.domain.record;

import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.FieldType;

/**
 * The field type of process variables that hold a record instance.
 */
public class RecordInstanceFieldType extends FieldType {

    @Override
    public Class<? extends FieldDefinition> getFieldDefinitionType() {
        return RecordInstanceFieldDefinition.class;
    }

    @Override
    public Class<? extends FieldInstance> getFieldInstanceType() {
        return RecordInstanceFieldInstance.class;
    }
}
