/*
 * Holds an object-array state for an AspectJ around closure, and its run method calls
 * init_aroundBody0 with state[0] as the instance and state[1] as the join point, ignoring args and
 * returning null.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionServiceImpl$AjcClosure1 extends AroundClosure {

    public WebApiConnectionServiceImpl$AjcClosure1(Object[] closureState) {
        super(closureState);
    }

    @Override
    public Object run(Object[] args) {
        Object[] stateBefore = this.state;
        WebApiConnectionServiceImpl.init_aroundBody0((WebApiConnectionServiceImpl)stateBefore[0], (JoinPoint)stateBefore[1]);
        return null;
    }

}
