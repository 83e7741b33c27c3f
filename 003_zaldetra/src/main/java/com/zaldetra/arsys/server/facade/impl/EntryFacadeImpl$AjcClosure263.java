/*
 * Holds the receiver and arguments of one intercepted call in an AspectJ AroundClosure. When the
 * around advice proceeds, run unpacks them, invokes
 * EntryFacadeImpl.getListValuesFromMultiSchemaEntries_aroundBody262 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure263 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure263(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    // Slots 3 and 4 are unboxed to int and slots 5 and 6 to boolean, and slot 8 is passed on as
    // the JoinPoint.
    return EntryFacadeImpl.getListValuesFromMultiSchemaEntries_aroundBody262((EntryFacadeImpl)state[0], (CallContext)state[1], (TopQuery)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), Conversions.booleanValue(state[6]), (Value)state[7], (JoinPoint)state[8]);
  }
}
