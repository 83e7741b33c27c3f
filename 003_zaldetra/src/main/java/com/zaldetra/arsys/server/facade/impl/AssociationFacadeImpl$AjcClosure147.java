/*
 * Keeps a getAssociationsFromDef argument set and, when run is called, passes it to body 146 of
 * AssociationFacadeImpl and returns that body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure147 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure147(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The byte array and the list are passed as the same references held in state, so any change
    // the body makes to them is seen by whoever holds that state.
    return AssociationFacadeImpl.getAssociationsFromDef_aroundBody146((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (byte[])closureState[2], (List)closureState[3], Conversions.intValue(closureState[4]), Conversions.booleanValue(closureState[5]), (JoinPoint)closureState[6]);
  }
}
