/*
 * Holds a validateConfidential call for around advice. run passes the stored receiver,
 * CallContext, String and JoinPoint to the void body validateConfidential_aroundBody318.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure319 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure319(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    EntryFacadeImpl.validateConfidential_aroundBody318((EntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);

    // Returns null because the body has no result but run must return an Object.
    return null;
  }
}
