/*
 * Closure handed to RemoteServiceProxy's monitor for updateViewDefinition with a lock flag. The
 * flag sits in state slot 2 as a boxed Boolean, so run unboxes it with Conversions.booleanValue
 * before calling updateViewDefinitionWithLockBody; the caller must box it the same way or the cast
 * fails.
 */
package com.zaldetra.arsys.server.rx.services.view;

import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ViewServiceImpl$UpdateViewDefinitionWithLockClosure
    extends AroundClosure
{
    public ViewServiceImpl$UpdateViewDefinitionWithLockClosure(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ViewServiceImpl.updateViewDefinitionWithLockBody(
            (ViewServiceImpl)state[0], (ViewDefinition)state[1], Conversions.booleanValue(state[2]), (JoinPoint)state[3]); return null; 
    }
}
