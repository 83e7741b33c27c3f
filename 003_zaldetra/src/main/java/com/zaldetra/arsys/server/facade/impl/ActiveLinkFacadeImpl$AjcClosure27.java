/*
 * Keeps a deleteActiveLink argument array as an AspectJ AroundClosure; run forwards it to
 * ActiveLinkFacadeImpl.deleteActiveLink_aroundBody26 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure27 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure27(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // All seven values come from the captured state, target included, so the args parameter is
    // ignored; a mismatched slot makes its cast throw.
    ActiveLinkFacadeImpl.deleteActiveLink_aroundBody26((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
    return null;
  }
}
