/*
 * Closure for the card-list chain: run reads the resource, UriInfo and JoinPoint from state slots
 * 0 to 2 and calls PersonCardResource.fetchCardsAccessControlled with them.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonCardResource$FetchCardsAccessControlledClosure extends AroundClosure
{
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return PersonCardResource.fetchCardsAccessControlled((PersonCardResource)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
  }

  public PersonCardResource$FetchCardsAccessControlledClosure(Object[] args)
  {
    super(args);
  }
}
