/*
 * Around-advice closure whose run passes its stored query and join point to
 * executeWithAccessControl, continuing the advice chain of execute.
 */
package com.zaldetra.arsys.rx.application.integration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConnectorActionDataPageQuery$AccessControlClosure
  extends AroundClosure
{
  public ConnectorActionDataPageQuery$AccessControlClosure(Object[] state) {
    super(state);
  }
  
  /**
   * Ignores args; execute must store the query at index 0 and the join point at index 1.
   */
  public Object run(Object[] args) {
    Object[] state = this.state;
    ConnectorActionDataPageQuery query = (ConnectorActionDataPageQuery)state[0];
    
    return 
      ConnectorActionDataPageQuery.executeWithAccessControl(query, 
      (JoinPoint)state[1]);
  }
}
