/*
 * Closure for the transaction layer of the newdetail command: running it calls
 * execute_aroundBody2, which passes the work to TransactionMangerAspect.
 */
package com.zaldetra.arsys.rx.approval.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalNewDeatailCommandResource$AjcClosure3 extends AroundClosure {
   public ApprovalNewDeatailCommandResource$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The resource, UriInfo and JoinPoint come from the constructor's state array in this order.
      return ApprovalNewDeatailCommandResource.execute_aroundBody2((ApprovalNewDeatailCommandResource)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
   }
}
