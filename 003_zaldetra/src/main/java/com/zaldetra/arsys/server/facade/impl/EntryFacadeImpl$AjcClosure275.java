/*
 * Packs one getEntryNoAuth invocation into an AroundClosure. run restores the seven values in
 * order and returns the result of getEntryNoAuth_aroundBody274.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure275 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure275(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    // The two Strings sit in slots 2 and 3, and swapping them would pass without a cast error.
    return EntryFacadeImpl.getEntryNoAuth_aroundBody274((EntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (List)state[4], Conversions.intValue(state[5]), (JoinPoint)state[6]);
  }
}
