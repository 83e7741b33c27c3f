/*
 * Around-closure that, when run, enters the Spring transaction layer for the event id lookup and
 * boxes its result.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventDAOImpl$AjcClosure3 extends AroundClosure
{
  public EventDAOImpl$AjcClosure3(Object[] closureState)
  {
    super(closureState);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = super.state;

    // Unlike the other closure, the DAO is read from captured state, as filled in by
    // getEventNextIdInNewTxn.
    int nextId = EventDAOImpl.getEventNextIdInNewTxn_aroundBody2((EventDAOImpl)closureState[0], (JoinPoint)closureState[1]);

    return Conversions.intObject(nextId);
  }
}
