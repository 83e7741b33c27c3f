package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure that runs the plain id lookup from the control table.
 */
public class WebApiNextIdClosure
  extends AroundClosure {
  public WebApiNextIdClosure(Object[] args) {
    super(args);
  }

  /**
   * The DAO comes from the args given at run time, while the join point comes from the stored
   * state.
   */
  public Object run(Object[] args) {
    Object[] state = this.state;
    return Conversions.intObject(WebApiDAOImpl.getWebApiNextIdFromControl((WebApiDAOImpl)args[0], (JoinPoint)state[1]));
  }
}
