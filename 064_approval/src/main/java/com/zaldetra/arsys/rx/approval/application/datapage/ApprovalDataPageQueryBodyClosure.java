/*
 * Innermost around-closure of the approval query chain; it unpacks the query and join point and
 * runs executeBody.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalDataPageQueryBodyClosure
  extends AroundClosure
{
  public ApprovalDataPageQueryBodyClosure(Object[] state)
  {
    super(state);
  }
  
  /**
   * Ignores args and returns the DataPage produced by executeBody as a plain Object.
   */
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    ApprovalDataPageQuery query = (ApprovalDataPageQuery)state[0];
    JoinPoint point = (JoinPoint)state[1];
    Object result = ApprovalDataPageQuery.executeBody(query, point);
    return result;
  }
}
