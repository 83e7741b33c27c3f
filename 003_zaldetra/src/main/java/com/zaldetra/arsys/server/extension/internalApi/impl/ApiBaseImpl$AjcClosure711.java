/*
 * Replays an intercepted setChunkCacheFacade call, handing the stored ChunkCacheFacade and
 * JoinPoint to setChunkCacheFacade_aroundBody710 on the ApiBaseImpl at state[0].
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.ChunkCacheFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure711 extends AroundClosure {

    public ApiBaseImpl$AjcClosure711(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        // state was filled by the constructor from the array passed to it, and each slot is read
        // once here.
        final Object[] state = this.state;
        ApiBaseImpl.setChunkCacheFacade_aroundBody710((ApiBaseImpl) state[0], (ChunkCacheFacade) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
