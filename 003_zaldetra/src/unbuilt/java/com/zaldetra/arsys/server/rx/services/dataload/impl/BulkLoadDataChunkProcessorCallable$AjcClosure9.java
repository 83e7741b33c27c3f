/*
 * Packages a deferred call to BulkLoadDataChunkProcessorCallable.copyLastRunProgress_aroundBody8
 * as an AspectJ AroundClosure that around advice resumes through run.
 */
package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataProcessedStatusDetail;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BulkLoadDataChunkProcessorCallable$AjcClosure9 extends AroundClosure {
    public BulkLoadDataChunkProcessorCallable$AjcClosure9(Object[] args) {
        super(args);
    }

    /**
     * Reads the target and all arguments from state indexes 0 to 4; no result is passed on, so run
     * always returns null.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        BulkLoadDataChunkProcessorCallable.copyLastRunProgress_aroundBody8((BulkLoadDataChunkProcessorCallable) state[0], (CallContext) state[1], (Map) state[2], (DataProcessedStatusDetail) state[3], (JoinPoint) state[4]);
        return null;
    }
}
