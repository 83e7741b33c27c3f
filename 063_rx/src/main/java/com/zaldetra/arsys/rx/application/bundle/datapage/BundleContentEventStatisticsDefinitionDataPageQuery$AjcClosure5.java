/*
 * Carries the query and join point that execute stores in slots 0 and 1. When the design-call
 * aspect proceeds, run casts them back and calls execute_aroundBody4, the step that adds access
 * control and REST error handling.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleContentEventStatisticsDefinitionDataPageQuery$AjcClosure5 extends AroundClosure {
  public BundleContentEventStatisticsDefinitionDataPageQuery$AjcClosure5(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    BundleContentEventStatisticsDefinitionDataPageQuery query = (BundleContentEventStatisticsDefinitionDataPageQuery)state[0];
    return BundleContentEventStatisticsDefinitionDataPageQuery.execute_aroundBody4(query, (JoinPoint)state[1]);
  }
}
