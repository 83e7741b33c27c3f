/*
 * Runs getAssociationNames body 112 with a context, a string and a FormAssociationDirection kept
 * in the closure state, and returns what that body returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure113 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure113(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The facade is also taken from state slot 0, so the state needs five slots and the args
    // handed to run are not read.
    return AssociationFacadeImpl.getAssociationNames_aroundBody112((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], (FormAssociationDirection)closureState[3], (JoinPoint)closureState[4]);
  }
}
