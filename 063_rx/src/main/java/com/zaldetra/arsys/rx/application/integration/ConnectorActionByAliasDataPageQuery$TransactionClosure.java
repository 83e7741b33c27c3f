/*
 * Around-advice closure, built by executeWithAccessControl, whose run passes the stored query and
 * join point on to executeWithTransaction.
 */
package com.zaldetra.arsys.rx.application.integration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConnectorActionByAliasDataPageQuery$TransactionClosure
  extends AroundClosure
{
  public ConnectorActionByAliasDataPageQuery$TransactionClosure(Object[] state) {
    super(state);
  }
  
  /**
   * Ignores args; index 0 must be the query and index 1 the join point, or the casts fail.
   */
  public Object run(Object[] args) {
    Object[] state = this.state;
    ConnectorActionByAliasDataPageQuery query = (ConnectorActionByAliasDataPageQuery)state[0];
    
    return 
      ConnectorActionByAliasDataPageQuery.executeWithTransaction(query, 
      (JoinPoint)state[1]);
  }
}
