package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure that runs the id lookup through the Spring transaction aspect.
 */
public class WebApiNextIdTxnClosure
  extends AroundClosure
{
  public WebApiNextIdTxnClosure(Object[] args)
  {
    super(args);
  }
  
  /**
   * Both DAO and join point come from the stored state; the args passed in are ignored.
   */
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return Conversions.intObject(WebApiDAOImpl.getWebApiNextIdInNewTxnAdvice((WebApiDAOImpl)state[0], (JoinPoint)state[1]));
  }
}
