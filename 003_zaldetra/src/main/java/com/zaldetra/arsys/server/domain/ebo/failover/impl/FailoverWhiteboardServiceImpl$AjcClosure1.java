package com.zaldetra.arsys.server.domain.ebo.failover.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure whose run passes args[0] as the FailoverWhiteboardServiceImpl target and
 * state[1] as the join point to init_aroundBody0, returning null.
 */
public class FailoverWhiteboardServiceImpl$AjcClosure1 extends AroundClosure {
  public FailoverWhiteboardServiceImpl$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    FailoverWhiteboardServiceImpl.init_aroundBody0((FailoverWhiteboardServiceImpl)args[0], (JoinPoint)state[1]);
    return null;
  }
}
