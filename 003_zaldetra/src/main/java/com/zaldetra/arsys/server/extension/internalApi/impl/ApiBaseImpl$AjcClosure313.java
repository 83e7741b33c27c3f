/*
 * Resumes an intercepted call by passing the stored target, context, View, ViewSetCriteria and
 * JoinPoint to setView_aroundBody312.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure313 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure313(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    ApiBaseImpl.setView_aroundBody312((ApiBaseImpl)state[0], (InternalCallContext)state[1], (View)state[2], (ViewSetCriteria)state[3], (JoinPoint)state[4]);
    // setView_aroundBody312 returns nothing, so run returns null to meet AroundClosure's Object
    // return type.
    return null;
  }
}
