/*
 * Defers EntryFacadeImpl.getListValuesFromEntries_aroundBody254 until around advice proceeds; run
 * ignores its args parameter, rebuilds fourteen arguments from the state array and returns the
 * body's result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure255 extends AroundClosure {
  public EntryFacadeImpl$AjcClosure255(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Slots 8 and 9 are unboxed with Conversions.intValue (null becomes 0), and slots 10 and 11
    // with booleanValue (null becomes false); the two Qualification slots, 3 and 7, must not be
    // swapped.
    return EntryFacadeImpl.getListValuesFromEntries_aroundBody254((EntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (Qualification)state[3], (List)state[4], (List)state[5], (List)state[6], (Qualification)state[7], Conversions.intValue(state[8]), Conversions.intValue(state[9]), Conversions.booleanValue(state[10]), Conversions.booleanValue(state[11]), (Value)state[12], (JoinPoint)state[13]);
  }
}
