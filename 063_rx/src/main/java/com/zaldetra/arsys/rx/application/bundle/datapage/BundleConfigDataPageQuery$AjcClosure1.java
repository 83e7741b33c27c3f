/*
 * AroundClosure whose run calls BundleConfigDataPageQuery.executeBody with the query in state slot
 * 0 and the join point in slot 1, ignoring args; executeInTransaction hands it to the transaction
 * aspect.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.runtime.internal.AroundClosure;

public
class
BundleConfigDataPageQuery$AjcClosure1
extends AroundClosure
{

  public BundleConfigDataPageQuery$AjcClosure1(Object[] state) {
    super(state);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    return BundleConfigDataPageQuery.executeBody(
      (com.zaldetra.arsys.rx.application.bundle.datapage.BundleConfigDataPageQuery)state[0],
      (org.aspectj.lang.JoinPoint)state[1]);
  }
}
