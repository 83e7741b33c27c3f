/*
 * Proceeds into getImportDefChunks through getImportDefChunks_aroundBody48, with all three inputs
 * (receiver, context and join point) read from the state captured when the closure was built.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure49 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure49(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        Object[] state = this.state;
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) state[0];
        CallContext context = (CallContext) state[1];
        Object tjp = (JoinPoint) state[2];
        // Whatever the body returns, null included, passes straight back to the advice that called
        // run.
        return ChunkCacheFacadeImpl.getImportDefChunks_aroundBody48(facade, context, (JoinPoint) tjp);
    }
}
