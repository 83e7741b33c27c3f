/*
 * Holds a getEntryNoAuth call's receiver and arguments so around advice can proceed with them. run
 * hands them to getEntryNoAuth_aroundBody272 and returns the result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure273 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure273(Object[] objects) {
    // The superclass keeps this array as this.state, which run reads.
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    return EntryFacadeImpl.getEntryNoAuth_aroundBody272((EntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (List)state[4], Conversions.intValue(state[5]), (JoinPoint)state[6]);
  }
}
