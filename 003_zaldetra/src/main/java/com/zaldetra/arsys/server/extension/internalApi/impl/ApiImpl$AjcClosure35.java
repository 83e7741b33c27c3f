/*
 * Around-advice closure for ApiImpl's loadQualifierStruct that dispatches to the aroundBody34
 * entry. It forwards that body's result to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure35 extends AroundClosure
{
  public ApiImpl$AjcClosure35(Object[] args) {
    super(args);
  }
  /**
   * The arguments come from the state captured at construction, not from the array passed to run.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    return ApiImpl.loadQualifierStruct_aroundBody34((ApiImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
  }
}
