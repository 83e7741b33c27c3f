package com.zaldetra.arsys.rx.services.association.domain;

import java.util.List;

/**
 * An association operation that dissociates the record instance from the record instances of the given ids.
 */
public class DisassociateOperation extends AssociationOperation {
    private List<String> recordInstanceIds;

    public List<String> getRecordInstanceIds() {
        return recordInstanceIds;
    }

    public void setRecordInstanceIds(List<String> recordInstanceIds) {
        this.recordInstanceIds = recordInstanceIds;
    }
}
