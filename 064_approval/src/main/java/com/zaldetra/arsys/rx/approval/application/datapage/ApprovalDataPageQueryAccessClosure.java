/*
 * Around-closure that continues the approval query chain: it reads the query and join point from
 * its state and calls executeWithAccessControl.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalDataPageQueryAccessClosure
  extends AroundClosure
{
  public ApprovalDataPageQueryAccessClosure(Object[] state)
  {
    super(state);
  }
  
  /**
   * The args parameter is not read; everything comes from the two state slots.
   */
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    ApprovalDataPageQuery query = (ApprovalDataPageQuery)state[0];
    JoinPoint point = (JoinPoint)state[1];
    Object result = ApprovalDataPageQuery.executeWithAccessControl(query, point);
    return result;
  }
}
