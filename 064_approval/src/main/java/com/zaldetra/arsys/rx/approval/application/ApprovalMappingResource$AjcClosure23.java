/*
 * Resumes an intercepted mapping update by passing its saved resource, two strings,
 * ApprovalMapping, HttpHeaders and JoinPoint to updateApprovalMapping_aroundBody22.
 */
package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMapping;

import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalMappingResource$AjcClosure23 extends AroundClosure {
   public ApprovalMappingResource$AjcClosure23(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Only the constructor's state array is used; its six slots must follow this order or a cast
      // fails.
      ApprovalMappingResource.updateApprovalMapping_aroundBody22((ApprovalMappingResource)state[0], (String)state[1], (String)state[2], (ApprovalMapping)state[3], (HttpHeaders)state[4], (JoinPoint)state[5]);
      // The update body returns nothing, so null goes back to the aspect that ran this closure.
      return null;
   }
}
