/*
 * Holds a query and its join point; run ignores its arguments and calls execute_aroundBody0, which
 * runs the inherited execute(), once the transaction aspect proceeds.
 */
package com.zaldetra.arsys.rx.application.namedlist.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NamedListV2DataPageQuery$AjcClosure1
  extends AroundClosure
{
  public NamedListV2DataPageQuery$AjcClosure1(Object[] closureState)
  {
    super(closureState);
  }
  
  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    return NamedListV2DataPageQuery.execute_aroundBody0((NamedListV2DataPageQuery)closureState[0], (JoinPoint)closureState[1]);
  }
}
