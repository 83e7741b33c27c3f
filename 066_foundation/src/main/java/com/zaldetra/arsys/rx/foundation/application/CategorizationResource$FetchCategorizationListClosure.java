/*
 * Lets the transaction aspect proceed into fetchCategorizationList, the innermost step of the list
 * chain, using the state captured by listWithTransaction.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CategorizationResource$FetchCategorizationListClosure
  extends AroundClosure
{
  public CategorizationResource$FetchCategorizationListClosure(Object[]args)
  {
    super(args);
  }
  
  public Object run(Object[]args)
  {
    Object[]closureState=state;
    // Ignores args; the state must hold the resource, type, UriInfo and join point, in that order.
    return CategorizationResource.fetchCategorizationList((CategorizationResource)closureState[0],(String)closureState[1],(UriInfo)closureState[2],(JoinPoint)closureState[3]);
  }
}
