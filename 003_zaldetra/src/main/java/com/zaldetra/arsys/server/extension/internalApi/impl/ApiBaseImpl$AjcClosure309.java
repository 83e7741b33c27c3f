/*
 * Resumes an intercepted call by passing the stored target, context and View to
 * createView_aroundBody308. The body returns nothing, so run returns null to satisfy its Object
 * return type.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure309 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure309(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    ApiBaseImpl.createView_aroundBody308((ApiBaseImpl)state[0], (InternalCallContext)state[1], (View)state[2], (JoinPoint)state[3]);
    return null;
  }
}
