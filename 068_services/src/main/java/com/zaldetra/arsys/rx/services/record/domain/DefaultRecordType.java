/*
 * Record type that maps to the base RecordInstance and RecordDefinition classes rather than to any
 * subclass.
 */
package com.zaldetra.arsys.rx.services.record.domain;

public class DefaultRecordType extends RecordType {

    @Override
    public Class<? extends RecordInstance> getRecordInstanceType() {
        return RecordInstance.class;
    }

    @Override
    public Class<? extends RecordDefinition> getRecordDefinitionType() {
        return RecordDefinition.class;
    }

}
