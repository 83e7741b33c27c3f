/*
 * Last link of the query chain. When the transaction aspect proceeds, run ignores args and calls
 * executeBody0 with the query and join point from state slots 0 and 1.
 */
package com.zaldetra.arsys.rx.application.event.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventDefinitionDataPageQueryClosure1 extends AroundClosure
{
  public EventDefinitionDataPageQueryClosure1(Object[] os)
  {
    super(os);
  }
  public Object run(Object[] args) {
    Object[] state = this.state;
    return EventDefinitionDataPageQuery.executeBody0((EventDefinitionDataPageQuery)state[0], (JoinPoint)state[1]);
  }
}
