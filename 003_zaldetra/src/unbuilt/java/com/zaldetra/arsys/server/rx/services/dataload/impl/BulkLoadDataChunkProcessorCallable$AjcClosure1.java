/*
 * Packages a deferred call to
 * BulkLoadDataChunkProcessorCallable.getDataLoadDeltaProgress_aroundBody0 as an AspectJ
 * AroundClosure, so around advice can resume it through run.
 */
package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.rx.services.dataload.domain.AttachmentDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataProcessedStatusDetail;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BulkLoadDataChunkProcessorCallable$AjcClosure1 extends AroundClosure {
    public BulkLoadDataChunkProcessorCallable$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * Takes the target from args[0] and the other five arguments from state indexes 1 to 5; each
     * slot must hold the cast type, or a ClassCastException follows.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return BulkLoadDataChunkProcessorCallable.getDataLoadDeltaProgress_aroundBody0((BulkLoadDataChunkProcessorCallable) args[0], (CallContext) state[1], (AttachmentDetail) state[2], (Map) state[3], (DataProcessedStatusDetail) state[4], (JoinPoint) state[5]);
    }
}
