/*
 * Wraps a call to createApprovalMapping_aroundBody6 as an AspectJ AroundClosure, letting around
 * advice proceed with the target and mapping held in state.
 */
package com.zaldetra.arsys.rx.approval.mapping.business.impl;

import com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMapping;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalMappingServiceImpl$AjcClosure7 extends AroundClosure
{
  public ApprovalMappingServiceImpl$AjcClosure7(Object[] closureState) {
    super(closureState);
  }

  public Object run(Object[] arguments) { Object[] state = this.state;
    // Returns null because the body method yields nothing; slots 0 to 2 must hold target, mapping
    // and join point in that order.
    ApprovalMappingServiceImpl.createApprovalMapping_aroundBody6((ApprovalMappingServiceImpl)state[0], (ApprovalMapping)state[1], (JoinPoint)state[2]); return null;
  }
}
