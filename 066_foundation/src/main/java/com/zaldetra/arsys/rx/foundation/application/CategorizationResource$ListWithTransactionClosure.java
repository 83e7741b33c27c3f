/*
 * Lets the access control aspect proceed from listWithAccessControl into listWithTransaction, the
 * third layer of the list chain, just outside fetchCategorizationList.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CategorizationResource$ListWithTransactionClosure
  extends AroundClosure
{
  public CategorizationResource$ListWithTransactionClosure(Object[]args)
  {
    super(args);
  }
  
  public Object run(Object[]args)
  {
    Object[]closureState=state;
    // Ignores args; the state order matches the array built in listWithAccessControl.
    return CategorizationResource.listWithTransaction((CategorizationResource)closureState[0],(String)closureState[1],(UriInfo)closureState[2],(JoinPoint)closureState[3]);
  }
}
