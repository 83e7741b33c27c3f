/*
 * Captures a getListValuesFromMultiSchemaEntries call as an AspectJ AroundClosure so that around
 * advice can resume it. run passes the stored values to
 * getListValuesFromMultiSchemaEntries_aroundBody264.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure265 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure265(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    // Relies on the array order the constructor received: receiver, CallContext, TopQuery, two
    // ints, two booleans, Value, JoinPoint. A slot in the wrong place raises ClassCastException.
    return EntryFacadeImpl.getListValuesFromMultiSchemaEntries_aroundBody264((EntryFacadeImpl)state[0], (CallContext)state[1], (TopQuery)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), Conversions.booleanValue(state[6]), (Value)state[7], (JoinPoint)state[8]);
  }
}
