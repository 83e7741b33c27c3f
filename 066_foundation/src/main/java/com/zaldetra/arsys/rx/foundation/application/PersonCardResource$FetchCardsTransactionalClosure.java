/*
 * Closure whose run passes state slots 0 to 2, cast to resource, UriInfo and JoinPoint, to
 * PersonCardResource.fetchCardsTransactional; the slot order must match how callers fill the
 * array.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonCardResource$FetchCardsTransactionalClosure extends AroundClosure
{
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return PersonCardResource.fetchCardsTransactional((PersonCardResource)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
  }

  public PersonCardResource$FetchCardsTransactionalClosure(Object[] args)
  {
    super(args);
  }
}
