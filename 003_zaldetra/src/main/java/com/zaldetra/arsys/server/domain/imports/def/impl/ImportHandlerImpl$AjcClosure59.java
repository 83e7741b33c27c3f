/*
 * Packages a deferred call to the body that creates an entry-backed object, so around advice can
 * resume it later; the captured state holds the handler, call context, import context, item info
 * and join point.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure59 extends AroundClosure {
    public ImportHandlerImpl$AjcClosure59(Object[] args) {
        super(args);
    }

    /**
     * Returns null because the body it calls produces no value.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        ImportHandlerImpl.createEntryBackedObject_aroundBody58((ImportHandlerImpl) state[0], (CallContext) state[1], (ImportContext) state[2], (ImportItemInfo) state[3], (JoinPoint) state[4]);
        return null;
    }
}
