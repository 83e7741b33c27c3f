/*
 * Around-closure that leads the mapping page chain from access control into the transaction layer
 * by calling executeInTransaction with the stored page and join point.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalMappingDataPageTransactionClosure
  extends AroundClosure
{
  public ApprovalMappingDataPageTransactionClosure(Object[] state)
  {
    super(state);
  }
  
  /**
   * Ignores args; its slot order must match the array that executeWithAccessControl builds.
   */
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    ApprovalMappingDataPage page = (ApprovalMappingDataPage)state[0];
    JoinPoint point = (JoinPoint)state[1];
    Object result = ApprovalMappingDataPage.executeInTransaction(page, point);
    return result;
  }
}
