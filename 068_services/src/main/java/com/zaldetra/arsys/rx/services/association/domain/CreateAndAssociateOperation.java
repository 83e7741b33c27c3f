package com.zaldetra.arsys.rx.services.association.domain;

import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import java.util.List;

/**
 * An association operation that creates the given record instances and associates the record instance with them.
 */
public class CreateAndAssociateOperation extends AssociationOperation {
    private List<RecordInstance> recordInstances;

    public List<RecordInstance> getRecordInstances() {
        return recordInstances;
    }

    public void setRecordInstances(List<RecordInstance> recordInstances) {
        this.recordInstances = recordInstances;
    }
}
