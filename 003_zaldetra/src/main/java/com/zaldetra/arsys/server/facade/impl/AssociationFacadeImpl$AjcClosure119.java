/*
 * Replays a getAllAssociationNames call that carries a string, two ints and a long, and hands them
 * with the context to body 118 on AssociationFacadeImpl.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure119 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure119(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The facade comes from args[0]. Conversions unboxes slots 3 and 4 to int and slot 5 to long,
    // giving 0 for any null slot, so a missing number arrives as zero.
    return AssociationFacadeImpl.getAllAssociationNames_aroundBody118((AssociationFacadeImpl)args[0], (CallContext)closureState[1], (String)closureState[2], Conversions.intValue(closureState[3]), Conversions.intValue(closureState[4]), Conversions.longValue(closureState[5]), (JoinPoint)closureState[6]);
  }
}
