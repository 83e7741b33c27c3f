/*
 * Wraps a call to getApprovalMapping_aroundBody4 as an AspectJ AroundClosure, so around advice can
 * proceed into that method with its target and arguments held in the state array.
 */
package com.zaldetra.arsys.rx.approval.mapping.business.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalMappingServiceImpl$AjcClosure5 extends AroundClosure
{
  public ApprovalMappingServiceImpl$AjcClosure5(Object[] closureState) {
    super(closureState);
  }

  public Object run(Object[] arguments) { Object[] state = this.state;
    // State slots are positional: 0 is the target, 1 and 2 the two strings, 3 the join point; the
    // arguments passed to run are not used.
    ApprovalMappingServiceImpl target = ((ApprovalMappingServiceImpl)state[0]); String firstParameter = ((String)state[1]); String secondParameter = ((String)state[2]); JoinPoint joinPoint = ((JoinPoint)state[3]); return ApprovalMappingServiceImpl.getApprovalMapping_aroundBody4(target, firstParameter, secondParameter, joinPoint);
  }
}
