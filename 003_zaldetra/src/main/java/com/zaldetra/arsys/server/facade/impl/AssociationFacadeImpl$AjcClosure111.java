/*
 * Carries the arguments of a getAssociationNames call and, when run is called, forwards them to
 * body 110 on AssociationFacadeImpl and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure111 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure111(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The target facade comes from args[0]. Slots 1 to 3 supply the context, the string and the
    // FormAssociationDirection, and slot 4 supplies the join point.
    return AssociationFacadeImpl.getAssociationNames_aroundBody110((AssociationFacadeImpl)args[0], (CallContext)closureState[1], (String)closureState[2], (FormAssociationDirection)closureState[3], (JoinPoint)closureState[4]);
  }
}
