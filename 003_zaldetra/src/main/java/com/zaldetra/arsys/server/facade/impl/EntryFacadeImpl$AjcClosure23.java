/*
 * Defers EntryFacadeImpl.getEntry_aroundBody22 until around advice proceeds; run ignores its args
 * parameter and returns the body's result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure23 extends AroundClosure {
  public EntryFacadeImpl$AjcClosure23(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Slot 6 holds a boxed flag that Conversions.booleanValue unboxes, with null becoming false;
    // the other eight slots are cast in order, ending with the JoinPoint.
    return EntryFacadeImpl.getEntry_aroundBody22((EntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (Qualification)state[3], (List)state[4], (List)state[5], Conversions.booleanValue(state[6]), (Value)state[7], (JoinPoint)state[8]);
  }
}
