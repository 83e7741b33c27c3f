/*
 * Holds a deleteEntryNoAuth call for around advice. run unpacks the receiver, CallContext, two
 * Strings, an int and the JoinPoint and calls the void body deleteEntryNoAuth_aroundBody298.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure299 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure299(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    EntryFacadeImpl.deleteEntryNoAuth_aroundBody298((EntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], Conversions.intValue(state[4]), (JoinPoint)state[5]);

    // Returns null because run must produce an Object even for a void body.
    return null;
  }
}
