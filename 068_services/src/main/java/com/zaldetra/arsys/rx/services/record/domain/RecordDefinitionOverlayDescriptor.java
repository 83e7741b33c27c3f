package com.zaldetra.arsys.rx.services.record.domain;

import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.OverlayType;

/**
 * How an overlay of a record definition treats its parts, its indexes too.
 */
public class RecordDefinitionOverlayDescriptor extends OverlayDescriptor {
    private OverlayType indexesOverlayType;

    public OverlayType getIndexesOverlayType() {
        return indexesOverlayType;
    }

    public void setIndexesOverlayType(OverlayType indexesOverlayType) {
        this.indexesOverlayType = indexesOverlayType;
    }
}
