/*
 * Resumes a getEntryNoAuth call for around advice. run reads the stored receiver, CallContext, two
 * Strings, a List, an int and the JoinPoint, then calls getEntryNoAuth_aroundBody270.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure271 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure271(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    // Slot 5 holds the int argument in boxed form, so it goes through Conversions.intValue.
    return EntryFacadeImpl.getEntryNoAuth_aroundBody270((EntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (List)state[4], Conversions.intValue(state[5]), (JoinPoint)state[6]);
  }
}
