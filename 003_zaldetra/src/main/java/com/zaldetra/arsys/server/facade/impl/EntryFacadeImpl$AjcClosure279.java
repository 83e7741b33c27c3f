/*
 * Holds a setEntryNoAuth call for AspectJ around advice. run unpacks the receiver, CallContext,
 * Entry, Date, int and JoinPoint, then calls the void body setEntryNoAuth_aroundBody278.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure279 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure279(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    EntryFacadeImpl.setEntryNoAuth_aroundBody278((EntryFacadeImpl)state[0], (CallContext)state[1], (Entry)state[2], (Date)state[3], Conversions.intValue(state[4]), (JoinPoint)state[5]);

    // run must return an Object, so the void body yields null to the advice.
    return null;
  }
}
