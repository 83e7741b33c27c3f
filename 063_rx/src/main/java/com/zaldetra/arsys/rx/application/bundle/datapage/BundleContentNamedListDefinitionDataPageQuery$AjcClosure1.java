/*
 * Holds the query and its join point in slots 0 and 1 of the closure state. When the transaction
 * aspect proceeds, run casts them back and calls execute_aroundBody0, which fetches the named list
 * definitions page.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleContentNamedListDefinitionDataPageQuery$AjcClosure1 extends AroundClosure {
  public BundleContentNamedListDefinitionDataPageQuery$AjcClosure1(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    BundleContentNamedListDefinitionDataPageQuery query = (BundleContentNamedListDefinitionDataPageQuery)state[0];
    return BundleContentNamedListDefinitionDataPageQuery.execute_aroundBody0(query, (JoinPoint)state[1]);
  }
}
