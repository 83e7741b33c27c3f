package com.zaldetra.arsys.server.domain.ebo.failover.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure whose run takes both the FailoverWhiteboardServiceImpl target and the
 * join point from its stored state, calls init_aroundBody2, and returns null.
 */
public class FailoverWhiteboardServiceImpl$AjcClosure3 extends AroundClosure {
  public FailoverWhiteboardServiceImpl$AjcClosure3(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    FailoverWhiteboardServiceImpl.init_aroundBody2((FailoverWhiteboardServiceImpl)state[0], (JoinPoint)state[1]);
    return null;
  }
}
