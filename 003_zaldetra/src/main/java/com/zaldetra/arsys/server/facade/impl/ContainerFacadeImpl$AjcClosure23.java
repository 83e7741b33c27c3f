/*
 * Lets around advice resume a createContainer call by unpacking seven stored values (receiver,
 * context, container, flag, two strings, join point) into createContainer_aroundBody22.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure23 extends AroundClosure {

        // Runs the woven method body with the arguments held in the closure state.
        public Object run(Object[] args) {
            Object[] state = super.state;
            // state[0] is the receiver; state[3] is unboxed to the primitive flag the body takes.
            ContainerFacadeImpl.createContainer_aroundBody22((ContainerFacadeImpl) state[0], (CallContext) state[1], (Container) state[2], Conversions.booleanValue(state[3]), (String) state[4], (String) state[5], (JoinPoint) state[6]);
            
            // A void body leaves nothing to return, so null is returned.
            return null;
        }

        public ContainerFacadeImpl$AjcClosure23(Object state[]) {
                super(state);
        }
}
