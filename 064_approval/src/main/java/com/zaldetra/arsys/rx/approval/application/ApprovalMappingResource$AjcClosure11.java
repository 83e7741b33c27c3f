/*
 * Resumes an intercepted post call by handing its saved resource, UriInfo, ApprovalMapping and
 * JoinPoint to post_aroundBody10 and returning that method's result.
 */
package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMapping;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalMappingResource$AjcClosure11 extends AroundClosure {
   public ApprovalMappingResource$AjcClosure11(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The values are read from the state array given to the constructor, not from args, so its
      // slots must keep this order or a cast fails.
      return ApprovalMappingResource.post_aroundBody10((ApprovalMappingResource)state[0], (UriInfo)state[1], (ApprovalMapping)state[2], (JoinPoint)state[3]);
   }
}
