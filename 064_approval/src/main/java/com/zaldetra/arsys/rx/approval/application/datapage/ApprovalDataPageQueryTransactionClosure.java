/*
 * Around-closure that leads from access control into the transaction layer by calling
 * executeInTransaction.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalDataPageQueryTransactionClosure
  extends AroundClosure
{
  public ApprovalDataPageQueryTransactionClosure(Object[] state)
  {
    super(state);
  }
  
  /**
   * Ignores args; slot 0 must hold the query and slot 1 the join point, matching
   * executeWithAccessControl.
   */
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    ApprovalDataPageQuery query = (ApprovalDataPageQuery)state[0];
    JoinPoint point = (JoinPoint)state[1];
    Object result = ApprovalDataPageQuery.executeInTransaction(query, point);
    return result;
  }
}
