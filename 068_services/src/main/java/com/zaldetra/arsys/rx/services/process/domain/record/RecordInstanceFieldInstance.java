package com.zaldetra.arsys.rx.services.process.domain.record;

import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

/**
 * The value of a process variable that holds a record instance, kept as JSON.
 */
public class RecordInstanceFieldInstance extends FieldInstance {

    @Override
    public Class<?> getFieldValueType() {
        return RecordInstance.class;
    }

    public RecordInstance getRecordInstance() {
        return (RecordInstance) readValueFromJson();
    }

    public void setRecordInstance(RecordInstance recordInstance) {
        setValueAsJson(recordInstance);
    }
}
