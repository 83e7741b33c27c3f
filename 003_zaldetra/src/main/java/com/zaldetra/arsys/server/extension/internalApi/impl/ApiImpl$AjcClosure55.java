/*
 * Around-advice closure for ApiImpl's createAssociation. When the advice proceeds, it calls the
 * original body with the Association and two strings captured at interception.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure55 extends AroundClosure
{
  public ApiImpl$AjcClosure55(Object[] args) {
    super(args);
  }
  /**
   * It reads every argument from the constructor's state array and returns null because nothing is
   * forwarded.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.createAssociation_aroundBody54((ApiImpl)state[0], (InternalCallContext)state[1], (Association)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    return null;
  }
}
