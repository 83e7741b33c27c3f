/*
 * Defers EntryFacadeImpl.bulkEntry_aroundBody234 until around advice proceeds and returns that
 * body's result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure235 extends AroundClosure {
  public EntryFacadeImpl$AjcClosure235(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The four slots must be facade, CallContext, List, JoinPoint; the raw List cast leaves
    // element types unchecked.
    return EntryFacadeImpl.bulkEntry_aroundBody234((EntryFacadeImpl)state[0], (CallContext)state[1], (List)state[2], (JoinPoint)state[3]);
  }
}
