/*
 * Carries a deleteEntryNoAuth invocation through an AroundClosure. run forwards the stored
 * receiver and arguments to deleteEntryNoAuth_aroundBody302.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure303 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure303(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    EntryFacadeImpl.deleteEntryNoAuth_aroundBody302((EntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], Conversions.intValue(state[4]), (JoinPoint)state[5]);

    // The body is void, so null is handed back to the proceeding advice.
    return null;
  }
}
