/*
 * Middle link of the query chain. When the access control aspect proceeds, run ignores args and
 * calls executeBody2 with the query and join point from state slots 0 and 1.
 */
package com.zaldetra.arsys.rx.application.event.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventDefinitionDataPageQueryClosure3 extends AroundClosure
{
  public EventDefinitionDataPageQueryClosure3(Object[] os)
  {
    super(os);
  }
  public Object run(Object[] args) {
    Object[] state = this.state;
    return EventDefinitionDataPageQuery.executeBody2((EventDefinitionDataPageQuery)state[0], (JoinPoint)state[1]);
  }
}
