/*
 * Innermost around-closure of the mapping page chain; it unpacks the page and join point and runs
 * executeBody, which performs the query rewrite and the fetch.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalMappingDataPageBodyClosure
  extends AroundClosure
{
  public ApprovalMappingDataPageBodyClosure(Object[] state)
  {
    super(state);
  }
  
  /**
   * The args are not read, and the DataPage comes back as a plain Object.
   */
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    ApprovalMappingDataPage page = (ApprovalMappingDataPage)state[0];
    JoinPoint point = (JoinPoint)state[1];
    Object result = ApprovalMappingDataPage.executeBody(page, point);
    return result;
  }
}
