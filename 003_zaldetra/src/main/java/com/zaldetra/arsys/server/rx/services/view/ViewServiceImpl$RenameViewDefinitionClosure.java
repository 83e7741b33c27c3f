/*
 * Closure handed to RemoteServiceProxy's monitor for renameViewDefinition. Its run unpacks the
 * service, old name, new name and join point, in that order, and calls renameViewDefinitionBody,
 * returning null.
 */
package com.zaldetra.arsys.server.rx.services.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewServiceImpl$RenameViewDefinitionClosure
    extends AroundClosure
{
    public ViewServiceImpl$RenameViewDefinitionClosure(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ViewServiceImpl.renameViewDefinitionBody(
            (ViewServiceImpl)state[0], (String)state[1], (String)state[2], (JoinPoint)state[3]); return null; 
    }
}
