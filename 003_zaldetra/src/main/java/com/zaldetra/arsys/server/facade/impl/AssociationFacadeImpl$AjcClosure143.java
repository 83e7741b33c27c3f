/*
 * Replays a getAssociationsFromDef call, passing a byte array, a list, an int and a boolean with
 * the context to body 142 on AssociationFacadeImpl.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure143 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure143(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The facade comes from args[0]. Conversions turns slot 4 into an int and slot 5 into a
    // boolean, giving 0 and false for null slots.
    return AssociationFacadeImpl.getAssociationsFromDef_aroundBody142((AssociationFacadeImpl)args[0], (CallContext)closureState[1], (byte[])closureState[2], (List)closureState[3], Conversions.intValue(closureState[4]), Conversions.booleanValue(closureState[5]), (JoinPoint)closureState[6]);
  }
}
