/*
 * Runs getAssociationsByLocators_aroundBody106 with arguments kept from an earlier call, so the
 * call can go on through run without naming its parameters.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure107 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure107(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // Reads all six state slots. A null in slot 3 reaches the body as 0L because
    // Conversions.longValue maps null to zero, while other null slots pass through as null
    // references.
    return AssociationFacadeImpl.getAssociationsByLocators_aroundBody106((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (List)closureState[2], Conversions.longValue(closureState[3]), (AssociationGetMultiCriteria)closureState[4], (JoinPoint)closureState[5]);
  }
}
