/*
 * AroundClosure that runs the updateBundleScopeStateForMultipleTenants around body, taking the
 * target, List, BundleState and join point all from state.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.bundle.BundleState;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRepositoryImpl$AjcClosure39 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure39(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Entries are read in fixed order from state[0] to state[3]; a wrong type at any slot
        // throws ClassCastException.
        MetadataRepositoryImpl.updateBundleScopeStateForMultipleTenants_aroundBody38((MetadataRepositoryImpl) state[0], (List) state[1], (BundleState) state[2], (JoinPoint) state[3]);
        return null;
    }
}
