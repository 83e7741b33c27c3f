/*
 * Runs getAllAssociationNames body 128 with a facade, context, string and join point held in the
 * closure state, and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure129 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure129(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // Reads only state slots 0 to 3. The args given to run are ignored, so changing them has no
    // effect on this call.
    return AssociationFacadeImpl.getAllAssociationNames_aroundBody128((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], (JoinPoint)closureState[3]);
  }
}
