/*
 * Innermost closure of the newdetail command: when the transaction aspect runs it, it calls
 * execute_aroundBody0, which does the actual service call.
 */
package com.zaldetra.arsys.rx.approval.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalNewDeatailCommandResource$AjcClosure1 extends AroundClosure {
   public ApprovalNewDeatailCommandResource$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The values are read from the saved state array (resource, UriInfo, JoinPoint), not from
      // args.
      return ApprovalNewDeatailCommandResource.execute_aroundBody0((ApprovalNewDeatailCommandResource)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
   }
}
