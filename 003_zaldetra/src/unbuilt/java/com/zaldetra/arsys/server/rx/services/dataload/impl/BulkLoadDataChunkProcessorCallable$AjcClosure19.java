/*
 * Packages a deferred call to
 * BulkLoadDataChunkProcessorCallable.processBulkDataChunkLoad_aroundBody18 as an AspectJ
 * AroundClosure that around advice resumes through run.
 */
package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.rx.services.dataload.domain.AttachmentDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataProcessedStatusDetail;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BulkLoadDataChunkProcessorCallable$AjcClosure19 extends AroundClosure {
    public BulkLoadDataChunkProcessorCallable$AjcClosure19(Object[] args) {
        super(args);
    }

    /**
     * Reads the target and all arguments, including two Maps, from state indexes 0 to 6 and
     * returns the called method's result.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return BulkLoadDataChunkProcessorCallable.processBulkDataChunkLoad_aroundBody18((BulkLoadDataChunkProcessorCallable) state[0], (CallContext) state[1], (AttachmentDetail) state[2], (Map) state[3], (Map) state[4], (DataProcessedStatusDetail) state[5], (JoinPoint) state[6]);
    }
}
