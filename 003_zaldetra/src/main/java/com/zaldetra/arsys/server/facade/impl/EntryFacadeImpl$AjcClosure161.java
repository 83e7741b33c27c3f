/*
 * Resumes a timed entry update from around advice by unpacking the captured state and calling
 * setEntry_aroundBody160; that body returns nothing, so run yields null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure161 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure161(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 Entry entry = (Entry)state[2];
 Date startTime = (Date)state[3];
 // Object[] can hold the timeout only as a boxed value, so Conversions.intValue turns it back into
 // a primitive int.
 int timeout = Conversions.intValue(state[4]);
 JoinPoint joinPoint = (JoinPoint)state[5];
 EntryFacadeImpl.setEntry_aroundBody160(target,callContext,entry,startTime,timeout,joinPoint);

 return null;
 }

 }
