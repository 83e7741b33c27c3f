/*
 * Holds a query and its join point; run ignores its arguments and calls execute_aroundBody4, which
 * sets up the access-control step, once the design-call aspect proceeds.
 */
package com.zaldetra.arsys.rx.application.namedlist.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NamedListV2DataPageQuery$AjcClosure5
  extends AroundClosure
{
  public NamedListV2DataPageQuery$AjcClosure5(Object[] closureState)
  {
    super(closureState);
  }
  
  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    return NamedListV2DataPageQuery.execute_aroundBody4((NamedListV2DataPageQuery)closureState[0], (JoinPoint)closureState[1]);
  }
}
