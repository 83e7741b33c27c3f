/*
 * Keeps a deleteActiveLink argument array as an AspectJ AroundClosure; run forwards it to
 * ActiveLinkFacadeImpl.deleteActiveLink_aroundBody24 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure25 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure25(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // The facade is read from state[0], not args; slots 1 to 6 must hold these types in this order
    // or a cast throws.
    ActiveLinkFacadeImpl.deleteActiveLink_aroundBody24((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
    return null;
  }
}
