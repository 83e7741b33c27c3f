/*
 * Lets around advice resume a mergeEntryNoAuth call. The constructor stores six values as state,
 * and run forwards them to mergeEntryNoAuth_aroundBody310 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure311 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure311(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    // The MergeEntryOptions and Qualification must sit in slots 3 and 4, or the casts fail.
    return EntryFacadeImpl.mergeEntryNoAuth_aroundBody310((EntryFacadeImpl)state[0], (CallContext)state[1], (Entry)state[2], (MergeEntryOptions)state[3], (Qualification)state[4], (JoinPoint)state[5]);
  }
}
