/*
 * Carries a createEntryNoAuth call through AspectJ around advice. run casts the four stored values
 * and returns the result of createEntryNoAuth_aroundBody288.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure289 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure289(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    // Only four slots are used, namely receiver, CallContext, Entry and JoinPoint, so no unboxing
    // is needed.
    return EntryFacadeImpl.createEntryNoAuth_aroundBody288((EntryFacadeImpl)state[0], (CallContext)state[1], (Entry)state[2], (JoinPoint)state[3]);
  }
}
