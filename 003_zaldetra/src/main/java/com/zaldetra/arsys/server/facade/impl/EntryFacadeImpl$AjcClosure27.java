/*
 * Wraps a getEntry call for AspectJ around advice. run takes the nine stored values, calls
 * EntryFacadeImpl.getEntry_aroundBody26 and returns what it returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure27 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure27(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    // Slots 4 and 5 are cast to raw List with no check of element types, and only slot 6 is
    // unboxed, to boolean.
    return EntryFacadeImpl.getEntry_aroundBody26((EntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (Qualification)state[3], (List)state[4], (List)state[5], Conversions.booleanValue(state[6]), (Value)state[7], (JoinPoint)state[8]);
  }
}
