/*
 * Lets around advice proceed with a createEntryNoAuth call. run restores the receiver,
 * CallContext, Entry and JoinPoint from state and returns what createEntryNoAuth_aroundBody290
 * returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure291 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure291(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    // Each slot is cast directly, since none holds a primitive.
    return EntryFacadeImpl.createEntryNoAuth_aroundBody290((EntryFacadeImpl)state[0], (CallContext)state[1], (Entry)state[2], (JoinPoint)state[3]);
  }
}
