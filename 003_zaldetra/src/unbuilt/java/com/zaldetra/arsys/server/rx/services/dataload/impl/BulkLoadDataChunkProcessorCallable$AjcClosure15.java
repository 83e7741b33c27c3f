/*
 * Packages a deferred call to
 * BulkLoadDataChunkProcessorCallable.processDataOperationForOneBatchSize_aroundBody14 as an
 * AspectJ AroundClosure that around advice resumes through run.
 */
package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.rx.services.dataload.domain.AttachmentDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.CellData;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataRow;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BulkLoadDataChunkProcessorCallable$AjcClosure15 extends AroundClosure {
    public BulkLoadDataChunkProcessorCallable$AjcClosure15(Object[] args) {
        super(args);
    }

    /**
     * Reads the target and all six arguments from state indexes 0 to 6 and returns the called
     * method's result; each slot must hold the cast type.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return BulkLoadDataChunkProcessorCallable.processDataOperationForOneBatchSize_aroundBody14((BulkLoadDataChunkProcessorCallable) state[0], (CallContext) state[1], (AttachmentDetail) state[2], (Integer) state[3], (DataRow) state[4], (CellData) state[5], (JoinPoint) state[6]);
    }
}
