/*
 * Wraps a getEntryByGUID call for around advice. run unpacks the receiver, CallContext, two
 * Strings, a List, an int and the JoinPoint and returns what getEntryByGUID_aroundBody30 returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure31 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure31(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    // Slot 4 is cast to a raw List, and slot 5 is unboxed to int through Conversions.intValue.
    return EntryFacadeImpl.getEntryByGUID_aroundBody30((EntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (List)state[4], Conversions.intValue(state[5]), (JoinPoint)state[6]);
  }
}
