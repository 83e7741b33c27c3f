/*
 * Replays the getAllAssociationNames call that takes a context and a string, by calling body 126
 * on AssociationFacadeImpl.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure127 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure127(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The facade comes from args[0], the context and string from state slots 1 and 2, and the join
    // point from slot 3.
    return AssociationFacadeImpl.getAllAssociationNames_aroundBody126((AssociationFacadeImpl)args[0], (CallContext)closureState[1], (String)closureState[2], (JoinPoint)closureState[3]);
  }
}
