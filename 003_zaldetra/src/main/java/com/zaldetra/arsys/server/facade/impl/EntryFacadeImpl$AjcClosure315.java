/*
 * Carries a mergeEntryNoAuth call through AspectJ around advice. run restores the six stored
 * values and returns the outcome of mergeEntryNoAuth_aroundBody314.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure315 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure315(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    // The JoinPoint in slot 5 is passed last, after the call's own arguments.
    return EntryFacadeImpl.mergeEntryNoAuth_aroundBody314((EntryFacadeImpl)state[0], (CallContext)state[1], (Entry)state[2], (MergeEntryOptions)state[3], (Qualification)state[4], (JoinPoint)state[5]);
  }
}
