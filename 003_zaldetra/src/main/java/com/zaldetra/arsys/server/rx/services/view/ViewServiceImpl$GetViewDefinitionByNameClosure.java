/*
 * Closure handed to RemoteServiceProxy's monitor for the one-argument getViewDefinition. Its run
 * unpacks the service, name and join point and returns the definition from
 * getViewDefinitionByNameBody.
 */
package com.zaldetra.arsys.server.rx.services.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewServiceImpl$GetViewDefinitionByNameClosure
    extends AroundClosure
{
    public ViewServiceImpl$GetViewDefinitionByNameClosure(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return ViewServiceImpl.getViewDefinitionByNameBody(
            (ViewServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]); 
    }
}
