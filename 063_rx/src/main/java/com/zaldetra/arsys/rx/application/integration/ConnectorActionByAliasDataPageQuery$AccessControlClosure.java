/*
 * Around-advice closure whose run passes the query and join point held in its state to
 * executeWithAccessControl, continuing the advice chain of execute.
 */
package com.zaldetra.arsys.rx.application.integration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConnectorActionByAliasDataPageQuery$AccessControlClosure
  extends AroundClosure
{
  public ConnectorActionByAliasDataPageQuery$AccessControlClosure(Object[] state) {
    super(state);
  }
  
  /**
   * Ignores args; execute must store the query at index 0 and the join point at index 1.
   */
  public Object run(Object[] args) {
    Object[] state = this.state;
    ConnectorActionByAliasDataPageQuery query = (ConnectorActionByAliasDataPageQuery)state[0];
    
    return 
      ConnectorActionByAliasDataPageQuery.executeWithAccessControl(query, 
      (JoinPoint)state[1]);
  }
}
