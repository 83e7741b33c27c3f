/*
 * Around-advice closure that ends the advice chain by handing its stored query and join point to
 * executeBody.
 */
package com.zaldetra.arsys.rx.application.integration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConnectorActionDataPageQuery$BodyClosure
  extends AroundClosure
{
  public ConnectorActionDataPageQuery$BodyClosure(Object[] state) {
    super(state);
  }
  
  /**
   * Ignores args; executeWithTransaction must store the query at index 0 and the join point at
   * index 1.
   */
  public Object run(Object[] args) {
    Object[] state = this.state;
    ConnectorActionDataPageQuery query = (ConnectorActionDataPageQuery)state[0];
    
    return 
      ConnectorActionDataPageQuery.executeBody(query, 
      (JoinPoint)state[1]);
  }
}
