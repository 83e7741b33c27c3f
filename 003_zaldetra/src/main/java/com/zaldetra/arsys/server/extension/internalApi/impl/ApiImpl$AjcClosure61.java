/*
 * Around-advice closure for ApiImpl's createFilter. When the advice proceeds, it calls the
 * original body with the captured Filter and two strings.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.workflow.Filter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure61 extends AroundClosure
{
  public ApiImpl$AjcClosure61(Object[] args) {
    super(args);
  }
  /**
   * The state is read in the order target, context, filter, String, String, JoinPoint. It returns
   * null to the advice.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.createFilter_aroundBody60((ApiImpl)state[0], (InternalCallContext)state[1], (Filter)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    return null;
  }
}
