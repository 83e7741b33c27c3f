/*
 * Carries the query and join point that execute_aroundBody4 stores in slots 0 and 1. When the
 * access-control aspect proceeds, run casts them back and calls execute_aroundBody2, the step that
 * wraps the query in the definition transaction.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleContentEventStatisticsDefinitionDataPageQuery$AjcClosure3 extends AroundClosure {
  public BundleContentEventStatisticsDefinitionDataPageQuery$AjcClosure3(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    BundleContentEventStatisticsDefinitionDataPageQuery query = (BundleContentEventStatisticsDefinitionDataPageQuery)state[0];
    return BundleContentEventStatisticsDefinitionDataPageQuery.execute_aroundBody2(query, (JoinPoint)state[1]);
  }
}
