/*
 * Carries a service and join point so the transaction manager can run invalidateCache on that
 * service through invalidateCacheInTransactionBody.
 */
package com.zaldetra.arsys.server.domain.ebo.overlay.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InvalidateCacheInTransactionClosure extends AroundClosure {
    public InvalidateCacheInTransactionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The state array is indexed as built by invalidateCacheInTransaction, with the service at
        // slot 0 and the join point at slot 1.
        DefaultOverlayGroupServiceImpl.invalidateCacheInTransactionBody((DefaultOverlayGroupServiceImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
