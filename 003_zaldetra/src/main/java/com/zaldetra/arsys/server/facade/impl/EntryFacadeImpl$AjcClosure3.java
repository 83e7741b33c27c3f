/*
 * Wraps a getAttachment call in an AspectJ AroundClosure. run passes the receiver, CallContext,
 * two Strings, an int and the JoinPoint to getAttachment_aroundBody2 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure3 extends AroundClosure
{
  public EntryFacadeImpl$AjcClosure3(Object[] objects) {
    super(objects);
  }

  public Object run(Object[] objects) {
    Object[] state = this.state;
    // Slot 4 is unboxed to int, and all other slots are cast as they are.
    return EntryFacadeImpl.getAttachment_aroundBody2((EntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], Conversions.intValue(state[4]), (JoinPoint)state[5]);
  }
}
