/*
 * Around-closure that takes the mapping page chain from design call monitoring into
 * executeWithAccessControl, using the page and join point held in its state.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalMappingDataPageAccessClosure
  extends AroundClosure
{
  public ApprovalMappingDataPageAccessClosure(Object[] state)
  {
    super(state);
  }
  
  /**
   * Ignores args; slot 0 must be the page and slot 1 the join point.
   */
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    ApprovalMappingDataPage page = (ApprovalMappingDataPage)state[0];
    JoinPoint point = (JoinPoint)state[1];
    Object result = ApprovalMappingDataPage.executeWithAccessControl(page, point);
    return result;
  }
}
