/*
 * Defers EntryFacadeImpl.getListValuesFromMultiSchemaEntries_aroundBody260 until around advice
 * proceeds; run ignores its args parameter and returns the body's result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure261 extends AroundClosure {
  public EntryFacadeImpl$AjcClosure261(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The nine slots go facade, CallContext, TopQuery, two ints, two booleans, Value, JoinPoint;
    // Conversions turns a null int into 0 and a null flag into false, while another wrong type
    // throws ClassCastException.
    return EntryFacadeImpl.getListValuesFromMultiSchemaEntries_aroundBody260((EntryFacadeImpl)state[0], (CallContext)state[1], (TopQuery)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), Conversions.booleanValue(state[6]), (Value)state[7], (JoinPoint)state[8]);
  }
}
