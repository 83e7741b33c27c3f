/*
 * Innermost card-list closure: run casts state slots 0 to 2 to resource, UriInfo and JoinPoint and
 * calls PersonCardResource.fetchCards, leaving run's own arguments unread.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonCardResource$FetchCardsClosure extends AroundClosure
{
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return PersonCardResource.fetchCards((PersonCardResource)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
  }

  public PersonCardResource$FetchCardsClosure(Object[] args)
  {
    super(args);
  }
}
