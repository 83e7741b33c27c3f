/*
 * Lets around advice proceed into the body of ApprovalMappingResource.get: run ignores its
 * argument and passes the four captured slots (resource, definition name, instance id, join point)
 * to get_aroundBody0.
 */
package com.zaldetra.arsys.rx.approval.application;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalMappingResource$AjcClosure1 extends AroundClosure {

   public ApprovalMappingResource$AjcClosure1(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] closureState = super.state;
      Object result = ApprovalMappingResource.get_aroundBody0((ApprovalMappingResource)closureState[0], (String)closureState[1], (String)closureState[2], (JoinPoint)closureState[3]);
      return result;
   }
}
