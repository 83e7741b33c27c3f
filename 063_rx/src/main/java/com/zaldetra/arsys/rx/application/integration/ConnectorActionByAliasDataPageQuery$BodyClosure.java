/*
 * Around-advice closure that ends the advice chain by passing its stored query and join point to
 * executeBody.
 */
package com.zaldetra.arsys.rx.application.integration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConnectorActionByAliasDataPageQuery$BodyClosure
  extends AroundClosure
{
  public ConnectorActionByAliasDataPageQuery$BodyClosure(Object[] state) {
    super(state);
  }
  
  /**
   * Ignores args; executeWithTransaction must store the query at index 0 and the join point at
   * index 1.
   */
  public Object run(Object[] args) {
    Object[] state = this.state;
    ConnectorActionByAliasDataPageQuery query = (ConnectorActionByAliasDataPageQuery)state[0];
    
    return 
      ConnectorActionByAliasDataPageQuery.executeBody(query, 
      (JoinPoint)state[1]);
  }
}
