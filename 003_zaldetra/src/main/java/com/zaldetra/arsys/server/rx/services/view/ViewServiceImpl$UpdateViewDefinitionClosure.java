/*
 * Closure handed to RemoteServiceProxy's monitor for the one-argument updateViewDefinition. Its
 * run casts state slot 0 to the service, slot 1 to the definition and slot 2 to the join point,
 * then calls updateViewDefinitionBody.
 */
package com.zaldetra.arsys.server.rx.services.view;

import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewServiceImpl$UpdateViewDefinitionClosure
    extends AroundClosure
{
    public ViewServiceImpl$UpdateViewDefinitionClosure(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ViewServiceImpl.updateViewDefinitionBody(
            (ViewServiceImpl)state[0], (ViewDefinition)state[1], (JoinPoint)state[2]); return null; 
    }
}
