/*
 * Holds one createEntryNoAuth invocation as an AroundClosure. run forwards the saved receiver,
 * CallContext, Entry and JoinPoint to createEntryNoAuth_aroundBody292.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure293 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure293(Object[] objects) {
    // The superclass keeps this four-element array as this.state.
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    return EntryFacadeImpl.createEntryNoAuth_aroundBody292((EntryFacadeImpl)state[0], (CallContext)state[1], (Entry)state[2], (JoinPoint)state[3]);
  }
}
