/*
 * Resumes an intercepted delete by passing its saved resource, two strings and JoinPoint to
 * delete_aroundBody24.
 */
package com.zaldetra.arsys.rx.approval.application;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalMappingResource$AjcClosure25 extends AroundClosure {
   public ApprovalMappingResource$AjcClosure25(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The values come from the constructor's state array, not from args, in this order.
      ApprovalMappingResource.delete_aroundBody24((ApprovalMappingResource)state[0], (String)state[1], (String)state[2], (JoinPoint)state[3]);
      // Delete yields no value, so the aspect gets null back.
      return null;
   }
}
