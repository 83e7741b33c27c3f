/*
 * Packs a createEntryNoAuth call so that around advice can resume it. run unpacks the four stored
 * values and returns the outcome of createEntryNoAuth_aroundBody294.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure295 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure295(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    // A wrong type in any slot fails here with ClassCastException.
    return EntryFacadeImpl.createEntryNoAuth_aroundBody294((EntryFacadeImpl)state[0], (CallContext)state[1], (Entry)state[2], (JoinPoint)state[3]);
  }
}
