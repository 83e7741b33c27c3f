/*
 * Runs getAssociationsByLocators body 104 with a context, a locator list, a long and criteria kept
 * in the closure state, and returns the body's value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure105 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure105(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The state array needs at least six slots, in the order facade, context, list, long,
    // criteria, join point. The facade is read from slot 0, not from args.
    return AssociationFacadeImpl.getAssociationsByLocators_aroundBody104((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (List)closureState[2], Conversions.longValue(closureState[3]), (AssociationGetMultiCriteria)closureState[4], (JoinPoint)closureState[5]);
  }
}
