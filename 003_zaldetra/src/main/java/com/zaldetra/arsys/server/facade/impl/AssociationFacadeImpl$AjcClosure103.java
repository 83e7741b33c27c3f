/*
 * Replays a getAssociationsByLocators call: the state holds the call's arguments, and run passes
 * them, cast to their types, to body 102 on AssociationFacadeImpl.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure103 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure103(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The facade is taken from args[0] passed to run, so state slot 0 is never read here. Slot 3
    // is unboxed to a long, which is 0 when the slot is null.
    return AssociationFacadeImpl.getAssociationsByLocators_aroundBody102((AssociationFacadeImpl)args[0], (CallContext)closureState[1], (List)closureState[2], Conversions.longValue(closureState[3]), (AssociationGetMultiCriteria)closureState[4], (JoinPoint)closureState[5]);
  }
}
