/*
 * Resumes an intercepted get by passing its saved resource, two strings and JoinPoint to
 * get_aroundBody6 and returning its result.
 */
package com.zaldetra.arsys.rx.approval.application;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalMappingResource$AjcClosure7 extends AroundClosure {
   public ApprovalMappingResource$AjcClosure7(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The state array from the constructor supplies these values in order; args is unused.
      return ApprovalMappingResource.get_aroundBody6((ApprovalMappingResource)state[0], (String)state[1], (String)state[2], (JoinPoint)state[3]);
   }
}
