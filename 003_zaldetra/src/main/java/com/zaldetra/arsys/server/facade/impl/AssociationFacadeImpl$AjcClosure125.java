/*
 * Forwards stored arguments to getAllAssociationNames body 124 on AssociationFacadeImpl: the
 * facade, context, string, two ints, a long and the join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure125 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure125(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The ints and the long are unboxed only when run is called, so the state holds them as boxed
    // Number objects. The body's result goes back unchanged.
    return AssociationFacadeImpl.getAllAssociationNames_aroundBody124((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], Conversions.intValue(closureState[3]), Conversions.intValue(closureState[4]), Conversions.longValue(closureState[5]), (JoinPoint)closureState[6]);
  }
}
