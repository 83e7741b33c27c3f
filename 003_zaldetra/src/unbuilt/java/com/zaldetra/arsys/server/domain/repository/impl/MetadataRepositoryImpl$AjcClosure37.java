/*
 * AroundClosure that runs the updateBundleScopeStateForMultipleTenants around body with a List and
 * a BundleState.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.bundle.BundleState;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRepositoryImpl$AjcClosure37 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure37(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target is read from args[0] given to run, while the list, bundle state and join
        // point come from state[1] to state[3].
        MetadataRepositoryImpl.updateBundleScopeStateForMultipleTenants_aroundBody36((MetadataRepositoryImpl) args[0], (List) state[1], (BundleState) state[2], (JoinPoint) state[3]);
        return null;
    }
}
