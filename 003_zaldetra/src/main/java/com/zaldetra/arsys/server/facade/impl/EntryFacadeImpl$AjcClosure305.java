/*
 * Stores a deleteEntryNoAuth call so that around advice can continue it. run passes the six saved
 * values to deleteEntryNoAuth_aroundBody304 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure305 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure305(Object[] objects) {
    // The array is kept as this.state, and run reads it by fixed index.
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    EntryFacadeImpl.deleteEntryNoAuth_aroundBody304((EntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], Conversions.intValue(state[4]), (JoinPoint)state[5]);

    return null;
  }
}
