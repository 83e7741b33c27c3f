/*
 * Holds a mergeEntryNoAuth call for AspectJ around advice. run restores the receiver, CallContext,
 * Entry, MergeEntryOptions, Qualification and JoinPoint and returns the result of
 * mergeEntryNoAuth_aroundBody308.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure309 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure309(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    // No primitives are involved, so every slot is cast directly to its declared type.
    return EntryFacadeImpl.mergeEntryNoAuth_aroundBody308((EntryFacadeImpl)state[0], (CallContext)state[1], (Entry)state[2], (MergeEntryOptions)state[3], (Qualification)state[4], (JoinPoint)state[5]);
  }
}
