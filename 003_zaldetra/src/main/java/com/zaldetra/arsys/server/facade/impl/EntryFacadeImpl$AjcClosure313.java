/*
 * Packs one mergeEntryNoAuth invocation into an AroundClosure. run casts the receiver,
 * CallContext, Entry, MergeEntryOptions, Qualification and JoinPoint back and calls
 * mergeEntryNoAuth_aroundBody312.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure313 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure313(Object[] objects) {
    // The superclass keeps this array as this.state for run.
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    return EntryFacadeImpl.mergeEntryNoAuth_aroundBody312((EntryFacadeImpl)state[0], (CallContext)state[1], (Entry)state[2], (MergeEntryOptions)state[3], (Qualification)state[4], (JoinPoint)state[5]);
  }
}
