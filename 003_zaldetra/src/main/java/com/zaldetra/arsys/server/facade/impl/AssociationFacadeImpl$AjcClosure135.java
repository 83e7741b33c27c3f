/*
 * Replays a getAllAssociationNames call that takes a string and a FormAssociationDirection, and
 * hands them with the context to body 134 on AssociationFacadeImpl.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure135 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure135(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The target facade comes from args[0] given to run. The context, string, direction and join
    // point come from state slots 1 to 4.
    return AssociationFacadeImpl.getAllAssociationNames_aroundBody134((AssociationFacadeImpl)args[0], (CallContext)closureState[1], (String)closureState[2], (FormAssociationDirection)closureState[3], (JoinPoint)closureState[4]);
  }
}
