/*
 * Closure whose run casts state slots 0 to 3 to resource, UriInfo, card ID and JoinPoint and hands
 * them to PersonCardResource.fetchCardTraced; the array given to run is not read.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonCardResource$FetchCardTracedClosure extends AroundClosure
{
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return PersonCardResource.fetchCardTraced((PersonCardResource)state[0], (UriInfo)state[1], (String)state[2], (JoinPoint)state[3]);
  }

  public PersonCardResource$FetchCardTracedClosure(Object[] args)
  {
    super(args);
  }
}
