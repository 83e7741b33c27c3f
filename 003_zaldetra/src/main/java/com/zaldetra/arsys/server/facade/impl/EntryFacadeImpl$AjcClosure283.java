/*
 * Carries a setEntryNoAuth invocation through an AroundClosure. run forwards the receiver,
 * CallContext, Entry, Date, int and JoinPoint to setEntryNoAuth_aroundBody282.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure283 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure283(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    EntryFacadeImpl.setEntryNoAuth_aroundBody282((EntryFacadeImpl)state[0], (CallContext)state[1], (Entry)state[2], (Date)state[3], Conversions.intValue(state[4]), (JoinPoint)state[5]);

    // The body is void, so the closure always reports null back to the proceeding advice.
    return null;
  }
}
