/*
 * Adapts the AspectJ AroundClosure so that, when run, it unpacks its state array as resource,
 * UriInfo, card ID and JoinPoint and calls PersonCardResource.fetchCardAccessControlled, ignoring
 * run's own arguments.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonCardResource$FetchCardAccessControlledClosure extends AroundClosure
{
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return PersonCardResource.fetchCardAccessControlled((PersonCardResource)state[0], (UriInfo)state[1], (String)state[2], (JoinPoint)state[3]);
  }

  public PersonCardResource$FetchCardAccessControlledClosure(Object[] args)
  {
    super(args);
  }
}
