/*
 * Around-closure whose run call executes the innermost event id lookup and boxes the int result.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventDAOImpl$AjcClosure1 extends AroundClosure
{
  public EventDAOImpl$AjcClosure1(Object[] closureState)
  {
    super(closureState);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = super.state;

    // The DAO comes from the run arguments, not the captured state; only the join point is taken
    // from state.
    int nextId = EventDAOImpl.getEventNextIdInNewTxn_aroundBody0((EventDAOImpl)args[0], (JoinPoint)closureState[1]);

    return Conversions.intObject(nextId);
  }
}
