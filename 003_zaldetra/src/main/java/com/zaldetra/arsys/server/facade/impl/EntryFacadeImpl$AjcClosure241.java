/*
 * Defers EntryFacadeImpl.associateEntries_aroundBody240 until around advice proceeds; run replays
 * the six stored slots and always returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure241 extends AroundClosure {
  public EntryFacadeImpl$AjcClosure241(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Slots 2 and 3 are both cast to Entry, so their order in the array decides which entry is
    // which; slot 5 must be the JoinPoint.
    EntryFacadeImpl.associateEntries_aroundBody240((EntryFacadeImpl)state[0], (CallContext)state[1], (Entry)state[2], (Entry)state[3], (AssociationsToFollow)state[4], (JoinPoint)state[5]);
    return null;
  }
}
