/*
 * Unpacks target, context, entry, start time, timeout and join point from the closure state and
 * runs setEntry_aroundBody164 with them, returning null because the body has no result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure165 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure165(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 Entry entry = (Entry)state[2];
 Date startTime = (Date)state[3];
 // The timeout is stored boxed in slot 4 and unboxed here before the call.
 int timeout = Conversions.intValue(state[4]);
 JoinPoint joinPoint = (JoinPoint)state[5];
 EntryFacadeImpl.setEntry_aroundBody164(target,callContext,entry,startTime,timeout,joinPoint);

 return null;
 }

 }
