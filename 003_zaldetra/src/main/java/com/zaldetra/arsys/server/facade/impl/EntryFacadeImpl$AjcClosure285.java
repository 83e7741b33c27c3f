/*
 * Stores a setEntryNoAuth call so that around advice can continue it. run passes the six saved
 * values to setEntryNoAuth_aroundBody284 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure285 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure285(Object[] objects) {
    // The array becomes this.state, and its slot order must match the casts in run.
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    EntryFacadeImpl.setEntryNoAuth_aroundBody284((EntryFacadeImpl)state[0], (CallContext)state[1], (Entry)state[2], (Date)state[3], Conversions.intValue(state[4]), (JoinPoint)state[5]);

    return null;
  }
}
