/*
 * Resumes a deleteEntryNoAuth call from around advice. run casts the six stored values and calls
 * deleteEntryNoAuth_aroundBody300, which returns nothing.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure301 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure301(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    // The two String slots are taken in order 2 then 3, and slot 4 is unboxed to int.
    EntryFacadeImpl.deleteEntryNoAuth_aroundBody300((EntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], Conversions.intValue(state[4]), (JoinPoint)state[5]);

    return null;
  }
}
