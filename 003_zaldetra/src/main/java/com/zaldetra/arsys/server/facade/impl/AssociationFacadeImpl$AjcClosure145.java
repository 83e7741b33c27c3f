/*
 * Runs getAssociationsFromDef body 144 with a byte array, a list, an int and a boolean stored in
 * the closure state, and returns its value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure145 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure145(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // All seven slots come from state. Slot 5 must hold a Boolean or null, because any other
    // object makes Conversions.booleanValue throw.
    return AssociationFacadeImpl.getAssociationsFromDef_aroundBody144((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (byte[])closureState[2], (List)closureState[3], Conversions.intValue(closureState[4]), Conversions.booleanValue(closureState[5]), (JoinPoint)closureState[6]);
  }
}
