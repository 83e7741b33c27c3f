/*
 * Keeps a deleteActiveLink argument array as an AspectJ AroundClosure; run forwards it to
 * ActiveLinkFacadeImpl.deleteActiveLink_aroundBody28 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure29 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure29(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // The facade sits in state[0] and the rest in slots 1 to 6; args is not read, and each slot
    // must match its cast.
    ActiveLinkFacadeImpl.deleteActiveLink_aroundBody28((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
    return null;
  }
}
