/*
 * Packages a deferred call to
 * BulkLoadDataChunkProcessorCallable.getDataLoadDeltaProgress_aroundBody4 as an AspectJ
 * AroundClosure that around advice resumes through run.
 */
package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.rx.services.dataload.domain.AttachmentDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataProcessedStatusDetail;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BulkLoadDataChunkProcessorCallable$AjcClosure5 extends AroundClosure {
    public BulkLoadDataChunkProcessorCallable$AjcClosure5(Object[] args) {
        super(args);
    }

    /**
     * Reads the target and all five arguments from state indexes 0 to 5, ignoring args, and
     * returns the called method's result.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return BulkLoadDataChunkProcessorCallable.getDataLoadDeltaProgress_aroundBody4((BulkLoadDataChunkProcessorCallable) state[0], (CallContext) state[1], (AttachmentDetail) state[2], (Map) state[3], (DataProcessedStatusDetail) state[4], (JoinPoint) state[5]);
    }
}
