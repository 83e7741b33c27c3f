/*
 * Packages a deferred call to
 * BulkLoadDataChunkProcessorCallable.processDataOperationForOneBatchSize_aroundBody12 as an
 * AspectJ AroundClosure that around advice resumes through run.
 */
package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.rx.services.dataload.domain.AttachmentDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.CellData;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataRow;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BulkLoadDataChunkProcessorCallable$AjcClosure13 extends AroundClosure {
    public BulkLoadDataChunkProcessorCallable$AjcClosure13(Object[] args) {
        super(args);
    }

    /**
     * Takes the target from args[0] and the six remaining arguments, including an Integer, from
     * state indexes 1 to 6; each slot must hold the cast type, or a ClassCastException follows.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return BulkLoadDataChunkProcessorCallable.processDataOperationForOneBatchSize_aroundBody12((BulkLoadDataChunkProcessorCallable) args[0], (CallContext) state[1], (AttachmentDetail) state[2], (Integer) state[3], (DataRow) state[4], (CellData) state[5], (JoinPoint) state[6]);
    }
}
