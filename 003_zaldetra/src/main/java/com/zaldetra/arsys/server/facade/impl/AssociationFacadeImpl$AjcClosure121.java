/*
 * Calls getAllAssociationNames body 120 on AssociationFacadeImpl with a context, a string, two
 * ints and a long taken from the stored state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure121 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure121(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // All seven slots come from state. For example, a state of facade, context, a string, 10, 20,
    // 5L and a join point reaches the body as the ints 10 and 20 and the long 5.
    return AssociationFacadeImpl.getAllAssociationNames_aroundBody120((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], Conversions.intValue(closureState[3]), Conversions.intValue(closureState[4]), Conversions.longValue(closureState[5]), (JoinPoint)closureState[6]);
  }
}
